/*
 * Persists one record of ids for the task, task type, activity type, activity task, activity
 * historical, section, item, item group and master group currently in execution, so that state can
 * be rebuilt later. Each getter and updater first checks the save-and-restore feature toggle and
 * does nothing extra when it is off. Updaters lazily load the record into currentStorable, set one
 * id (0 for null) and write the whole record through updateAsync. Getters return the object passed
 * in unless it is null and waitTemplateLoad is true; then they load the record and fetch the
 * entity when the stored id is positive.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionManagerStorableDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionManagerStorable;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.util.AsyncHelper;

public class TaskExecutionManagerStorableService extends CrudService<TaskExecutionManagerStorable>{

	public final FeatureToggleService featureToggleService;
	/**
	 * Cached copy of the single record, shared by every getter and updater of this instance. A
	 * change made through one updater is therefore also written by the next write from any other.
	 */
	public TaskExecutionManagerStorable currentStorable;
	
	/**
	 * Setting the cache to null makes the next loadTaskExecutionManagerStorable read the record
	 * from storage again.
	 */
	public void clearTaskExecutionManagerStorableInstanceToUseOnSaveOrRestoreUmovContext(){
		this.currentStorable = null;
	}
	
	/**
	 * Creates an empty record only when retrieveAll returns nothing; an existing record is left
	 * unchanged.
	 */
	public void createSingleRecord() {
		DataResult<TaskExecutionManagerStorable> dataResult = retrieveAll();
		TaskExecutionManagerStorable singleRecord = dataResult.getFirstElementFromQueryResult();
		if (singleRecord == null){
			singleRecord = new TaskExecutionManagerStorable();
			create(singleRecord);
		}
	}
	
	public TaskExecutionManagerStorableService(Context context) {
		super(new TaskExecutionManagerStorableDAO(context));
		featureToggleService = new FeatureToggleService(context);
	}

	/**
	 * Example: with the toggle on, waitTemplateLoad true, a null argument and a stored id of 42,
	 * the result is retrieveById(42). A stored id of 0 returns null. With the toggle off, the
	 * argument comes back unchanged even if it is null.
	 */
	public ActivityHistorical getCurrentActivityHistorical(ActivityHistorical activityHistorical, boolean waitTemplateLoad) {
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return activityHistorical;
		}

		if ((waitTemplateLoad) && (activityHistorical == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentActivityHistoricalId() > 0){
				ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());
				activityHistorical = activityHistoricalService.retrieveById(currentStorable.getCurrentActivityHistoricalId());
			}
		}

		return activityHistorical;
	}

	public ActivityTask getCurrentActivityTask(ActivityTask activityTask, boolean waitTemplateLoad) {
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return activityTask;
		}

		if ((waitTemplateLoad) && (activityTask == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentActivityTaskId() > 0){
				ActivityTaskService activityTaskService = new ActivityTaskService(getContext());
				activityTask = activityTaskService.retrieveById(currentStorable.getCurrentActivityTaskId());
			}
		}

		return activityTask;
	}
	
	public ActivityType getCurrentActivityType(ActivityType activityType, boolean waitTemplateLoad) {
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return activityType;
		}

		if ((waitTemplateLoad) && (activityType == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentActivityTypeId() > 0){
				ActivityTypeService activityTypeService = new ActivityTypeService(getContext());
				activityType = activityTypeService.retrieveById(currentStorable.getCurrentActivityTypeId());
			}
		}

		return activityType;
	}

	/**
	 * When the stored item id does not resolve to a stored item, a placeholder Item holding only
	 * that id is returned. If a section is given, it is also set to use that placeholder as its
	 * default item.
	 */
	public Item getCurrentItem(Item item, Section section, boolean waitTemplateLoad){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return item;
		}

		if ((waitTemplateLoad) && (item == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentItemId() > 0){
				ItemService itemService = new ItemService(getContext());
				item = itemService.retrieveById(currentStorable.getCurrentItemId());
				if (item == null){
					item = new Item();
					item.setId(currentStorable.getCurrentItemId());
					if (section != null){
						section.setUsesDefaultItem(true);
						section.setDefaultItem(item);
					}
				}
			}
		}

		return item;
	}

	public ItemGroup getCurrentItemGroup(ItemGroup itemGroup, boolean waitTemplateLoad){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return itemGroup;
		}

		if ((waitTemplateLoad) && (itemGroup == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentItemGroupId() > 0){
				ItemGroupService itemGroupService = new ItemGroupService(getContext());
				itemGroup = itemGroupService.retrieveById(currentStorable.getCurrentItemGroupId());
			}
		}

		return itemGroup;
	}

	public MasterGroup getCurrentMasterGroup(MasterGroup masterGroup, boolean waitTemplateLoad){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return masterGroup;
		}

		if ((waitTemplateLoad) && (masterGroup == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentMasterGroupId() > 0){
				MasterGroupService masterGroupService = new MasterGroupService(getContext());
				masterGroup = masterGroupService.retrieveById(currentStorable.getCurrentMasterGroupId());
			}
		}

		return masterGroup;
	}

	public Section getCurrentSection(Section section, boolean waitTemplateLoad) {
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return section;
		}

		if ((waitTemplateLoad) && (section == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentSectionId() > 0){
				SectionService sectionService = new SectionService(getContext());
				section = sectionService.retrieveById(currentStorable.getCurrentSectionId());
			}
		}

		return section;
	}

	/**
	 * After the task loads, a positive locationId is looked up by central id and attached. If that
	 * lookup finds nothing, the attached location is null.
	 */
	public Task getCurrentTask(Task task, boolean waitTemplateLoad) {
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return task;
		}

		if ((waitTemplateLoad) && (task == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentTaskId() > 0){
				TaskService taskService = new TaskService(getContext());
				task = taskService.retrieveById(currentStorable.getCurrentTaskId());
				if ((task != null) && (task.getLocationId() > 0)){
					LocationService locationService = new LocationService(getContext());
					Location location = locationService.retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult();
					task.setLocation(location);
				}
			}
		}

		return task;
	}

	public TaskType getCurrentTaskType(TaskType taskType, boolean waitTemplateLoad){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (!(featureToggle.isEnableSaveAndRestoreAndroidContext())){
			return taskType;
		}

		if ((waitTemplateLoad) && (taskType == null)){
			loadTaskExecutionManagerStorable();
			if (currentStorable.getCurrentTaskTypeId() > 0){
				TaskTypeService taskTypeService = new TaskTypeService(getContext());
				taskType = taskTypeService.retrieveById(currentStorable.getCurrentTaskTypeId());
			}
		}

		return taskType;
	}
	
	/**
	 * Reads storage only when nothing is cached. After creating a missing record it reads again,
	 * so the cached object carries the id the store assigned, which resetSingleRecord copies.
	 */
	public void loadTaskExecutionManagerStorable() {
		if (this.currentStorable == null) {
			DataResult<TaskExecutionManagerStorable> dataResult = retrieveAll();
			TaskExecutionManagerStorable singleRecord = dataResult.getFirstElementFromQueryResult();
			if (singleRecord == null) {
				createSingleRecord();
				dataResult = retrieveAll();
				singleRecord = dataResult.getFirstElementFromQueryResult();
			}
			this.currentStorable = singleRecord;
		}
	}

	/**
	 * Replaces the stored record with a freshly constructed one that keeps only the same id. This
	 * happens only when a record is already cached, and forceEnableReset overrides the toggle
	 * being off.
	 */
	public void resetSingleRecord(boolean forceEnableReset) {
		createSingleRecord();
		
		boolean canUpdate = (forceEnableReset) || (featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext());
		if ((canUpdate) && (this.currentStorable != null)){
			TaskExecutionManagerStorable storableToClear = new TaskExecutionManagerStorable();
			storableToClear.setId(this.currentStorable.getId());
			updateAsync(storableToClear);
		}
	}
	
	/**
	 * Loads the record first, so the finalized flag is written together with whatever ids are
	 * currently cached.
	 */
	public void setActivityTaskAsFinalized() {
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if (featureToggle.isEnableSaveAndRestoreAndroidContext()) {
			loadTaskExecutionManagerStorable();
			this.currentStorable.setActivityTaskFinalized(true);
			updateAsync(this.currentStorable);
		}
	}
	
	/**
	 * Every write in this class goes through this method, wrapping update in
	 * AsyncHelper.runAndWait.
	 */
	public void updateAsync(TaskExecutionManagerStorable taskExecutionManagerStorable){
		AsyncHelper.runAndWait(() -> update(taskExecutionManagerStorable));
	}

	/**
	 * A null argument stores 0, which the matching getter treats as "nothing saved" because it
	 * only fetches positive ids.
	 */
	public void updateCurrentActivityHistorical(ActivityHistorical activityHistorical) {

		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (activityHistorical == null){
				this.currentStorable.setCurrentActivityHistoricalId(0);
			}else{
				this.currentStorable.setCurrentActivityHistoricalId(activityHistorical.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	public void updateCurrentActivityTask(ActivityTask activityTask) {

		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (activityTask == null){
				this.currentStorable.setCurrentActivityTaskId(0);
			}else{
				this.currentStorable.setCurrentActivityTaskId(activityTask.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	/**
	 * Stores the activity type's id, or 0 for null, then writes the whole cached record.
	 */
	public void updateCurrentActivityType(ActivityType activityType) {

		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (activityType == null){
				this.currentStorable.setCurrentActivityTypeId(0);
			}else{
				this.currentStorable.setCurrentActivityTypeId(activityType.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	/**
	 * Stores the item's id, or 0 for null; getCurrentItem later builds a placeholder if this id no
	 * longer resolves.
	 */
	public void updateCurrentItem(Item currentItem){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (currentItem == null){
				this.currentStorable.setCurrentItemId(0);
			}else{
				this.currentStorable.setCurrentItemId(currentItem.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	public void updateCurrentItemGroup(ItemGroup currentItemGroup){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (currentItemGroup == null){
				this.currentStorable.setCurrentItemGroupId(0);
			}else{
				this.currentStorable.setCurrentItemGroupId(currentItemGroup.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	/**
	 * Stores the master group's id, or 0 for null, and writes the whole cached record.
	 */
	public void updateCurrentMasterGroup(MasterGroup currentMasterGroup){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (currentMasterGroup == null){
				this.currentStorable.setCurrentMasterGroupId(0);
			}else{
				this.currentStorable.setCurrentMasterGroupId(currentMasterGroup.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	public void updateCurrentSection(Section currentSection){
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (currentSection == null){
				this.currentStorable.setCurrentSectionId(0);
			}else{
				this.currentStorable.setCurrentSectionId(currentSection.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	/**
	 * Stores the task's id, or 0 for null; getCurrentTask reads it back through retrieveById.
	 */
	public void updateCurrentTask(Task task){

		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (task == null){
				this.currentStorable.setCurrentTaskId(0);
			}else{
				this.currentStorable.setCurrentTaskId(task.getId());
			}

			updateAsync(this.currentStorable);
		}
	}

	/**
	 * Stores the task type's central id rather than its local id; null stores 0.
	 */
	public void updateCurrentTaskType(TaskType taskType){

		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
		if ((featureToggle.isEnableSaveAndRestoreAndroidContext())){
			loadTaskExecutionManagerStorable();

			if (taskType == null){
				this.currentStorable.setCurrentTaskTypeId(0);
			}else{
				this.currentStorable.setCurrentTaskTypeId(taskType.getCentralId());
			}

			updateAsync(this.currentStorable);
		}
	}
}
