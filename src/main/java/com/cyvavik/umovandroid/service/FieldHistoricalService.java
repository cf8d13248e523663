/*
 * Keeps the field answers of the current activity execution in two nested maps on
 * TaskExecutionManager and mirrors every change into the database through FieldHistoricalDAO. The
 * answer cache maps section id to an "itemId_groupingDuplicateItemId" key, and that key to field
 * id and FieldHistorical. A second map, keyed "sectionId_itemGroupId", records which item ids have
 * at least one cached answer. Components are saved through saveFieldHistoricalToCurrentActivity,
 * which creates or updates the row and the cache entry together. Before
 * loadHistoricalIntoComponents can fill components, loadCurrentActivityFieldsHistorical must
 * rebuild both maps from the database. The file also formats stored answers for display, checks
 * mandatory fields, removes rows whose section, item or field is gone, and orders lists with the
 * three comparators below.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.mask.MaskListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CRUD service for FieldHistorical rows, with most queries passed straight to the DAO. The static
 * helpers read the cache without needing a service instance.
 */
public class FieldHistoricalService extends CrudService<FieldHistorical> {

    /**
     * Field initializers run after the super constructor call, so getDAO() already returns the
     * FieldHistoricalDAO created in the constructor, and the cast holds.
     */
    private final FieldHistoricalDAO dao = (FieldHistoricalDAO) getDAO();
    /**
     * Used only to get the current agent, whose central id is the first part of a media
     * identifier.
     */
    private final AgentService agentService;
    /**
     * Creates and updates the media record behind a media-type answer, both when the answer is
     * first saved and when it is changed later.
     */
    private final MediaHistoricalService mediaHistoricalService;

    public FieldHistoricalService(Context context) {
        super(new FieldHistoricalDAO(context));
        agentService = new AgentService(getContext());
        mediaHistoricalService = new MediaHistoricalService(getContext());
    }

