/*
 * Extends CrudService for section item groups with two DAO pass-throughs: deleting the groups of a
 * section and fetching the ids of stored groups as a set.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemGroupDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItemGroup;

import java.util.HashSet;

public class SectionItemGroupService extends CrudService<SectionItemGroup> {

    public final SectionItemGroupDAO sectionItemGroupDao;

    public SectionItemGroupService(Context context) {

        super(new SectionItemGroupDAO(context));

        this.sectionItemGroupDao = (SectionItemGroupDAO) this.getDAO();
    }

    public DataResult<SectionItemGroup> deleteBySection(long sectionId) {
        return sectionItemGroupDao.deleteBySection(sectionId);
    }


    public HashSet<Long> retrieveAllIds() {
        // Passes the column name "id", so the set holds that column's values with duplicates
        // collapsed.
        return sectionItemGroupDao.retrieveAllIds("id");
    }
}
