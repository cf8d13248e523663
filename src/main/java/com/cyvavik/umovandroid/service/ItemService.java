/*
 * Supplies item lists for a task's sections by querying ItemDAO, running the section's show-item
 * validation expressions over the rows, and cancelling the field historicals of items the
 * expressions hide. List loading is paged, and each filtered page goes to an ItemsLoadListener,
 * either synchronously through ItemResultCollectorListener or on a worker thread. The ids shown
 * per item group may be cached in the TaskExecutionManager. Keyword search pages through the DAO
 * with search criteria cached per section. Other methods style item list rows and delete custom
 * field values together with items.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.dao.ItemDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CustomEntityMultipleFilterFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.listener.ItemsLoadListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SearchItemsSettings;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Item queries and list logic on top of CrudService. The typed itemDao must stay the same object
 * as the base DAO, which the constructor and setDAO both ensure.
 */
public class ItemService extends CrudService<Item> {

    /**
     * Cast view of the CrudService DAO, reassigned by setDAO whenever the base DAO is replaced.
     */
    public ItemDAO itemDao;
    public final FeatureToggle featureToggle;
    public final SearchItemsSettingsService searchItemsSettingsService;
    public List<SearchItemsSettings> criterions;
    /**
     * Section the cached criterions belong to; it starts at 0, but the first call still loads
     * because criterions is null.
     */
    private long criterionsSectionId;

    /**
     * The ItemDAO is handed to CrudService and then read back and cast, so itemDao and the base
     * DAO are one object. The feature toggle is read once here and kept for the service's
     * lifetime.
     */
    public ItemService(Context context) {
        super(new ItemDAO(context));
        itemDao = (ItemDAO) getDAO();
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
        this.searchItemsSettingsService = new SearchItemsSettingsService(getContext());
    }

    /**
     * Returns the section's items that have no current field historical, after validation
     * filtering. When no item has a historical, the default result is ok with a null list rather
     * than an item list, so callers must handle null.
     */
    public DataResult<Item> getNotCollectedItems(Section section, TaskExecutionManager taskExecutionManager) {
        DataResult<Item> result = new DataResult<Item>(true, null, null);

        // Keys combine item id and grouping duplicate id. getItemsIds reduces each key to its item
        // id, one entry per key, with repeats kept.
        List<String> itemsIdsByItemsWithFieldHistoricals = getItemsIdsByItemsWithFieldHistoricals(section, taskExecutionManager);

        if (itemsIdsByItemsWithFieldHistoricals != null && !itemsIdsByItemsWithFieldHistoricals.isEmpty()) {

            DataResult<Item> itemsWithoutFieldHistoricals = retrieveItemsWithoutFieldHistoricals(getItemsIds(itemsIdsByItemsWithFieldHistoricals), section, taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentTask().getLocationId());
            List<Item> itemsShowedBySection = filterByValidationExpression(itemsWithoutFieldHistoricals.getQueryResult(), section, taskExecutionManager, false);

            // The ok flag comes from the DAO query, the list from the filtered items, and the
            // message is reset to empty.
            result = new DataResult<Item>(itemsWithoutFieldHistoricals.isOk(), "", itemsShowedBySection);
        }

        return result;
    }

    /**
     * Returns the section's items that do have current field historicals, looked up by id with the
     * location's central id. When none exist, the result is ok with a null list.
     */
    public DataResult<Item> retrieveFieldHistoricalItemsBySection(Section section, Location location, TaskExecutionManager taskExecutionManager) {
        DataResult<Item> result = new DataResult<Item>(true, null, null);

        List<String> itemsIdsByItemsWithFieldHistoricals = getItemsIdsByItemsWithFieldHistoricals(section, taskExecutionManager);

        if (itemsIdsByItemsWithFieldHistoricals != null && !itemsIdsByItemsWithFieldHistoricals.isEmpty()) {
            result = retrieveByIdsAndSectionId(getItemsIds(itemsIdsByItemsWithFieldHistoricals), section, location.getCentralId());
        }

        return result;
    }

    /**
     * Maps each key through FieldHistoricalService to its item id, keeping key order.
     */
    private List<Long> getItemsIds(List<String> itemsIdsByItemsWithFieldHistoricals) {
        List<Long> result = new ArrayList<Long>();

        for (String itemIdAndGroupingdDuplicateItemId : itemsIdsByItemsWithFieldHistoricals) {
            result.add(FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(itemIdAndGroupingdDuplicateItemId));
        }

        return result;
    }

    /**
     * Lists the keys of the section's current field historical map. A null map yields an empty
     * list, so the result is never null.
     */
    public List<String> getItemsIdsByItemsWithFieldHistoricals(Section section, TaskExecutionManager taskExecutionManager) {
        Map<String, Map<Long, FieldHistorical>> retrieveCurrentFieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
        List<String> itemsIdsByItemsWithFieldHistoricals = new ArrayList<String>();

        if (retrieveCurrentFieldHistoricalsFromSection != null) {
            itemsIdsByItemsWithFieldHistoricals.addAll(retrieveCurrentFieldHistoricalsFromSection.keySet());
        }

        return itemsIdsByItemsWithFieldHistoricals;
    }

    public DataResult<Item> retrieveItemsWithoutFieldHistoricals(List<Long> itemIds, Section section, long taskId, long yourLocationId) {
        return itemDao.retrieveWithoutFieldHistoricals(itemIds, section, taskId, yourLocationId);
    }

    /**
     * A not-ok result, including an empty section turned into 'message.noItems', is returned
     * unfiltered. An ok result is rebuilt around the validation-filtered list.
     */
    public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(Section section, Task task, TaskExecutionManager taskExecutionManager) {
        DataResult<Item> result = retrieveItemsFromSectionFilteredByItemsTask(section, task);

        if (result.isOk()) {
            return new DataResult<Item>(true, "", filterByValidationExpression(result.getQueryResult(), section, taskExecutionManager, false));
        }

        return result;
    }

