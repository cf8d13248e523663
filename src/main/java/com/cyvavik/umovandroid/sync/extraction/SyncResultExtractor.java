/*
 * Fills the SyncResult given at construction from a three-field record: status, message and
 * invalid-login flag, where each boolean is true only for "S".
 */
package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.model.SyncResult;

public class SyncResultExtractor extends EntityExtractor {

    private final SyncResult syncResult;

    public SyncResultExtractor(SyncResult syncResult) {
        this.syncResult = syncResult;
    }

    @Override
    public void extractRecord(RecordData record) {
        syncResult.setStatusOk(record.getNextBooleanAsSOrN());
        // Each '#' in the message becomes a newline, so "A#B" is stored as two lines.
        syncResult.setMessage(record.getNextString().replace('#', '\n'));
        syncResult.setInvalidLoginFromInsideApplication(record.getNextBooleanAsSOrN());
    }
}