    /**
     * Joins eight values with "_" in this order: agent central id, task, activity task, activity
     * historical, section, item, section field, and the current time in milliseconds. This order
     * differs from the parameter order. For example, ids 7, 12, 3, 45, 9, 100, 22 at time 1000
     * give "7_12_3_45_9_100_22_1000". Two calls in the same millisecond for the same field give
     * the same string.
     */
    private String createMediaIdentifier(Agent currentAgent, Task currentTask, ActivityTask currentActivityTask,
                                         Item currentItem, TTComponent component, ActivityHistorical currentActivityHistorical) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(currentAgent.getCentralId());
        stringBuilder.append("_");
        stringBuilder.append(currentTask.getId());
        stringBuilder.append("_");
        stringBuilder.append(currentActivityTask.getId());
        stringBuilder.append("_");
        stringBuilder.append(currentActivityHistorical.getId());
        stringBuilder.append("_");
        stringBuilder.append(component.getSectionField().getSectionId());
        stringBuilder.append("_");
        stringBuilder.append(currentItem.getId());
        stringBuilder.append("_");
        stringBuilder.append(component.getSectionField().getId());
        stringBuilder.append("_");
        stringBuilder.append(System.currentTimeMillis());
        return stringBuilder.toString();
    }

    /**
     * Deletes stored answers in the section that belong to an item outside itemsIds. Only
     * deleteFieldHistoricalWithoutRelationshipWithItemsFromSection calls it, and only with a
     * non-empty list.
     */
    private void deleteFieldHistoricalNotInItemsIds(long activityHistoricalId, long sectionId, List<Long> itemsIds) {
        dao.deleteFieldHistoricalNotInItemsIds(activityHistoricalId, sectionId, itemsIds);
    }

    /**
     * Builds a throwaway Field from the decimal size and currency symbol stored on the historical,
     * so that MaskListener can format the value without loading the real field. The three flags
     * are tested in order and the first true one wins; with none set, the raw value is returned.
     */
    private String getAnswerWithMask(FieldHistorical fieldHistorical) {
        Field field = new Field();
        field.setDecimalSize(fieldHistorical.getFieldDecimalSize());
        field.setFinancialSymbol(fieldHistorical.getFieldFinancialSymbol());

        MaskListener maskListener = new MaskListener(null, field);

        if (fieldHistorical.isApplyMonetaryMask()) {
            // The mask code is written onto the temporary field before the mask is applied,
            // because the listener reads it from that field.
            field.setApplyMask(5);
            return maskListener.applyCurrencyMask(field, fieldHistorical);
        } else if (fieldHistorical.isApplyMaskUsCurrency()) {
            field.setApplyMask(6);
            return maskListener.applyCurrencyMask(field, fieldHistorical);
        } else if (fieldHistorical.isApplyDecimalMask()) {
            field.setApplyMask(7);
            return maskListener.applyDecimalMask(field, fieldHistorical);
        } else return fieldHistorical.getValue();
    }

    /**
     * Unlike getAnswerWithMask, this uses the mask code saved on the historical itself. A decimal
     * numeric mask takes the decimal path, any other monetary or decimal mask takes the currency
     * path, and all remaining masks go through applyOthersMasks.
     */
    private String getEditTextFormattedAnswer(FieldHistorical fieldHistorical) {
        Field field = new Field();
        field.setApplyMask(fieldHistorical.getApplyMask());
        field.setDecimalSize(fieldHistorical.getFieldDecimalSize());
        field.setFinancialSymbol(fieldHistorical.getFieldFinancialSymbol());

        MaskListener maskListener = new MaskListener(null, field);

        if (field.useMonetaryOrDecimalMask()) {
            if (field.useDecimalNumericMask()) return maskListener.applyDecimalMask(field, fieldHistorical);
            else return maskListener.applyCurrencyMask(field, fieldHistorical);
        } else if (field.isApplyPasswordMask()) return "******";

        return MaskListener.applyOthersMasks(field, fieldHistorical.getValue());
    }

    /**
     * Reads the second part of an item key; "42_3" gives 3. A key without "_" throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public static Long getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(String key) {
        return Long.parseLong(key.split("_")[1]);
    }

    /**
     * Reads the first part of an item key; "42_3" gives 42.
     */
    public static Long getItemIdForKeyItemIdAndGroupingDuplicateItemId(String key) {
        return Long.parseLong(key.split("_")[0]);
    }

    private long getItemIdFromKey(String key) {
        return getItemIdForKeyItemIdAndGroupingDuplicateItemId(key);
    }

    /**
     * Key of the completed-items map; section 5 with item group 8 gives "5_8". It has the same
     * form as item keys, but it is only ever used in its own map, so the two cannot collide.
     */
    private String getKeyForCompletedItemsBySectionAndItemGroup(long sectionId, long itemGroupId) {
        return sectionId + "_" + itemGroupId;
    }

    /**
     * Key of the item level in the answer cache, so that each duplicated execution of an item has
     * its own field map; item 42 in grouping 3 gives "42_3".
     */
    public static String getKeyForItemIdAndGroupingDuplicateItemId(long itemId, long groupingDuplicateItemId) {
        return itemId + "_" + groupingDuplicateItemId;
    }

    /**
     * Message shown when a mandatory check fails: the localized header, a blank line, then each
     * field description on its own line.
     */
    private String getMandatoryFieldsNotFilled(List<Field> mandatoryFields) {
        StringBuilder stringBuilder = new StringBuilder(getContext().getString(R.string.mandatoryFieldsNotFilledOnFinishActivityCheck));
        stringBuilder.append('\n').append('\n');
        for (Field field : mandatoryFields) {
            stringBuilder.append(field.getDescription());
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    /**
     * If the component has a business view, only the "other" masks are applied, and only when the
     * field has any mask. Without a business view, monetary or decimal masks are applied to the
     * raw answer. In every other case the answer is returned unchanged.
     */
    private String getMaskedValue(Field field, TTComponent component) {
        if (component.thereIsBusinessViewCreated()) {
            if (field.isApplyAnyMask()) return MaskListener.applyOthersMasks(field, component.getAnswer());
            return component.getAnswer();

        } else {
            if (field.useMonetaryOrDecimalMask()) {
                if (field.useMonetaryMask()) return new MaskListener(null, field).applyMaskCurrency(component.getAnswer(), field);
                return new MaskListener(null, field).applyMaskDecimal(component.getAnswer(), field);
            }
            return component.getAnswer();
        }
    }

    /**
     * True as soon as a field map exists for the item key, even if that map is empty. This differs
     * from hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem. The method is synchronized
     * on the class object.
     */
    public static synchronized boolean hasFieldHistoricalsForSectionAndItemAndGroupingDuplicateItem(Section section, long itemId, long groupingDuplicateItem, TaskExecutionManager taskExecutionManager) {
        boolean hasHistoricalsForItem = retrieveFieldHistoricalsFromItemAndSection(section, itemId, groupingDuplicateItem, taskExecutionManager) != null;
        return hasHistoricalsForItem;
    }

    /**
     * Unlike the method above, this also requires the item's field map to hold at least one
     * answer.
     */
    public static boolean hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem(Section section, long itemId, long groupingDuplicatedItemId, TaskExecutionManager taskExecutionManager) {
        Map<Long, FieldHistorical> fieldHistorical = retrieveFieldHistoricalsFromItemAndSection(section, itemId, groupingDuplicatedItemId, taskExecutionManager);
        return fieldHistorical != null && !fieldHistorical.isEmpty();
    }

    /**
     * For media answers, the stored value is the id of a MediaHistorical. That record is looked
     * up, its first result is taken, and its file path becomes the component's answer. The
     * historical id is kept on the component so that
     * removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId can later find the row.
     */
    private void loadMediaTypeAnswer(TTComponent component, FieldHistorical fieldHistorical) {
        MediaHistorical mediaHistoricalForUpdate = new MediaHistorical();
        mediaHistoricalForUpdate.setId(Long.parseLong(fieldHistorical.getValue()));
        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        DataResult<MediaHistorical> dataResult = mediaHistoricalService.retrieve(mediaHistoricalForUpdate);
        MediaHistorical mediaHistorical = dataResult.getQueryResult().get(0);
        String picturePath = mediaHistorical.getFileNameWithPath();
        try {
            // If setting the answer fails, the stack trace is printed, and the historical id is
            // still recorded on the next step.
            component.setAnswer(picturePath);
        } catch (FieldManipulationException e) {
            e.printStackTrace();
        }
        component.setFieldHistoricalId(fieldHistorical.getId());
    }

    /**
     * Creates the outer map on first use. The inner HashMap maps each item id to itself and is
     * used as a set, so adding an item that is already present changes nothing.
     */
    private void manageCompletedItemsBySectionAndItemGroup(long sectionId, long itemGroupId, long itemId, TaskExecutionManager taskExecutionManager) {
        if (taskExecutionManager.getCompletedItemsBySectionAndItemGroup() == null)
            taskExecutionManager.setCompletedItemsBySectionAndItemGroup(new HashMap<String, HashMap<Long, Long>>());

        String key = getKeyForCompletedItemsBySectionAndItemGroup(sectionId, itemGroupId);
        if (taskExecutionManager.getCompletedItemsBySectionAndItemGroup().containsKey(key)) {
            HashMap<Long, Long> itemsForItemGroup = taskExecutionManager.getCompletedItemsBySectionAndItemGroup().get(key);

            if (!itemsForItemGroup.containsKey(itemId))
                itemsForItemGroup.put(itemId, itemId);
        } else {
            HashMap<Long, Long> completedItemsForSectionAndItemGroup = new HashMap<Long, Long>();
            completedItemsForSectionAndItemGroup.put(itemId, itemId);

            taskExecutionManager.getCompletedItemsBySectionAndItemGroup().put(key, completedItemsForSectionAndItemGroup);
        }
    }

    /**
     * Groups a flat list into section, then item key, then field id. A later entry for the same
     * field overwrites an earlier one. Only the map for sectionId is returned, or null when no
     * entry belongs to that section. For example, rows (section 5, item 42, grouping 0, field 9)
     * and (section 6, ...) with sectionId 5 give {"42_0": {9: row}}.
     */
    public static Map<String, Map<Long, FieldHistorical>> mountStructureOfHistoricals(long sectionId, List<FieldHistorical> fieldHistoricals) {

        Map<Long, Map<String, Map<Long, FieldHistorical>>> fieldHistoricalsBySection = new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>();

        for (FieldHistorical fieldHistorical : fieldHistoricals) {
            Map<String, Map<Long, FieldHistorical>> fieldHistoricalsByItem = fieldHistoricalsBySection.get(fieldHistorical.getSectionId());
            if (fieldHistoricalsByItem == null) {
                fieldHistoricalsByItem = new HashMap<String, Map<Long, FieldHistorical>>();
                fieldHistoricalsBySection.put(fieldHistorical.getSectionId(), fieldHistoricalsByItem);
            }
            String itemKey = getKeyForItemIdAndGroupingDuplicateItemId(fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem());
            Map<Long, FieldHistorical> fieldHistoricalsByField = fieldHistoricalsByItem.get(itemKey);
            if (fieldHistoricalsByField == null) {
                fieldHistoricalsByField = new HashMap<Long, FieldHistorical>();
                fieldHistoricalsByItem.put(itemKey, fieldHistoricalsByField);
            }
            fieldHistoricalsByField.put(fieldHistorical.getFieldId(), fieldHistorical);
        }
        // The maps built for other sections are discarded here.
        return fieldHistoricalsBySection.get(sectionId);
    }

    /**
     * Called once an item's last cached answer has been removed. It drops that item from the
     * completed set of its section and item group.
     */
    private void removeCompletedItem(long sectionId, long itemGroupId, long itemId, TaskExecutionManager taskExecutionManager) {
        if (taskExecutionManager.getCompletedItemsBySectionAndItemGroup() != null) {
            String key = getKeyForCompletedItemsBySectionAndItemGroup(sectionId, itemGroupId);
            HashMap<Long, Long> completedItemsForSectionAndItemGroup = taskExecutionManager.getCompletedItemsBySectionAndItemGroup().get(key);
            completedItemsForSectionAndItemGroup.remove(itemId);
        }
    }

    /**
     * Does the same as removeCompletedItem, but takes the item group from the Item and does
     * nothing if the inner map is missing.
     */
    private void removeCompletedItemFromSectionAndItem(long sectionId, Item item, TaskExecutionManager taskExecutionManager) {

        if (taskExecutionManager.getCompletedItemsBySectionAndItemGroup() != null) {
            long itemGroupId = item.getItemGroupId();
            String key = getKeyForCompletedItemsBySectionAndItemGroup(sectionId, itemGroupId);
            HashMap<Long, Long> completedItemsForSectionAndItemGroup = taskExecutionManager.getCompletedItemsBySectionAndItemGroup().get(key);
            if (completedItemsForSectionAndItemGroup != null)
                completedItemsForSectionAndItemGroup.remove(item.getId());
        }
    }

    /**
     * Removes the whole completed-items entry of every item group the section has, as returned by
     * ItemGroupService. Nothing is removed if that query is not ok.
     */
    private void removeCompletedItemsFromSection(Section section, TaskExecutionManager taskExecutionManager) {
        ItemGroupService itemGroupService = new ItemGroupService(getContext());
        DataResult<ItemGroup> dataResult = itemGroupService.retrieveItemGroupBySection(section);

        if (dataResult.isOk()) {
            for (ItemGroup itemGroup : dataResult.getQueryResult()) {

                if (taskExecutionManager.getCompletedItemsBySectionAndItemGroup() != null)
                    taskExecutionManager.getCompletedItemsBySectionAndItemGroup().remove(getKeyForCompletedItemsBySectionAndItemGroup(section.getId(), itemGroup.getId()));
            }
        }
    }

    /**
     * Returns null if the cache is null or empty, or if it has nothing for the section. Callers
     * use null to mean that no answers are cached.
     */
    public static Map<String, Map<Long, FieldHistorical>> retrieveCurrentFieldHistoricalsFromSection(long sectionId, TaskExecutionManager taskExecutionManager) {
        Map<String, Map<Long, FieldHistorical>> currentFieldHistoricals = null;

        if (taskExecutionManager.getCurrentFieldHistoricals() != null && !taskExecutionManager.getCurrentFieldHistoricals().isEmpty())
            currentFieldHistoricals = taskExecutionManager.getCurrentFieldHistoricals().get(sectionId);
        return currentFieldHistoricals;
    }

    /**
     * Returns null for a null section, or when the section or item key has no cached entry.
     */
    public static Map<Long, FieldHistorical> retrieveFieldHistoricalsFromItemAndSection(Section section, long itemId, long groupingDuplicateItem, TaskExecutionManager taskExecutionManager) {

        Map<Long, FieldHistorical> fieldHistoricalsByItem = null;

        if (section != null) {
            Map<String, Map<Long, FieldHistorical>> fieldHistoricalsBySection = retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
            if (fieldHistoricalsBySection != null) {
                fieldHistoricalsByItem = fieldHistoricalsBySection.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItem));
                return fieldHistoricalsByItem;
            }
        }
        return fieldHistoricalsByItem;
    }

    /**
     * Calls section.getId() without a null check, so the section must not be null.
     */
    public static boolean thereAreHistoricalsFromSection(Section section, TaskExecutionManager taskExecutionManager) {
        Map<String, Map<Long, FieldHistorical>> fieldHistoricalsBySection = retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);

        boolean thereAreHistoricalsForSection = fieldHistoricalsBySection != null && !fieldHistoricalsBySection.isEmpty();
        return thereAreHistoricalsForSection;
    }

    /**
     * Adds or replaces the cached answer for the historical's section, item key and field,
     * creating any missing map level. The item is marked completed in its item group first, so the
     * completed map always follows the items that have cached answers.
     */
    public void addCurrentFieldHistorical(FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager) {
        long sectionId = fieldHistorical.getSectionId();
        long itemGroupId = fieldHistorical.getItemGroupId();
        long itemId = fieldHistorical.getItemId();
        long fieldId = fieldHistorical.getFieldId();
        long groupingDuplicateItemId = fieldHistorical.getGroupingDuplicateItem();

        if (taskExecutionManager.getCurrentFieldHistoricals() == null)
            taskExecutionManager.setCurrentFieldHistoricals(new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>());

        manageCompletedItemsBySectionAndItemGroup(sectionId, itemGroupId, itemId, taskExecutionManager);

        Map<String, Map<Long, FieldHistorical>> fieldHistoricalsBySection = taskExecutionManager.getCurrentFieldHistoricals().get(sectionId);

        if (fieldHistoricalsBySection == null) {
            fieldHistoricalsBySection = new HashMap<String, Map<Long, FieldHistorical>>();
            taskExecutionManager.getCurrentFieldHistoricals().put(sectionId, fieldHistoricalsBySection);
        }

        // For item 42 in grouping 0, the lookup and the put both use the key "42_0".
        Map<Long, FieldHistorical> fieldHistoricalsFromItem = fieldHistoricalsBySection.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));

        if (fieldHistoricalsFromItem == null) {
            fieldHistoricalsFromItem = new HashMap<Long, FieldHistorical>();
            fieldHistoricalsBySection.put(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId), fieldHistoricalsFromItem);
        }

        fieldHistoricalsFromItem.put(fieldId, fieldHistorical);
    }

    /**
     * The result starts as ok. It fails either when no section is completed or at the first
     * checked section whose mandatory fields are not filled for every item.
     */
    public GeneralStatusMessageAndData allMandatoryFieldsOnAllCompletedSectionsWereFilledCheck() {
        GeneralStatusMessageAndData generalStatusMessageAndData = new GeneralStatusMessageAndData();
        generalStatusMessageAndData.setOk(true);

        ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        HashSet<Long> sectionIds = currentActivityHistorical.getCompletedSectionsIdsAsList();
        if (sectionIds.size() > 0) {
            ArrayList<Long> sectionIdsList = new ArrayList<Long>(sectionIds.size());
            sectionIdsList.addAll(sectionIds);

            DataResult<Section> dataResult = new SectionService(getContext()).retrieveByIds(sectionIdsList);
            List<Section> sections = dataResult.getQueryResult();

            FieldService fieldService = new FieldService(getContext());

            for (Section section : sections) {
                // Sections that allow duplicate items and consultation sections are skipped, so
                // they never fail this check.
                if (!section.isAllowDuplicateItems() && !section.isConsultationSection()) {

                    // Only mandatory fields without validation expressions are counted.
                    DataResult<Field> mandatoryFieldsResult = fieldService.retrieveMandatoryWithoutValidationExpressionsBySection(section.getId());
                    List<Field> mandatoryFields = mandatoryFieldsResult.getQueryResult();

                    if (mandatoryFields.size() > 0) {

                        int itensCount = countDistinctItemByActivityHistoricalAndSection(currentActivityHistorical.getId(), section.getId());

                        int historicalsCount = countByActivityHistoricalAndFields(currentActivityHistorical.getId(), mandatoryFields);

                        // Every item answered in the section must have one row per mandatory
                        // field. For example, 3 items and 2 fields expect 6 rows; 5 rows fail, and
                        // the loop stops at that section.
                        if ((itensCount * mandatoryFields.size()) != historicalsCount) {
                            generalStatusMessageAndData.setOk(false);
                            generalStatusMessageAndData.setMessage(getMandatoryFieldsNotFilled(mandatoryFields));
                            break;
                        }
                    }
                }

            }
        } else {
            generalStatusMessageAndData.setOk(false);
            generalStatusMessageAndData.setMessage(LanguageService.getValue(getContext(), "messages.noSectionCompleted"));
        }
        return generalStatusMessageAndData;
    }

    /**
     * Deletes each stored answer whose section, item or field can no longer be found. When none
     * remain, the activity historical and its children are deleted too.
     */
    public void checkFieldHistoricalsIntegrity(ActivityHistorical activityHistorical, Task fromTask) {
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        ItemService itemService = getServiceProvider().getService(ItemService.class);
        SectionService sectionService = getServiceProvider().getService(SectionService.class);
        ActivityHistoricalService activityHistoricalService = getServiceProvider().getService(ActivityHistoricalService.class);

        int countOfFieldHistoricals = 0;

        DataResult<FieldHistorical> fieldHistoricalsFromActivityHistorical = retrieveFieldHistoricalsByActivityHistorical(activityHistorical);

        List<FieldHistorical> queryResult = fieldHistoricalsFromActivityHistorical.getQueryResult();
        // Starts at the number of loaded rows and goes down by one for each row deleted in the
        // loop.
        countOfFieldHistoricals = queryResult.size();
        for (FieldHistorical fieldHistorical : queryResult) {

            Section section = sectionService.retrieveById(fieldHistorical.getSectionId());
            if (section == null) {
                delete(fieldHistorical);
                countOfFieldHistoricals--;
                continue;
            }

            SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
            Item item = (Item) itemService.retrieveById(fieldHistorical.getItemId());
            // A missing item only counts as orphaned when the row's item id differs from the
            // system default item id, so rows on the default item are kept.
            if (item == null && fieldHistorical.getItemId() != systemParametersService.getSystemParameters().getDefaultItemId()) {
                delete(fieldHistorical);
                countOfFieldHistoricals--;
                continue;
            }

            Field field = fieldService.retrieveById(fieldHistorical.getFieldId());
            if (field == null) {
                delete(fieldHistorical);
                countOfFieldHistoricals--;
            }
        }
        // This count is also zero when the activity historical had no answers at all, and in that
        // case it is deleted as well.
        if (countOfFieldHistoricals == 0)
            activityHistoricalService.deleteActivityHistoricalAndChildren(activityHistorical);

    }

    /**
     * Both maps are set to null and not emptied, and later adds recreate them lazily. Code that
     * reads them checks for null first.
     */
    public void clearCurrentFieldHistoricalsAndCompletedItems(TaskExecutionManager taskExecutionManager) {
        taskExecutionManager.setCurrentFieldHistoricals(null);
        taskExecutionManager.setCompletedItemsBySectionAndItemGroup(null);
    }

    /**
     * Resets execution state after an answer has been removed. The item is marked incomplete and
     * its item group is removed from the completed groups before the section status is recomputed
     * on the last line. The real-time expression flags and the current components are cleared in
     * between.
     */
    public void clearExecutionAfterRemoveFieldHistorical(Activity activity, Item item, Section section, TaskExecutionManager taskExecutionManager) {
        ExecutionStateService executionStateService = new ExecutionStateService(activity);
        ItemGroupService itemGroupService = new ItemGroupService(activity);
        SectionService sectionService = new SectionService(activity);

        Task currentTask = taskExecutionManager.getCurrentTask();
        ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();

        executionStateService.clearIncompleteSectionSubgroupAndItemInformation();
        sectionService.onItemIncompleted(item, taskExecutionManager, section);

        itemGroupService.removeItemGroupOfCompletedItemGroups(item, taskExecutionManager, section);
        ExpressionsController.getInstance(activity).clearExpressionsFlowShowMessageAndBlockByExpressionExecutedInRealTime();
        taskExecutionManager.setCurrentComponents(null);

        sectionService.manageSectionStatus(currentTask, section, currentActivityHistorical, taskExecutionManager);
    }

    /**
     * Clones the cached answer of each component's field for the given section and item, keyed by
     * field id, to be restored later with overrideHistoricalsForComponents. A clone failure is
     * printed and that field is left out. A null or empty list gives an empty map.
     */
    public HashMap<Long, FieldHistorical> copyCurrentHistoricalsOfComponents(List<TTComponent> components, Section section, Item item, TaskExecutionManager taskExecutionManager) {
        HashMap<Long, FieldHistorical> copiedHistoricals = new HashMap<>();

        if (components != null && components.size() > 0) {
            for (TTComponent component : components) {
                long fieldId = component.getSectionField().getId();
                FieldHistorical fieldHistorical = retrieveCurrentFieldHistorical(section.getId(), item.getId(), fieldId, item.getGroupingDuplicateItemId(), taskExecutionManager);

                if (fieldHistorical != null) {
                    try {
                        copiedHistoricals.put(fieldId, fieldHistorical.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return copiedHistoricals;
    }

    /**
     * Copies every answer of the source activity historical into each batch execution. The same
     * source objects are reused: before each create, the id is set to 0 and the activity
     * historical id is set to the target.
     */
    public void copyTasksBatchExecution(ActivityHistorical activityHistorical, List<ActivityHistorical> execucoesEmLote) {
        DataResult<FieldHistorical> originalFieldHistoricalsCopySource = retrieveByActivityHistorical(activityHistorical.getId());
        List<FieldHistorical> fieldHistoricalsCopySource = originalFieldHistoricalsCopySource.getQueryResult();

        for (ActivityHistorical historical : execucoesEmLote) {
            for (FieldHistorical fieldHistorical : fieldHistoricalsCopySource) {
                fieldHistorical.setId(0);
                fieldHistorical.setActivityHistoricalId(historical.getId());
                create(fieldHistorical);
            }
        }
    }

    /**
     * Counts the stored rows of the activity historical whose field is in the list, for all items.
     * The mandatory check compares this count with items times fields.
     */
    public int countByActivityHistoricalAndFields(long activityHistoricalId, List<Field> fields) {
        return dao.countByActivityHistoricalAndFields(activityHistoricalId, fields);
    }

    public int countByActivityHistoricalFieldsAndItemExecution(long activityHistoricalId, List<Field> fields, long itemId, long groupingDuplicateItemId) {
        return dao.countByActivityHistoricalFieldsAndItemExecution(activityHistoricalId, fields, itemId, groupingDuplicateItemId);
    }

    public int countByActivityHistoricalIdSectionIdAndItemGroupId(long activityHistoricalId, long sectionId, long itemGroupId) {
        return dao.countByActivityHistoricalIdSectionIdAndItemGroupId(activityHistoricalId, sectionId, itemGroupId);
    }

    /**
     * Number of distinct items that have stored answers in the section for this activity
     * historical.
     */
    public int countDistinctItemByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        return dao.countDistinctItemByActivityHistoricalAndSection(activityHistoricalId, sectionId);
    }

    /**
     * Counts the cached item keys whose item part equals itemId, which is the number of grouping
     * executions of that item. For example, keys "42_0", "42_1" and "7_0" with itemId 42 give 2.
     * Any exception gives 0.
     */
    public int countHistoricalFromSectionAndItem(long sectionId, long itemId, TaskExecutionManager taskExecutionManager) {
        try {
            Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(sectionId, taskExecutionManager);
            int countingHistoricalsFromItemSection = 0;
            if (currentFieldHistoricalsFromSection != null) {
                Set<String> keys = currentFieldHistoricalsFromSection.keySet();
                for (String key : keys) {

                    boolean hasItemHistoricals = getItemIdFromKey(key) == itemId;

                    if (hasItemHistoricals) countingHistoricalsFromItemSection++;
                }
            }
            return countingHistoricalsFromItemSection;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a new unsaved historical from the component, item and section; the caller adds it to
     * the cache and persists it. For media components, the media record is created first and its
     * returned data becomes the value. If that fails, only the error flag is set and the value
     * stays unset. Other components take their value from the persistence rules.
     */
    public FieldHistorical createFieldHistorical(TTComponent component, Item item, Section section, TaskExecutionManager taskExecutionManager) {
        FieldHistorical fieldHistoricalToInsertOrUpdate = new FieldHistorical();
        String mediaIdentifier = "";

        if (component.isMediaType()) {
            fieldHistoricalToInsertOrUpdate.setMediaAnswer(true);
            Agent currentAgent = agentService.getCurrentAgent();
            Task currentTask = taskExecutionManager.getCurrentTask();
            ActivityTask currentActivityTask = taskExecutionManager.getCurrentActivityTask();
            ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
            // The identifier is kept on the historical, while non-media answers keep the empty
            // string.
            mediaIdentifier = createMediaIdentifier(currentAgent, currentTask, currentActivityTask, item, component, currentActivityHistorical);

            GeneralStatusMessageAndData generalStatusMessageAndData = mediaHistoricalService.createSectionFieldMediaHistorical(component, currentTask.getId(),
                    currentActivityTask.getId(), taskExecutionManager.getCurrentActivityHistorical(), mediaIdentifier);
            boolean insertedWithSuccess = generalStatusMessageAndData.isOk();

            if (insertedWithSuccess) {
                fieldHistoricalToInsertOrUpdate.setValue(generalStatusMessageAndData.getData());
                // The QR-code-image flag is set only when the field's input method equals 7.
                boolean qrCodeImageType = component.getSectionField().getInputMethod() == 7;
                fieldHistoricalToInsertOrUpdate.setQrCodeImageType(qrCodeImageType);
            } else fieldHistoricalToInsertOrUpdate.setHasMediaErrorOnInsertOrUpdate(true);

        } else {
            String value = getValueAccordingToPersistenceRules(component);
            fieldHistoricalToInsertOrUpdate.setValue(value);
            fieldHistoricalToInsertOrUpdate.setMediaAnswer(false);
        }

        // The following values are copied from the item, section and field so the stored row
        // carries them itself, without having to read those records again.
        fieldHistoricalToInsertOrUpdate.setActivityHistoricalId(taskExecutionManager.getCurrentActivityHistorical().getId());
        fieldHistoricalToInsertOrUpdate.setFieldId(component.getSectionField().getId());
        fieldHistoricalToInsertOrUpdate.setItemId(item.getId());
        fieldHistoricalToInsertOrUpdate.setSectionId(component.getSectionField().getSectionId());
        fieldHistoricalToInsertOrUpdate.setLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
        fieldHistoricalToInsertOrUpdate.setExternalValue(component.getAnswerExternalValue());
        fieldHistoricalToInsertOrUpdate.setListValue(component.getAnswerListValue());
        fieldHistoricalToInsertOrUpdate.setMediaIdentifier(mediaIdentifier);

        fieldHistoricalToInsertOrUpdate.setItemDescription(item.getDescription());
        fieldHistoricalToInsertOrUpdate.setItemAlternativeId(item.getAlternativeId());
        fieldHistoricalToInsertOrUpdate.setGroupingDuplicateItem(item.getGroupingDuplicateItemId());
        fieldHistoricalToInsertOrUpdate.setSectionDescription(section.getDescription());
        fieldHistoricalToInsertOrUpdate.setSectionAlternativeId(section.getAlternativeId());

        fieldHistoricalToInsertOrUpdate.setFieldDescription(component.getSectionField().getDescription());
        fieldHistoricalToInsertOrUpdate.setFieldType(component.getSectionField().getFieldType());
        fieldHistoricalToInsertOrUpdate.setFieldAlternativeId(component.getSectionField().getAlternativeId());
        fieldHistoricalToInsertOrUpdate.setFieldVisible(component.getSectionField().isVisible());
        fieldHistoricalToInsertOrUpdate.setFieldShowAtCheckData(component.getSectionField().isShowAtCheckData());

        // Creating and updating both set the modification time to the current milliseconds. The
        // two time-based comparators sort on this value.
        long currentDateTimeInMiliSeconds = System.currentTimeMillis();
        fieldHistoricalToInsertOrUpdate.setLastModificationTimestamp(currentDateTimeInMiliSeconds);

        fieldHistoricalToInsertOrUpdate.setMustSaveHistorical(component.getSectionField().isMustSaveHistorical());
        fieldHistoricalToInsertOrUpdate.setItemGroupId(item.getItemGroupId());
        fieldHistoricalToInsertOrUpdate.setFieldSingleValue(component.getSectionField().getSingleValue());
        fieldHistoricalToInsertOrUpdate.setSubType(component.getSectionField().getSubType());
        // The field stores this setting as an int; only the value 1 becomes true.
        fieldHistoricalToInsertOrUpdate.setFieldShowAtItemsList(component.getSectionField().getShowAtItemList() == 1);
        fieldHistoricalToInsertOrUpdate.setFieldListType(component.getSectionField().getListType());
        fieldHistoricalToInsertOrUpdate.setFormattedListElementsWithAnswer(component.getFormattedListElementsWithAnswer());
        fieldHistoricalToInsertOrUpdate.setExhibitionOrderSection(section.getExhibitionOrder());

        fieldHistoricalToInsertOrUpdate.setCustomEntityId(component.getCustomEntityId());
        fieldHistoricalToInsertOrUpdate.setApplyMask(component.getSectionField().getApplyMask());

        fieldHistoricalToInsertOrUpdate.setMasterGroupId(item.getMasterGroupId());
        fieldHistoricalToInsertOrUpdate.setSectionAllowsMultipleSameItemExecutions(section.isAllowDuplicateItems());

        fieldHistoricalToInsertOrUpdate.setDateTimeOnInsertOrUpdateItem(item.getDateTimeOnInsertOrUpdateItem());
        fieldHistoricalToInsertOrUpdate.setFieldDecimalSize(component.getSectionField().getDecimalSize());
        fieldHistoricalToInsertOrUpdate.setFieldFinancialSymbol(component.getSectionField().getFinancialSymbol());
        fieldHistoricalToInsertOrUpdate.setExhibitionOrderField(component.getSectionField().getOrderIndex());

        return fieldHistoricalToInsertOrUpdate;
    }

    /**
     * Goes straight to the DAO and skips the base-class version.
     */
    @Override
    public DataResult<FieldHistorical> createOrUpdate(FieldHistorical fieldHistorical) {
        return dao.createOrUpdate(fieldHistorical);
    }

    public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
        return dao.deleteByActivityHistorical(activityHistoricalId);
    }

    public DataResult<FieldHistorical> deleteByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        return dao.deleteByActivityHistoricalAndSection(activityHistoricalId, sectionId);
    }

    public DataResult<FieldHistorical> deleteByActivityHistoricalWithoutTriggerDeletionListener(long activityHistoricalId) {
        return dao.deleteByActivityHistoricalWithoutTriggerDeletionListener(activityHistoricalId);
    }

    public DataResult<FieldHistorical> deleteByFieldItemAndActivityHistorical(FieldHistorical fieldHistorical) {
        return dao.deleteByFieldItemAndActivityHistorical(fieldHistorical);
    }

    public DataResult<FieldHistorical> deleteByFieldItemSectionAndActivityHistorical(long fieldId, Item item, long sectionId, long activityHistoricalId) {
        return dao.deleteByFieldItemSectionAndActivityHistorical(fieldId, item, sectionId, activityHistoricalId);
    }

    public DataResult<FieldHistorical> deleteByItemSectionAndActivityHistorical(long itemId, long sectionId, long activityHistoricalId, long groupingDuplicateItemId) {
        return dao.deleteByItemSectionAndActivityHistorical(itemId, sectionId, activityHistoricalId, groupingDuplicateItemId);
    }

    public DataResult<FieldHistorical> deleteBySectionId(long sectionId) {
        return dao.deleteBySection(sectionId);
    }

    /**
     * Removes answers whose item is no longer among the section's items for the current task and
     * location. Each section referenced by the activity historical's answers is checked. Sections
     * that cannot be found, and sections whose item list is empty, are left alone.
     */
    public void deleteFieldHistoricalWithoutRelationshipWithItemsFromSection(ActivityHistorical activityHistorical) {

        List<Long> sectionIdsFromFH = retrieveSectionIdsFromFieldHistoricalByActivityHistorical(activityHistorical.getId());

        if (sectionIdsFromFH.size() > 0) {
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            long taskId = taskExecutionManager.getCurrentTask().getId();
            long locationId = taskExecutionManager.getCurrentTask().getLocationId();

            SectionService sectionService = new SectionService(getContext());
            ItemService itemService = new ItemService(getContext());

            for (Long sectionId : sectionIdsFromFH) {
                Section sectionFromFH = sectionService.retrieveById(sectionId);

                if (sectionFromFH != null) {
                    // The item mix is loaded onto the section before the item-id lookup that
                    // receives that section.
                    sectionService.loadItemMix(sectionFromFH);
                    List<Long> itemsIdsFromSection = itemService.retrieveAllItemsIdsFromSectionWithoutFilterByGroupAndValidationExpressions(sectionFromFH, taskId, locationId);

                    if (itemsIdsFromSection.size() > 0) {
                        deleteFieldHistoricalNotInItemsIds(activityHistorical.getId(), sectionFromFH.getId(), itemsIdsFromSection);
                    }
                }
            }
        }
    }

    /**
     * fieldIds is a comma-separated list. The result is true when the DAO count differs from the
     * number of ids; for example, "3,5,9" with a count of 2 gives true.
     */
    public boolean existsMandatoryFieldWithoutHistorical(long sectionId, long activityHistoricalId, String fieldIds) {
        int countMandatoryFields = dao.existsMandatoryFieldWithoutHistorical(sectionId, activityHistoricalId, fieldIds);
        int numberOfFields = fieldIds.split(",").length;
        boolean requiredFieldsWithoutHistorical = countMandatoryFields != numberOfFields;
        return requiredFieldsWithoutHistorical;
    }

    /**
     * True when the query returns null, no rows, or a number of rows different from the number of
     * ids in fieldIds. For example, "3,5" with one row gives true.
     */
    public boolean existsMandatoryFieldsWithoutHistoricalWhenHasItems(long activityHistoricalId, long sectionId, long itemId, String fieldIds) {
        List<FieldHistorical> result = dao.getHistoricalsWithMandatoryFieldsWhenHasItems(activityHistoricalId, sectionId, itemId, fieldIds).getQueryResult();
        int fieldsNumber = fieldIds.split(",").length;
        return result == null || result.isEmpty() || result.size() != fieldsNumber;
    }

    /**
     * Only sections without duplicate items are updated, so sections with duplicate items keep
     * their stored item timestamps.
     */
    public void fixDateTimeOnInsertOrUpdateItem(long itemId, Section section, long activityHistoricalId) {
        if (!section.isAllowDuplicateItems()) {
            dao.fixDateTimeOnInsertOrUpdateItem(itemId, section.getId(), activityHistoricalId);
        }
    }

    /**
     * Size of the completed-item set for "sectionId_itemGroupId", or 0 when either map level is
     * missing.
     */
    public int getCountCompletedItemsBySectionAndItemGroup(long sectionId, long itemGroupId, TaskExecutionManager taskExecutionManager) {
        int itemsCountForItemGroup = 0;
        if (taskExecutionManager.getCompletedItemsBySectionAndItemGroup() != null) {
            HashMap<Long, Long> completedItemsForSectionAndItemGroup = taskExecutionManager.getCompletedItemsBySectionAndItemGroup().get(getKeyForCompletedItemsBySectionAndItemGroup(sectionId, itemGroupId));
            if (completedItemsForSectionAndItemGroup != null)
                itemsCountForItemGroup = completedItemsForSectionAndItemGroup.size();
        }
        return itemsCountForItemGroup;
    }

    public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(long activityHistoricalId, long sectionId) {
        return dao.getDistinctByItemIdAndGroupingDuplicatedId(activityHistoricalId, sectionId);
    }

    /**
     * Returns the value of the first matching row, or "" when there is none.
     */
    public String getFieldHistoricalByActivityHistoricalIdAndFieldId(long activityHistoricalId, long fieldId) {
        List<FieldHistorical> fieldHistoricals = retrieveByActivityHistoricalAndField(activityHistoricalId, fieldId).getQueryResult();
        String value = "";
        if (fieldHistoricals.size() > 0) {
            FieldHistorical fieldHistorical = fieldHistoricals.get(0);
            value = fieldHistorical.getValue();
        }
        return value;
    }

    /**
     * The display text depends on the field type. For "L" (unless the list type is "U"), the
     * descriptions are joined with "," and no space, so ["A","B"] gives "A,B". "U" uses the
     * external value, "I" a localized picture label, "D" a localized date, then currency or
     * decimal masks; anything else shows the raw value.
     */
    public String getFormattedAnswer(FieldHistorical fieldHistorical, Context context) {
        String formattedAnswer = "";

        if (fieldHistorical.getFieldType().equals("L")) {
            if (!fieldHistorical.getFieldListType().equals("U")) {
                StringBuilder formattedAnswerBuilder = new StringBuilder();
                for (SimpleModel simpleModel : fieldHistorical.getListValue()) {
                    formattedAnswerBuilder.append(simpleModel.getDescription());
                    formattedAnswerBuilder.append(',');
                }
                if (formattedAnswerBuilder.length() > 0) {
                    // Removes the trailing comma; an empty list gives "".
                    formattedAnswerBuilder.deleteCharAt(formattedAnswerBuilder.length() - 1);
                }
                formattedAnswer = formattedAnswerBuilder.toString();
            } else formattedAnswer = fieldHistorical.getExternalValue();
        } else if (fieldHistorical.getFieldType().equals("I")) {
            formattedAnswer = LanguageService.getValue(context, "general.picture");
        } else if (fieldHistorical.getFieldType().equals("D")) {
            DateFormatter dateFormatter = new DateFormatter();
            formattedAnswer = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
        } else if (fieldHistorical.isApplyCurrencyOrDecimalMask())
            formattedAnswer = getAnswerWithMask(fieldHistorical);
        else formattedAnswer = fieldHistorical.getValue();

        return formattedAnswer;
    }

    /**
     * Differs from getFormattedAnswer in several ways. List descriptions are joined with ", ", so
     * ["A","B"] gives "A, B". "T" values are localized as times. "Q" and "R" show the external
     * value, and "A" and "N" go through the edit-text mask rules. "I" gets no special label.
     */
    public String getFormattedValue(DateFormatter dateFormatter, FieldHistorical fieldHistorical) {
        String value = "";

        switch (fieldHistorical.getFieldType()) {
            case "D":
                value = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
                break;

            case "T":
                value = dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
                break;

            case "L":
                if (!fieldHistorical.getFieldListType().equals("U")) {
                    StringBuilder valueBuilder = new StringBuilder();
                    for (SimpleModel simpleModel : fieldHistorical.getListValue()) {
                        valueBuilder.append(simpleModel.getDescription());
                        valueBuilder.append(',').append(' ');
                    }
                    if (valueBuilder.length() > 0) {
                        // Cuts the final ", ", the two characters appended after the last
                        // description.
                        valueBuilder.setLength(valueBuilder.length() - 2);
                    }
                    value = valueBuilder.toString();
                } else value = fieldHistorical.getExternalValue();
                break;

            case "Q":
            case "R":
                value = fieldHistorical.getExternalValue();
                break;

            case "A":
            case "N":
                value = getEditTextFormattedAnswer(fieldHistorical);
                break;

            default:
                value = fieldHistorical.getValue();
        }

        return value;
    }

    /**
     * Takes the text before the first "_"; "42_3" gives 42. A key without "_" makes indexOf return
     * -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public long getItemIdFromItemIdAndGroupingDuplicateItemKey(String key) {
        int startPosition = 0;
        int endPosition = key.indexOf('_');
        String result = key.substring(startPosition, endPosition);
        return Long.parseLong(result);
    }

    /**
     * Decides the stored text of an answer; only alphanumeric fields are transformed. If the field
     * persists without a mask, any mask is removed. Otherwise a monetary or decimal value is
     * converted to BigDecimal text, and other answers are kept as typed. If masks are kept,
     * getMaskedValue applies them.
     */
    public String getValueAccordingToPersistenceRules(TTComponent component) {
        Field field = component.getSectionField();
        String value;
        if (field.isAlphaNumeric()) {
            if (field.isPersistenceRulesWithoutMask()) {
                // isApplyAnyMask is checked first, so when it is true the monetary and decimal
                // conversions are never reached.
                if (field.isApplyAnyMask()) value = MaskListener.unmask(component.getAnswer());
                else if (field.useMonetaryOrDecimalMask()) {
                    if (field.useMonetaryMask())
                        value = new MaskListener(null,
                                field).formatCurrencyToBigDecimal(component.getAnswer(), field);
                     else value = new MaskListener(null,
                            field).formatDecimalToBigDecimal(component.getAnswer(), field);
                } else value = component.getAnswer();
            } else value = getMaskedValue(field, component);
        } else value = component.getAnswer();

        return value;
    }

    public boolean hasAtLeastOneFieldHistoricalByItemGroup(long itemGroup) {
        return dao.hasAtLeastOneFieldHistoricalByItemGroup(itemGroup);
    }

    public boolean hasAtLeastOneFieldHistoricalByMasterGroup(long masterGroup) {
        return dao.hasAtLeastOneFieldHistoricalByMasterGroup(masterGroup);
    }

    /**
     * Queries the database for this section and item across all activity historicals, not the
     * cache.
     */
    public boolean hasFieldHistoricalsForSectionAndItemId(Section section, long itemId) {
        List<FieldHistorical> fieldHistorical = retrieveFieldHistoricalsBySectionIdAndItemId(section.getId(), itemId).getQueryResult();
        if (fieldHistorical.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * True whenever the section has a field map in the cache, even an empty one. Any exception
     * gives false.
     */
    public boolean hasSomeHistoricalFromSection(long sectionId, TaskExecutionManager taskExecutionManager) {
        boolean hasHistorical;
        Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection;

        try {
            currentFieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(sectionId, taskExecutionManager);
            hasHistorical = currentFieldHistoricalsFromSection != null;

        } catch (Exception e) {
            return false;
        }
        return hasHistorical;
    }

    /**
     * Same matching as countHistoricalFromSectionAndItem, but it returns at the first key whose
     * item part equals itemId.
     */
    public boolean hasSomeHistoricalFromSectionAndItem(long sectionId, long itemId, TaskExecutionManager taskExecutionManager) {
        try {
            Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(sectionId, taskExecutionManager);
            if (currentFieldHistoricalsFromSection != null) {
                Set<String> keys = currentFieldHistoricalsFromSection.keySet();
                for (String key : keys) {

                    boolean hasItemHistoricals = getItemIdFromKey(key) == itemId;

                    if (hasItemHistoricals) return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds both caches from the database. They are cleared first so nothing stale survives,
     * then each row is added again, which also rebuilds the completed-items map. The query result
     * is returned to the caller.
     */
    public DataResult<FieldHistorical> loadCurrentActivityFieldsHistorical(TaskExecutionManager taskExecutionManager) {
        DataResult<FieldHistorical> fieldHistoricalsFromActivityHistorical = retrieveByActivityHistorical(taskExecutionManager.getCurrentActivityHistorical().getId());
        List<FieldHistorical> fieldHistoricals = fieldHistoricalsFromActivityHistorical.getQueryResult();

        clearCurrentFieldHistoricalsAndCompletedItems(taskExecutionManager);

        for (FieldHistorical fieldHistorical : fieldHistoricals)
            addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);

        return fieldHistoricalsFromActivityHistorical;
    }

    /**
     * Uses the manager's current section and item, so those must be set before this is called.
     * Components without a cached answer are left unchanged.
     */
    public void loadHistoricalIntoComponents(List<TTComponent> components, TaskExecutionManager taskExecutionManager) {
        if (components != null) {
            for (TTComponent component : components) {
                long fieldId = component.getSectionField().getId();
                FieldHistorical fieldHistorical = retrieveCurrentFieldHistoricalFromField(fieldId, taskExecutionManager);

                if (fieldHistorical != null) {
                    try {
                        component.setLastValueSettedByValueExpressions(fieldHistorical.getLastValueSettedByValueExpressions());
                        // If setAnswer throws, the management-panel flag on the following line is
                        // skipped for that component, and the loop moves on.
                        if (component.isMediaType()) loadMediaTypeAnswer(component, fieldHistorical);
                         else component.setAnswer(fieldHistorical.getValue(), fieldHistorical.getExternalValue(), fieldHistorical.getListValue());
                        component.setDataFromManagementPanelDownload(fieldHistorical.isDataFromManagementPanelDownload());
                    } catch (FieldManipulationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Restores the answers saved by copyCurrentHistoricalsOfComponents. A field with a saved copy
     * is put back in the cache and written with createOrUpdate. A field without one has its row
     * and cache entry removed, except for fields that save their file to storage.
     */
    public void overrideHistoricalsForComponents(HashMap<Long, FieldHistorical> originalHistoricals, List<TTComponent> components, Section section, Item item,
                                                 ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
        for (TTComponent component : components) {
            long fieldId = component.getSectionField().getId();
            FieldHistorical fieldHistorical = originalHistoricals.get(fieldId);
            boolean hasOriginalHistoricalForField = fieldHistorical != null;

            if (hasOriginalHistoricalForField) {
                addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);
                createOrUpdate(fieldHistorical);
            } else {
                boolean isToSaveFileOnStorageWhenSaveFieldHistorical = component.getSectionField().saveFileOnStorageWhenSaveFieldHistorical();
                if (!isToSaveFileOnStorageWhenSaveFieldHistorical) {
                    deleteByFieldItemSectionAndActivityHistorical(fieldId, item, section.getId(), activityHistorical.getId());
                    removeCurrentFieldHistoricalsFromSectionItemAndField(section, item, component.getSectionField(), taskExecutionManager);
                }
            }
        }
    }

    /**
     * Removes one field from the cache and cleans up empty levels. An empty item map is dropped,
     * and the item leaves the completed set. An empty section is dropped next, and an empty cache
     * becomes null, so null always means no cached answers.
     */
    public void removeCurrentFieldHistorical(FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager) {
        long sectionId = fieldHistorical.getSectionId();
        long itemGroupId = fieldHistorical.getItemGroupId();
        long itemId = fieldHistorical.getItemId();
        long fieldId = fieldHistorical.getFieldId();
        String keyForItemIdAndGroupingDuplicateItemId = getKeyForItemIdAndGroupingDuplicateItemId(itemId, fieldHistorical.getGroupingDuplicateItem());

        if (taskExecutionManager.getCurrentFieldHistoricals() != null) {
            Map<String, Map<Long, FieldHistorical>> fieldHistoricalsBySection = taskExecutionManager.getCurrentFieldHistoricals().get(sectionId);

            if (fieldHistoricalsBySection != null) {
                Map<Long, FieldHistorical> fieldHistoricalsByItem = fieldHistoricalsBySection.get(keyForItemIdAndGroupingDuplicateItemId);

                if (fieldHistoricalsByItem != null) {
                    fieldHistoricalsByItem.remove(fieldId);
                    if (fieldHistoricalsByItem.isEmpty()) {

                        fieldHistoricalsBySection.remove(keyForItemIdAndGroupingDuplicateItemId);
                        removeCompletedItem(sectionId, itemGroupId, itemId, taskExecutionManager);

                        if (fieldHistoricalsBySection.isEmpty()) {

                            taskExecutionManager.getCurrentFieldHistoricals().remove(sectionId);
                            if (taskExecutionManager.getCurrentFieldHistoricals().isEmpty()) {
                                taskExecutionManager.setCurrentFieldHistoricals(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the section's whole cache level and every completed-items entry of its item groups,
     * then nulls the cache if it is now empty.
     */
    public void removeCurrentFieldHistoricalsFromSection(Section section, TaskExecutionManager taskExecutionManager) {
        if (taskExecutionManager.getCurrentFieldHistoricals() != null) {
            taskExecutionManager.getCurrentFieldHistoricals().remove(section.getId());
            removeCompletedItemsFromSection(section, taskExecutionManager);

            if (taskExecutionManager.getCurrentFieldHistoricals().isEmpty()) {
                taskExecutionManager.setCurrentFieldHistoricals(null);
            }
        }
    }

    /**
     * Removes the item's cache entry for its current grouping and takes the item out of its
     * group's completed set. The same empty-section and empty-cache cleanup as in
     * removeCurrentFieldHistorical follows.
     */
    public void removeCurrentFieldHistoricalsFromSectionAndItem(Section section, Item item, TaskExecutionManager taskExecutionManager) {

        if (taskExecutionManager.getCurrentFieldHistoricals() != null) {
            Map<String, Map<Long, FieldHistorical>> fieldHistoricalsForSection = taskExecutionManager.getCurrentFieldHistoricals().get(section.getId());

            if (fieldHistoricalsForSection != null) {
                fieldHistoricalsForSection.remove(getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));
                removeCompletedItemFromSectionAndItem(section.getId(), item, taskExecutionManager);

                if (fieldHistoricalsForSection.isEmpty()) {

                    taskExecutionManager.getCurrentFieldHistoricals().remove(section.getId());
                    if (taskExecutionManager.getCurrentFieldHistoricals().isEmpty()) {
                        taskExecutionManager.setCurrentFieldHistoricals(null);
                    }
                }
            }
        }
    }

    /**
     * Removes one field. If the item's map becomes empty, removal continues through
     * removeCurrentFieldHistoricalsFromSectionAndItem. If the item had no map at all, nothing
     * changes.
     */
    public void removeCurrentFieldHistoricalsFromSectionItemAndField(Section section, Item item, Field field, TaskExecutionManager taskExecutionManager) {
        if (taskExecutionManager.getCurrentFieldHistoricals() != null) {

            Map<String, Map<Long, FieldHistorical>> historicalsForSection = taskExecutionManager.getCurrentFieldHistoricals().get(section.getId());

            if (historicalsForSection != null) {
                Map<Long, FieldHistorical> historicalsForItem = historicalsForSection.get(getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));

                if (historicalsForItem != null) {
                    FieldHistorical historicalForField = historicalsForItem.get(field.getId());
                    if (historicalForField != null) {
                        historicalsForItem.remove(field.getId());
                    }
                }
                if (historicalsForItem != null && historicalsForItem.isEmpty())
                    removeCurrentFieldHistoricalsFromSectionAndItem(section, item, taskExecutionManager);
            }
        }
    }

    /**
     * The cache entry is removed before the database row, which is matched by field, item and
     * activity historical.
     */
    public void removeFieldHistoricalFromMemoryAndDatabase(FieldHistorical fieldHistoricalToRemove, TaskExecutionManager taskExecutionManager) {
        removeCurrentFieldHistorical(fieldHistoricalToRemove, taskExecutionManager);
        deleteByFieldItemAndActivityHistorical(fieldHistoricalToRemove);
    }

    /**
     * Only runs when the component holds a positive historical id, such as one set by
     * loadMediaTypeAnswer. The first row with that id is removed, and the id is reset to 0, so a
     * second call does nothing.
     */
    public void removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId(TTComponent component, TaskExecutionManager taskExecutionManager) {
        if (component.getFieldHistoricalId() > 0) {
            FieldHistorical fieldHistoricalToRemoveCriteria = new FieldHistorical();
            fieldHistoricalToRemoveCriteria.setId(component.getFieldHistoricalId());
            FieldHistorical fieldHistoricalToRemove = retrieve(fieldHistoricalToRemoveCriteria).getQueryResult().get(0);
            removeFieldHistoricalFromMemoryAndDatabase(fieldHistoricalToRemove, taskExecutionManager);
            component.setFieldHistoricalId(0);
        }
    }

    public FieldHistorical retrieveAnyFieldHistoricalByActivityHistoricalIdAndSectionFieldId(long activityHistoricalId, long sectionFieldId) {
        return dao.retrieveAnyFieldHistoricalByActivityHistoricalIdAndSectionFieldId(activityHistoricalId, sectionFieldId);
    }

    public FieldHistorical retrieveAnyFieldHistoricalByActivityHistoricalSectionAndItem(long activityHistoricalId, long sectionId, long itemId) {
        return dao.retrieveAnyFieldHistoricalByActivityHistoricalSectionAndItem(activityHistoricalId, sectionId, itemId);
    }

    public DataResult<FieldHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return dao.retrieveByActivityHistorical(activityHistoricalId);
    }

    public DataResult<FieldHistorical> retrieveByActivityHistoricalAndField(long activityHistoricalId, long fieldId) {
        return dao.retrieveByActivityHistoricalAndField(activityHistoricalId, fieldId);
    }

    public DataResult<FieldHistorical> retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(long activityHistoricalId, long fieldId, long itemId, long groupingDuplicateItemIds) {
        return dao.retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(activityHistoricalId, fieldId, itemId, groupingDuplicateItemIds);
    }

    public DataResult<FieldHistorical> retrieveByActivityHistoricalIdSectionIdItemGroupIdAndFieldId(long activityHistoricalId, long sectionId, long itemGroupId, long fieldId) {
        return dao.retrieveByActivityHistoricalIdSectionIdItemGroupIdAndFieldId(activityHistoricalId, sectionId, itemGroupId, fieldId);
    }

    public DataResult<FieldHistorical> retrieveByActivityHistoricalWithOrderByExhibitionOrderSection(long activityHistoricalId) {
        return dao.retrieveByActivityHistoricalWithOrderByExhibitionOrderSection(activityHistoricalId);
    }

    public FieldHistorical retrieveByFieldId(long fieldId) {
        return dao.retrieveByFieldId(fieldId);
    }

    public DataResult<FieldHistorical> retrieveBySectionItemAndFieldAlternativeId(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicateItemId, String fieldAlternativeId) {
        return dao.retrieveBySectionItemAndFieldAlternativeId(activityHistoricalId, sectionId, itemId, groupingDuplicateItemId, fieldAlternativeId);
    }

    /**
     * Reads the section's answers for the activity historical from the database and groups them
     * like the cache level of one section. The result is null when there are none.
     */
    public Map<String, Map<Long, FieldHistorical>> retrieveCompletedFieldHistoricalsByActivityHistoricalAndSection(long sectionId, ActivityHistorical activityHistorical) {
        DataResult<FieldHistorical> dataResult = retrieveFieldHistoricalsBySectionIdAndActivityHistorical(sectionId, activityHistorical);
        List<FieldHistorical> completedFieldHistoricals = dataResult.getQueryResult();
        return mountStructureOfHistoricals(sectionId, completedFieldHistoricals);
    }

    /**
     * Three-level cache lookup: section, then "itemId_groupingDuplicateItemId", then field. Any
     * missing level gives null.
     */
    public FieldHistorical retrieveCurrentFieldHistorical(long sectionId, long itemId, long fieldId, long groupingDuplicateItemId, TaskExecutionManager taskExecutionManager) {

        if (taskExecutionManager.getCurrentFieldHistoricals() != null) {
            Map<String, Map<Long, FieldHistorical>> fieldHistoricalsBySection = taskExecutionManager.getCurrentFieldHistoricals().get(sectionId);

            if (fieldHistoricalsBySection != null) {
                Map<Long, FieldHistorical> fieldHistoricalsFromItem = fieldHistoricalsBySection.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));

                if (fieldHistoricalsFromItem != null) {
                    return fieldHistoricalsFromItem.get(fieldId);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first row the DAO returns, or null when there is none.
     */
    public FieldHistorical retrieveCurrentFieldHistoricalBySectionIdAndItemIdAndFieldId(long sectionId, long itemId, long fieldId, long activityHistoricalId) {
        List<FieldHistorical> currentFieldHistoricals = dao.retrieveCurrentFieldHistoricalBySectionIdAndItemIdAndFieldId(sectionId, itemId, fieldId, activityHistoricalId);

        if (!currentFieldHistoricals.isEmpty()) return currentFieldHistoricals.get(0);
        return null;
    }

    /**
     * Reads the manager's current section and item, which must not be null.
     */
    public FieldHistorical retrieveCurrentFieldHistoricalFromField(long fieldId, TaskExecutionManager taskExecutionManager) {
        Section currentSection = taskExecutionManager.getCurrentSection();
        Item currentItem = taskExecutionManager.getCurrentItem();

        FieldHistorical fieldHistorical = retrieveCurrentFieldHistorical(currentSection.getId(), currentItem.getId(), fieldId, currentItem.getGroupingDuplicateItemId(), taskExecutionManager);
        return fieldHistorical;
    }

    public List<ItemIdAndGroupingDuplicatedItem> retrieveDistinctItemsAndGroupingDuplicateItemsByActivityHistorical(long activityHistoricalId) {
        return dao.retrieveDistinctItemsAndGroupingDuplicateItemsByActivityHistorical(activityHistoricalId);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(long activityHistoricalId) {
        return dao.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistoricalId);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalToShowOnConference(long activityHistoricalId, long sectionId, long itemId, long fieldId) {
        return dao.retrieveFieldHistoricalToShowOnConference(activityHistoricalId, sectionId, itemId, fieldId);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsByActivityHistorical(ActivityHistorical activityHistorical) {
        return dao.retrieveFieldHistoricalsByActivityHistorical(activityHistorical.getId());
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndActivityHistorical(long sectionId, ActivityHistorical activityHistorical) {
        return dao.retrieveFieldHistoricalsBySectionIdAndActivityHistoricalId(sectionId, activityHistorical.getId());
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndFieldId(long currentSectionId, long currentFieldId) {
        return dao.retrieveFieldHistoricalsBySectionIdAndFieldId(currentSectionId, currentFieldId);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndItemId(long sectionId, long itemId) {
        return dao.retrieveFieldHistoricalsBySectionIdAndItemId(sectionId, itemId);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsForEcaHashParsing(ActivityHistorical activityHistorical, Item item) {
        // A null activity historical gives an ok result with null content and no query.
        if (activityHistorical == null) return new DataResult<>(true, null, null);

        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        List<Long> itemsIds = new ArrayList<>();
        // Rows on the system default item are always included, and the given item's rows only when
        // an item is passed. Only field types "N" and "A" are returned.
        itemsIds.add(systemParametersService.getSystemParameters().getDefaultItemId());
        if (item != null) itemsIds.add(item.getId());
        List<String> sectionFieldsTypes = Arrays.asList("N", "A");

        return dao.retrieveFieldHistoricalsWithFieldAlternativeIdFromActivityHistoricalAndItemsAndTypes(activityHistorical.getId(), itemsIds,
                sectionFieldsTypes);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem(long activityHistoricalId, long itemId, long sectionId) {
        return dao.retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem(activityHistoricalId, itemId, sectionId);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(long activityHistoricalId, long itemId, long sectionId, long groupingDuplicateItemId) {
        return dao.retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(activityHistoricalId, itemId, sectionId, groupingDuplicateItemId);
    }

    public List<Long> retrieveItemsIdsByActivityHistorical(long activityHistoricalId) {
        return dao.retrieveItemsIdsByActivityHistorical(activityHistoricalId);
    }

    public List<Long> retrieveItemsIdsByActivityHistoricalSectionAndItemGroup(long activityHistoricalId, long sectionId, long itemGroupId) {
        return dao.retrieveItemsIdsByActivityHistoricalSectionAndItemGroup(activityHistoricalId, sectionId, itemGroupId);
    }

    public List<Long> retrieveSectionIdsFromFieldHistoricalByActivityHistorical(long activityHistoricalId) {
        return dao.retrieveSectionIdsFromFieldHistoricalByActivityHistorical(activityHistoricalId);
    }

    public DataResult<FieldHistorical> retrieveWithMediaAnswerByActivityHistoricalItemAndGroupingDuplicatedItemAndFields(long activityHistoricalId, long itemId, long groupingDuplicatedItemId, List<Long> fieldIds) {
        return dao.retrieveWithMediaAnswerByActivityHistoricalItemAndGroupingDuplicatedItemAndFields(activityHistoricalId, itemId, groupingDuplicatedItemId, fieldIds);
    }

    /**
     * Saves one component's answer to both the cache and the database. A cached answer with an
     * empty new value is deleted. A cached answer with a value is updated in place. A new
     * non-empty answer is created. A new empty answer does nothing. Only a media failure makes the
     * result not ok.
     */
    public GeneralStatusMessageAndData saveFieldHistoricalToCurrentActivity(TTComponent component, Item item, Section section, TaskExecutionManager taskExecutionManager) {
        GeneralStatusMessageAndData generalStatusMessageAndData;
        generalStatusMessageAndData = new GeneralStatusMessageAndData(true, "");
        // A null item falls back to the section's default item, when the section has one.
        if (item == null && section.getDefaultItem() != null)
            item = section.getDefaultItem();
        FieldHistorical fieldHistorical = retrieveCurrentFieldHistorical(component.getSectionField().getSectionId(),
                item.getId(), component.getSectionField().getId(),
                item.getGroupingDuplicateItemId(), taskExecutionManager);
        FieldValidatorService validatorService = new FieldValidatorService(getContext(), this);
        if (fieldHistorical != null) {
            if (validatorService.isComponentWithEmptyAnswer(component)) {
                removeFieldHistoricalFromMemoryAndDatabase(fieldHistorical, taskExecutionManager);
            } else {
                // The item's insert or update time is refreshed before both the media and the
                // non-media branch.
                fieldHistorical.setDateTimeOnInsertOrUpdateItem(item.getDateTimeOnInsertOrUpdateItem());
                if (fieldHistorical.isMediaAnswer()) {
                    // The stored value is the media record's id, and that record is updated with
                    // the new answer. The error flag is the opposite of the update's ok status.
                    fieldHistorical.setHasMediaErrorOnInsertOrUpdate(!mediaHistoricalService.updateSectionFieldMediaHistorical(Long.parseLong(fieldHistorical.getValue()),
                            component.getAnswer()).isOk());
                    if (fieldHistorical.isHasMediaErrorOnInsertOrUpdate()) {
                        generalStatusMessageAndData.setOk(false);
                        generalStatusMessageAndData.setMessage(getContext().getString(R.string.insertOrUpdateMediaHistoricalError));
                    } else {
                        // The row is written only when the media update succeeded.
                        update(fieldHistorical);
                    }
                } else {
                    fieldHistorical.setValue(getValueAccordingToPersistenceRules(component));
                    fieldHistorical.setExternalValue(component.getAnswerExternalValue());
                    fieldHistorical.setListValue(component.getAnswerListValue());
                    fieldHistorical.setLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
                    long currentDateTimeInMiliSeconds = System.currentTimeMillis();
                    fieldHistorical.setLastModificationTimestamp(currentDateTimeInMiliSeconds);
                    fieldHistorical.setFormattedListElementsWithAnswer(component.getFormattedListElementsWithAnswer());
                    fieldHistorical.setCustomEntityId(component.getCustomEntityId());
                    fieldHistorical.setApplyMask(component.getSectionField().getApplyMask());
                    update(fieldHistorical);
                }
            }
        } else if (!validatorService.isComponentWithEmptyAnswer(component)) {
            FieldHistorical fieldHistoricalToSave = createFieldHistorical(component, item, section, taskExecutionManager);
            // On a media error, the new answer is neither cached nor created. On success, it is
            // cached first and then created.
            if (fieldHistoricalToSave.isHasMediaErrorOnInsertOrUpdate()) {
                generalStatusMessageAndData.setOk(false);
                generalStatusMessageAndData.setMessage(getContext().getString(R.string.insertOrUpdateMediaHistoricalError));
            } else {
                addCurrentFieldHistorical(fieldHistoricalToSave, taskExecutionManager);
                create(fieldHistoricalToSave);
            }
        }
        return generalStatusMessageAndData;
    }

    /**
     * Saves the components in order and returns the first failure at once, leaving the rest
     * unsaved. An empty list gives ok with an empty message.
     */
    public GeneralStatusMessageAndData saveFieldHistoricalsToCurrentActivity(List<TTComponent> components, Item item, Section section, TaskExecutionManager taskExecutionManager) {
        GeneralStatusMessageAndData generalStatusMessageAndData = new GeneralStatusMessageAndData(true, "");
        for (TTComponent component : components) {
            generalStatusMessageAndData = saveFieldHistoricalToCurrentActivity(component, item, section, taskExecutionManager);
            if (!generalStatusMessageAndData.isOk()) {
                return generalStatusMessageAndData;
            }
        }
        return generalStatusMessageAndData;
    }

    public boolean someFieldWasFilledByActivityHistoricalAndSection(long sectionId, long activityHistoricalId) {
        int count = dao.getRecordsCountBySectionAndActivityHistorical(sectionId, activityHistoricalId);
        boolean someFieldWasFilled = count > 0;
        return someFieldWasFilled;
    }

    /**
     * Sorts the list in place, highest id first.
     */
    public void sortByIdDesc(List<FieldHistorical> fieldHistoricals) {
        Collections.sort(fieldHistoricals, new IdDescendingComparator());
    }

    /**
     * Sorts in place by item description, then from oldest to newest modification.
     */
    public void sortByItemDescriptionAndLastModification(List<FieldHistorical> fieldHistoricalList) {
        Collections.sort(fieldHistoricalList, new ItemDescriptionAndLastModificationComparator());
    }

    /**
     * Sorts in place, newest modification first.
     */
    public void sortByLastModificationTimestamp(List<FieldHistorical> fieldHistoricals) {
        Collections.sort(fieldHistoricals, new LastModificationDescendingComparator());
    }

    public boolean thereAreFieldHistoricalsByActivityHistoricalSectionAndItem(long activityHistoricalId, long sectionId, long itemId) {
        return dao.thereAreFieldHistoricalsByActivityHistoricalSectionAndItem(activityHistoricalId, sectionId, itemId);
    }

    public boolean thereAreFieldHistoricalsByActivityHistoricalSectionItemAndItemGroupingExecution(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicatedItemId) {
        return dao.thereAreFieldHistoricalsByActivityHistoricalSectionItemAndItemGroupingExecution(activityHistoricalId, sectionId, itemId, groupingDuplicatedItemId);
    }

    public boolean thereAreFieldHistoricalsForActivityHistorical(ActivityHistorical activityHistorical) {
        int fieldHistoricalsCount = dao.getFieldHistoricalsCountForActivityHistoricalId(activityHistorical.getId());
        return fieldHistoricalsCount > 0;
    }

    /**
     * Same test as hasSomeHistoricalFromSectionAndItem, but the item id is parsed with substring
     * and exceptions are not caught.
     */
    public boolean thereIsFieldHistoricalFromItemBySection(long sectionId, long itemId, TaskExecutionManager taskExecutionManager) {
        if (taskExecutionManager.getCurrentFieldHistoricals() != null) {
            Map<String, Map<Long, FieldHistorical>> fieldHistorical = taskExecutionManager.getCurrentFieldHistoricals().get(sectionId);
            if (fieldHistorical != null) {
                Iterator<String> iterator = fieldHistorical.keySet().iterator();
                while (iterator.hasNext()) {
                    if (itemId == getItemIdFromItemIdAndGroupingDuplicateItemKey(iterator.next())) return true;
                }
            }
        }
        return false;
    }

    public boolean thereIsSomeFieldHistoricalForCurrentActivityHistorical(long activityHistoricalId) {
        return dao.getCountFieldHistoricalByActivityHistorical(activityHistoricalId) > 0;
    }

    public void updateDateTimeOnInsertOrUpdateItem(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicateItemId) {
        dao.updateDateTimeOnInsertOrUpdateItem(activityHistoricalId, sectionId, itemId, groupingDuplicateItemId);
    }

    public void updateValueOnFieldWithCheckoutDistanceOperandValueExpression(String newValue, long fieldId) {
        dao.updateValueOnFieldWithCheckoutDistanceOperandValueExpression(newValue, fieldId);
    }

    /**
     * Returns true if the activity historical still has any stored answer. Otherwise it deletes
     * that historical, its children and its task execution records, clears the saved
     * incomplete-activity state, and marks the current task as not begun. The execution is reset
     * last, after the current task has been read. The result is then false.
     */
    public boolean verifyIfHasSomeFieldHistoricalForCurrentActivityHistorical(ActivityHistorical activityHistorical, boolean effectOfRemove,
                                                                              TaskExecutionManager taskExecutionManager) {
        if (thereIsSomeFieldHistoricalForCurrentActivityHistorical(activityHistorical.getId())) return true;

        ArrayList<ActivityHistorical> activitiesHistoricalsToDelete = new ArrayList<>();
        activitiesHistoricalsToDelete.add(activityHistorical);
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());
        activityHistoricalService.deleteHistoricalsAndChildren(activitiesHistoricalsToDelete, true);
        ExecutionStateService executionStateService = new ExecutionStateService(getContext());
        executionStateService.clearIncompleteActivityInformation();

        TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
        taskExecutionHistoricalService.deleteByActivityHistoricalId(activityHistorical.getId());

        Task task = taskExecutionManager.getCurrentTask();
        if (task != null) {
            task.setHasBeginExecutionHistorical(false);
            TaskService taskService = new TaskService(getContext());
            taskService.update(task);
        }
        TaskExecutionManager.resetExecution();
        return false;
    }
}
