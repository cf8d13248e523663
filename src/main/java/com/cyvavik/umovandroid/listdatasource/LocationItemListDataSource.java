/*
 * Looks up the record id of the pairing between the current task's location and the current item,
 * using the location-item service.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LocationItemService;

public class LocationItemListDataSource extends DefaultEntitiesListDataSource {

    /**
     * This initializer runs after the superclass constructor returns, so getContext() sees the
     * context passed to it.
     */
    public final LocationItemService locationItemService = new LocationItemService(getContext());

    public LocationItemListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    public long getRecordId(){
        long locationId = this.getTaskExecutionManager().getCurrentTask().getLocationId();
        long itemId = this.getTaskExecutionManager().getCurrentItem().getId();

        return this.locationItemService.getIdByLocationAndItem(locationId, itemId);

    }

}
