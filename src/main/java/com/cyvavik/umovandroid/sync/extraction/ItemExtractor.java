/*
 * Applies item records from a sync batch to the item store and its tag rows. onExtractBegin clears
 * the task manager's current item search result and takes two snapshots: the stored item ids and
 * the item ids that have tag rows. Each record's tags are rewritten first. A flagged record is
 * then only queued for deletion, and any other record is updated or created depending on the id
 * snapshot. After the base class's end step, custom field values of type ITEM are removed for the
 * deleted ids.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.ItemsTagsService;

import java.util.HashSet;
import java.util.Set;

public class ItemExtractor extends EntityExtractor {
    private ItemService itemService;
    private CustomFieldValueService customFieldValueService;
    private final ItemsTagsService itemsTagsService;
    /**
     * Stored item ids from onExtractBegin; null until then, and createOrUpdate adds to it as new
     * items are created.
     */
    private HashSet<Long> ids;
    /**
     * Item ids that had tag rows when extraction began; it starts as an empty set, so it is never
     * null.
     */
    private Set<Long> itemsIdsFromItemsTags = new HashSet<>();

    public ItemExtractor(Context context) {
        itemService = new ItemService(context);
        customFieldValueService = new CustomFieldValueService(context);
        itemsTagsService = new ItemsTagsService(context);
    }

    @Override
    public void onExtractBegin() {
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
        ids = itemService.retrieveAllIds();
        itemsIdsFromItemsTags = itemsTagsService.retrieveAllItemsIds();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Item item = new Item();
        item.setId(recordData.getNextLong());
        item.setDescription(recordData.getNextString());
        item.setItemGroupId(recordData.getNextLong());
        item.setAlternativeId(recordData.getNextString());
        item.setCustomField1(recordData.getNextString());
        item.setCustomField2(recordData.getNextString());
        item.setCustomField3(recordData.getNextString());
        item.setCustomField4(recordData.getNextString());
        item.setCustomField5(recordData.getNextString());
        item.setCustomField6(recordData.getNextString());
        item.setCustomField7(recordData.getNextString());
        item.setCustomField8(recordData.getNextString());
        item.setCustomField9(recordData.getNextString());
        item.setCustomField10(recordData.getNextString());
        item.setCustomFieldsUniqueField(recordData.getNextString());
        item.setMasterGroupId(recordData.getNextLong());
        item.setDelete(recordData.getNextBooleanAs1Or0());
        item.setUrlIconDownload(recordData.getNextString());
        item.setTags(recordData.getNextString());

        // Tags are handled before the delete check, so an item flagged for deletion also has its
        // tag rows replaced.
        manageItemsTags(item);

        if (item.isDelete()) {
            super.addIdToBeDeleted(item.getId());
            return;
        }

        createOrUpdate(item);
    }

    @Override
    public CrudService getService() {
        return itemService;
    }

    /**
     * Old tag rows are removed only for ids in the starting snapshot before the record's tags are
     * added; the snapshot is not changed here.
     */
    private void manageItemsTags(Item item) {
        if (itemsIdsFromItemsTags.contains(item.getId())) {
            itemsTagsService.deleteByItemId(item.getId());
        }

        itemsTagsService.addItemsTags(item);
    }

    @Override
    public void onExtractEnd() {
        // The base class's end step runs first; custom field values of type ITEM are then deleted
        // for every queued id, and this is skipped when nothing was flagged.
        super.onExtractEnd();
        if (super.getIdsToBeDeleted().size() > 0) {
            customFieldValueService.deleteByEntityTypeAndRecordIdIn(CustomFieldEntityType.ITEM, super.getIdsToBeDeleted());
        }
    }

    public void setItemService(ItemService itemService) {
        this.itemService = itemService;
    }

    public void setCustomFieldValueService(CustomFieldValueService customFieldValueService) {
        this.customFieldValueService = customFieldValueService;
    }

    /**
     * Adding the id on create turns a repeat in the same batch into an update: an unseen id 7 is
     * created by its first record and updated by its second.
     */
    public void createOrUpdate(Item item) {
        if (ids.contains(item.getId())) {
            itemService.update(item);
        } else {
            ids.add(item.getId());
            itemService.create(item);
        }
    }
}
