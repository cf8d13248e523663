/*
 * Stores item–tag pairs in ITEMSTAGS with no separate id, so a record is identified by its itemId
 * and tag together. Rows are ordered by tag, then by itemId. Besides counting and deleting by
 * item, it lists the distinct tags of the items a section shows by nesting that section's item
 * query inside its own SQL. Those rows carry only a tag, which is all that
 * readSimplifiedFromCursor fills.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.customcriteria.CustomCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.Section;

public class ItemsTagsDAO extends DAO<ItemTag> {
    public ItemsTagsDAO(Context context) {
        super("ITEMSTAGS", context);
    }

    public long countByItemIdAndTag(long itemId, String tag) {
        // 0 means the item lacks the tag; a value above 1 arises only if the same pair is stored
        // more than once.
        return getRecordsCount(new Criteria("itemId", Long.valueOf(itemId)).and("tag", tag));
    }

    public DataResult<ItemTag> deleteByItemId(long itemId) {
        return delete(new Criteria("itemId", Long.valueOf(itemId)));
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"tag", "itemId"};
    }

    public DataResult<ItemTag> retrieveItemsTagsFromSectionItems(Section section) {
        // The factory builds the section's item query, selecting only I.id; toString below yields
        // its SQL text.
        CustomCriteriaItem instance = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, new String[]{"I.id"}, null, false, false, false, false, 0L, false, null);
        // Wrapping the item query as "select id from(...)" exposes that column as id for the IN
        // list, and distinct collapses a tag shared by several items. Only the tag column comes
        // back, which matches what readSimplifiedFromCursor reads.
        return doQueryBySQL("select distinct tag from " + getTableName() + " where itemId in (" + "select id from(" + instance.toString() + ")) order by tag", true);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ItemTag itemTag) {
        // The composite match on itemId and tag stands in for a primary key, since ItemTag has no
        // id of its own.
        return new Criteria("itemId", Long.valueOf(itemTag.getItemId())).and(new Criteria("tag", itemTag.getTag()));
    }

    @Override
    public ItemTag readFromCursor(Cursor cursor) {
        ItemTag itemTag = new ItemTag();
        itemTag.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
        itemTag.setTag(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
        return itemTag;
    }

    @Override
    public ItemTag readSimplifiedFromCursor(Cursor cursor) {
        ItemTag itemTag = new ItemTag();
        itemTag.setTag(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
        return itemTag;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ItemTag itemTag, ContentValues contentValues) {
        contentValues.put("itemId", Long.valueOf(itemTag.getItemId()));
        contentValues.put("tag", itemTag.getTag());
    }
}
