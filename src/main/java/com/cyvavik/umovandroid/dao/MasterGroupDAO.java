/*
 * Manages master groups in MASTERGROUP: it prunes rows whose ids are not in a given list, fetches
 * the groups referenced by a set of item groups, and maps rows to MasterGroup objects. Results use
 * exhibitionOrder and then description as ordering columns, and id identifies a record.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;

import java.util.HashSet;
import java.util.List;

public class MasterGroupDAO extends DAO<MasterGroup> {

    public MasterGroupDAO(Context context) {
        super("MASTERGROUP", context);
    }

    public DataResult<MasterGroup> deleteMasterGroupWithNotInById(List<Long> listId){
        // Removes every master group whose id is missing from listId; for example, with ids 1, 2
        // and 5 stored and listId [1, 5], only row 2 is deleted.
        Criteria criteria = new Criteria("id","NOT IN",listId);
        return delete(criteria);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // exhibitionOrder comes first, so description only decides between groups that have the
        // same exhibitionOrder.
        return new String[] {"exhibitionOrder", "description"};
    }

    public DataResult<MasterGroup> retrieveMasterGroupsFromItemGroupsIds(List<ItemGroup> itemGroups){
        Criteria criteriaAux = new Criteria();
        // Tracks the ids already added, so each master group id enters the OR criteria once; item
        // groups with master ids 3, 3 and 7 produce id = 3 OR id = 7.
        HashSet<Long> masterGroupIds = new HashSet<Long>();

        for (ItemGroup itemGroup : itemGroups){
            if (!masterGroupIds.contains(itemGroup.getMasterGroupId())){
                masterGroupIds.add(itemGroup.getMasterGroupId());
                criteriaAux.or("id", itemGroup.getMasterGroupId());
            }
        }
        return retrieve(criteriaAux);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(MasterGroup model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public MasterGroup readFromCursor(Cursor cursor) {
        MasterGroup masterGroup =new MasterGroup();

        masterGroup.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        masterGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        masterGroup.setUrlIconDownload(cursor.getString(cursor.getColumnIndexOrThrow("urlIconDownload")));
        masterGroup.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        // The integer read here is the primary ordering column given by getOrderByCollumnNames.
        masterGroup.setExhibitionOrder(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrder")));

        return masterGroup;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(MasterGroup model, ContentValues contentValues) {
        contentValues.put("id", model.getId());
        contentValues.put("description", model.getDescription());
        contentValues.put("urlIconDownload", model.getUrlIconDownload());
        contentValues.put("alternativeId", model.getAlternativeId());
        contentValues.put("exhibitionOrder", model.getExhibitionOrder());
    }

}
