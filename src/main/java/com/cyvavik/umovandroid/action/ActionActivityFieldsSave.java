/*
 * Saves the fields of the current item once the inherited validation has passed. It first checks
 * the device's automatic date and time setting. It then checks that the item has field historicals
 * both in memory and in the database and, when a feature toggle is on, that every mandatory field
 * without a validation expression was filled. On success it updates section, item group and
 * collected-data state, fixes historical timestamps and queues the next action through
 * executeSuccessfulFlowAfterSave, which subclasses override. All current state is read from the
 * TaskExecutionManager singleton, and saveStateForRestore snapshots its components and field count
 * so that undoAction can restore them.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.RealimentationService;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.List;

public class ActionActivityFieldsSave extends ActionActivityFieldsValidate {

	/**
	 * Chooses which message is shown when the item has no historicals, and is passed on to
	 * ActionQuitFieldsScreen and ActionShowFields; the two-argument constructor sets it to true.
	 */
	private final boolean someScreenWasShowed;
	private List<TTComponent> backupComponents;
	private int backupCurrentFieldsCount;
	private final FieldHistoricalService fieldHistoricalService;
	private boolean mustBackToSectionsAndConference;
	private final FieldService fieldService;
	
    public ActionActivityFieldsSave(Activity activity, int requestCode){
        this(activity, requestCode, true);
    }

	public ActionActivityFieldsSave(Activity activity, int requestCode, boolean someScreenWasShowed) {
		super(activity, requestCode);
		this.someScreenWasShowed = someScreenWasShowed;
		// Both services are built from the activity stored by the super constructor, so they must
		// be created after that call.
		fieldHistoricalService = new FieldHistoricalService(getActivity());
		fieldService = new FieldService(getActivity());
	}
	
	/**
	 * The current activity historical, section and item must all be set in the manager; the
	 * grouping duplicate id separates executions of the same item inside an item group.
	 */
	private boolean itemHasSomeHistoricalDatabaseValidation(){
		long activityTaskId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();
		long sectionId = TaskExecutionManager.getInstance().getCurrentSection().getId();
		long itemId = TaskExecutionManager.getInstance().getCurrentItem().getId();
		long itemGroupingExecutionId = TaskExecutionManager.getInstance().getCurrentItem().getGroupingDuplicateItemId();
		return fieldHistoricalService.thereAreFieldHistoricalsByActivityHistoricalSectionItemAndItemGroupingExecution(activityTaskId, sectionId, itemId, itemGroupingExecutionId);
	}
	
	/**
	 * Same question as the database check, but answered from the manager's in-memory state and
	 * keyed only by section and item.
	 */
	private boolean itemHasSomeHistoricalMemoryValidation(){
		return fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(TaskExecutionManager.getInstance().getCurrentSection().getId(), TaskExecutionManager.getInstance().getCurrentItem().getId(), TaskExecutionManager.getInstance());
	}

	/**
	 * With the toggle off this always returns true. Otherwise it compares the count of mandatory
	 * fields with the count of filled historicals for them. For example, 3 mandatory fields with 2
	 * filled sets a message and returns false, and dismissing that message leads to the fields
	 * page. An empty list with a zero count passes.
	 */
	private boolean mandatoryFieldsWithoutValidationExpressionDatabaseCheck() {
		if(new FeatureToggleService(getActivity()).getFeatureToggle().isEnableSectionFieldsExtraValidation()){
			long activityTaskId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();
			long sectionId =  TaskExecutionManager.getInstance().getCurrentSection().getId();
			long itemId = TaskExecutionManager.getInstance().getCurrentItem().getId();
			long itemGroupingExecutionId = TaskExecutionManager.getInstance().getCurrentItem().getGroupingDuplicateItemId();
			List<Field> mandatoryFields = fieldService.retrieveMandatoryWithoutValidationExpressionsBySection(sectionId).getQueryResult();
			int numberOfFieldsFilled = fieldHistoricalService.countByActivityHistoricalFieldsAndItemExecution(activityTaskId, mandatoryFields, itemId, itemGroupingExecutionId);
			if(mandatoryFields.size() != numberOfFieldsFilled){
				getResult().setMessage(getActivity().getString(R.string.mandatoriesFieldsNotFilled), continueAction -> showMandatoryFieldsScreen(mandatoryFields, continueAction));
				return false;
			}
		}
		return true;
	}

	/**
	 * Default next step leaves the fields screen going forward and carries both flags along;
	 * subclasses replace it with their own next action.
	 */
	public void executeSuccessfulFlowAfterSave() {
		ActionQuitFieldsScreen nextAction = new ActionQuitFieldsScreen(getActivity(), ActionQuitFieldsScreen.Direction.DIRECTION_FORWARD, someScreenWasShowed);
		nextAction.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
		getResult().setNextAction(nextAction);
	}

	@Override
	public void executeSuccessfulFlowAfterValidate() {
		// If the device check fails, its message becomes the only result and nothing is saved.
		GeneralStatusMessageAndData status = new PhoneParametersService(getActivity()).automaticDateAndTimeSettingsValidation(true);
		if (status.isOk()) {
			// Either check returning false counts as an unfilled item and falls through to the
			// message branch below.
			if (itemHasSomeHistoricalMemoryValidation() && itemHasSomeHistoricalDatabaseValidation()) {
				// On failure the check has already set its own message and callback, so this
				// method does nothing more.
				if (mandatoryFieldsWithoutValidationExpressionDatabaseCheck()) {
					// The current entities are read before clearCurrentFieldsCountAndComponents
					// runs, and the next action is queued only after every persistence step has
					// finished.
					TaskExecutionManager.getInstance().invalidateComponents(TaskExecutionManager.getInstance().getCurrentPage());
					new ExecutionStateService(getActivity()).clearIncompleteSectionSubgroupAndItemInformation();
					Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
					Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
					ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
					ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
					ItemGroup currentItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
					BaseEntity currentItem = TaskExecutionManager.getInstance().getCurrentItem();
					new SectionService(getActivity()).manageSectionStatus(currentTask, currentSection, currentActivityHistorical, TaskExecutionManager.getInstance());
					new ItemGroupService(getActivity()).verifyItemGroupIsCompleted(currentTask, currentActivityHistorical, currentSection, currentItemGroup, TaskExecutionManager.getInstance());
					new RealimentationService(getActivity()).updateEntitiesByCollectedData(currentTask, currentActivityTask, currentActivityHistorical, TaskExecutionManager.getInstance());
					fieldHistoricalService.fixDateTimeOnInsertOrUpdateItem(currentActivityHistorical.getId(), currentSection, currentItem.getId());
					TaskExecutionManager.getInstance().clearCurrentFieldsCountAndComponents();
					executeSuccessfulFlowAfterSave();
				}
			} else {
				// A screen was shown but no field was filled, so only a plain message is set and
				// no next action is queued.
				if(someScreenWasShowed)
					getResult().setMessage(LanguageService.getValue(getActivity(), "message.noFieldsFilled"));
				else{
					// No fields had a screen to show, so after dismissal the item, the section or
					// the whole activity task is cancelled, depending on which list mode the
					// manager reports, checked in that order.
					getResult().setMessage(new ActionMessage(null, LanguageService.getValue(getActivity(), "message.noFieldsToShow"), new ActionMessage.ActionMessageCallback() {
						
						@Override
						public void onMessageDismissed(boolean continueAction) {
							if(TaskExecutionManager.getInstance().isUsingItemList())
								getResult().setNextAction(new ActionCancelItem(getActivity(), TaskExecutionManager.getInstance().getCurrentItem(), ActionCancelItem.MODE_DELETE_DATA, TaskExecutionManager.getInstance().getCurrentSection()));
							else if(TaskExecutionManager.getInstance().isUsingSectionList())
								getResult().setNextAction(new ActionCancelSection(getActivity(), TaskExecutionManager.getInstance().getCurrentSection()));
							else
								getResult().setNextAction(new ActionCancelActivityTask(getActivity(), false));
						}
					}));
				}
			}
		} else {
			getResult().setMessage(status.getMessage());
		}

	}

	/**
	 * Sends the user back, in going-back mode, to the page of the first field in the list.
	 */
	private void showMandatoryFieldsScreen(List list, boolean someScreenWasShowed) {
		getResult().setNextAction(new ActionShowFields(getActivity(), ((Field) list.get(0)).getPage(), ActionShowFields.MODE_GOING_BACK, this.someScreenWasShowed, TaskExecutionManager.getInstance().getCurrentSection()));
	}

	@Override
	public void saveStateForRestore() {
		super.saveStateForRestore();
		backupComponents = TaskExecutionManager.getInstance().getCurrentComponents();
		backupCurrentFieldsCount = TaskExecutionManager.getInstance().getCurrentFieldsCount();
	}
	
	/**
	 * This must be set before executeSuccessfulFlowAfterSave runs, because that is where the flag
	 * is read.
	 */
	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}
	@Override
	public void undoAction() {
		super.undoAction();
		TaskExecutionManager.getInstance().setCurrentComponents(backupComponents);
		TaskExecutionManager.getInstance().setCurrentFieldsCount(backupCurrentFieldsCount);
	}

}
