/*
 * Thin service over LocationItemDAO for location-item links. It deletes all links of a location,
 * looks up a link's id, checks whether a location has items and collects all ids, each by direct
 * delegation to the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationItemDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationItem;

import java.util.HashSet;

public class LocationItemService extends CrudService<LocationItem> {
    public final LocationItemDAO locationItemDao;

    public LocationItemService(Context pContext) {
        super(new LocationItemDAO(pContext));
        this.locationItemDao = (LocationItemDAO) getDAO();
    }

    public DataResult<LocationItem> deleteByLocal(Location pLocation) {
        // Deletes by the location's central id, so a Location with only that field set is enough,
        // as LocationService.deleteByCentralId relies on.
        return locationItemDao.deleteByLocationId(pLocation.getCentralId());
    }

    public long getIdByLocationAndItem(long pIdLocal, long pIdItem) {
        return locationItemDao.getIdByLocationAndItem(pIdLocal, pIdItem);
    }

    public boolean hasItemsOnLocation(long pIdLocal) {
        return locationItemDao.hasItemsOnLocation(pIdLocal);
    }

    public HashSet<Long> retrieveAllIds() {
        // Passes "id" to the DAO, where LocationService passes "centralId".
        return locationItemDao.retrieveAllIds("id");

    }
}
