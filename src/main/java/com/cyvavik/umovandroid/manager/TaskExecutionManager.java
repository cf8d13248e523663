/*
 * Holds the state of the activity, task, section, item group and item being executed in one shared
 * instance, along with static task-list search and display settings. While foregroundExecution is
 * set, the getters and setters for activity type, activity task, activity historical, task type,
 * task, section, master group, item group and item go through TaskExecutionManagerStorableService.
 * Each setter writes the new value to the service. Each getter replaces its field with whatever
 * the service returns, given the cached field and contextRestoreMode. The clear methods reset
 * nested levels together, and clearActivityTaskExecution runs clearSectionExecution first. The
 * ...ForExpression getters fall back to the plain current field when no expression override is
 * set.
 */
package com.cyvavik.umovandroid.manager;

import android.location.Location;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionFieldAnswersOnListItems;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every field is public, so code that assigns a field directly skips the storable-service write
 * that the matching setter performs.
 */
public class TaskExecutionManager
{
    /**
     * Created lazily by getInstance and set back to null by resetExecution.
     */
    public static TaskExecutionManager instance;
    /**
     * Static, so it survives resetExecution. Only clearValueToFindOnTasksSearch and
     * setValueToFindOnTasksSearch change it, and it starts as the empty string.
     */
    public static String tasksSearchValue = "";
    public static boolean checkGPSOnMenuAlreadyDone;
    /**
     * Static like the search value; clearSearchWhenChangeActivityType sets it back to 0.
     */
    public static int tasksShowMode;
    /**
     * A non-null value makes currentSectionOpennedBySectionFieldType return true.
     * clearSectionExecution leaves it untouched; only its own setter or
     * clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType changes it.
     */
    public Section sectionOpenedBySectionField;

    public List<ActivityType> activityTypes;
    public List<Task> automaticStartTasksList;
    public List<SuspendedActivityAndTask> suspendedActivityAndTasks;
    public Agent currentAgent;
    public boolean mustShowChatIconByConnectorCommunicationFailureOrValidationExpression;
    public boolean appRestored;

    /**
     * In foreground execution this field and the other current-execution fields backed by the
     * service are a cache that the getter refreshes on every call, so reading the field directly
     * can see a stale value.
     */
    public ActivityType currentActivityType;
    public ActivityTask currentActivityTask;
    public ActivityHistorical currentActivityHistorical;
    /**
     * Expression override; when null, getCurrentActivityTaskForExpression returns the
     * currentActivityTask field without a service refresh.
     */
    public ActivityTask currentActivityTaskForExpression;

    public TaskType currentTaskType;
    public Task currentTaskOnSameGroupingForExpression;
    public Task currentTask;

    public Section currentSection;
    public Section currentSectionForExpression;

    public MasterGroup currentMasterGroup;
    public ItemGroup currentItemGroup;

    public List<MasterGroup> allGroups;
    public List<ItemGroup> currentItemGroups;
    public List<ItemGroup> currentItemGroupsFromCurrentMasterGroup;
    public String valueToFindOnItemsSearch = "";

    /**
     * Starts at -1, and only setCurrentItemIndex changes it; none of the clear methods reset it.
     */
    public int currentItemIndex = -1;
    public Item currentItem;
    public Item currentItemForExpression;

    public List<Item> currentItemsSearchResult;
    public List<Item> items;
    public List<ItemTag> itemsTags;

    /**
     * May be null. getSelectedItemsTags then returns a new empty set each time, so additions to
     * that returned set are not kept here.
     */
    public Set<String> selectedItemsTags;

    /**
     * clearLastItemIndexAndSearch resets the item index to 0, but no clear method resets the
     * item-group or master-group indexes.
     */
    public int lastSelectedItemIndex;
    public int lastSelectedItemGroupIndex;
    public int lastSelectedMasterGroupIndex;
    public int modeShowItems;

