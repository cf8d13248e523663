/*
 * Turns an item's comma-separated tag string into one ItemTag row per tag, and wraps the tag DAO
 * for deletes, counts and section-wide lookups. Tags loaded for a section are handed to the
 * TaskExecutionManager. The set of tagged item ids comes from the DAO's itemId column.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ItemsTagsDAO;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.Section;

import java.util.HashSet;

public class ItemsTagsService extends CrudService<ItemTag> {

    /**
     * Same DAO instance the CrudService base holds, cast once so its tag-specific queries can be
     * called without recasting.
     */
    public final ItemsTagsDAO itemsTagsDao;

    public ItemsTagsService(Context context) {
        super(new ItemsTagsDAO(context));
        itemsTagsDao = (ItemsTagsDAO) getDAO();
    }

    public void addItemsTags(Item item) {
        String tags = item.getTags();
        // The three boolean flags go straight to StringUtils.split, and each value it returns
        // becomes its own row, so "a,b" gives two creates that share item.getId().
        String[] itemTagsValues = new StringUtils().split(tags, ",", true, true, true);
        for (String itemTag : itemTagsValues) {
            ItemTag tagToSave = new ItemTag();
            tagToSave.setItemId(item.getId());
            tagToSave.setTag(itemTag);

            this.create(tagToSave);
        }
    }

    public DataResult<ItemTag> deleteByItemId(long itemId) {
        return itemsTagsDao.deleteByItemId(itemId);
    }

    public boolean isNewTagForItem(long itemId, String tag) {
        return itemsTagsDao.countByItemIdAndTag(itemId, tag) == 0;
    }

    public void loadItemsTags(TaskExecutionManager taskExecutionManager, Section section) {
        // Skips the section query when the table has no rows, so the manager's tags stay as they
        // were.
        if (getRecordsCount() > 0) {
            DataResult<ItemTag> result = retrieveItemsTagsFromSectionItems(section);
            taskExecutionManager.setItemsTags(result.getQueryResult());
        }
    }

    public HashSet<Long> retrieveAllItemsIds() {
        return itemsTagsDao.retrieveAllByFieldLongType("itemId", true);
    }

    public DataResult<ItemTag> retrieveItemsTagsFromSectionItems(Section section) {
        return itemsTagsDao.retrieveItemsTagsFromSectionItems(section);
    }

}
