/*
 * Thin CRUD service that delegates to the item mix DAO for membership checks, all ids, and count
 * queries filtered by master group or by item group.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.ItemMixDAO;
import com.cyvavik.umovandroid.model.ItemMix;

import java.util.HashSet;

public class ItemMixService extends CrudService<ItemMix> {

    public final ItemMixDAO itemMixDAO;

    public ItemMixService(Context context) {

        super(new ItemMixDAO(context));
        itemMixDAO = (ItemMixDAO) getDAO();

    }

    public boolean itemContainsInItemMix(long idItemMix, long idItem){
        return itemMixDAO.itemContainsInItemMix(idItemMix, idItem);
    }

    public HashSet<Long> retrieveAllIds(){
        return itemMixDAO.retrieveAllIds("id");
    }

    /**
     * Returns the DAO's cursor as is; closing it is left to the caller, and the same holds for
     * countFromItemGroup.
     */
    public Cursor countFromMasterGroup(long masterGroupIdFilter){
        return itemMixDAO.countFromMasterGroup(masterGroupIdFilter);
    }

    public Cursor countFromItemGroup(long itemGroupIdFilter){
        return itemMixDAO.countFromItemGroup(itemGroupIdFilter);
    }

}