    public List<Section> currentSections;
    public List<Field> currentActivityFields;
    public boolean contextRestoreMode;
    public boolean executionFromSideMenuActivityTask;
    public boolean usingSectionList = false;
    public boolean usingGroupList = false;
    public boolean usingItemList = false;
    public boolean usingMasterGroupList = false;
    public int itemExecutionMode;
    public int currentPage;
    public HashMap<Long, List<Task>> tasksByActivityType;
    /**
     * Read and written whole through getCompletedItemsBySectionAndItemGroup and its setter;
     * nothing in this class builds or clears it.
     */
    public HashMap<String, HashMap<Long, Long>> completedItems;
    public boolean activityTaskWithMockLocation;
    public Location sectionFieldsGeoCoordinates;
    public long dateTimeLastSectionFieldsPageScreenExhibition;

    public int searchOrigin;

    /**
     * Final and shared for the whole execution. clearSectionExecution empties it, and
     * removeSectionFieldValuesNotAppliedYetOnItemsList drops single entries by item id.
     */
    public final HashMap<Long, SectionFieldAnswersOnListItems>
        editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId = new HashMap();

    public String webRouterData;
    public ProcessingDialog actionShowFieldsDialog;

    /**
     * hasCollectedData reports true only when this map has at least one entry;
     * clearActivityTaskExecution sets it to null.
     */
    public HashMap<Long, Map<String, Map<Long, FieldHistorical>>> fieldHistoricals;

    public ExpressionsFlow expressionsFlowForExecutionType;
    /**
     * When null, getExpressionsController returns ExpressionsController.getInstance instead and
     * does not store it here.
     */
    public ExpressionsController expressionsController;
    public int currentFieldsCount;
    public List<TTComponent> currentComponents;
    public String photoTip;
    /**
     * Messages are appended in arrival order; getAllDidNotReadPushMessages reads them newest
     * first, and only clearPushMessages empties the list.
     */
    public final ArrayList pushMessages = new ArrayList();
    /**
     * Emptied by clearSectionExecution, so cached ids never outlive the section they were built
     * for.
     */
    public final HashMap<Long, List<Long>> itemIdsCacheByItemGroup = new HashMap();
    // When set, the current execution state is read from and written to the storable service
    public boolean foregroundExecution;
    /**
     * Built once per instance in the constructor; resetExecution replaces it by replacing the
     * whole instance.
     */
    public final TaskExecutionManagerStorableService taskExecutionManagerStorableService;

    /**
     * foregroundExecution stays false here; only getInstance sets it to true. An instance built
     * directly therefore never reads from or writes to the service.
     */
    public TaskExecutionManager()
    {
        taskExecutionManagerStorableService = new TaskExecutionManagerStorableService(
            UMovApplication.getInstance());
    }

    /**
     * Returns true and resets the task search text and show mode to 0 only when both types are
     * non-null and their ids differ. For example, ids 3 then 5 clear and return true, and ids 3
     * then 3 return false. A null on either side returns false and leaves the search as it is.
     */
    public static boolean clearSearchWhenChangeActivityType(
        ActivityType activityTypePreviousSelected, ActivityType currentActivityTypeSelected)
    {
        if ((activityTypePreviousSelected != null) &&
            (currentActivityTypeSelected != null) &&
            (activityTypePreviousSelected.getId() != currentActivityTypeSelected.getId()))
        {
            clearValueToFindOnTasksSearch();
            setModeShowTasks(0);

            return true;
        }

        return false;
    }


    public static void clearValueToFindOnTasksSearch()
    {
        tasksSearchValue = "";
    }

    /**
     * Synchronized so concurrent first calls create a single instance. This is the only place that
     * marks an instance as foreground, and resetExecution relies on that.
     */
    public static synchronized TaskExecutionManager getInstance()
    {
        if (instance == null)
        {
            instance = new TaskExecutionManager();
            instance.foregroundExecution = true;
        }

        return instance;
    }

    public static int getModeShowTasks()
    {
        return tasksShowMode;
    }

    public static String getValueToFindOnTasksSearch()
    {
        return tasksSearchValue;
    }

    public static boolean isCheckGPSOnMenuAlreadyDone()
    {
        return checkGPSOnMenuAlreadyDone;
    }

