/*
 * Reads each record as a SectionItem linking a section to an item, with a mandatory flag and an
 * ordination value, and either queues its id for deletion or writes it through SectionItemService.
 * onExtractBegin must run before any record so the set of stored ids exists for the choice between
 * create and update.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.SectionItem;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionItemService;

import java.util.HashSet;

public class SectionItemExtractor extends EntityExtractor {

    private SectionItemService sectionItemService;
    private HashSet<Long> ids;

    public SectionItemExtractor(Context ctx) {
        this.sectionItemService = new SectionItemService(ctx);
    }

    private void createOrUpdate(SectionItem sectionItem) {
        if (this.ids.contains(sectionItem.getId())) {
            this.sectionItemService.update(sectionItem);
        } else {
            // The id is added when the row is created, so a duplicate id later in the same batch
            // is sent to update.
            this.ids.add(sectionItem.getId());
            this.sectionItemService.create(sectionItem);
        }
    }

    @Override
    public void extractRecord(RecordData record) {
        SectionItem entity = new SectionItem();
        entity.setId(record.getNextLong());
        entity.setSectionId(record.getNextLong());
        entity.setItemId(record.getNextLong());
        entity.setMandatory(record.getNextBooleanAs1Or0());
        // Read at its position before ordination; it must stay here to keep later fields aligned,
        // even though it is only used after ordination is parsed.
        boolean isToBeDeleted = record.getNextBooleanAs1Or0();
        entity.setOrdination(record.getNextInt());

        if (isToBeDeleted) {
            super.addIdToBeDeleted(entity.getId());
        } else {
            this.createOrUpdate(entity);
        }

    }

    @Override
    public CrudService getService() {
        return this.sectionItemService;
    }


    @Override
    public void onExtractBegin() {
        this.ids = this.sectionItemService.retrieveAllIds();
    }
}
