/*
 * Stores location history rows and deletes them either once they are sent or while they have no
 * central location. createOrUpdate stamps each row with the current sync counter. It then inserts
 * the row unless a row already exists for the same non-zero location central id, in which case
 * that row is updated. Rows whose central id is 0 are always inserted, never merged.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationDataHistoricalDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationDataHistorical;

import java.util.List;

public class LocationDataHistoricalService extends CrudService<LocationDataHistorical> {

    public final LocationDataHistoricalDAO locationDataHistoricalDao;

    public LocationDataHistoricalService(Context context) {
        super(new LocationDataHistoricalDAO(context));
        this.locationDataHistoricalDao = (LocationDataHistoricalDAO) getDAO();
    }

    public DataResult<LocationDataHistorical> deleteNewLocationHistoricals() {
        // Central id 0 is the case where createOrUpdate always inserts, so this removes the rows
        // not tied to a central location.
        return locationDataHistoricalDao.deleteByLocationCentralId(0);
    }

    public DataResult<LocationDataHistorical> deleteSentHistoricals(List<Long> sendHistoricalsIds) {
        return locationDataHistoricalDao.deleteSentHistoricals(sendHistoricalsIds);
    }

    @Override
    public DataResult<LocationDataHistorical> createOrUpdate(LocationDataHistorical locationHistorical) {
        SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance();
        long syncCounter = syncCounterAndVerbasService.getSyncCounter();
        locationHistorical.setSyncCounter(syncCounter);

        // A zero id skips the count query. For example, central id 42 with one stored row leads to
        // an update, and with no stored rows to a create.
        if (locationHistorical.getLocation().getCentralId() == 0 || locationDataHistoricalDao.getRecordsCountForLocationCentralId(locationHistorical.getLocation().getCentralId()) <= 0) {
            return locationDataHistoricalDao.create(locationHistorical);
        } else {
            return locationDataHistoricalDao.updateByLocationCentralId(locationHistorical);
        }
    }
}
