/*
 * Writes the "HEADER" section as one record built from the SyncHeader given to the constructor,
 * without any service lookup.
 */
package com.cyvavik.umovandroid.sync.historical;

import com.cyvavik.umovandroid.model.SyncHeader;

/**
 *  Classe que cria o histórico do Header da sincronização
 */
public class SyncHeaderSync  extends EntityHistoricalDataGenerator {

    public final SyncHeader syncHeader;

    public SyncHeaderSync(StringBuilder xmlAndroid, SyncHeader syncHeader) {
        super("HEADER", xmlAndroid);
        this.syncHeader = syncHeader;
    }

    @Override
    public void generateRecordsData() {
        HistoricalRecord historicalRecord = new HistoricalRecord();
        // Only the device id goes through protocol-character escaping and URL encoding; the other
        // fields are added as they are.
        historicalRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(syncHeader.getDeviceId());
        // Booleans are written as 1 or 0.
        historicalRecord.addField(syncHeader.getMustValidateDeviceId()?1:0);
        // Four empty fields sit between the validation flag and the send-data flag, so these calls
        // must stay in this order for the later values to keep their places.
        historicalRecord.addField("");
        historicalRecord.addField("");
        historicalRecord.addField("");
        historicalRecord.addField("");
        historicalRecord.addField(syncHeader.isSyncMustSendData() ? 1 : 0);
        historicalRecord.addField(syncHeader.getBatteryLevel());
        historicalRecord.addField(syncHeader.getPushDeviceAlias());
        addRecord(historicalRecord);
    }
}