    /**
     * The order matters. The stored record is reset only if the old instance was foreground; then
     * the instance is dropped, and getInstance builds a new foreground instance that loads its
     * storable state. Static fields such as the task search, show mode and GPS check flag carry
     * over unchanged.
     */
    public static void resetExecution()
    {
        if ((instance != null) && (instance.foregroundExecution))
        {
            instance.getTaskExecutionManagerStorableService().resetSingleRecord(false);
        }

        instance = null;
        getInstance().getTaskExecutionManagerStorableService().loadTaskExecutionManagerStorable();
    }

    public static void setCheckGPSOnMenuAlreadyDone(boolean checkGPSOnMenuAlreadyDone)
    {
        TaskExecutionManager.checkGPSOnMenuAlreadyDone = checkGPSOnMenuAlreadyDone;
    }

    public static void setModeShowTasks(int mode)
    {
        tasksShowMode = mode;
    }

    public static void setValueToFindOnTasksSearch(String tasksSearchValue)
    {
        TaskExecutionManager.tasksSearchValue = tasksSearchValue;
    }

    public void addPushMessages(String pushMessage)
    {
        pushMessages.add(pushMessage);
    }

    /**
     * The section state is cleared first. In foreground execution each setter writes its null to
     * the service, so the stored record is emptied as well. The activity type, task type and task
     * are left as they are.
     */
    public void clearActivityTaskExecution()
    {
        clearSectionExecution();
        setCurrentFieldHistoricals(null);
        setCurrentActivityHistorical(null);
        setCurrentActivityTask(null);
        setExpressionsFlowForExecutionTypeByExpression(null);
        setActivityTaskWithMockLocation(false);

        setMustShowChatIconByConnectorCommunicationFailureOrValidationExpression(false);
    }

    public void clearCurrentFieldsCountAndComponents()
    {
        setCurrentComponents(null);
        setCurrentFieldsCount(0);
    }

    public void clearCurrentItemForExpression()
    {
        setCurrentItemForExpression(null);
    }

    /**
     * Only the item index is reset here; the item-group and master-group indexes are kept.
     */
    public void clearLastItemIndexAndSearch()
    {
        setIndexOfLastSelectedItem(0);

        setValueToFindOnItemsSearch("");
        setCurrentItemsSearchResult(null);
    }

    public void clearPushMessages()
    {
        pushMessages.clear();
    }

    public void clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType()
    {
        setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(null);
    }

    /**
     * In foreground execution the section, master group, item group and item setters persist their
     * nulls to the service. currentSectionForExpression, sectionOpenedBySectionField and
     * currentItemIndex are not reset.
     */
    public void clearSectionExecution()
    {
        setCurrentSection(null);

        setCurrentMasterGroup(null);
        setCurrentItemGroup(null);
        setCurrentItem(null);
        setCurrentItemForExpression(null);
        clearLastItemIndexAndSearch();
        clearValueToFindOnItemsSearch();

        setSelectedItemsTags(null);
        setModeShowItems(0);

        // Answers still waiting to be applied to list items are discarded when the section is
        // left.
        this.editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId.clear();

        this.itemIdsCacheByItemGroup.clear();
    }

    public void clearValueToFindOnItemsSearch()
    {
        setValueToFindOnItemsSearch("");
    }

    /**
     * Goes through the getter, so the result matches whatever
     * getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType returns.
     */
    public boolean currentSectionOpennedBySectionFieldType()
    {
        Section sectionOpennedBySectionField = getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();

        return (sectionOpennedBySectionField != null);
    }

    public ProcessingDialog getActionShowFieldsDialog()
    {
        return this.actionShowFieldsDialog;
    }

    public List<ActivityType> getActivityTypes()
    {
        return this.activityTypes;
    }

    /**
     * Joins the messages newest first with a blank line between them and leaves the list
     * unchanged. For example, a, b, c become c, blank line, b, blank line, a. An empty list gives
     * the empty string.
     */
    public String getAllDidNotReadPushMessages()
    {
        StringBuffer pushMessage = new StringBuffer("");
        ArrayList pushDidNotReadMessages = this.pushMessages;

        // Walks backwards from the last added message so the newest appears first.
        for (int c = pushDidNotReadMessages.size() - 1; c >= 0; c--)
        {
            pushMessage.append((String)pushDidNotReadMessages.get(c));

            // The separator is added only after messages other than the oldest, so the text has no
            // trailing blank lines.
            if (c > 0)
            {
                pushMessage.append("\n\n");
            }
        }

        return pushMessage.toString();
    }

