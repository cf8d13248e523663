/*
 * Saves the state of a task execution session into an Android Bundle and rebuilds it from that
 * Bundle later. save writes field ids from the expressions controller, fields-page values, hidden
 * activity tasks and sections, and many TaskExecutionManager values under fixed string keys. Large
 * lists are saved only as presence flags and are reloaded from the services on restore. restore
 * runs its steps in a background Callable through AsyncHelper, waits for the result, and marks the
 * manager as restored so that later calls return true without doing any work. When restoring, each
 * manager value is filled only while it is still null, zero, false or empty, so values that are
 * already loaded take priority over saved ones.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.managers.BackgroundSyncDataServiceManager;
import com.cyvavik.umovandroid.androidservice.managers.EmptyServiceManager;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValueChangedType;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.model.saveAndRestoreContext.ComponentAnswerData;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * One instance wraps one Bundle: save and the save helpers write into it, and restore and the load
 * helpers read from it. The key strings on each side must match exactly, because a key that is
 * missing reads back as false, 0 or null.
 */
public class SaveAndRestoreUmovContext {
	
	/**
	 * Holds plain values, presence flags, serialized lists and a Parcelable array. It must not be
	 * null for either direction, since every method dereferences it without a check.
	 */
	public final Bundle savedStateBundle;
	/**
	 * Used to construct every service. restoreCurrentActivity casts it to Activity, and
	 * restoreTasks tests it against ActivityTasks.
	 */
	public final Context context;
	
	public SaveAndRestoreUmovContext(Bundle savedInstanceState, Context context){
		this.savedStateBundle = savedInstanceState;
		this.context = context;
	}
	
