/*
 * Maps each AdditionalItemInfo sync record onto the local store; each record is four ids, an info
 * string and a deletion flag. onExtractBegin loads the stored ids into a set. extractRecord then
 * either queues the id via addIdToBeDeleted or calls createOrUpdate, which updates when the id is
 * in that set and creates otherwise. onExtractBegin must run first, because createOrUpdate reads
 * the set.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.AdditionalItemInfo;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;

public class AdditionalItemInfoExtractor extends EntityExtractor {

    private AdditionalItemInfoService additionalItemInfoService;
    /**
     * Holds a snapshot of the stored ids; a create does not add to it.
     */
    private HashSet<Long> ids;

    public AdditionalItemInfoExtractor(final Context context) {
        additionalItemInfoService = new AdditionalItemInfoService(context);
    }

    public void createOrUpdate(AdditionalItemInfo additionalItemInfo) {
        if (ids.contains(additionalItemInfo.getId())) {
            additionalItemInfoService.update(additionalItemInfo);
        } else {
            additionalItemInfoService.create(additionalItemInfo);
        }
    }

    @Override
    public CrudService getService() {
        return additionalItemInfoService;
    }

    @Override
    public void onExtractBegin() {
        ids = additionalItemInfoService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData record) {
        AdditionalItemInfo additionalItemInfo = new AdditionalItemInfo();

        additionalItemInfo.setId(record.getNextLong());
        additionalItemInfo.setLocationId(record.getNextLong());

        additionalItemInfo.setSectionId(record.getNextLong());
        additionalItemInfo.setItemId(record.getNextLong());

        additionalItemInfo.setInfo(record.getNextString());

        // The last column is 1 for rows to drop and 0 for rows to store.
        if (record.getNextBooleanAs1Or0()) {
            super.addIdToBeDeleted(additionalItemInfo.getId());
        } else {
            createOrUpdate(additionalItemInfo);
        }
    }

}
