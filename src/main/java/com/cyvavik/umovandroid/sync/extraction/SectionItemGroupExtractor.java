/*
 * Reads each record as a SectionItemGroup linking a section to an item group. It then either
 * queues the id for deletion through the inherited list, or creates or updates the row through
 * SectionItemGroupService. onExtractBegin has to run first to load stored ids into the set that
 * decides between create and update.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.SectionItemGroup;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionItemGroupService;

import java.util.HashSet;

public class SectionItemGroupExtractor extends EntityExtractor {

    private SectionItemGroupService sectionItemGroupService;
    /**
     * Stored ids loaded by onExtractBegin; new ids are added as rows are created, so a repeated id
     * within a batch becomes an update.
     */
    private HashSet<Long> ids;

    public SectionItemGroupExtractor(Context ctx) {
        this.sectionItemGroupService = new SectionItemGroupService(ctx);
    }

    private void createOrUpdate(SectionItemGroup sectionItemGroup) {
        if (this.ids.contains(sectionItemGroup.getId())) {
            this.sectionItemGroupService.update(sectionItemGroup);
        } else {
            this.ids.add(sectionItemGroup.getId());
            this.sectionItemGroupService.create(sectionItemGroup);
        }
    }

    @Override
    public void extractRecord(RecordData record) {
        SectionItemGroup entity = new SectionItemGroup();
        entity.setId(record.getNextLong());
        entity.setSectionId(record.getNextLong());
        entity.setItemGroupId(record.getNextLong());
        // The flag is the last of the four fields; when it is set, the entity is not written at
        // all and only its id is kept for later deletion.
        boolean isToBeDeleted = record.getNextBooleanAs1Or0();

        if (isToBeDeleted) {
            super.addIdToBeDeleted(entity.getId());
        } else {
            this.createOrUpdate(entity);
        }
    }

    @Override
    public CrudService getService() {
        return this.sectionItemGroupService;
    }


    @Override
    public void onExtractBegin() {
        this.ids = this.sectionItemGroupService.retrieveAllIds();
    }
}
