/*
 * Turns each synchronization record into a MasterGroup and either queues its id for deletion or
 * writes it through MasterGroupService as a create or an update. onExtractBegin must run before
 * any record is read: it clears the current item search result held by TaskExecutionManager and
 * loads every stored id into the set that createOrUpdate checks.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.MasterGroupService;

import java.util.HashSet;

public class MasterGroupExtractor extends EntityExtractor {

    private MasterGroupService masterGroupService;
    /**
     * Ids known to be in storage; null until onExtractBegin fills it, so a non-deleted record read
     * before that call fails with a NullPointerException.
     */
    private HashSet<Long> ids;

    public MasterGroupExtractor(Context ctx) {
        this.masterGroupService = new MasterGroupService(ctx);
    }

    private void createOrUpdate(MasterGroup masterGroup) {
        // The id is added after a create, so a second record with the same id in one batch becomes
        // an update rather than a second insert.
        if (this.ids.contains(masterGroup.getId())) {
            this.masterGroupService.update(masterGroup);
        } else {
            this.ids.add(masterGroup.getId());
            this.masterGroupService.create(masterGroup);
        }
    }

    @Override
    public void extractRecord(RecordData record) {
        MasterGroup masterGroup = new MasterGroup();
        masterGroup.setId(record.getNextLong());
        masterGroup.setDescription(record.getNextString());
        masterGroup.setUrlIconDownload(record.getNextString());
        // The deletion flag sits between the icon URL and the alternative id in the record, so it
        // is read at that position even though it is only acted on after all fields are parsed.
        boolean isToBeDeleted = record.getNextBooleanAs1Or0();
        masterGroup.setAlternativeId(record.getNextString());
        masterGroup.setExhibitionOrder(record.getNextInt());

        if (isToBeDeleted) {
            super.addIdToBeDeleted(masterGroup.getId());
        } else {
            this.createOrUpdate(masterGroup);
        }
    }

    @Override
    public CrudService getService() {
        return this.masterGroupService;
    }


    @Override
    public void onExtractBegin() {
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
        this.ids = this.masterGroupService.retrieveAllIds();
    }
}