    public List<MasterGroup> getAllGroups()
    {
        return this.allGroups;
    }

    public List<Task> getAutomaticStartTasksList()
    {
        return this.automaticStartTasksList;
    }

    public HashMap<String, HashMap<Long, Long>> getCompletedItemsBySectionAndItemGroup()
    {
        return this.completedItems;
    }

    public List<Field> getCurrentActivityFields()
    {
        return this.currentActivityFields;
    }

    /**
     * In foreground execution the service receives the cached value and contextRestoreMode, and
     * its answer overwrites the field on every call. The other service-backed getters follow the
     * same pattern.
     */
    public ActivityHistorical getCurrentActivityHistorical()
    {
        if (isForegroundExecution())
        {
            this.currentActivityHistorical =
                this.taskExecutionManagerStorableService.getCurrentActivityHistorical(
                    this.currentActivityHistorical, this.contextRestoreMode);
        }

        return this.currentActivityHistorical;
    }

    public ActivityTask getCurrentActivityTask()
    {
        if (isForegroundExecution())
        {
            this.currentActivityTask = this.taskExecutionManagerStorableService.getCurrentActivityTask(
                this.currentActivityTask, this.contextRestoreMode);
        }

        return this.currentActivityTask;
    }

    /**
     * The fallback reads the currentActivityTask field directly, so it does not trigger a service
     * refresh.
     */
    public ActivityTask getCurrentActivityTaskForExpression()
    {
        ActivityTask activityTaskForExpressinn = this.currentActivityTaskForExpression;

        return activityTaskForExpressinn == null ? this.currentActivityTask : activityTaskForExpressinn;
    }

    public ActivityType getCurrentActivityType()
    {
        if (isForegroundExecution())
        {
            this.currentActivityType =
                this.taskExecutionManagerStorableService.getCurrentActivityType(
                    this.currentActivityType, this.contextRestoreMode);
        }

        return this.currentActivityType;
    }

    public Agent getCurrentAgent()
    {
        return this.currentAgent;
    }

    public List<TTComponent> getCurrentComponents()
    {
        return this.currentComponents;
    }

    public HashMap<Long, Map<String, Map<Long, FieldHistorical>>> getCurrentFieldHistoricals()
    {
        return this.fieldHistoricals;
    }

    public int getCurrentFieldsCount()
    {
        return this.currentFieldsCount;
    }

    /**
     * Passes getCurrentSection() rather than the field, so in foreground execution the section is
     * refreshed from the service before the item lookup uses it.
     */
    public Item getCurrentItem()
    {
        if (isForegroundExecution())
        {
            this.currentItem = this.taskExecutionManagerStorableService.getCurrentItem(this.currentItem,
                getCurrentSection(), this.contextRestoreMode);
        }

        return this.currentItem;
    }

    /**
     * Falls back to the currentItem field without a service refresh when no expression item is
     * set.
     */
    public Item getCurrentItemForExpression()
    {
        Item itemForExpressinn = this.currentItemForExpression;

        return itemForExpressinn == null ? this.currentItem : itemForExpressinn;
    }

    public ItemGroup getCurrentItemGroup()
    {
        if (isForegroundExecution())
        {
            this.currentItemGroup = this.taskExecutionManagerStorableService.getCurrentItemGroup(
                this.currentItemGroup, this.contextRestoreMode);
        }

        return this.currentItemGroup;
    }

    public List<ItemGroup> getCurrentItemGroups()
    {
        return this.currentItemGroups;
    }

    public List<ItemGroup> getCurrentItemGroupsFromCurrentMasterGroup()
    {
        return this.currentItemGroupsFromCurrentMasterGroup;
    }

    public int getCurrentItemIndex()
    {
        return this.currentItemIndex;
    }

    public List<Item> getCurrentItemsSearchResult()
    {
        return this.currentItemsSearchResult;
    }