    /**
     * True when every item visible after validation filtering has at least one historical in the
     * section. An empty section gives a not-ok result with a null list, so it counts as all
     * executed.
     */
    public boolean allItemsWereExecuted(Task task, Section section, TaskExecutionManager taskExecutionManager) {
        List<Item> items = retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();

        if (items == null) {
            return true;
        }

        for (Item item : items) {
            // A new FieldHistoricalService is built for each item, and the loop stops at the first
            // item that lacks a historical.
            FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());

            if (!fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), taskExecutionManager)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public DataResult<Item> deleteAll() {
        DataResult<Item> result = super.deleteAll();

        /*Tambem precisa remover os valores */
        CustomFieldValueService customFieldValueService = this.getServiceProvider().getService(CustomFieldValueService.class);
        // Item values are cleared after the item rows, and the item delete result is returned
        // whatever this step does.
        customFieldValueService.deleteAllItemValues();

        return result;
    }

    @Override
    public void setDAO(DAO<Item> itemDAO) {
        // Refreshes the typed itemDao after the base DAO changes. A DAO that is not an ItemDAO
        // fails here with ClassCastException.
        super.setDAO(itemDAO);
        this.itemDao = (ItemDAO) getDAO();
    }

    @Override
    public DataResult<Item> delete(Item item) {
        // The item's custom field values are deleted even when the item delete result is not ok,
        // and the item result is what is returned.
        DataResult<Item> result = super.delete(item);
        CustomFieldValueService customFieldValueService = this.getServiceProvider().getService(CustomFieldValueService.class);
        customFieldValueService.deleteByItem(item);
        return result;
    }

    /**
     * Returns items unchanged when filtering happens elsewhere. Otherwise each item is evaluated
     * inside one database transaction. A passing item is kept. A failing item is also kept if the
     * section has show-items expressions that skip search and the item already has historicals for
     * the current activity historical; otherwise cancelItem removes its historicals. Kept items
     * are converted with doLikeSimplifiedObject.
     */
    public List<Item> filterByValidationExpression(List<Item> items, Section section, TaskExecutionManager taskExecutionManager, boolean isSearch) {
        List<Item> notFilteredItems = new ArrayList<Item>();

        // && binds before ||, so when the single hide-items expression is applied in SQL the list
        // returns untouched whatever isSearch is; the first part only applies to searches.
        if (isSearch && ExpressionsController.getInstance(getContext()).thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(section.getId())
                || shouldUseValidationExpressionFilterOnSQL(section, taskExecutionManager)) {

            return items;

        } else {
            // formato leve

            try {

                // setTransactionSuccessful is reached only when the loop finishes without
                // throwing; the finally block ends the transaction either way.
                DataBaseManager.getInstance(getContext()).beginDatabaseTransaction();

                FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());

                for (Item item : items) {

                    // Once the activity task stops running, the loop breaks and the items kept so
                    // far are returned; the transaction is still marked successful.
                    if (taskExecutionManager.isActivityTaskStillRunning()) {
                        if (executeValidationExpression(item, section, taskExecutionManager)) {
                            item.doLikeSimplifiedObject();
                            notFilteredItems.add(item);
                        } else {
                            if (ExpressionsController.getInstance(getContext()).thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(section.getId())) {
                                // This lookup is keyed by the current activity historical and the
                                // manager's current section, not the section parameter.
                                if (fieldHistoricalService.thereAreFieldHistoricalsByActivityHistoricalSectionAndItem(taskExecutionManager.getCurrentActivityHistorical().getId(), taskExecutionManager.getCurrentSection().getId(), item.getId())) {
                                    item.doLikeSimplifiedObject();
                                    notFilteredItems.add(item);
                                } else {
                                    cancelItem(item, taskExecutionManager, section);
                                }
                            } else {
                                cancelItem(item, taskExecutionManager, section);
                            }
                        }
                    } else {
                        break;
                    }

                }

                DataBaseManager.getInstance(getContext()).setTransactionSuccessful();

            } finally {
                DataBaseManager.getInstance(getContext()).endDataBaseTransaction();
            }

        }

