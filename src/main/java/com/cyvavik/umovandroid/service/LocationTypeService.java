package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationTypeDAO;
import com.cyvavik.umovandroid.model.LocationType;

import java.util.HashSet;

public class LocationTypeService extends CrudService<LocationType> {
    public final LocationTypeDAO locationTypeDAO;

    public LocationTypeService(Context context) {
        super(new LocationTypeDAO(context));
        locationTypeDAO = (LocationTypeDAO) getDAO();
    }

    /**
     * The stored ids, so that the extraction can tell new records from known ones.
     */
    public HashSet<Long> retrieveAllIds() {
        return locationTypeDAO.retrieveAllIds("id");
    }
}
