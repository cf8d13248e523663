package com.cyvavik.umovandroid.sync.historical;

import com.cyvavik.umovandroid.model.sync.SyncOptions;

/**
 * Always writes exactly one ROTEIROID record holding the route id from the sync options, so unlike
 * the generators that depend on stored data, its block is always present and closed.
 */
public class GuideSync extends EntityHistoricalDataGenerator {
    public final SyncOptions syncOptions;

    public GuideSync(StringBuilder builder, SyncOptions syncOptions) {
        super("ROTEIROID", builder);

        this.syncOptions = syncOptions;
    }

    @Override
    public void generateRecordsData() {
        HistoricalRecord historicalRecord = new HistoricalRecord();

        historicalRecord.addField(syncOptions.getRouteId());

        addRecord(historicalRecord);
    }

}