    public MasterGroup getCurrentMasterGroup()
    {
        if (isForegroundExecution())
        {
            this.currentMasterGroup =
                this.taskExecutionManagerStorableService.getCurrentMasterGroup(this.currentMasterGroup,
                    this.contextRestoreMode);
        }

        return this.currentMasterGroup;
    }

    public int getCurrentPage()
    {
        return this.currentPage;
    }

    public String getCurrentPhotoTip()
    {
        return this.photoTip;
    }

    public Section getCurrentSection()
    {
        if (isForegroundExecution())
        {
            this.currentSection = this.taskExecutionManagerStorableService.getCurrentSection(this.currentSection,
                this.contextRestoreMode);
        }

        return this.currentSection;
    }

    /**
     * Falls back to the currentSection field without a service refresh when no expression section
     * is set.
     */
    public Section getCurrentSectionForExpression()
    {
        Section sectionForExpressinn = this.currentSectionForExpression;

        return sectionForExpressinn == null ? this.currentSection : sectionForExpressinn;
    }

    public List<Section> getCurrentSections()
    {
        return this.currentSections;
    }

    public Task getCurrentTask()
    {
        if (isForegroundExecution())
        {
            this.currentTask = this.taskExecutionManagerStorableService.getCurrentTask(this.currentTask,
                this.contextRestoreMode);
        }

        return this.currentTask;
    }

    public Task getCurrentTaskOnSameGroupingForExpression()
    {
        return this.currentTaskOnSameGroupingForExpression;
    }

    public TaskType getCurrentTaskType()
    {
        if (isForegroundExecution())
        {
            this.currentTaskType =
                this.taskExecutionManagerStorableService.getCurrentTaskType(this.currentTaskType,
                    this.contextRestoreMode);
        }

        return this.currentTaskType;
    }

    public long getDateTimeLastSectionFieldsPageScreenExhibition()
    {
        return this.dateTimeLastSectionFieldsPageScreenExhibition;
    }

    public Map<Long, SectionFieldAnswersOnListItems> getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId()
    {
        return this.editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId;
    }

    /**
     * The fallback controller is fetched on each call while the field is null.
     */
    public ExpressionsController getExpressionsController()
    {
        return this.expressionsController == null ?
               ExpressionsController.getInstance(UMovApplication.getInstance()) : this.expressionsController;
    }

    public ExpressionsFlow getExpressionsFlowForExecutionTypeByExpression()
    {
        return this.expressionsFlowForExecutionType;
    }

    public int getIndexOfLastSelectedItem()
    {
        return this.lastSelectedItemIndex;
    }

    public int getIndexOfLastSelectedItemGroup()
    {
        return this.lastSelectedItemGroupIndex;
    }

    public int getIndexOfLastSelectedMasterGroup()
    {
        return this.lastSelectedMasterGroupIndex;
    }

    public int getItemExecutionMode()
    {
        return this.itemExecutionMode;
    }

    public HashMap getItemIdsCacheByItemGroup()
    {
        return this.itemIdsCacheByItemGroup;
    }

    public List<Item> getItems()
    {
        return this.items;
    }

    /**
     * Returns a new empty list when no tags are set, so callers never get null.
     */
    public List<ItemTag> getItemsTags()
    {
        // Modifying the returned empty list does not set itemsTags.
        return this.itemsTags == null ? new ArrayList() : this.itemsTags;
    }

    public int getModeShowItems()
    {
        return this.modeShowItems;
    }

    public List<String> getPushMessages()
    {
        return this.pushMessages;
    }

    public Section getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType()
    {
        return this.sectionOpenedBySectionField;
    }

    public Location getSectionFieldsGeoCoordinates()
    {
        return this.sectionFieldsGeoCoordinates;
    }

    public Set<String> getSelectedItemsTags()
    {
        return this.selectedItemsTags == null ? new HashSet() : this.selectedItemsTags;
    }

    public List<SuspendedActivityAndTask> getSuspendedActivityAndTasks()
    {
        return this.suspendedActivityAndTasks;
    }

    public TaskExecutionManagerStorableService getTaskExecutionManagerStorableService()
    {
        return this.taskExecutionManagerStorableService;
    }

