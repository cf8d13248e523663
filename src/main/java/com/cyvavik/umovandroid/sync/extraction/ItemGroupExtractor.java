/*
 * Applies item group records from a sync batch to the item group store. onExtractBegin clears the
 * task manager's current item search result and loads the stored ids. Flagged records are queued
 * for deletion through the base class; the others are created or updated by id.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.HashSet;

public class ItemGroupExtractor extends EntityExtractor {
    private ItemGroupService itemGroupService;
    /**
     * Stored ids from onExtractBegin; null before it runs, and it grows as groups are created.
     */
    private HashSet<Long> ids;

    public ItemGroupExtractor(Context context) {
        itemGroupService = new ItemGroupService(context);
    }

    @Override
    public void onExtractBegin() {
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
        ids = itemGroupService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.setId(recordData.getNextLong());
        itemGroup.setDescription(recordData.getNextString());
        itemGroup.setMasterGroupId(recordData.getNextLong());
        itemGroup.setUrlIconDownload(recordData.getNextString());

        // The delete flag sits in the middle of the record, so the two columns after it are still
        // read before the flag is acted on.
        boolean isMarkedForDelete = recordData.getNextBooleanAs1Or0();

        itemGroup.setAlternativeId(recordData.getNextString());
        itemGroup.setExhibitionOrder(recordData.getNextInt());

        if (isMarkedForDelete) {
            super.addIdToBeDeleted(itemGroup.getId());
            return;
        }

        createOrUpdate(itemGroup);
    }

    @Override
    public CrudService getService() {
        return itemGroupService;
    }

    /**
     * New ids join the set, so a repeated id later in the same batch is updated rather than
     * created again.
     */
    private void createOrUpdate(ItemGroup itemGroup) {
        if (ids.contains(itemGroup.getId())) {
            itemGroupService.update(itemGroup);
        } else {
            ids.add(itemGroup.getId());
            itemGroupService.create(itemGroup);
        }
    }
}
