/*
 * Turns every stored info historical row into one INFOHISTORICAL record and remembers each row's
 * id, so HistoricalManager can later delete exactly those rows. generateRecordsData is the hook
 * this class fills in for its base generator, and addRecord passes each finished record to that
 * base.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.InfoHistorical;
import com.cyvavik.umovandroid.service.InfoHistoricalService;

import java.util.ArrayList;
import java.util.List;

public class InfoHistoricalSync extends EntityHistoricalDataGenerator {

    private static final String INFO_HISTORICAL = "INFOHISTORICAL";

    public final InfoHistoricalService infoHistoricalService;

    /**
     * Filled in retrieval order and empty until generateRecordsData runs; the getter returns this
     * same list, not a copy.
     */
    public final ArrayList<Long> infoHistoricalIds;

    public InfoHistoricalSync(StringBuilder stringBuilder, Context context) {
        super(INFO_HISTORICAL, stringBuilder);
        infoHistoricalService = new InfoHistoricalService(context);
        infoHistoricalIds = new ArrayList<Long>();
    }

    @Override
    public void generateRecordsData() {
        // The id is added after the record, so a row that fails while its record is being built
        // leaves no id behind.
        for (InfoHistorical infoHistorical : infoHistoricalService.retrieveAll().getQueryResult()) {
            addInfoHistoricalToRecords(infoHistorical);
            infoHistoricalIds.add(infoHistorical.getId());
        }
    }

    public List<Long> getInfoHistoricalsIdsToBeDeletedAfterSent(){
        return infoHistoricalIds;
    }


    /**
     * Field order is the wire order. Numbers go through plain addField, free text goes through the
     * escaping variant, and the two flags are sent as 1 or 0, so GPS enabled gives 1.
     */
    public void addInfoHistoricalToRecords(final InfoHistorical infoHistorical) {
        HistoricalRecord record = new HistoricalRecord();
        record.addField(infoHistorical.getId());
        record.addField(infoHistorical.getActivityHistoricalId());
        record.addField(infoHistorical.getMoment());
        record.addField(infoHistorical.getDateAndTime());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getPlatformAPILevel());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getImsi());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getDeviceId());
        record.addField(infoHistorical.getBatteryLevel());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getDeviceSerialNumber());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getDeviceManufacturer());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getDeviceModel());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getPhoneNumber());
        record.addField(infoHistorical.getSignalLevel());
        record.addField(infoHistorical.getSyncCounter());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getPlatformVersion());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(infoHistorical.getIccid());
        record.addField(infoHistorical.isGpsEnabled() ? 1 : 0);
        record.addField(infoHistorical.isNetworkEnabled() ? 1 : 0);
        record.addField(infoHistorical.getStatusGooglePlayServices());

        addRecord(record);
    }
}
