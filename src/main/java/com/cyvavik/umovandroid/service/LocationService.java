/*
 * Deletes Location records together with their dependent data and reads latitude and longitude
 * from a "latitude,longitude" text. Single deletes remove the location row first, then its custom
 * field values and location items. They return only the location delete's result. The coordinate
 * readers return 0.0 when the text is missing or unparsable.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.LocationDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

import java.util.HashSet;

public class LocationService extends CrudService<Location> {
    public final LocationDAO locationDao;

    public LocationService(Context pContext) {
        super(new LocationDAO(pContext));
        this.locationDao = (LocationDAO) getDAO();
    }

    private void deleteCustomFieldValues(Location pLocation) {
        CustomFieldValueService customFieldValueService = getServiceProvider().getService(CustomFieldValueService.class);
        customFieldValueService.deleteByLocal(pLocation);
    }

    private void deleteItems(Location pLocation) {
        LocationItemService locationItemService = new LocationItemService(getContext());
        locationItemService.deleteByLocal(pLocation);
    }

    /**
     * Returns null unless the text is non-empty and contains a comma. Otherwise it returns the
     * pieces from String.split, which drops trailing empty pieces, so "5," gives one piece.
     */
    private String[] splitCoordinates(Location pLocation) {
        if (pLocation == null) {
            throw new IllegalArgumentException("location cannot be null");
        }

        String[] splitCoordinates = null;
        String temp = pLocation.getGeoCoordinate();

        if (!TextUtils.isEmpty(temp) && temp.contains(",")) {
            splitCoordinates = temp.split(",");
        }
        return splitCoordinates;
    }

    @Override
    public DataResult<Location> deleteAll() {
        DataResult<Location> dr = super.deleteAll();
        CustomFieldValueService customFieldValueService = getServiceProvider().getService(CustomFieldValueService.class);
        // Custom field values are cleared after all locations are deleted; this override does not
        // delete location items.
        customFieldValueService.deleteAllLocalValues();
        return dr;
    }

    public DataResult<Location> deleteByCentralId(long pCentralId) {
        DataResult<Location> locationDataResult = locationDao.deleteByCentralId(pCentralId);

        // The dependent deletes take a Location, so one carrying only the central id is built;
        // deleteItems reads nothing else from it.
        Location location = new Location();
        location.setCentralId(pCentralId);
        deleteCustomFieldValues(location);
        deleteItems(location);
        return locationDataResult;
    }

    /**
     * Coordenadas no formato "latitude,longitude": args[0] = latitude, args[1] = longitude
     */

    public double getLocationLatitude(Location pLocal) {
        // Example: " -30.5, -51.2" gives -30.5 after trimming. ",5" has an empty first piece,
        // which makes parsing throw and leaves 0.0.
        double latitude = 0.0;
        String[] args = splitCoordinates(pLocal);
        if (args != null) {
            try {
                latitude = Double.parseDouble(args[0].trim());
            } catch (NumberFormatException e) {
            }
        }
        return latitude;
    }

    public double getLocationLongitude(Location pLocal) {
        double longitude = 0.0;
        String[] args = splitCoordinates(pLocal);
        // The length check covers text like "5,", which splits into one piece, so the longitude is
        // 0.0 while the latitude is 5.
        if (args != null && args.length > 1) {
            try {
                longitude = Double.parseDouble(args[1].trim());
            } catch (NumberFormatException e) {
            }
        }
        return longitude;
    }

    public boolean hasGeoCoordinates(Task pTask) {
        // Checks the coordinate copied onto the task, not a Location. Exactly two comma-separated
        // pieces are required and nothing is parsed, so "1,2,3" is false and "a,b" is true.
        if (!TextUtils.isEmpty(pTask.getGeoCoordinateFromLocation())) {
            try {
                String str[] = TextUtils.split(pTask.getGeoCoordinateFromLocation(), ",");
                if (str != null && str.length == 2)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public HashSet<Long> retrieveAllIds() {
        return locationDao.retrieveAllIds("centralId");
    }

    public DataResult<Location> retrieveByCentralId(long pCentralId) {
        return locationDao.retrieveByCentralId(pCentralId);
    }

    @Override
    public DataResult<Location> delete(Location pLocation) {
        // The location row is deleted first, then its custom field values and items, and only the
        // first result is returned.
        DataResult<Location> pResult = super.delete(pLocation);
        deleteCustomFieldValues(pLocation);
        deleteItems(pLocation);
        return pResult;
    }
}
