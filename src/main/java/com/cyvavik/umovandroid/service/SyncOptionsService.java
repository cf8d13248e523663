/*
 * Produces sync options for receiving the default route, taking the route id from the settings
 * properties singleton captured in the constructor.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.sync.SyncOptions;

public class SyncOptionsService extends Service{

    public final SettingsPropertiesService settingsPropertiesService;

    public SyncOptionsService(Context context) {
        super(context);
        this.settingsPropertiesService = SettingsPropertiesService.getInstance();
    }

    public SyncOptions createSyncOptionForReceiveDefaultRoute(){
        SyncOptions syncOptions = new SyncOptions();
        String strDefaultRouteID = settingsPropertiesService.getSettingsProperties().getDefaultRouteId();

        // A null or empty id leaves the route unset. A non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(strDefaultRouteID))
            syncOptions.setRouteId(Long.parseLong(strDefaultRouteID));

        return syncOptions;
    }

}
