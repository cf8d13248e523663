/*
 * Writes a single INFO record of label:value pairs describing the device and the app state. The
 * system parameters and both services are obtained in the constructor, so the parameter values are
 * those read when the generator was built.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.SystemParametersService;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.PhoneParametersService;

public class InfoSync extends EntityHistoricalDataGenerator {

    private static final String INFO = "INFO";

    public final SystemParameters systemParameters;

    public final MediaHistoricalReadyToBeSentService mediaHistoricalService;

    public final PhoneParametersService phoneParametersService;

    public InfoSync(StringBuilder stringBuilder, Context context) {
        super(INFO, stringBuilder);
        systemParameters = new SystemParametersService(context).getSystemParameters();
        mediaHistoricalService = new MediaHistoricalReadyToBeSentService(context);
        phoneParametersService = new PhoneParametersService(context);
    }

    private String getDeviceName() {
        return phoneParametersService.getBuildModel();
    }

    private String getNetworkInterface() {
        return phoneParametersService.getNetworkInterface();
    }

    @Override
    public void generateRecordsData() {
        
        // Only the pairs built from device strings are escaped; the start times and the media
        // count go through plain addField. Example: a model of A=B yields DeviceName:A\=B, and the
        // colon stays because it is not one of the escaped characters.
        HistoricalRecord record = new HistoricalRecord();
        
        String s = "DeviceName:" + getDeviceName();
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(s);
        
        s = "AppStartTime:" + systemParameters.getAppStartTime();
        record.addField(s);
        
        s = "uMovActivityCreateTime:" + systemParameters.getuMovActivityCreateTime();
        record.addField(s);
        
        // Counts the media historical rows; this section collects no ids, so nothing is deleted
        // for it afterwards.
        s = "MediaHistoricalsCount:" + mediaHistoricalService.getRecordsCount();
        record.addField(s);
        
        s = "Connectivity:" + getNetworkInterface();
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(s);
        
        s = "APILevel:" + phoneParametersService.getAPILevel();
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(s);
        
        addRecord(record);
    }
}