        return notFilteredItems;
    }

    /**
     * The item is set on the manager as the expression subject only for this evaluation. The
     * finally block clears it even when evaluation throws, so later expressions do not see it. The
     * item passes unless the returned flow equals 4.
     */
    public boolean executeValidationExpression(Item item, Section section, TaskExecutionManager taskExecutionManager) {

        try {

            taskExecutionManager.setCurrentItemForExpression(item);

            return taskExecutionManager.getExpressionsController().executeShowItemsValidationExpressions(section.getId(), taskExecutionManager).getFlow() != 4;

        } finally {
            taskExecutionManager.clearCurrentItemForExpression();
        }

    }

    /**
     * Deletes the item's stored field historicals for this section and the current activity
     * historical, keyed also by grouping duplicate id. Only when that delete is ok are the
     * in-memory current historicals dropped and RetroalimentationRollbackService run for the same
     * keys.
     */
    public void cancelItem(Item item,TaskExecutionManager taskExecutionManager, Section section) {

        BaseEntity currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());

        DataResult<FieldHistorical> dataResult = fieldHistoricalService.deleteByItemSectionAndActivityHistorical(
                item.getId(),
                section.getId(),
                currentActivityHistorical.getId(),
                item.getGroupingDuplicateItemId());

        if (dataResult.isOk()) {
            fieldHistoricalService.removeCurrentFieldHistoricalsFromSectionAndItem(section, item, taskExecutionManager);
            RetroalimentationRollbackService retroalimentationRollbackService = new RetroalimentationRollbackService(getContext());
            retroalimentationRollbackService.doRollbackOnCancelItem(currentActivityHistorical.getId(), section.getId(), item.getId(), item.getGroupingDuplicateItemId());
        }

    }

    /**
     * The query type comes from the mobile parameters' search option. Keywords are stored as
     * given; doSearch trims them later.
     */
    public ItemQuery createItemQueryForSearch(String searchKeywords) {
        MobileParametersService mobileParametersService = new MobileParametersService(getContext());
        MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
        ItemQuery itemQuery = new ItemQuery();
        itemQuery.setQueryType(mobileParameters.getOptionSearchItems());
        itemQuery.setSearchKeywords(searchKeywords);
        return itemQuery;
    }

    public int countItensFromSectionWithOrWithoutMixAndGroupFilteredByItemsTask(Section section, ItemGroup itemGroup, long taskId, long locationId) {
        return itemDao.countItensFromSectionWithOrWithoutMixAndGroupFilteredByItemsTask(section, itemGroup, taskId, locationId);
    }

    /**
     * Returns an open Cursor straight from the DAO; the caller is responsible for closing it.
     */
    public Cursor countItemsFromItemGroup(Section section, long itemGroupId, long yourLocationId) {
        return itemDao.countItemsFromItemGroup(section, itemGroupId, yourLocationId);
    }

    public Cursor countItemsFromMasterGroup(Section section, long masterGroupId, long yourLocationId) {
        return itemDao.countItemFromMasterGroup(section, masterGroupId, yourLocationId);
    }

    public int countItemsToList(Task task, Section section, ItemGroup itemGroup) {
        return itemDao.countItemsToList(section, itemGroup, task.getId(), task.getLocationId());
    }

    /**
     * Single-limit overload: the same value serves as the page size and as the target item total.
     */
    public DataResult<Item> retrieveItemsForList(Section section, ItemGroup itemGroup, Task task, int limit, TaskExecutionManager taskExecutionManager, boolean readItemsFromDatabase) {
        return retrieveItemsForList(section, itemGroup, task, limit, limit, taskExecutionManager, readItemsFromDatabase);
    }

    /**
     * Runs the listener-based load on the calling thread, collects every page into result through
     * ItemResultCollectorListener, and then sets ok and message from the collected size.
     */
    public DataResult<Item> retrieveItemsForList(Section section, ItemGroup itemGroup, Task task, int limitList, int limitListItems, TaskExecutionManager taskExecutionManager, boolean readItensFromDatabase) {
        DataResult<Item> result = new DataResult<Item>(true, null, null);

        retrieveItemsForList(new ItemResultCollectorListener(result), section, itemGroup, task, limitList, limitListItems, taskExecutionManager, readItensFromDatabase);

        configureDataResultByQueryResult(result);

        return result;
    }

    /**
     * An empty list marks the result not ok with 'message.noItems'. Otherwise the message is empty
     * below the system limit and 'message.itensLimit' once the limit is reached: with limit 50, 49
     * items give an empty message and 50 or more give the limit message.
     */
    private void configureDataResultByQueryResult(DataResult<Item> result) {

        if (result.getQueryResult().isEmpty()) {
            result.setOk(false);
            result.setMessage(LanguageService.getValue(getContext(), "message.noItems"));
        } else {
            SystemParametersService systemParametersService = new SystemParametersService(getContext());
            int limitListItems = systemParametersService.getSystemParameters().getLimitListItems();

            if (result.getQueryResult().size() < limitListItems) {
                result.setMessage("");
            } else {
                result.setMessage(LanguageService.getValue(getContext(), "message.itensLimit", limitListItems));
            }
        }

    }

    /**
     * Este metodo não carrega os itens para o query result; ele roda em uma nova thread e precisa
     * de um listener para conseguir atualizar a interface de usuario.
     */
    public void startLoadOfItemsForList(final ItemsLoadListener listener, final Section section, final ItemGroup itemGroup,
                                        final Task task, final TaskExecutionManager taskExecutionManager) {
        // Listener callbacks run on this worker thread, not the UI thread. Exceptions are
        // printed and then end the load with onItemsLoadFinished.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Limit and batch size are read on the worker thread through the service
                    // provider on each run.
                    final SystemParametersService systemParametersService = ItemService.this.getServiceProvider().getService(SystemParametersService.class);
                    final int limitListItems = systemParametersService.getSystemParameters().getLimitListItems();

                    // The batch is the page size and the limit is the total target; for example,
                    // batch 100 and limit 30 give pages of 30.
                    final int batchSizeToLoadItems = calculateBatchSizeToLoadItems(limitListItems);

                    // readItensFromDatabase is false here, so the per-group id cache may be both
                    // read and filled.
                    retrieveItemsForList(listener, section, itemGroup, task, batchSizeToLoadItems, limitListItems, taskExecutionManager, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onItemsLoadFinished();
                }

            }
        }).start();

    }

    /**
     * Returns the smaller of the configured batch size and limitListItems; equal values return the
     * batch size. Zero or negative settings pass straight through, for example batch 0 with limit
     * 30 gives 0.
     */
    public int calculateBatchSizeToLoadItems(int limitListItems) {
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        int loadItensBatchSize = systemParametersService.getSystemParameters().getLoadItensBatchSize();

        if ( loadItensBatchSize > limitListItems) {
            return limitListItems;
        } else {
            return loadItensBatchSize;
        }

    }

    /**
     * Calls onItemsLoadBegin, pages items through loadItemsFromDatabase, then calls
     * onItemsLoadFinished; an exception in between skips the finish call here. The section's
     * hide-items expressions decide whether the per-group id cache applies. With
     * readItensFromDatabase true, nothing is read from the cache, and because useItemIdsCache
     * stays false, nothing is added to it.
     */
    public void retrieveItemsForList(ItemsLoadListener listener, Section section, ItemGroup itemGroup, Task task, int limitList, int limitListItems, TaskExecutionManager taskExecutionManager, boolean readItensFromDatabase) {

        listener.onItemsLoadBegin();
        ValidationExpressionService service = new ValidationExpressionService(getContext());
        List<ValidationExpressionVO> validationExpressions = service.retrieveExpressionsThatHideItemsOfSection(section.getId()).getQueryResult();

        // The item fields these expressions reference are passed to the DAO with every page
        // request.
        Set<ItemOperandFieldType> itemFieldsUsedByValidationExpressions = service.getItemFieldsUsedByValidationExpressions(validationExpressions);

        List<Long> itemIdsCache = null;
        boolean useItemIdsCache = false;

        if (!readItensFromDatabase) {
            useItemIdsCache = mustUseItemCacheIds(section, validationExpressions, itemGroup);

            if (useItemIdsCache) {
                HashMap<Long, List<Long>> itemIdsCacheByItemGroup = taskExecutionManager.getItemIdsCacheByItemGroup();

                // itemGroup is non-null here because mustUseItemCacheIds returns false for a null
                // group. A group with no entry leaves itemIdsCache null, so the first load queries
                // normally and then fills the cache.
                if (itemIdsCacheByItemGroup.containsKey(itemGroup.getId())) {
                    itemIdsCache = itemIdsCacheByItemGroup.get(itemGroup.getId());
                }

            }
        }

        loadItemsFromDatabase(listener, section, itemGroup, task, limitList, limitListItems, taskExecutionManager, itemFieldsUsedByValidationExpressions, useItemIdsCache, itemIdsCache);

        listener.onItemsLoadFinished();
    }

    /**
     * Pages through the DAO, advancing the offset by limitList, until at least limitListItems
     * filtered items have been delivered or a page comes back empty. Example: limitList 20,
     * limitListItems 50, all items visible: pages at 0, 20 and 40 deliver 60 items, because the
     * total is checked only after a whole page.
     */
    private void loadItemsFromDatabase(ItemsLoadListener listener, Section section, ItemGroup itemGroup, Task task, int limitList, int limitListItems, TaskExecutionManager taskExecutionManager, Set<ItemOperandFieldType> itemFieldsUsedByValidationExpressions, boolean useItemIdsCache, List<Long> itemIdsCache) {
        int countItensFetched = 0;
        int offset = 0;
        do {

            // The location comes from the manager's current task on each page, or 0 when there is
            // none, while the task id comes from the task argument.
            long localId = taskExecutionManager.getCurrentTask() == null ? 0 : taskExecutionManager.getCurrentTask().getLocationId();
            // Offset 0 is sent as null, so the first page is requested without an offset.
            DataResult<Item> itemsToList = retrieveItemsToList(section, itemGroup, task.getId(), offset == 0 ? null : offset, limitList, itemFieldsUsedByValidationExpressions, localId, itemIdsCache);

            // Ids cached by addItemsIdsOnCache come from items that already passed filtering. A
            // non-empty cache page therefore goes to the listener without validation, ends the
            // load, and is not cached again.
            if (itemIdsCache != null && itemIdsCache.size() > 0) {
                listener.onItemsLoaded(itemsToList.getQueryResult());
                return;
            }

            // An empty page ends paging. Without this check, a section whose visible items never
            // reach limitListItems would keep requesting later offsets forever.
            if (itemsToList.getQueryResult().isEmpty()) return;

            List<Item> items = filterByValidationExpression(itemsToList.getQueryResult(), section, taskExecutionManager, false);

            listener.onItemsLoaded(items);

            // Only filtered items count toward the limit, so hidden items cause more pages to be
            // fetched.
            countItensFetched += items.size();

            offset += limitList;

            // Ids are cached page by page. Once the group's list is non-empty, later loads deliver
            // from it instead of paging.
            addItemsIdsOnCache(useItemIdsCache, taskExecutionManager, itemGroup, items);
        } while (countItensFetched < limitListItems);
    }

    /**
     * Appends the delivered item ids to the group's list in the manager's cache, creating the list
     * on first use.
     */
    private void addItemsIdsOnCache(boolean useItemIdsCache, TaskExecutionManager taskExecutionManager, ItemGroup itemGroup, List<Item> items) {
        if (useItemIdsCache) {
            List<Long> itemsId = new ArrayList<Long>(items.size());

            for (Item item : items) {
                itemsId.add(item.getId());
            }

            HashMap<Long, List<Long>> itemIdsCacheByItemGroup = taskExecutionManager.getItemIdsCacheByItemGroup();

            if (itemIdsCacheByItemGroup.containsKey(itemGroup.getId())) {
                itemIdsCacheByItemGroup.get(itemGroup.getId()).addAll(itemsId);
            } else {
                itemIdsCacheByItemGroup.put(itemGroup.getId(), itemsId);
            }
        }
    }

    /**
     * The cache is used only for a non-null group in a section that enables it and has at least
     * one hide-items expression.
     */
    private boolean mustUseItemCacheIds(Section section, List<ValidationExpressionVO> validationExpressionItemsFilter, ItemGroup itemGroup) {

        if (itemGroup == null) return false;

        boolean result = false;

        if (section.isEnableItemIdsCacheWhenHasValidationExpressionItemsFilter() &&
                validationExpressionItemsFilter != null && validationExpressionItemsFilter.size() > 0) {
            return true;
        }

        return result;
    }

    public HashSet<Long> retrieveAllIds() {
        return itemDao.retrieveAllIds("id");
    }

    public List<Long> retrieveAllItemsIdsFromSectionWithoutFilterByGroupAndValidationExpressions(Section section, long taskId, long currentLocationId) {
        return itemDao.retrieveAllItemsIdsFromSectionWithoutFilterByGroupAndValidationExpressions(section, taskId, currentLocationId);
    }

    /**
     * Collects the group id of each item the DAO returns, in order and with repeats, so a group
     * shared by several items appears several times.
     */
    public List<Long> retrieveItemGroupId(){
        List<Long>idToGroupItens = new ArrayList<>();
        DataResult<Item> itemIds =  itemDao.retrieveItemGroupId();
        for(Item item : itemIds.getQueryResult()){
            idToGroupItens.add( item.getItemGroupId());
        }
        return idToGroupItens;
    }

    /**
     * An ok but empty DAO result becomes a not-ok result with 'message.noItems' and a null list. A
     * not-ok DAO result passes through.
     */
    public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTask(Section section, Task task) {

        DataResult<Item> result = retrieveItemsFromSectionFilteredByItemsTask(section, task.getId(), task.getLocationId());

        if (result.isOk() && result.getQueryResult().isEmpty()) {
            result = new DataResult<Item>(false, LanguageService.getValue(getContext(), "message.noItems"), null);
        }

        return result;
    }

    public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTask(Section section, long taskId, long yourLocationId) {
        return itemDao.retrieveItemsFromSectionFilteredByItemsTask(section, taskId, yourLocationId);
    }

    /**
     * Returns mandatory items still to be answered, after validation filtering. Sections allowing
     * duplicates keep items with no historical for the item id at all. Other sections keep items
     * with no historical for item plus grouping duplicate id, and also the item recorded as
     * incomplete. An empty or not-ok DAO result is returned unchanged.
     */
    public DataResult<Item> retrieveMandatoryItemsFromSectionFilteredByItemsTask(Section section, Task task, TaskExecutionManager taskExecutionManager) {

        DataResult result = retrieveMandatoryItemsFromSectionFilteredByItemsTask(section, task.getId(), task.getLocationId());

        ExecutionStateService executionStateService = getServiceProvider().getService(ExecutionStateService.class);
        // The execution state is read even when there are no items; its incomplete item id keeps a
        // partly answered item in the list.
        ExecutionState executionState = executionStateService.getExecutionState();

        if (result.isOk() && !result.getQueryResult().isEmpty()) {
            List<Item> mandatoryItemsFilteredByValidationExpression = filterByValidationExpression(result.getQueryResult(), section, taskExecutionManager, false);

            List<Item> mandatoryItemsWithoutFieldHistoricals = new ArrayList<Item>();

            // Created only for duplicate-allowing sections, the only branch that uses it; the
            // other branch calls a static method.
            FieldHistoricalService fieldHistoricalService = null;

            if (section.isAllowDuplicateItems()) {
                fieldHistoricalService = new FieldHistoricalService(getContext());
            }

            for (Item item : mandatoryItemsFilteredByValidationExpression) {

                if (section.isAllowDuplicateItems()) {
                    if (!fieldHistoricalService.hasFieldHistoricalsForSectionAndItemId(section, item.getId())) {
                        mandatoryItemsWithoutFieldHistoricals.add(item);
                    }
                } else {

                    boolean hasFieldHistoricalsForSectionAndItemAndGroupingDuplicateItem = FieldHistoricalService.hasFieldHistoricalsForSectionAndItemAndGroupingDuplicateItem(section,
                            item.getId(),
                            item.getGroupingDuplicateItemId(),
                            taskExecutionManager);

                    // The match is on item id alone, without checking the recorded incomplete
                    // section.
                    if (!hasFieldHistoricalsForSectionAndItemAndGroupingDuplicateItem || item.getId() == executionState.getIncompleteItemId()) {
                        mandatoryItemsWithoutFieldHistoricals.add(item);
                    }
                }

            }

            result = new DataResult<Item>(true, "", mandatoryItemsWithoutFieldHistoricals);

        }

        return result;
    }

    public DataResult<Item> retrieveMandatoryItemsFromSectionFilteredByItemsTask(Section section, long taskId, long yourLocationId) {
        return itemDao.retrieveMandatoryItemsFromSectionFilteredByItemsTask(section, taskId, yourLocationId);
    }

    /**
     * Returns the first matching item, or null when the lookup fails or finds nothing.
     */
    public Item retrieveItemByIdFromSectionFilteredByItemsTask(long itemId, Section section, Task currentTask) {

        DataResult<Item> result = retrieveItemByIdFromSectionFilteredByItemsTask(itemId, section, currentTask.getId(), currentTask.getLocationId());

        Item item = null;

        if (result.isOk() && result.getQueryResult().isEmpty() == false) {
            item = result.getFirstElementFromQueryResult();
        }

        return item;
    }

    public DataResult<Item> retrieveItemByIdFromSectionFilteredByItemsTask(long itemId, Section section, long taskId, long yourLocationId) {
        return itemDao.retrieveItemByIdFromSectionFilteredByItemsTask(itemId, section, taskId, yourLocationId);
    }

    public DataResult<Item> retrieveItemsToList(Section section, ItemGroup itemGroup, long taskId, Integer numPage, Integer limitList, Set<ItemOperandFieldType> itemFieldsUsedByValidationExpressions, long yourLocationId, List<Long> itemIdsCache) {
        return itemDao.retrieveItemsToList(section, itemGroup, taskId, numPage, limitList, itemFieldsUsedByValidationExpressions, yourLocationId, itemIdsCache);
    }

    /**
     * Filtering uses TaskExecutionManager.getInstance(); the taskExecutionManager argument only
     * feeds the SQL check. The DAO ok flag is not carried over: both paths return an ok result.
     */
    public DataResult<Item> retrieveOnlyItemsWithAdditionalInfo(Section section, long taskId, TaskExecutionManager taskExecutionManager) {

        DataResult<Item> result = itemDao.retrieveOnlyItemsWithAdditionalInfo(section, taskId);

        if (!shouldUseValidationExpressionFilterOnSQL(section, taskExecutionManager)) {
            return new DataResult<Item>(true, "", filterByValidationExpression(result.getQueryResult(), section, TaskExecutionManager.getInstance(), false));
        }

        return new DataResult<Item>(true, "", result.getQueryResult());
    }

    /**
     * Same pattern as retrieveOnlyItemsWithAdditionalInfo, selected by item tags; the task
     * supplies both location and task id.
     */
    public DataResult<Item> retrieveByItemsTagsAndSectionId(Set<String> itemsTags, Section section, Task task, TaskExecutionManager taskExecutionManager) {

        DataResult<Item> result = itemDao.retrieveByItemsTagsAndSectionId(itemsTags, section, task.getLocationId(), task.getId());

        if (!shouldUseValidationExpressionFilterOnSQL(section, taskExecutionManager)) {
            return new DataResult<Item>(true, "", filterByValidationExpression(result.getQueryResult(), section, TaskExecutionManager.getInstance(), false));
        }

        return new DataResult<Item>(true, "", result.getQueryResult());
    }

    public DataResult<Item> retrieveAllItemsFromSection(Section section) {
        return itemDao.retrieveAllItemsFromSection(section);
    }

    public DataResult<Item> retrieveByIdAndSection(long itemId, Section section, long centralId) {
        return itemDao.retrieveByIdAndSection(itemId, section, centralId);
    }

    public DataResult<Item> retrieveByIdsAndSectionId(List<Long> itemIds, Section section, long centralId) {
        return itemDao.retrieveByIdsAndSectionId(itemIds, section, centralId);
    }

    /**
     * The list limit bounds both the DAO page size and the number of items returned. When the
     * toggle is on, master group and group are passed as null, so they are not applied as search
     * restrictions.
     */
    public DataResult<Item> searchItems(ItemQuery itemQuery, Task task, Section section, MasterGroup masterGroup, ItemGroup itemGroup, TaskExecutionManager taskExecutionManager) {
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        int limitListItens = systemParametersService.getSystemParameters().getLimitListItems();

        boolean enableSearchItemsEverWithoutConsiderMasterGroupAndGroup = getFeatureToggle().isEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup();

        return doSearch(itemQuery.getSearchKeywords(),
                task,
                section,
                enableSearchItemsEverWithoutConsiderMasterGroupAndGroup ? null : masterGroup,
                enableSearchItemsEverWithoutConsiderMasterGroupAndGroup ? null : itemGroup,
                limitListItens,
                taskExecutionManager);
    }

    /**
     * Pages through keyword search results, limitListItens rows per page, filters each page with
     * isSearch true, and keeps at most limitListItens items. A DAO error is returned at once.
     * Paging ends at an empty or short page: with limit 20 and 45 matching rows, pages at null, 20
     * and 40 are read, and the third, holding 5 rows, stops the loop.
     */
    private DataResult<Item> doSearch(String searchKeywords, Task task, Section section, MasterGroup masterGroup, ItemGroup itemGroup, int limitListItens, TaskExecutionManager taskExecutionManager) {
        DataResult<Item> result;
        String messageList = "";

        if (searchKeywords == null) {
            searchKeywords = "";
        } else {
            searchKeywords = searchKeywords.trim();
        }

        List<Item> items = new ArrayList<Item>();

        // Criteria are set on the DAO before paging so every page query uses them; the cached list
        // is reused when the section matches the last one.
        itemDao.setCriterionsForSearchItems(getCriterionsForSearchItems(section.getId()));

        for (int i = 0; ; i++) {

            // Offset is null for the first page and then i times the limit, for example null, 20,
            // 40 for limit 20.
            Integer offset = i == 0 ? null : (i * limitListItens);

            result = itemDao.searchByAttributesFilteredByItemsTask(searchKeywords, section, masterGroup, itemGroup, offset, limitListItens, task.getId(), task.getLocationId());

            if (!result.isOk()) {
                return result;
            } else {

                List<Item> queryResult = result.getQueryResult();

                if (queryResult.isEmpty()) break;

                List<Item> itemsFilterAndToFetchNewItems = filterByValidationExpression(queryResult, section, taskExecutionManager, true);

                for (Item item : itemsFilterAndToFetchNewItems) {
                    // Once the list is full, further visible items are dropped, but later pages
                    // are still fetched until a short or empty page.
                    if (items.size() == limitListItens) {
                        break;
                    }
                    items.add(item);
                }

                if (queryResult.size() != limitListItens)
                    break;

            }
        }

        // An empty outcome is still ok, but it carries 'message.itemNotFound' and a null list.
        // Otherwise the limit is read again, and the limit message appears when the kept count
        // reaches it.
        if (items.isEmpty()) {
            result = new DataResult<Item>(true, LanguageService.getValue(getContext(), "message.itemNotFound"), null);
        } else {
            SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
            int limitListItems = systemParametersService.getSystemParameters().getLimitListItems();
            messageList = items.size() < limitListItems ? "" : LanguageService.getValue(getContext(), "message.itensLimit", limitListItems);
            result = new DataResult<Item>(true, messageList, items);
        }

        return result;
    }

    public boolean thereAreNotItemsOnSection(Section section) {
        return itemDao.thereAreNotItemsOnSection(section);
    }

    public boolean thereIsOnlyOneItemOnSection(Section section) {
        return itemDao.thereIsOnlyOneItemOnSection(section);
    }

    /**
     * Picks the status icon in priority order: alert for the item recorded as incomplete in this
     * section, then completed, then mandatory (also shown for every unexecuted item in status view
     * mode); otherwise the icon is hidden. Visibility is set first, so every branch except the
     * last leaves the icon shown whatever its earlier state.
     */
    public void setImageItemStatusForItemsAdapter(ImageView imgItemStatus, Item item, ExecutionState executionState, Section section, boolean itemExecuted, boolean isItensExecutionStatusViewMode) {
        imgItemStatus.setVisibility(View.VISIBLE);

        if (isSectionAndItemIncompleted(item, executionState, section)) {
            imgItemStatus.setImageResource(R.drawable.icon_alert);
        } else if (itemExecuted) {
            imgItemStatus.setImageResource(R.drawable.icon_completed);
        } else if (item.isMandatory() || isItensExecutionStatusViewMode) {
            imgItemStatus.setImageResource(R.drawable.icon_mandatory);
        } else {
            imgItemStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Both the recorded section id and item id must match; an item recorded as incomplete in
     * another section returns false.
     */
    public boolean isSectionAndItemIncompleted(Item item, ExecutionState executionState, Section section) {
        return executionState.getIncompleteItemSectionId() == section.getId() && executionState.getIncompleteItemId() == item.getId();
    }

    /**
     * Bold marks the incomplete item, and the other branch resets the typeface to NORMAL so
     * earlier bold styling is cleared.
     */
    public void setItemDescriptionOnItemsAdapter(TextView txtItemDescription, Item item, ExecutionState executionState, Section section, FieldHistoricalService fieldHistoricalService, TaskExecutionManager taskExecutionManager) {

        if (isSectionAndItemIncompleted(item, executionState, section)) {
            txtItemDescription.setTypeface(txtItemDescription.getTypeface(), Typeface.BOLD);
        } else {
            txtItemDescription.setTypeface(Typeface.create(txtItemDescription.getTypeface(), Typeface.NORMAL));
        }

        // In duplicate-allowing sections, the description is followed by the count of historicals
        // in parentheses, for example the item text then ' (3)'; a count of zero shows the text
        // alone.
        if (section.isAllowDuplicateItems()) {

            int countHistoricalFromSectionAndItem = fieldHistoricalService.countHistoricalFromSectionAndItem(section.getId(), item.getId(), taskExecutionManager);

            if (countHistoricalFromSectionAndItem == 0) {
                txtItemDescription.setText(item.toString());
            } else {
                txtItemDescription.setText(item + " (" + countHistoricalFromSectionAndItem + ")");
            }

        } else {
            txtItemDescription.setText(item.toString());
        }

    }

    /**
     * The icon starts visible only for the incomplete item or when an additional-info field is
     * enabled. setImageResource does not change visibility, so later steps can only swap the image
     * or hide it. Duplicate-allowing sections get an add icon until the item is executed. Other
     * sections get a remove icon, except an executed item that is mandatory or whose delete module
     * is ready, which hides the icon.
     */
    public void setActionIconForItemsAdapter(ImageView imgActionIcon, Item item, ExecutionState executionState, Section section, boolean isThereAnyEnabledAdditionalInfoField, boolean itemExecuted, boolean isItemExecutedAndMobileModuleDeleteReadyToRun, boolean moduleWithoutDeletingInstance, boolean isItensExecutionStatusViewMode) {
        imgActionIcon.setVisibility(isSectionAndItemIncompleted(item, executionState, section) || isThereAnyEnabledAdditionalInfoField ? View.VISIBLE : View.GONE);

        if (section.isAllowDuplicateItems()) {

            if (itemExecuted) {
                imgActionIcon.setVisibility(View.GONE);
            } else {
                imgActionIcon.setImageResource(R.drawable.icon_add_black);
            }

        } else {

            if (itemExecuted) {
                if (isItemExecutedAndMobileModuleDeleteReadyToRun || item.isMandatory()) {
                    imgActionIcon.setVisibility(View.GONE);
                } else {
                    imgActionIcon.setImageResource(R.drawable.icon_remove_gray);
                }
            } else {
                imgActionIcon.setImageResource(R.drawable.icon_remove_gray);
            }

        }

        // When moduleWithoutDeletingInstance is true outside status view mode, a GONE icon becomes
        // INVISIBLE, so it still takes its space in the row layout.
        if (imgActionIcon.getVisibility() == View.GONE && moduleWithoutDeletingInstance && isItensExecutionStatusViewMode == false) {
            imgActionIcon.setVisibility(View.INVISIBLE);
        }

    }

    public DataResult<Item> retrieveItemsForRunSectionValueExpressionsDarcyPacheco1(long sectionId) {
        return itemDao.retrieveItemsForRunSectionValueExpressionsDarcyPacheco1(sectionId);
    }

    public DataResult<Item> retrieveItemsForRunSectionValueExpressionsDarcyPacheco2(long sectionId) {
        return itemDao.retrieveItemsForRunSectionValueExpressionsDarcyPacheco2(sectionId);
    }

    public DataResult<Item> retrieveItemsForRunSectionValueExpressionsDarcyPacheco3(long sectionId) {
        return itemDao.retrieveItemsForRunSectionValueExpressionsDarcyPacheco3(sectionId);
    }

    /**
     * Paged variant: offset and limit pass straight through, and the task supplies id and
     * location.
     */
    public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTaskForRunSectionValueExpressions(Section section, Task currentTask, int offset, int limit) {
        return itemDao.retrieveItemsFromSectionFilteredByItemsTaskForRunSectionValueExpressions(section, currentTask.getId(), offset, limit, currentTask.getLocationId());
    }

    /**
     * Criteria are cached for the last sectionId passed. A call for another section reloads them.
     */
    public List<SearchItemsSettings> getCriterionsForSearchItems(long sectionId) {

        // A null returned by the settings service is stored too, so the next call queries again.
        if (criterions == null || criterionsSectionId != sectionId) {
            criterions = searchItemsSettingsService.getCriterionsBySectionIdAndToConsultTrue(sectionId);
            criterionsSectionId = sectionId;
        }

        return criterions;
    }

    /**
     * Clears the recorded incomplete-activity information when its task, section, or item can no
     * longer be found for that task. Nothing happens when no incomplete item is recorded (id 0).
     * Ids are cast to int for the lookups, so values beyond Integer.MAX_VALUE wrap.
     */
    public void clearPendingItemAsIncompleteIfRelationshipDoesNotAlreadyExists() {
        final ExecutionStateService executionStateService = this.getServiceProvider().getService(ExecutionStateService.class);
        ExecutionState executionState = executionStateService.getExecutionState();


        if (executionState.getIncompleteItemId() != 0) {
            Task incompleteTask = getServiceProvider().getService(TaskService.class).retrieveById((int) executionState.getIncompleteItemTaskId());

            if (incompleteTask == null) {
                executionStateService.clearIncompleteActivityInformation();
                return;
            }

            Section incompleteSection = getServiceProvider().getService(SectionService.class).retrieveById((int) executionState.getIncompleteItemSectionId());

            if (incompleteSection == null) {
                executionStateService.clearIncompleteActivityInformation();
                return;
            }

            // The item must still be in the task's item list for the section, so an item removed
            // from the task also clears the state.
            Item incompleteItem = retrieveItemByIdFromSectionFilteredByItemsTask((int) executionState.getIncompleteItemId(), incompleteSection, incompleteTask);

            if (incompleteItem == null)
                executionStateService.clearIncompleteActivityInformation();
        }

    }

    /**
     * Current wall-clock time in milliseconds since the epoch.
     */
    public long generateTimeStamp() {

        Date date = new Date();

        return date.getTime();
    }

    public FeatureToggle getFeatureToggle() {
        return this.featureToggle;
    }

    /**
     * SQL filtering is considered only when the section has exactly one hide-items expression;
     * with none or several, filtering stays in memory.
     */
    public boolean shouldUseValidationExpressionFilterOnSQL(Section section, TaskExecutionManager taskExecutionManager) {
        ValidationExpressionService validationExpressionService = getServiceProvider().getService(ValidationExpressionService.class);
        List<ValidationExpressionVO> expressions = validationExpressionService.retrieveExpressionsThatHideItemsOfSection(section.getId()).getQueryResult();

        ValidationExpressionVO expressionItemsFiltered = null;

        if (expressions != null && expressions.size() == 1) {
            expressionItemsFiltered = expressions.get(0);
            return shouldUseValidationExpressionFilterOnSQL(expressionItemsFiltered, taskExecutionManager);
        }

        return false;
    }

    /**
     * Requires the SQL feature toggle, a non-null expression, and no parentheses. Unless the
     * custom-entity-multiple-filter toggle is also on, no operand may parse as a
     * CustomEntityMultipleFilterFunctionOperand.
     */
    public boolean shouldUseValidationExpressionFilterOnSQL(ValidationExpressionVO validationExpressionItemsFilter, TaskExecutionManager taskExecutionManager) {
        FeatureToggleService featureToggleService = getServiceProvider().getService(FeatureToggleService.class);

        // The toggle is read from FeatureToggleService on each call, not from the featureToggle
        // field captured at construction.
        if (featureToggleService.getFeatureToggle().isEnableValidationExpressionOnShowItemsBySql()) {

            if (featureToggleService.getFeatureToggle().isEnableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql()) {
                return (validationExpressionItemsFilter != null && !new ExpressionTree(validationExpressionItemsFilter).hasParentheses());
            } else {

                return (validationExpressionItemsFilter != null
                        && !new ExpressionTree(validationExpressionItemsFilter).hasParentheses()
                        && !hasCustomEntityMultipleFilterFunctionOperand(validationExpressionItemsFilter, taskExecutionManager));
            }

        }

        return false;
    }

    /**
     * Parses each operand token of the expression tree and returns true at the first one parsed as
     * a CustomEntityMultipleFilterFunctionOperand.
     */
    private boolean hasCustomEntityMultipleFilterFunctionOperand(ValidationExpressionVO validationExpressionItemsFilter, TaskExecutionManager taskExecutionManager) {

        OperandParser operandParser = new OperandParser(getContext(), taskExecutionManager);

        ExpressionTree filterExpressionTree = new ExpressionTree(validationExpressionItemsFilter);
        List<ExpressionTreeNode> allOperandNodes = filterExpressionTree.getAllOperandNodes();

        for (ExpressionTreeNode operandNode : allOperandNodes) {
            if (operandParser.parseOperand(operandNode.getToken(), validationExpressionItemsFilter) instanceof CustomEntityMultipleFilterFunctionOperand) return true;
        }

        return false;
    }

    /**
     * Copies the map values and sorts the copy by exhibition order, leaving the map unchanged.
     */
    public List<FieldHistorical> getFilledFieldsSortedByDisplayOnFieldsScreen(Map<Long, FieldHistorical> filledFields) {
        List<FieldHistorical> result = new ArrayList<FieldHistorical>(filledFields.values());

        Collections.sort(result, new FieldHistoricalExhibitionOrderComparator());

        return result;
    }

    /**
     * Shows 'description answer' pairs for fields marked to show in the list, in exhibition order.
     * The text is hidden when the option is off, the section allows duplicates, the item has no
     * historicals, or no field qualifies.
     */
    public void setItemFieldHistoricalsOnItemsAdapter(TextView txtItemFieldsHistorical, Item item, Section section, boolean showFieldValuesOnListItens, Map<String, Map<Long, FieldHistorical>> retrieveCurrentFieldHistoricalsFromSection, final FieldHistoricalService fieldHistoricalService) {

        if (showFieldValuesOnListItens) {
            StringBuilder itemFieldsHistorical = new StringBuilder();

            // Historicals are keyed by item id and grouping duplicate id together, the same key
            // format getItemsIdsByItemsWithFieldHistoricals lists.
            Map<Long, FieldHistorical> historicals = retrieveCurrentFieldHistoricalsFromSection.get(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));

            if (historicals != null && historicals.size() > 0 && !section.isAllowDuplicateItems()) {

                List<FieldHistorical> orderedHistoricals = getFilledFieldsSortedByDisplayOnFieldsScreen(historicals);

                for (FieldHistorical fieldHistorical : orderedHistoricals) {
                    if (fieldHistorical.isFieldShowAtItemsList()) {
                        itemFieldsHistorical.append(fieldHistorical.getFieldDescription()).append(" ");
                        itemFieldsHistorical.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext())).append(" - ");
                    }
                }

                if (itemFieldsHistorical.length() > 0) {
                    // Each pair ends with ' - ', and cutting at the last '-' drops the final
                    // separator but keeps the space before it: 'Color red - Size 2 - ' becomes
                    // 'Color red - Size 2 '. A '-' inside an answer is not affected, because the
                    // trailing separator always comes last.
                    txtItemFieldsHistorical.setText(itemFieldsHistorical.substring(0, itemFieldsHistorical.lastIndexOf("-")));
                    txtItemFieldsHistorical.setVisibility(View.VISIBLE);
                } else {
                    txtItemFieldsHistorical.setVisibility(View.GONE);
                }
            } else {
                txtItemFieldsHistorical.setVisibility(View.GONE);
            }

        } else {
            txtItemFieldsHistorical.setVisibility(View.GONE);
        }

    }

    /**
     * Reduces the pairs to distinct item ids in first-seen order before the DAO lookup, so
     * duplicated entries of one item ask for it only once.
     */
    public HashMap<Long, Item> getItemsByIds(List<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItem) {
        List<Long> ids = new ArrayList<Long>();

        for (ItemIdAndGroupingDuplicatedItem idAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItem) {
            // The id is boxed to Long for contains, so the duplicate check compares values.
            long itemId = idAndGroupingDuplicatedItem.getItemId();

            if (!ids.contains(itemId)) {
                ids.add(itemId);
            }
        }

        return itemDao.getItemsByIds(ids);
    }

}
