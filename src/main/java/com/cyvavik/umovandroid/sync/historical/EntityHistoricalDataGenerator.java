/*
 * Writes one entity's records into a builder shared with other generators. The first addRecord
 * prefixes the entity key and '=', records follow back to back, and closeEntityRecords appends '*'
 * only if something was written. For example, key ROTEIROID with one record yields "ROTEIROID=" +
 * record + "*", and with none it adds no text at all.
 */
package com.cyvavik.umovandroid.sync.historical;

public abstract class EntityHistoricalDataGenerator {

    /**
     * Never reset, so the header is written at most once per instance.
     */
    public boolean hasWrittenRecords;
    public final String entityKey;
    public final StringBuilder builder;

    public EntityHistoricalDataGenerator(String entityKey, StringBuilder builder) {
        this.entityKey = entityKey;
        this.builder = builder;
    }

    public void addRecord(HistoricalRecord historicalRecord) {
        if (!hasWrittenRecords) {
            builder.append(entityKey);
            builder.append('=');

            hasWrittenRecords = true;
        }

        builder.append(historicalRecord.toString());
    }

    public void closeEntityRecords() {
        if (hasWrittenRecords) {
            builder.append('*');

        }
    }

    public void generateEntityData() {
        generateRecordsData();
        closeEntityRecords();
    }

    public abstract void generateRecordsData();
}
