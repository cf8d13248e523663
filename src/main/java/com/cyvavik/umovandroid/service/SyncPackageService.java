/*
 * CRUD service for sync packages backed by SyncPackageDAO. Updates are accepted without reaching
 * the DAO, and completeness is judged from the newest stored package.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SyncPackageDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SyncPackage;

public class SyncPackageService extends CrudService<SyncPackage>{

    public final SyncPackageDAO syncPackageDAO;

    public SyncPackageService(Context context) {
        super(new SyncPackageDAO(context));
        this.syncPackageDAO = (SyncPackageDAO)getDAO();
    }

    @Override
    public DataResult<SyncPackage> update(SyncPackage object) {
        // Reports success with an empty message and writes nothing.
        return new DataResult<SyncPackage>(true, "", null);
    }

    public boolean thereAreAllPackages(){
        SyncPackage syncPackage = retrieveById(syncPackageDAO.getLastId());

        // Completeness depends only on whether the package with the highest id contains the
        // literal marker "=1^|".
        return syncPackage.getData().contains("=1^|");
    }

}
