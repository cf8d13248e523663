/*
 * Gives access to additional item info records: the set of all stored ids, and a check for whether
 * any record exists for a given location and section. Both answers come from the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.AdditionalItemInfoDAO;
import com.cyvavik.umovandroid.model.AdditionalItemInfo;

import java.util.HashSet;

public class AdditionalItemInfoService extends CrudService<AdditionalItemInfo> {

    public final AdditionalItemInfoDAO additionalItemInfoDao;

    public AdditionalItemInfoService(Context context) {
        super(new AdditionalItemInfoDAO(context));
        additionalItemInfoDao = (AdditionalItemInfoDAO) getDAO();
    }

    public HashSet<Long> retrieveAllIds() {
        // Collects the values of the column named "id".
        return additionalItemInfoDao.retrieveAllIds("id");
    }

    public boolean hasAdditionalItemInfoByLocationAndSection(long locationId, long sectionId) {
        return additionalItemInfoDao.hasAdditionalItemInfoByLocationAndSection(locationId, sectionId);

    }
}
