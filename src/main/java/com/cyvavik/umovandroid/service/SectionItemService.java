/*
 * Same shape as SectionItemGroupService but for section items: CrudService plus delete-by-section
 * and all-ids lookups passed straight to SectionItemDAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItem;

import java.util.HashSet;

public class SectionItemService extends CrudService<SectionItem> {

    public final SectionItemDAO sectionItemDao;
    
    public SectionItemService(Context context) {

        super(new SectionItemDAO(context));

        this.sectionItemDao = (SectionItemDAO) this.getDAO();
    }

    public DataResult<SectionItem> deleteBySection(long sectionId) {
        return sectionItemDao.deleteBySection(sectionId);
    }

    public HashSet<Long> retrieveAllIds() {
        // The set is built from the "id" column, so repeated values appear once.
        return sectionItemDao.retrieveAllIds("id");
    }
}