    public HashMap<Long, List<Task>> getTasksByActivityType()
    {
        return this.tasksByActivityType;
    }

    public String getValueToFindOnItemsSearch()
    {
        return this.valueToFindOnItemsSearch;
    }

    public String getWebRouterData()
    {
        return this.webRouterData;
    }

    public int getWhereTheSearchComes()
    {
        return this.searchOrigin;
    }

    /**
     * True only when the field historicals map exists and has at least one entry; a null or empty
     * map means no data collected.
     */
    public boolean hasCollectedData()
    {
        HashMap historicals = getCurrentFieldHistoricals();
        if ((historicals != null) && (!historicals.isEmpty()))
        {
            return true;
        }

        return false;
    }

    /**
     * The fieldId only gates the call. Any positive id marks every current component invalid,
     * while zero, a negative id or a null component list changes nothing.
     */
    public void invalidateComponents(int fieldId)
    {
        List<TTComponent> components = this.currentComponents;

        if ((components != null) && (fieldId > 0))
        {
            for (TTComponent eachComponent : components)
            {
                eachComponent.setValid(false);
            }
        }
    }

    /**
     * Goes through getCurrentActivityTask, so in foreground execution the answer reflects the
     * service's stored task.
     */
    public boolean isActivityTaskStillRunning()
    {
        ActivityTask activityTask = getCurrentActivityTask();

        return (activityTask != null);
    }

    public boolean isActivityTaskWithMockLocation()
    {
        return activityTaskWithMockLocation;
    }

    public boolean isAppRestored()
    {
        return this.appRestored;
    }

    public boolean isExecutionFromSideMenuActivityTask()
    {
        return this.executionFromSideMenuActivityTask;
    }

    public boolean isForegroundExecution()
    {
        return this.foregroundExecution;
    }

    public boolean isMustShowChatIconByConnectorCommunicationFailureOrValidationExpression()
    {
        return mustShowChatIconByConnectorCommunicationFailureOrValidationExpression;
    }

    /**
     * A null flow gives false; otherwise the result depends only on the flow code being 9.
     */
    public boolean isShouldFinalizeActivityTask()
    {
        return (getExpressionsFlowForExecutionTypeByExpression() != null) &&
               (getExpressionsFlowForExecutionTypeByExpression().getFlow() == 9);
    }

    /**
     * A null flow gives false; otherwise the result depends only on the flow code being 8, so it
     * can never be true together with isShouldFinalizeActivityTask.
     */
    public boolean isShouldFinalizeTask()
    {
        return (getExpressionsFlowForExecutionTypeByExpression() != null) &&
               (getExpressionsFlowForExecutionTypeByExpression().getFlow() == 8);
    }

    public boolean isUsingGroupList()
    {
        return this.usingGroupList;
    }

    public boolean isUsingItemList()
    {
        return this.usingItemList;
    }

    public boolean isUsingMasterGroupList()
    {
        return this.usingMasterGroupList;
    }

    public boolean isUsingSectionList()
    {
        return this.usingSectionList;
    }

    /**
     * The section-list flag is not part of this check; only master-group, group and item lists
     * count.
     */
    public boolean isUsingSomeItemStructure()
    {
        return (isUsingMasterGroupList()) || (isUsingGroupList()) || (isUsingItemList());
    }

    /**
     * The id is boxed to match the map key; removing an absent id has no effect.
     */
    public void removeSectionFieldValuesNotAppliedYetOnItemsList(long itemId)
    {
        this.editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId.remove(Long.valueOf(itemId));
    }

    public void setActionShowFieldsDialog(ProcessingDialog actionSaveDataDialog)
    {
        this.actionShowFieldsDialog = actionSaveDataDialog;
    }

    public void setActivityTaskWithMockLocation(boolean flag)
    {
        this.activityTaskWithMockLocation = flag;
    }

    public void setActivityTypes(List<ActivityType> activityTypes)
    {
        this.activityTypes = activityTypes;
    }

    public void setAllGroups(List<MasterGroup> allGroups)
    {
        this.allGroups = allGroups;
    }