	/**
	 * Linear search of the current activity fields by id. It returns null when that list is null
	 * or has no match. restoreCurrentComponentsAndAnswersOnTaskExecutionManager drops any
	 * component whose field is not found, so the activity fields must be loaded before components
	 * are rebuilt.
	 */
	private Field getField(TaskExecutionManager taskExecutionManager, long fieldId){
		if(taskExecutionManager.getCurrentActivityFields() != null){
			for(Field field: taskExecutionManager.getCurrentActivityFields()){
				if(field.getId() == fieldId){
					return field;
				}
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds the master groups only when save recorded that they existed and a current section
	 * is set. It queries the section's item groups for the current task and location, then derives
	 * the master groups with their item counts. Any exception, including one raised while reading
	 * the current task, is recorded, and the method returns null.
	 */
	private List<MasterGroup> loadAllGroups(TaskExecutionManager taskExecutionManager){
		List<MasterGroup> todosGrupos = null;		
		try{
			// A missing key reads as false, so a bundle without this flag skips the reload
			// entirely.
			boolean allGroupsSaved = savedStateBundle.getBoolean("taskExecutionManager_allGroups");
			Section currentSection = taskExecutionManager.getCurrentSection();
			if(allGroupsSaved && currentSection != null){
				ItemGroupService itemGroupService = new ItemGroupService(context);
				List<ItemGroup> allItemGroupsFromSection = itemGroupService.retrieveItemGroupsFromSectionTaskLocal(currentSection, taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentTask().getLocationId()).getQueryResult();			
				MasterGroupService masterGroupService = new MasterGroupService(context);
				todosGrupos = masterGroupService.retrieveMasterGroupsWithCountItems(allItemGroupsFromSection);
			}			
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
		return todosGrupos;
	}
	
	/**
	 * Reloads the fields of the current activity task from FieldService. This happens only when
	 * the presence flag is set and an activity task was restored. On failure it returns null, and
	 * components cannot then be matched to fields.
	 */
	private List<Field> loadCurrentActivityFields(TaskExecutionManager taskExecutionManager){
		List<Field> currentActivityFields = null;
		
		try{
			boolean currentActivityFieldsSaved = savedStateBundle.getBoolean("taskExecutionManager_currentActivityFields");
			if(currentActivityFieldsSaved && taskExecutionManager.getCurrentActivityTask() != null){
				FieldService fieldService = new FieldService(context);
				currentActivityFields = fieldService.retrieveActivityTaskSectionFields(taskExecutionManager.getCurrentActivityTask()).getQueryResult();
			}			
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
		}		
		return currentActivityFields;
	}
	
	/**
	 * Copies the single saved flag back onto the historical object that the storable service
	 * already loaded. If no historical is current, nothing happens.
	 */
	private void loadCurrentActivityHistoricalAttributes(TaskExecutionManager taskExecutionManager){
		
		try{			
			ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
			if(currentActivityHistorical != null){
				currentActivityHistorical.setSelectedToBeDeleted(savedStateBundle.getBoolean("taskExecutionManager_currentActivityHistorical_selectedToBeDeleted"));
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reapplies two values that the storable load does not bring back. A missing string key yields
	 * null, which clears the static image default.
	 */
	private void loadCurrentActivityTaskAttributes(TaskExecutionManager taskExecutionManager){
		
		try{			
			ActivityTask currentActivityTask = taskExecutionManager.getCurrentActivityTask();
			if(currentActivityTask != null){
				currentActivityTask.setFinalizedFromActivityFinisherSection(savedStateBundle.getBoolean("taskExecutionManager_currentActivityTask_finalizedFromActivityFinisherSection"));	
				currentActivityTask.setStaticImageDefault(savedStateBundle.getString("taskExecutionManager_currentActivityTask_staticImageDefault"));
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Always asks AgentService for the agent and does not consult the bundle. The caller uses it
	 * only when the manager has no agent yet.
	 */
	private Agent loadCurrentAgent(){
		Agent agent = null;		
		try{
			AgentService agentService = new AgentService(context);
			agent =  agentService.getCurrentAgent();			
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
		return agent;
	}
	
	/**
	 * Restores transient item fields onto the loaded current item. Missing keys give false, null
	 * or 0, which matches the defaults that saveTaskExecutionManager writes when there was no
	 * current item.
	 */
	private void loadCurrentItemAttributes(TaskExecutionManager taskExecutionManager){
		
		try{			
			Item currentItem = taskExecutionManager.getCurrentItem();
			if(currentItem != null){
				currentItem.setDelete(savedStateBundle.getBoolean("taskExecutionManager_currentItem_delete"));
				currentItem.setOnlyHeader(savedStateBundle.getBoolean("taskExecutionManager_currentItem_onlyHeader"));
				currentItem.setMasterGroupDescription(savedStateBundle.getString("taskExecutionManager_currentItem_masterGroupDescription"));
				currentItem.setItemGroupDescription(savedStateBundle.getString("taskExecutionManager_currentItem_itemGroupDescription"));
				currentItem.setAdditionalInfo(savedStateBundle.getString("taskExecutionManager_currentItem_additionalInfo"));
				currentItem.setDateTimeOnInsertOrUpdateItem(savedStateBundle.getLong("taskExecutionManager_currentItem_dateTimeOnInsertOrUpdateItem"));
				currentItem.setGroupingDuplicateItemId(savedStateBundle.getLong("taskExecutionManager_currentItem_groupingDuplicateItemId"));
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves the saved item id. An id of 0 means no item was saved and the result is null. An id
	 * equal to the system default item id maps to the current section's default item instead of a
	 * database lookup. Any other id is loaded with ItemService.retrieveById, for example id 42
	 * when the default is 7.
	 */
	private Item loadCurrentItemForExpression(TaskExecutionManager taskExecutionManager){
		Item currentItemForExpression = null;		
		try{
			long idCurrentItemForExpression = savedStateBundle.getLong("taskExecutionManager_currentItemForExpression");
			Section currentSection = taskExecutionManager.getCurrentSection();
			// The check for an id above zero pairs with saveTaskExecutionManager writing 0 when
			// there is no item for expression; a missing key also reads as 0.
			if(idCurrentItemForExpression > 0 && currentSection != null){
				long itemIdDefault = new SystemParametersService(context).getSystemParameters().getDefaultItemId();
				if (idCurrentItemForExpression == itemIdDefault) {
					currentItemForExpression = currentSection.getDefaultItem();
				} else {
					ItemService itemService = new ItemService(context);
					currentItemForExpression = itemService.retrieveById(idCurrentItemForExpression);
				}				
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();	
		}
		return currentItemForExpression;
	}
	
	/**
	 * Only the item count is reapplied. A saved 0 is written back as 0, the same value used when
	 * no group was current at save time.
	 */
	private void loadCurrentItemGroupAttributes(TaskExecutionManager taskExecutionManager){
		
		try{			
			ItemGroup currentItemGroup = taskExecutionManager.getCurrentItemGroup();
			if(currentItemGroup != null){
				currentItemGroup.setCountItems(savedStateBundle.getInt("taskExecutionManager_currentItemGroup_countItems"));
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the same section, task and location query as loadAllGroups but returns the raw item
	 * groups. It also requires a current task, so a task that is absent leaves the result null
	 * without raising an exception.
	 */
	private List<ItemGroup> loadCurrentItemGroups(TaskExecutionManager taskExecutionManager){
		List<ItemGroup> currentItemGroups = null;		
		try{
			boolean currentItemGroupsSaved = savedStateBundle.getBoolean("taskExecutionManager_currentItemGroups");
			Section currentSection = taskExecutionManager.getCurrentSection();
			if(currentItemGroupsSaved && currentSection != null){
				if(taskExecutionManager.getCurrentTask() != null){
					ItemGroupService itemGroupService = new ItemGroupService(context);
					currentItemGroups = itemGroupService.retrieveItemGroupsFromSectionTaskLocal(currentSection, taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentTask().getLocationId()).getQueryResult();
				}				
			}			
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
		return currentItemGroups;
	}
	
	/**
	 * Filters the manager's current item groups by its current master group.
	 * restoreTaskExecutionManager therefore calls this after the current item groups are set;
	 * otherwise the filter would receive null.
	 */
	private List<ItemGroup> loadCurrentItemGroupsByCurrentMasterGroup(TaskExecutionManager taskExecutionManager){
		List<ItemGroup> currentItemGroupsByCurrentMasterGroup = null;		
		try{
			boolean currentItemGroupsFromCurrentMasterGroupSaved = savedStateBundle.getBoolean("taskExecutionManager_currentItemGroupsFromCurrentMasterGroup");
			if(currentItemGroupsFromCurrentMasterGroupSaved){
				ItemGroupService itemGroupService = new ItemGroupService(context);
				currentItemGroupsByCurrentMasterGroup = itemGroupService.getItemGroupsByMasterGroup(taskExecutionManager.getCurrentItemGroups(), taskExecutionManager.getCurrentMasterGroup());	
			}			
		}
		catch(Exception e){
			// failures are recorded; nothing is restored
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
		return currentItemGroupsByCurrentMasterGroup;
	}
	
	/**
	 * Rebuilds the search result by running the search again: query type 1 with the saved
	 * keywords, scoped to the current task, section, master group and item group. The keywords
	 * must be restored before this is called, and restoreTaskExecutionManager does this just
	 * before the call.
	 */
	private List<Item> loadCurrentItemsSearchResult(TaskExecutionManager taskExecutionManager){
		List<Item> currentItemsSearchResult = null;		
		try{
			boolean currentItemsSearchResultSaved = savedStateBundle.getBoolean("taskExecutionManager_currentItemsSearchResult");
			Section currentSection = taskExecutionManager.getCurrentSection();
			if(currentItemsSearchResultSaved && currentSection != null){
				ItemService itemService = new ItemService(context);
				ItemQuery itemQuery = new ItemQuery();
				itemQuery.setQueryType(1);
				itemQuery.setSearchKeywords(taskExecutionManager.getValueToFindOnItemsSearch());
				currentItemsSearchResult = itemService.searchItems(itemQuery, taskExecutionManager.getCurrentTask(), currentSection, taskExecutionManager.getCurrentMasterGroup(), taskExecutionManager.getCurrentItemGroup(), taskExecutionManager).getQueryResult();
			}			
		}
		catch(Exception e){
			// failures are recorded; nothing is restored
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
		return currentItemsSearchResult;
	}
	
	/**
	 * Reapplies two saved section flags. The last selected master group and item group are taken
	 * from the manager's current selections, not from the bundle, so they follow whatever the
	 * storable load restored.
	 */
	private void loadCurrentSectionAttributes(TaskExecutionManager taskExecutionManager){		
		try{
			Section currentSection = taskExecutionManager.getCurrentSection();
			if(currentSection != null){
				currentSection.setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(savedStateBundle.getBoolean("taskExecutionManager_currentSection_activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted"));
				currentSection.setLastMasterGroupSelected(taskExecutionManager.getCurrentMasterGroup());
				currentSection.setLastItemGroupSelected(taskExecutionManager.getCurrentItemGroup());
				currentSection.setShowSomeFieldsPage(savedStateBundle.getBoolean("taskExecutionManager_currentSection_showSomeFieldsPage"));
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();	
		}
	}
	
	/**
	 * Reloads the sections of the current activity task through SectionService. This requires the
	 * presence flag and a current activity task.
	 */
	private List<Section> loadCurrentSections(TaskExecutionManager taskExecutionManager){
		List<Section> currentSections = null;		
		try{
			boolean currentSectionsSaved = savedStateBundle.getBoolean("taskExecutionManager_currentSections");
			if(currentSectionsSaved && taskExecutionManager.getCurrentActivityTask() != null){
				SectionService sectionService = new SectionService(context);
				currentSections = sectionService.retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager).getQueryResult();
			}			
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
		return currentSections;
	}
	
	/**
	 * Unlike the other loaders, this one has no catch. An exception here propagates through
	 * restoreTaskExecutionManager to the Callable in restore, which records it and returns false
	 * before setAppRestored is reached.
	 */
	private List<ItemTag> loadItemsTags(TaskExecutionManager taskExecutionManager){
		List<ItemTag> itemsTags = null;		
		boolean itemsTagsSaved = savedStateBundle.getBoolean("taskExecutionManager_itemsTags");
		Section currentSection = taskExecutionManager.getCurrentSection();
		if(itemsTagsSaved && currentSection != null){
			ItemsTagsService itemsTagsService = new ItemsTagsService(context);
			itemsTags = itemsTagsService.retrieveItemsTagsFromSectionItems(currentSection).getQueryResult();			
		}
		return itemsTags;
	}	
	
	/**
	 * When a task was restored, only its keep-on-mobile flag is reapplied. When there is no task
	 * but save recorded a side-menu execution, a placeholder task with a placeholder location is
	 * created through TaskService. This runs first in restoreTaskExecutionManager so that later
	 * loaders reading the current task can find one.
	 */
	private void loadTaskAttributesOrCreateFakeTaskFromSideMenuExecution(TaskExecutionManager taskExecutionManager){		
		try{
			Task currentTask = taskExecutionManager.getCurrentTask();
			if(currentTask != null){
				currentTask.setAllActivitiesConfiguredToKeepOnMobile(savedStateBundle.getBoolean("taskExecutionManager_currentTask_allActivitiesConfiguredToKeepOnMobile"));
			}
			else{
				boolean execFromSIdeMenuActivityTakInformed = savedStateBundle.getBoolean("taskExecutionManager_executionFromSideMenuActivityTask");
				if(execFromSIdeMenuActivityTakInformed){	
					taskExecutionManager.setExecutionFromSideMenuActivityTask(true);
					TaskService taskService = new TaskService(context);
					taskExecutionManager.setCurrentTask(taskService.createFakeTaskWithFakeLocation());
				}
			}
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Activity task ids are added back directly, while section ids are resolved to Section objects
	 * through SectionService, and ids that no longer resolve are skipped. Save writes these keys
	 * only for non-empty collections, so a missing key simply leaves the holder unchanged.
	 */
	private void restoreActivityTasksAndSectionsHiddenByValidationExpression(ActivityTasksAndSectionsHiddenByValidationExpression activityTasksAndSectionsHiddenByValidationExpression){
		if(savedStateBundle.containsKey("activityTasksAndSectionsHiddenByValidationExpression_activityTasksHiddenByValidationExpression")){
			@SuppressWarnings("unchecked")
			ArrayList<Long> activityTasksHiddenByValidationExpression = (ArrayList<Long>) savedStateBundle.getSerializable("activityTasksAndSectionsHiddenByValidationExpression_activityTasksHiddenByValidationExpression");
			if(activityTasksHiddenByValidationExpression != null){
				for(Long id: activityTasksHiddenByValidationExpression){
					activityTasksAndSectionsHiddenByValidationExpression.addActivityTaskHiddenByValidationExpression(id);
				}
			}
		}
		
		if(savedStateBundle.containsKey("activityTasksAndSectionsHiddenByValidationExpression_sectionsHiddenByValidationExpression")){
			@SuppressWarnings("unchecked")
			ArrayList<Long> sectionsIdsHiddenByValidationExpression = (ArrayList<Long>) savedStateBundle.getSerializable("activityTasksAndSectionsHiddenByValidationExpression_sectionsHiddenByValidationExpression");
			SectionService sectionService = new SectionService(context);
			if(sectionsIdsHiddenByValidationExpression != null){
				for(Long idSection: sectionsIdsHiddenByValidationExpression){
					Section section = sectionService.retrieveById(idSection);
					if(section != null){
						activityTasksAndSectionsHiddenByValidationExpression.addSectionHiddenByValidationExpression(section);
					}
				}
			}
		}
	}
	
	/**
	 * Applies every saved answer whose field id matches the component's field. If several entries
	 * share an id, they are applied in list order and the last one wins. An audio recorder also
	 * needs showRecorderOrPlayerLayout so its view reflects the restored answer. Errors are only
	 * printed, so one bad answer does not stop the others.
	 */
	private void restoreComponentAnswer(ArrayList<ComponentAnswerData> answersData, TTComponent ttComponent){
		if(answersData != null){
			for(ComponentAnswerData answerData: answersData){
				if(ttComponent.getSectionField().getId() == answerData.getFieldId()){
					try {
						ttComponent.setAnswer(answerData.getAnswer(), answerData.getExternalValue(), answerData.getListValue());
						if(ttComponent instanceof TTAudioRecorder){
							TTAudioRecorder ttAudioRecorder = (TTAudioRecorder)ttComponent;
							ttAudioRecorder.showRecorderOrPlayerLayout();
						}
					} catch (Exception e) {						
						e.printStackTrace();
					}
				}
			}
		}	
		
	}
	
	/**
	 * Registers the restoring Activity with ViewController. The cast throws if the context is not
	 * an Activity, and restore records that exception and returns false.
	 */
	private void restoreCurrentActivity(){
		ViewController.setCurrentActivity((Activity) context);
	}
	
	/**
	 * Saved Parcelable components act only as carriers of field ids and properties. Each live
	 * component is created anew by ComponentsFactory from the matching current field, then wired
	 * and filled. When no array was saved, current components are set to null.
	 */
	private void restoreCurrentComponentsAndAnswersOnTaskExecutionManager(TaskExecutionManager taskExecutionManager, ExpressionsController expressionsController, FieldsPagesManager fieldsPagesManager){
		List<TTComponent> currentComponents = null;
		Parcelable[] parcelablesComponents = savedStateBundle.getParcelableArray("taskExecutionManager_currentComponentsData"); 
		
		@SuppressWarnings("unchecked")
		ArrayList<ComponentAnswerData> answersData = (ArrayList<ComponentAnswerData>) savedStateBundle.getSerializable("taskExecutionManager_currentComponentsAnswersData");
		
		if(parcelablesComponents != null){			
			// The capacity equals the saved count. The final list can be shorter, because
			// components without a matching field are skipped.
			currentComponents = new ArrayList<>(parcelablesComponents.length);
			for (Parcelable parcelable : parcelablesComponents) {
				TTComponent savedTTComponent = (TTComponent)parcelable;
				Field field = getField(taskExecutionManager, savedTTComponent.getSectionField().getId());
				if(field != null){
					TTComponent ttComponent = ComponentsFactory.getInstance().makeComponent(field, context, taskExecutionManager);
					// The value-changed listener and the expressions controller are attached
					// before properties and answers are copied, presumably so that any callbacks
					// triggered by copying find them present.
					ttComponent.setValueChangedByUserOrExpressionValue(fieldsPagesManager);
					ttComponent.setExpressionsController(expressionsController);
					ttComponent.copyPropertiesFromRestauredComponent(savedTTComponent);
					restoreComponentAnswer(answersData, ttComponent);
					currentComponents.add(ttComponent);
				}
			}
		}
		
		// This runs even when currentComponents is null, which explicitly leaves the manager
		// without components.
		taskExecutionManager.setCurrentComponents(currentComponents);
	}
	
	/**
	 * The historicals themselves are not in the bundle; only a flag is. When the flag is set,
	 * FieldHistoricalService reloads them for the current activity fields, and a failure is
	 * recorded and leaves them unset.
	 */
	private void restoreCurrentFieldHistorical(TaskExecutionManager taskExecutionManager){
		if(savedStateBundle.getBoolean("taskExecutionManager_thereAreCurrentFieldHistoricals")){
			FieldHistoricalService fieldHistoricalService;
			try {
				fieldHistoricalService = new FieldHistoricalService(context);
				fieldHistoricalService.loadCurrentActivityFieldsHistorical(taskExecutionManager);
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Tags are stored as an ArrayList because the Bundle holds a serializable list, and they are
	 * turned back into a HashSet here. The source was a set, so the list has no duplicates to
	 * lose.
	 */
	private void restoreSelectedItemsTagsOnTaskExecutionManager(TaskExecutionManager taskExecutionManager){
		if(savedStateBundle.containsKey("taskExecutionManager_selectedItemsTags")){
			@SuppressWarnings("unchecked")
			ArrayList<String> selectedItemsTags = (ArrayList<String>) savedStateBundle.getSerializable("taskExecutionManager_selectedItemsTags");
			taskExecutionManager.setSelectedItemsTags(new HashSet<>(selectedItemsTags));
		}
	}
	
	/**
	 * Skipped page indexes are rebuilt into a HashSet from the serialized list that
	 * saveSkippedPagesFromFieldsPagesManager wrote. The local name refers to pages, not tags.
	 */
	private void restoreSkippedPagesOnFieldsPagesManager(FieldsPagesManager fieldsPagesManager){
		if(savedStateBundle.containsKey("fieldsPagesManager_skippedPages")){
			@SuppressWarnings("unchecked")
			ArrayList<Integer> selectedItemsTags = (ArrayList<Integer>) savedStateBundle.getSerializable("fieldsPagesManager_skippedPages");
			fieldsPagesManager.setSkippedPages(new HashSet<>(selectedItemsTags));
		}
	}

	/**
	 * Task lists are reloaded only when the restoring screen is ActivityTasks; other screens skip
	 * this step.
	 */
	private void restoreTasks() {
		if(context instanceof ActivityTasks){
			new TaskService(context).loadTasks();
		}
	}
	
	/**
	 * Activity task ids are copied from the set into a serializable list. Sections are reduced to
	 * their ids, which restore resolves again. Each key is written only when its collection has
	 * elements, so an empty collection and a missing key look the same on restore.
	 */
	private void saveActivityTasksAndSectionsHiddenByValidationExpression(ActivityTasksAndSectionsHiddenByValidationExpression activityTasksAndSectionsHiddenByValidationExpression){
		Set<Long> activityTasksHiddenByValidationExpression = activityTasksAndSectionsHiddenByValidationExpression.getActivityTasksHiddenByValidationExpression();		
		if(activityTasksHiddenByValidationExpression.size() > 0){
			ArrayList<Long> activityTasksIdsHiddenByValidationExpression = new ArrayList<>(activityTasksHiddenByValidationExpression);			
			this.savedStateBundle.putSerializable("activityTasksAndSectionsHiddenByValidationExpression_activityTasksHiddenByValidationExpression", activityTasksIdsHiddenByValidationExpression);
		}
		
		List<Section> sectionsHiddenByValidationExpression = activityTasksAndSectionsHiddenByValidationExpression.getSectionsHiddenByValidationExpression();
		if(sectionsHiddenByValidationExpression != null && sectionsHiddenByValidationExpression.size() > 0){
			ArrayList<Long> sectionsIdsHiddenByValidationExpression = new ArrayList<>();
			for(Section section: sectionsHiddenByValidationExpression){
				sectionsIdsHiddenByValidationExpression.add(section.getId());
			}
			this.savedStateBundle.putSerializable("activityTasksAndSectionsHiddenByValidationExpression_sectionsHiddenByValidationExpression", sectionsIdsHiddenByValidationExpression);
		}
	}
	
	/**
	 * Only components with a non-empty answer are saved, keyed by field id, together with the
	 * external value and the list value. If the list value cannot be cast to ArrayList, an empty
	 * list is stored instead. The key is always written, even for an empty list.
	 */
	private void saveCurrentComponentsAnswersData(TaskExecutionManager taskExecutionManager){
		ArrayList<ComponentAnswerData> answersData = new ArrayList<>();
		if(taskExecutionManager.getCurrentComponents() != null){
			List<TTComponent> components = taskExecutionManager.getCurrentComponents();
			if(components != null){
				for(TTComponent component: components){
					String answer = component.getAnswer();
					if(!TextUtils.isEmpty(answer)){
						ComponentAnswerData answerData = new ComponentAnswerData();
						answerData.setFieldId(component.getSectionField().getId());
						answerData.setAnswer(answer);
						answerData.setExternalValue(component.getAnswerExternalValue());
						try {
							// The raw cast lets whatever list type the component returns be stored
							// as the serializable ArrayList that ComponentAnswerData holds.
							answerData.setListValue((ArrayList) component.getAnswerListValue());
						} catch (Exception e2) {
							answerData.setListValue(new ArrayList<>());
						}						
						answersData.add(answerData);
					}
				}
			}
		}		
		this.savedStateBundle.putSerializable("taskExecutionManager_currentComponentsAnswersData", answersData);
	}
	
	/**
	 * Every current component is stored as a Parcelable, so each TTComponent must implement
	 * Parcelable; otherwise the cast throws and the exception is recorded. With no components, a
	 * null array is written, and restore then sets components to null.
	 */
	private void saveCurrentComponentsData(TaskExecutionManager taskExecutionManager){
		try{
			Parcelable[] parcelablesComponents = null;
			if(taskExecutionManager.getCurrentComponents() != null){
				List<TTComponent> currentComponents = taskExecutionManager.getCurrentComponents();
				if(currentComponents != null){
					parcelablesComponents = new Parcelable[currentComponents.size()];
					for(int i = 0;i < currentComponents.size();i++){
						Parcelable componentParcelable = (Parcelable)currentComponents.get(i);					
						parcelablesComponents[i] = componentParcelable;
					}
				}
			}
			
			this.savedStateBundle.putParcelableArray("taskExecutionManager_currentComponentsData", parcelablesComponents);
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}		
	}
	
	/**
	 * The set is copied into an ArrayList because the Bundle stores it as a serializable list. A
	 * null set writes nothing, so restore leaves the tags alone.
	 */
	private void saveSelectedItemsTagsFromTaskExecutionManager(TaskExecutionManager taskExecutionManager){
		Set<String> selectedItemsTagsFromTaskExecutionManager = taskExecutionManager.getSelectedItemsTags();
		if(selectedItemsTagsFromTaskExecutionManager != null){
			ArrayList<String> selectedItemsTags = new ArrayList<>();
			selectedItemsTags.addAll(selectedItemsTagsFromTaskExecutionManager);
			this.savedStateBundle.putSerializable("taskExecutionManager_selectedItemsTags", selectedItemsTags);
		}
	}
	
	/**
	 * Same conversion for skipped page indexes. Errors are only printed, so saving the remaining
	 * fields-page values has already finished.
	 */
	private void saveSkippedPagesFromFieldsPagesManager(FieldsPagesManager fieldsPagesManager){
		try {
			Set<Integer> skippedPagesFromFieldsPagesManager = fieldsPagesManager.getSkippedPages();
			if(skippedPagesFromFieldsPagesManager != null){
				ArrayList<Integer> skippedPages = new ArrayList<>();
				Iterator<Integer> iterator = skippedPagesFromFieldsPagesManager.iterator();							
				while(iterator.hasNext()){
					skippedPages.add(iterator.next());						
				}
				this.savedStateBundle.putSerializable("fieldsPagesManager_skippedPages", skippedPages);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}	

	/**
	 * Returns true at once if the manager was already restored. Otherwise the steps run in a
	 * Callable that AsyncHelper runs and waits on, and a null result counts as failure.
	 * setAppRestored is reached only when every step succeeds, so a failed restore is attempted
	 * again on the next call.
	 */
	public boolean restore(TaskExecutionManager taskExecutionManager, final FieldsPagesManager fieldsPagesManager, final ActivityTasksAndSectionsHiddenByValidationExpression activityTasksAndSectionsHiddenByValidationExpression){
		if(!taskExecutionManager.isAppRestored()){
			Callable<Boolean> restoreBackgroundCallable = () -> {
				try{
					// The current activity is registered first so that later steps that build
					// components or views can find it.
					restoreCurrentActivity();
					// The expressions controller is obtained from the application context and
					// restored before the task execution manager, because the rebuilt components
					// are given this same controller.
					ExpressionsController expressionsController = ExpressionsController.getInstance(UMovApplication.getInstance().getApplicationContext());
					restoreExpressionsController(expressionsController, taskExecutionManager);				
					restoreFieldsPagesManager(fieldsPagesManager);
					restoreActivityTasksAndSectionsHiddenByValidationExpression(activityTasksAndSectionsHiddenByValidationExpression);
					restoreTaskExecutionManager(taskExecutionManager, expressionsController, fieldsPagesManager);
					restoreTasks();
					taskExecutionManager.setAppRestored(true);
					return true;
				}
				catch(Exception e){					
					FirebaseCrashlytics.getInstance().recordException(e);
					Log.e("uMov", e.toString());
				}
				return false;
			};
			// The helper can yield null, for example when no value comes back from the background
			// run, and that is mapped to false below.
			Boolean restored = AsyncHelper.runWaitAndReturnValue(restoreBackgroundCallable);
			if (restored == null){
				return false;
			}
			return restored;
		}
		return true;
	}
	
	/**
	 * Puts back the extras that saveActivityIntent stored. When none were stored, the intent is
	 * left unchanged.
	 */
	public void restoreActivityIntent(Intent intent){
		Bundle bundle = this.savedStateBundle.getBundle("intent_extras");
		if(bundle != null){
			intent.putExtras(bundle);
		}
	}
	
	/**
	 * Returns the editable field ids to the controller and passes the manager so the controller
	 * can use it with them. A missing array leaves the controller unchanged.
	 */
	public void restoreExpressionsController(ExpressionsController expressionsController,
											 TaskExecutionManager taskExecutionManager){
			long[] idsOfSectionFieldsOfSerializableClasses = savedStateBundle.getLongArray("expressionsController_currentFieldsId");
			if(idsOfSectionFieldsOfSerializableClasses != null){
				expressionsController.setCurrentEditableFieldsIds(idsOfSectionFieldsOfSerializableClasses, taskExecutionManager);
			}
	}
	
	/**
	 * Unlike restoreTaskExecutionManager, this overwrites every value without checking it first.
	 * Missing keys set null, 0 or false, and skipped pages are restored only if save wrote them.
	 */
	public void restoreFieldsPagesManager(FieldsPagesManager fieldsPagesManager){
		fieldsPagesManager.setValueChanged((ValueChangedType)savedStateBundle.getSerializable("fieldsPagesManager_valueChanged"));
		fieldsPagesManager.setLastVisiblePage(savedStateBundle.getInt("fieldsPagesManager_lastVisiblePage"));
		fieldsPagesManager.setManualPageFeedOccurredOrMediaDeleted(savedStateBundle.getBoolean("fieldsPagesManager_manualPageFeedOccurred"));
		fieldsPagesManager.setItemWasAlreadyIncompleteBeforeCurrentExecution(savedStateBundle.getBoolean("fieldsPagesManager_itemWasAlreadyIncompleteBeforeCurrentExecution"));
		restoreSkippedPagesOnFieldsPagesManager(fieldsPagesManager);
	}
	
	/**
	 * Restarts the background sync, GPS tracking and empty service managers for this context.
	 * restore does not call this, so callers must invoke it separately.
	 */
	public void restoreServices(){
		BackgroundSyncDataServiceManager.getInstance().manageService(context, false);
		GpsTrackingServiceManager.getInstance().manageService(context);
		EmptyServiceManager.getInstance().manageService(context, false);
	}
	
	/**
	 * The storable service loads the persisted manager state first, and the bundle then fills only
	 * what is still unset. The order of calls matters: the task comes before the loaders that read
	 * it, fields before components, item groups before their master-group filter, and search
	 * keywords before the search result.
	 */
	public void restoreTaskExecutionManager(TaskExecutionManager taskExecutionManager, ExpressionsController expressionsController, FieldsPagesManager fieldsPagesManager){
		taskExecutionManager.getTaskExecutionManagerStorableService().loadTaskExecutionManagerStorable();
		
		// An agent loaded by the storable service is kept; only a missing one is fetched.
		if(taskExecutionManager.getCurrentAgent() == null){
			taskExecutionManager.setCurrentAgent(loadCurrentAgent());
		}
		loadTaskAttributesOrCreateFakeTaskFromSideMenuExecution(taskExecutionManager);
		loadCurrentActivityTaskAttributes(taskExecutionManager);		
		loadCurrentSectionAttributes(taskExecutionManager);
		loadCurrentItemGroupAttributes(taskExecutionManager);
		loadCurrentItemAttributes(taskExecutionManager);
		loadCurrentActivityHistoricalAttributes(taskExecutionManager);
		
		// This runs after the section attributes because the default-item case reads the current
		// section.
		if(taskExecutionManager.getCurrentItemForExpression() == null){
			taskExecutionManager.setCurrentItemForExpression(loadCurrentItemForExpression(taskExecutionManager));
		}
		
		// Fields must be present before components are rebuilt, because getField matches saved
		// components against this list.
		if(taskExecutionManager.getCurrentActivityFields() == null){
			taskExecutionManager.setCurrentActivityFields(loadCurrentActivityFields(taskExecutionManager));
		}
		
		if(taskExecutionManager.getCurrentSections() == null){
			taskExecutionManager.setCurrentSections(loadCurrentSections(taskExecutionManager));
		}
		
		if(taskExecutionManager.getAllGroups() == null){
			taskExecutionManager.setAllGroups(loadAllGroups(taskExecutionManager));
		}
		
		if(taskExecutionManager.getCurrentItemGroups() == null){
			taskExecutionManager.setCurrentItemGroups(loadCurrentItemGroups(taskExecutionManager));
		}
		
		// This depends on the current item groups set just above and on the current master group
		// loaded by the storable service.
		if(taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup() == null){
			taskExecutionManager.setCurrentItemGroupsByCurrentMasterGroup(loadCurrentItemGroupsByCurrentMasterGroup(taskExecutionManager));
		}		
		
		// Empty counts as unset, so an empty string already on the manager is replaced by the
		// saved one.
		if(TextUtils.isEmpty(taskExecutionManager.getValueToFindOnItemsSearch())){
			taskExecutionManager.setValueToFindOnItemsSearch(savedStateBundle.getString("taskExecutionManager_valueToFindOnItemsSearch"));
		}
		
		if(taskExecutionManager.getCurrentItemsSearchResult() == null){
			taskExecutionManager.setCurrentItemsSearchResult(loadCurrentItemsSearchResult(taskExecutionManager));
		}		
		
		// Zero is treated as unset. If the manager already has page 3 and the bundle holds 5, page
		// 3 is kept; if the manager has 0, the saved 5 is applied.
		if(taskExecutionManager.getCurrentPage() == 0){
			taskExecutionManager.setCurrentPage(savedStateBundle.getInt("taskExecutionManager_currentPage"));
		}
		
		// A false value is treated as unset, so these flags can only switch from false to true
		// here and never from true to false.
		if(!taskExecutionManager.isUsingSectionList()){
			taskExecutionManager.setUsingSectionList(savedStateBundle.getBoolean("taskExecutionManager_usingSectionList"));
		}
		
		if(!taskExecutionManager.isUsingGroupList()){
			taskExecutionManager.setUsingGroupList(savedStateBundle.getBoolean("taskExecutionManager_usingGroupList"));
		}
		
		if(!taskExecutionManager.isUsingItemList()){
			taskExecutionManager.setUsingItemList(savedStateBundle.getBoolean("taskExecutionManager_usingItemList"));
		}
		
		if(!taskExecutionManager.isUsingMasterGroupList()){
			taskExecutionManager.setUsingMasterGroupList(savedStateBundle.getBoolean("taskExecutionManager_usingMasterGroupList"));
		}
		
		if(taskExecutionManager.getIndexOfLastSelectedItem() == 0){
			taskExecutionManager.setIndexOfLastSelectedItem(savedStateBundle.getInt("taskExecutionManager_indexOfLastSelectedItem"));
		}
		
		if(taskExecutionManager.getIndexOfLastSelectedItemGroup() == 0){
			taskExecutionManager.setIndexOfLastSelectedItemGroup(savedStateBundle.getInt("taskExecutionManager_indexOfLastSelectedItemGroup"));
		}
		
		if(taskExecutionManager.getIndexOfLastSelectedMasterGroup() == 0){
			taskExecutionManager.setIndexOfLastSelectedMasterGroup(savedStateBundle.getInt("taskExecutionManager_indexOfLastSelectedMasterGroup"));
		}
		
		// These are static values on TaskExecutionManager, so restoring them affects every manager
		// instance, not only this one.
		if(TextUtils.isEmpty(TaskExecutionManager.getValueToFindOnTasksSearch())){
			TaskExecutionManager.setValueToFindOnTasksSearch(savedStateBundle.getString("taskExecutionManager_valueToFindOnTasksSearch"));
		}
		
		if(taskExecutionManager.getWhereTheSearchComes() == 0){
			taskExecutionManager.setWhereTheSearchComes(savedStateBundle.getInt("taskExecutionManager_whereTheSearchComes"));
		}
		
		if(!TaskExecutionManager.isCheckGPSOnMenuAlreadyDone()){
			TaskExecutionManager.setCheckGPSOnMenuAlreadyDone(savedStateBundle.getBoolean("taskExecutionManager_checkGPSOnMenuAlreadyDone"));
		}
		
		if(taskExecutionManager.getCurrentItemIndex() == 0){
			taskExecutionManager.setCurrentItemIndex(savedStateBundle.getInt("taskExecutionManager_currentItemIndex"));
		}
		
		if (TextUtils.isEmpty(taskExecutionManager.getCurrentPhotoTip())){
			taskExecutionManager.setCurrentPhotoTip(savedStateBundle.getString("taskExecutionManager_currentPhotoTip"));
		}
		
		if(taskExecutionManager.getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() == null){
			// The section comes back as a deserialized copy, not as an instance loaded from
			// SectionService.
			taskExecutionManager.setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType((Section)savedStateBundle.getSerializable("taskExecutionManager_sectionBeforeSelectItemOfAnotherSectionBySectionFieldType"));
		}
		
		if(taskExecutionManager.getModeShowItems() == 0){
			taskExecutionManager.setModeShowItems(savedStateBundle.getInt("taskExecutionManager_modeShowItems"));
		}
		
		if(TaskExecutionManager.getModeShowTasks() == 0){
			TaskExecutionManager.setModeShowTasks(savedStateBundle.getInt("taskExecutionManager_modeShowTasks"));
		}
		
		if(taskExecutionManager.getItemsTags() == null){
			taskExecutionManager.setItemsTags(loadItemsTags(taskExecutionManager));
		}		
		
		if(taskExecutionManager.getItemExecutionMode() == 0){
			taskExecutionManager.setItemExecutionMode(savedStateBundle.getInt("taskExecutionManager_itemExecutionMode"));
		}
		
		// An empty set counts as unset, so saved tags replace an empty selection.
		if(taskExecutionManager.getSelectedItemsTags() == null || taskExecutionManager.getSelectedItemsTags().isEmpty()){
			restoreSelectedItemsTagsOnTaskExecutionManager(taskExecutionManager);
		}
		
		// Components are rebuilt only when none exist, so live components from the current process
		// are never replaced by saved ones.
		if(taskExecutionManager.getCurrentComponents() == null){
			restoreCurrentComponentsAndAnswersOnTaskExecutionManager(taskExecutionManager, expressionsController, fieldsPagesManager);
		}
		
		// Historicals are reloaded only when the manager has none; this relies on the activity
		// fields restored earlier.
		if(taskExecutionManager.getCurrentFieldHistoricals() == null){
			restoreCurrentFieldHistorical(taskExecutionManager);
		}
		
		if(!taskExecutionManager.isActivityTaskWithMockLocation()){
			taskExecutionManager.setActivityTaskWithMockLocation(savedStateBundle.getBoolean("taskExecutionManager_activityTaskWithMockLocation"));
		}
		
		// A timestamp of 0 means unset, and the saved long is applied only in that case.
		if(taskExecutionManager.getDateTimeLastSectionFieldsPageScreenExhibition() == 0){
			taskExecutionManager.setDateTimeLastSectionFieldsPageScreenExhibition(savedStateBundle.getLong("taskExecutionManager_dateTimeLastSectionFieldsPageScreenExhibition"));
		}		
		
		if(taskExecutionManager.getCurrentFieldsCount() == 0){
			taskExecutionManager.setCurrentFieldsCount(savedStateBundle.getInt("taskExecutionManager_currentFieldsCount"));
		}
		
		if(!taskExecutionManager.isMustShowChatIconByConnectorCommunicationFailureOrValidationExpression()){
			taskExecutionManager.setMustShowChatIconByConnectorCommunicationFailureOrValidationExpression(savedStateBundle.getBoolean("taskExecutionManager_mustShowChatIconByConnectorCommunicationFailureOrValidationExpression"));
		}
	}
	
	/**
	 * All four steps share one try block. An exception in an early step, for example in
	 * saveFieldsPagesManager, skips the later steps, so none of the task execution manager keys
	 * are written for that save.
	 */
	public void save(TaskExecutionManager taskExecutionManager, FieldsPagesManager fieldsPagesManager, ExpressionsController expressionsController, ActivityTasksAndSectionsHiddenByValidationExpression activityTasksAndSectionsHiddenByValidationExpression){
		try{		
			saveExpressionsController(expressionsController);
			saveFieldsPagesManager(fieldsPagesManager);
			saveActivityTasksAndSectionsHiddenByValidationExpression(activityTasksAndSectionsHiddenByValidationExpression);
			saveTaskExecutionManager(taskExecutionManager);
		}
		catch(Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e("uMov", e.toString());
		}
	}
	
	/**
	 * The extras are stored as a nested Bundle under one key. If the intent has no extras, null is
	 * stored, and restoreActivityIntent then skips them.
	 */
	public void saveActivityIntent(Intent intent){
		Bundle bundle = intent.getExtras();
		this.savedStateBundle.putBundle("intent_extras", bundle);
	}
	
	/**
	 * The array is stored as it is. A null array gives a key that restoreExpressionsController
	 * reads as null and ignores.
	 */
	public void saveExpressionsController(ExpressionsController expressionsController){
		long[] idsOfSectionFieldsOfSerializableClasses = expressionsController.getCurrentFieldsIds();
		this.savedStateBundle.putLongArray("expressionsController_currentFieldsId", idsOfSectionFieldsOfSerializableClasses);
	}
	
	/**
	 * valueChanged is stored as a serializable, so ValueChangedType must be Serializable for the
	 * cast in restoreFieldsPagesManager to work.
	 */
	public void saveFieldsPagesManager(FieldsPagesManager fieldsPagesManager){
		this.savedStateBundle.putSerializable("fieldsPagesManager_valueChanged", fieldsPagesManager.getValueChanged());
		this.savedStateBundle.putInt("fieldsPagesManager_lastVisiblePage", fieldsPagesManager.getLastVisiblePage());
		this.savedStateBundle.putBoolean("fieldsPagesManager_manualPageFeedOccurred", fieldsPagesManager.isManualPageFeedOccurredOrMediaDeleted());
		this.savedStateBundle.putBoolean("fieldsPagesManager_itemWasAlreadyIncompleteBeforeCurrentExecution", fieldsPagesManager.isItemWasAlreadyIncompleteBeforeCurrentExecution());
		saveSkippedPagesFromFieldsPagesManager(fieldsPagesManager);
	}
	
	/**
	 * Attributes of nested objects are written with defaults that guard against null: false, 0 or
	 * null when the owner is missing, which the load helpers then reapply as they are. Large
	 * collections are stored only as presence flags. Components, answers and selected tags are
	 * written last.
	 */
	public void saveTaskExecutionManager(TaskExecutionManager taskExecutionManager){		
		this.savedStateBundle.putBoolean("taskExecutionManager_currentTask_allActivitiesConfiguredToKeepOnMobile", taskExecutionManager.getCurrentTask() != null && taskExecutionManager.getCurrentTask().isAllActivitiesConfiguredToKeepOnMobile());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentActivityTask_finalizedFromActivityFinisherSection", taskExecutionManager.getCurrentActivityTask() != null && taskExecutionManager.getCurrentActivityTask().isFinalizedFromActivityFinisherSection());
		this.savedStateBundle.putString("taskExecutionManager_currentActivityTask_staticImageDefault", taskExecutionManager.getCurrentActivityTask() == null ? null : taskExecutionManager.getCurrentActivityTask().getStaticImageDefault());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentActivityHistorical_selectedToBeDeleted", taskExecutionManager.getCurrentActivityHistorical() != null && taskExecutionManager.getCurrentActivityHistorical().isSelectedToBeDeleted());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentSection_activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted", taskExecutionManager.getCurrentSection() != null && taskExecutionManager.getCurrentSection().isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentSection_showSomeFieldsPage", taskExecutionManager.getCurrentSection() != null && taskExecutionManager.getCurrentSection().isShowSomeFieldsPage());
		this.savedStateBundle.putInt("taskExecutionManager_currentItemGroup_countItems", taskExecutionManager.getCurrentItemGroup() == null ? 0 : taskExecutionManager.getCurrentItemGroup().getCountItems());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentItem_delete", taskExecutionManager.getCurrentItem() != null && taskExecutionManager.getCurrentItem().isDelete());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentItem_onlyHeader", taskExecutionManager.getCurrentItem() != null && taskExecutionManager.getCurrentItem().isOnlyHeader());
		this.savedStateBundle.putString("taskExecutionManager_currentItem_masterGroupDescription", taskExecutionManager.getCurrentItem() == null ? null : taskExecutionManager.getCurrentItem().getMasterGroupDescription());
		this.savedStateBundle.putString("taskExecutionManager_currentItem_itemGroupDescription", taskExecutionManager.getCurrentItem() == null ? null : taskExecutionManager.getCurrentItem().getItemGroupDescription());
		this.savedStateBundle.putString("taskExecutionManager_currentItem_additionalInfo", taskExecutionManager.getCurrentItem() != null ? taskExecutionManager.getCurrentItem().getAdditionalInfo() : null);
		this.savedStateBundle.putLong("taskExecutionManager_currentItem_dateTimeOnInsertOrUpdateItem", taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getDateTimeOnInsertOrUpdateItem());
		this.savedStateBundle.putLong("taskExecutionManager_currentItem_groupingDuplicateItemId", taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getGroupingDuplicateItemId());
		// The id is written as 0 when there is no item for expression, which
		// loadCurrentItemForExpression reads as meaning none because it checks for an id above
		// zero.
		this.savedStateBundle.putLong("taskExecutionManager_currentItemForExpression", taskExecutionManager.getCurrentItemForExpression() != null ? taskExecutionManager.getCurrentItemForExpression().getId() : 0);
		// These flags record only whether each list existed. The lists are queried again on
		// restore, so their contents reflect the data as it is at restore time.
		this.savedStateBundle.putBoolean("taskExecutionManager_currentActivityFields", taskExecutionManager.getCurrentActivityFields() != null);
		this.savedStateBundle.putBoolean("taskExecutionManager_currentSections", taskExecutionManager.getCurrentSections() != null);
		this.savedStateBundle.putBoolean("taskExecutionManager_allGroups", taskExecutionManager.getAllGroups() != null);
		this.savedStateBundle.putBoolean("taskExecutionManager_currentItemGroups", taskExecutionManager.getCurrentItemGroups() != null);
		this.savedStateBundle.putBoolean("taskExecutionManager_currentItemGroupsFromCurrentMasterGroup", taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup() != null);
		this.savedStateBundle.putString("taskExecutionManager_valueToFindOnItemsSearch", taskExecutionManager.getValueToFindOnItemsSearch());
		this.savedStateBundle.putBoolean("taskExecutionManager_currentItemsSearchResult", taskExecutionManager.getCurrentItemsSearchResult() != null);
		this.savedStateBundle.putInt("taskExecutionManager_currentPage", taskExecutionManager.getCurrentPage());
		this.savedStateBundle.putBoolean("taskExecutionManager_usingSectionList", taskExecutionManager.isUsingSectionList());
		this.savedStateBundle.putBoolean("taskExecutionManager_usingGroupList", taskExecutionManager.isUsingGroupList());
		this.savedStateBundle.putBoolean("taskExecutionManager_usingItemList", taskExecutionManager.isUsingItemList());
		this.savedStateBundle.putBoolean("taskExecutionManager_usingMasterGroupList", taskExecutionManager.isUsingMasterGroupList());
		this.savedStateBundle.putInt("taskExecutionManager_indexOfLastSelectedItem", taskExecutionManager.getIndexOfLastSelectedItem());
		this.savedStateBundle.putInt("taskExecutionManager_indexOfLastSelectedItemGroup", taskExecutionManager.getIndexOfLastSelectedItemGroup());
		this.savedStateBundle.putInt("taskExecutionManager_indexOfLastSelectedMasterGroup", taskExecutionManager.getIndexOfLastSelectedMasterGroup());
		this.savedStateBundle.putString("taskExecutionManager_valueToFindOnTasksSearch", TaskExecutionManager.getValueToFindOnTasksSearch());
		this.savedStateBundle.putInt("taskExecutionManager_whereTheSearchComes", taskExecutionManager.getWhereTheSearchComes());
		this.savedStateBundle.putBoolean("taskExecutionManager_checkGPSOnMenuAlreadyDone", TaskExecutionManager.isCheckGPSOnMenuAlreadyDone());
		this.savedStateBundle.putInt("taskExecutionManager_currentItemIndex", taskExecutionManager.getCurrentItemIndex());
		this.savedStateBundle.putString("taskExecutionManager_currentPhotoTip", taskExecutionManager.getCurrentPhotoTip());
		this.savedStateBundle.putInt("taskExecutionManager_modeShowItems", taskExecutionManager.getModeShowItems());
		this.savedStateBundle.putInt("taskExecutionManager_modeShowTasks", TaskExecutionManager.getModeShowTasks());
		this.savedStateBundle.putBoolean("taskExecutionManager_itemsTags", taskExecutionManager.getItemsTags() != null);
		// Only whether field historicals existed is saved; restoreCurrentFieldHistorical reloads
		// them from the service.
		this.savedStateBundle.putBoolean("taskExecutionManager_thereAreCurrentFieldHistoricals", taskExecutionManager.getCurrentFieldHistoricals() != null);
		this.savedStateBundle.putInt("taskExecutionManager_itemExecutionMode", taskExecutionManager.getItemExecutionMode());
		// This flag lets loadTaskAttributesOrCreateFakeTaskFromSideMenuExecution create a
		// placeholder task when no real task is restored.
		this.savedStateBundle.putBoolean("taskExecutionManager_executionFromSideMenuActivityTask", taskExecutionManager.isExecutionFromSideMenuActivityTask());
		this.savedStateBundle.putBoolean("taskExecutionManager_activityTaskWithMockLocation", taskExecutionManager.isActivityTaskWithMockLocation());
		this.savedStateBundle.putLong("taskExecutionManager_dateTimeLastSectionFieldsPageScreenExhibition", taskExecutionManager.getDateTimeLastSectionFieldsPageScreenExhibition());
		this.savedStateBundle.putInt("taskExecutionManager_currentFieldsCount", taskExecutionManager.getCurrentFieldsCount());
		this.savedStateBundle.putBoolean("taskExecutionManager_mustShowChatIconByConnectorCommunicationFailureOrValidationExpression", taskExecutionManager.isMustShowChatIconByConnectorCommunicationFailureOrValidationExpression());

		// The Parcelable components and the answers are saved separately. On restore, the answers
		// are applied to the newly built components by field id.
		saveCurrentComponentsData(taskExecutionManager);
		saveCurrentComponentsAnswersData(taskExecutionManager);
		saveSelectedItemsTagsFromTaskExecutionManager(taskExecutionManager);
	}
}
