/*
 * Maps each ActivityLocationMix sync record onto the local store; each record is four longs
 * followed by a deletion flag. onExtractBegin loads the stored ids into a set once. extractRecord
 * then either queues the id through addIdToBeDeleted or calls createOrUpdate, which chooses update
 * or create by checking that set. onExtractBegin must run before any record, because
 * createOrUpdate reads the set.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityLocationMix;
import com.cyvavik.umovandroid.service.ActivityLocationMixService;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;

public class ActivityLocationMixExtractor extends EntityExtractor {

    private ActivityLocationMixService activityLocationMixService;
    /**
     * Holds the ids stored when extraction began; a create does not add to it.
     */
    private HashSet<Long> ids;

    public ActivityLocationMixExtractor(final Context context) {
        activityLocationMixService = new ActivityLocationMixService(context);
    }

    private void createOrUpdate(ActivityLocationMix activityLocationMix) {
        if (ids.contains(activityLocationMix.getId())) {
            activityLocationMixService.update(activityLocationMix);
        } else {
            activityLocationMixService.create(activityLocationMix);
        }
    }

    @Override
    public CrudService getService() {
        return activityLocationMixService;
    }

    @Override
    public void onExtractBegin() {
        ids = activityLocationMixService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData record) {
        ActivityLocationMix activityLocationMix = new ActivityLocationMix();

        activityLocationMix.setId(record.getNextLong());
        activityLocationMix.setActivityTaskId(record.getNextLong());

        activityLocationMix.setLocationId(record.getNextLong());
        activityLocationMix.setMixId(record.getNextLong());

        // A trailing 1 marks the row for deletion, so the mix is queued instead of stored.
        if (record.getNextBooleanAs1Or0()) {
            super.addIdToBeDeleted(activityLocationMix.getId());
        } else {
            createOrUpdate(activityLocationMix);
        }
    }

}