    public void setAppRestored(boolean appRestored)
    {
        this.appRestored = appRestored;
    }

    public void setAutomaticStartTasksList(List<Task> automaticStartTasks)
    {
        this.automaticStartTasksList = automaticStartTasks;
    }

    public void setCompletedItemsBySectionAndItemGroup(HashMap<String, HashMap<Long, Long>> completedItems)
    {
        this.completedItems = completedItems;
    }

    public void setContextRestoreMode(boolean contextRestoreMode)
    {
        this.contextRestoreMode = contextRestoreMode;
    }

    public void setCurrentActivityFields(List<Field> activityFields)
    {
        this.currentActivityFields = activityFields;
    }

    /**
     * The field is set before the service write, and a null value is passed on to the service as
     * well. The other service-backed setters follow the same order.
     */
    public void setCurrentActivityHistorical(ActivityHistorical currentActivityHistorical)
    {
        this.currentActivityHistorical = currentActivityHistorical;

        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentActivityHistorical(currentActivityHistorical);
        }
    }

    public void setCurrentActivityTask(ActivityTask currentActivityTask)
    {
        this.currentActivityTask = currentActivityTask;

        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentActivityTask(currentActivityTask);
        }
    }

    public void setCurrentActivityTaskForExpression(ActivityTask activityTaskForExpression)
    {
        this.currentActivityTaskForExpression = activityTaskForExpression;
    }

    public void setCurrentActivityType(ActivityType activityType)
    {
        this.currentActivityType = activityType;
        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentActivityType(activityType);
        }
    }

    public void setCurrentAgent(Agent currentAgent)
    {
        this.currentAgent = currentAgent;
    }

    public void setCurrentComponents(List<TTComponent> components)
    {
        this.currentComponents = components;
    }

    public void setCurrentFieldHistoricals(HashMap<Long, Map<String, Map<Long, FieldHistorical>>> fieldHistoricals)
    {
        this.fieldHistoricals = fieldHistoricals;
    }

    public void setCurrentFieldsCount(int currentFieldsCount)
    {
        this.currentFieldsCount = currentFieldsCount;
    }

    public void setCurrentItem(Item currentItem)
    {
        this.currentItem = currentItem;

        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentItem(currentItem);
        }
    }

    public void setCurrentItemForExpression(Item itemForExpression)
    {
        this.currentItemForExpression = itemForExpression;
    }

    public void setCurrentItemGroup(ItemGroup currentItemGroup)
    {
        this.currentItemGroup = currentItemGroup;
        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentItemGroup(currentItemGroup);
        }
    }

    public void setCurrentItemGroups(List<ItemGroup> currentItemGroups)
    {
        this.currentItemGroups = currentItemGroups;
    }

    public void setCurrentItemGroupsByCurrentMasterGroup(List<ItemGroup> itemGroups)
    {
        this.currentItemGroupsFromCurrentMasterGroup = itemGroups;
    }

    public void setCurrentItemIndex(int currentItemIndex)
    {
        this.currentItemIndex = currentItemIndex;
    }

    public void setCurrentItemsSearchResult(List<Item> items)
    {
        this.currentItemsSearchResult = items;
    }

    public void setCurrentMasterGroup(MasterGroup currentMasterGroup)
    {
        this.currentMasterGroup = currentMasterGroup;
        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentMasterGroup(currentMasterGroup);
        }
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    public void setCurrentPhotoTip(String photoTip)
    {
        this.photoTip = photoTip;
    }

    public void setCurrentSection(Section section)
    {
        this.currentSection = section;

        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentSection(section);
        }
    }

    public void setCurrentSectionForExpression(Section sectionForExpression)
    {
        this.currentSectionForExpression = sectionForExpression;
    }

    public void setCurrentSections(List<Section> currentSections)
    {
        this.currentSections = currentSections;
    }

    public void setCurrentTask(Task task)
    {
        this.currentTask = task;

        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentTask(task);
        }
    }

    public void setCurrentTaskOnSameGroupingForExpression(Task taskOnSameGroupingForExpression)
    {
        this.currentTaskOnSameGroupingForExpression = taskOnSameGroupingForExpression;
    }

    public void setCurrentTaskType(TaskType taskType)
    {
        this.currentTaskType = taskType;

        if (isForegroundExecution())
        {
            this.taskExecutionManagerStorableService.updateCurrentTaskType(taskType);
        }
    }

    public void setDateTimeLastSectionFieldsPageScreenExhibition(long dateTimeLastSectionFieldsPageScreenExhibition)
    {
        this.dateTimeLastSectionFieldsPageScreenExhibition = dateTimeLastSectionFieldsPageScreenExhibition;
    }

    public void setExecutionFromSideMenuActivityTask(boolean checkedActivityAndTaskTypes)
    {
        this.executionFromSideMenuActivityTask = checkedActivityAndTaskTypes;
    }

    public void setExpressionsController(ExpressionsController expressionsController)
    {
        this.expressionsController = expressionsController;
    }

    public void setExpressionsFlowForExecutionTypeByExpression(ExpressionsFlow flowForExpressions)
    {
        this.expressionsFlowForExecutionType = flowForExpressions;
    }

    public void setIndexOfLastSelectedItem(int lastSelectedItemViewIndex)
    {
        this.lastSelectedItemIndex = lastSelectedItemViewIndex;
    }

    public void setIndexOfLastSelectedItemGroup(int lastSelectedItemIndex)
    {
        this.lastSelectedItemGroupIndex = lastSelectedItemIndex;
    }

    public void setIndexOfLastSelectedMasterGroup(int lastSelectedItemIndex)
    {
        this.lastSelectedMasterGroupIndex = lastSelectedItemIndex;
    }

    public void setItemExecutionMode(int itemExecutionMode)
    {
        this.itemExecutionMode = itemExecutionMode;
    }

    public void setItems(List<Item> items)
    {
        this.items = items;
    }

    public void setItemsTags(List<ItemTag> tags)
    {
        this.itemsTags = tags;
    }

    public void setModeShowItems(int showItemsMode)
    {
        this.modeShowItems = showItemsMode;
    }

    public void setMustShowChatIconByConnectorCommunicationFailureOrValidationExpression(boolean flag)
    {
        mustShowChatIconByConnectorCommunicationFailureOrValidationExpression = flag;
    }

    public void setPushNotificationMessage(String msg)
    {
    }

    public void setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(Section section)
    {
        this.sectionOpenedBySectionField = section;
    }

    public void setSectionFieldsGeoCoordinates(Location sectionFieldsGeoCoordinates)
    {
        this.sectionFieldsGeoCoordinates = sectionFieldsGeoCoordinates;
    }

    public void setSelectedItemsTags(Set<String> itemsTags)
    {
        this.selectedItemsTags = itemsTags;
    }

    public void setSuspendedActivityAndTasks(List<SuspendedActivityAndTask> list)
    {
        this.suspendedActivityAndTasks = list;
    }

    public void setTasksByActivityType(HashMap<Long, List<Task>> tasksByActivityType)
    {
        this.tasksByActivityType = tasksByActivityType;
    }

    public void setUsingGroupList(boolean usingGroupList)
    {
        this.usingGroupList = usingGroupList;
    }

    public void setUsingItemList(boolean usingItemList)
    {
        this.usingItemList = usingItemList;
    }

    public void setUsingMasterGroupList(boolean usingMasterGroupList)
    {
        this.usingMasterGroupList = usingMasterGroupList;
    }

    public void setUsingSectionList(boolean usingSectionList)
    {
        this.usingSectionList = usingSectionList;
    }

    public void setValueToFindOnItemsSearch(String valueToFind)
    {
        this.valueToFindOnItemsSearch = valueToFind;
    }

    public void setWebRouterData(String webRouterUrl)
    {
        this.webRouterData = webRouterUrl;
    }

    public void setWhereTheSearchComes(int whereTheSearchComes)
    {
        this.searchOrigin = whereTheSearchComes;
    }

    /**
     * Reads the same three flags as isUsingSomeItemStructure, but directly from the fields instead
     * of through the getters.
     */
    public boolean wasShownSomeItemStructureList()
    {
        return (this.usingMasterGroupList) || (this.usingGroupList) || (this.usingItemList);
    }
}
