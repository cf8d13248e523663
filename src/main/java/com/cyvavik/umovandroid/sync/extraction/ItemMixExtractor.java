/*
 * Applies item mix records from a sync batch to the item mix store. onExtractBegin loads the
 * stored ids. Flagged records are queued for deletion through the base class; the others are
 * created or updated by their row id.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ItemMix;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ItemMixService;

import java.util.HashSet;

public class ItemMixExtractor extends EntityExtractor {
    private final ItemMixService itemMixService;
    private HashSet<Long> itemsMixIds;

    public ItemMixExtractor(Context context) {
        itemMixService = new ItemMixService(context);
    }

    @Override
    public void onExtractBegin() {
        itemsMixIds = itemMixService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ItemMix itemMix = new ItemMix();
        itemMix.setMixId(recordData.getNextLong());
        itemMix.setItemId(recordData.getNextLong());
        itemMix.setOrdination(recordData.getNextInt());
        // The flag comes before the row id, which is the last column, so the flag is kept in a
        // local until the id has been read; deletion uses that row id, not the mix or item id.
        final boolean isMarkedForDelete = recordData.getNextBooleanAs1Or0();
        itemMix.setId(recordData.getNextLong());

        if (isMarkedForDelete) {
            super.addIdToBeDeleted(itemMix.getId());
            return;
        }

        createOrUpdate(itemMix);
    }

    @Override
    public CrudService getService() {
        return itemMixService;
    }

    /**
     * Adds new ids to the set, so a repeated id in the same batch is updated on its second record.
     */
    public void createOrUpdate(ItemMix itemMix) {
        if (itemsMixIds.contains(itemMix.getId())) {
            itemMixService.update(itemMix);
        } else {
            itemsMixIds.add(itemMix.getId());
            itemMixService.create(itemMix);
        }
    }
}
