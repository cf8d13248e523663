package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.DashboardDAO;
import com.cyvavik.umovandroid.model.Dashboard;

import java.util.HashSet;

public class DashboardService extends CrudService<Dashboard> {
    public final DashboardDAO dashboardDAO;

    public DashboardService(Context context) {
        super(new DashboardDAO(context));
        dashboardDAO = (DashboardDAO) getDAO();
    }

    /**
     * The stored ids, so that the extraction can tell new records from known ones.
     */
    public HashSet<Long> retrieveAllIds() {
        return dashboardDAO.retrieveAllIds("id");
    }
}
