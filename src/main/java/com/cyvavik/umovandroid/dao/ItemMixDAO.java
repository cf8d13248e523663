/*
 * Persists ItemMix links, each tying a mix to an item with an ordination, in ITEMMIX; rows are
 * read in ordination order and matched by id. Besides the row mapping, it counts a mix's items per
 * item group or per master group with raw SQL joined to ITEM. It also checks whether an item
 * belongs to a mix.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ItemMix;

public class ItemMixDAO extends DAO<ItemMix> {
    public ItemMixDAO(Context context) {
        super("ITEMMIX", context);
    }

    /**
     * Builds a query returning one row per group, with the count followed by groupId and
     * masterGroupId. For mixId 12 with grouping by master group it ends "where itemMix.mixId = 12
     * group by item.masterGroupId". In that case SQLite takes the groupId column from one of the
     * grouped rows.
     */
    private String getCountItemMixSQL(long mixId, boolean groupByMasterGroup) {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(itemMix.itemId), ");
        sb.append(" item.groupId, ");
        sb.append(" item.masterGroupId from ITEMMIX as itemMix inner join ITEM item on item.id = itemMix.itemId where itemMix.mixId = ");
        sb.append(mixId);
        if (groupByMasterGroup) {
            sb.append(" group by item.masterGroupId ");
        } else {
            sb.append(" group by item.groupId ");
        }
        return sb.toString();
    }

    /**
     * The caller receives the Cursor itself and is responsible for closing it.
     */
    public Cursor countFromItemGroup(long mixId) {
        return getCursorFromSQL(getCountItemMixSQL(mixId, false));
    }

    public Cursor countFromMasterGroup(long mixId) {
        return getCursorFromSQL(getCountItemMixSQL(mixId, true));
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"ordination"};
    }

    /**
     * True when at least one row links this mix and this item; a duplicated link still gives true.
     */
    public boolean itemContainsInItemMix(long mixId, long itemId) {
        return getRecordsCount(new Criteria("mixId", Long.valueOf(mixId)).and("itemId", Long.valueOf(itemId))) > 0;
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ItemMix itemMix) {
        return new Criteria("id", Long.valueOf(itemMix.getId()));
    }

    @Override
    public ItemMix readFromCursor(Cursor cursor) {
        ItemMix itemMix = new ItemMix();
        itemMix.setMixId(cursor.getLong(cursor.getColumnIndexOrThrow("mixId")));
        itemMix.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
        itemMix.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
        itemMix.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        return itemMix;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ItemMix itemMix, ContentValues contentValues) {
        contentValues.put("mixId", Long.valueOf(itemMix.getMixId()));
        contentValues.put("itemId", Long.valueOf(itemMix.getItemId()));
        contentValues.put("ordination", Integer.valueOf(itemMix.getOrdination()));
        // id is always written, including 0.
        contentValues.put("id", Long.valueOf(itemMix.getId()));
    }
}
