/*
 * Decides where the user goes after leaving a fields screen, and records that choice as the next
 * action on the action result. doAction first drops pending section field values for the current
 * item. doTasksBeforeQuitFieldsScreen then picks one destination from the direction, the
 * back-to-sections flag and the current section's item settings read from the TaskExecutionManager
 * singleton: the next item, the next section, finalizing or cancelling the activity task, the
 * sections list, or the item screens. Helpers such as mustGoToNextItem fill nextItem as a side
 * effect, so they must run before goToNextItem reads it. reloadedSectionsFromActivity is fetched
 * once and reused by later checks in the same run.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionQuitFieldsScreen extends LinkedAction {

	/**
	 * Sections of the current activity task, loaded lazily by reloadSectionsFromActivity; stays
	 * null while there is no current activity task.
	 */
	private List<Section> reloadedSectionsFromActivity;
	/**
	 * Passed unchanged to ActionFinalizeActivityTask1PrePhotos when the activity task is
	 * finalized.
	 */
	private final boolean someScreenWasShowed;
	public final SectionService sectionService;
	private final FieldHistoricalService fieldHistoricalService;
	/**
	 * Item chosen by mustGoToNextItem and its helpers; null means no next item was found.
	 */
	private Item nextItem;
	/**
	 * Set through the setter before doAction runs; when true, the normal direction-based routing
	 * is skipped and the sections list is shown.
	 */
	private boolean mustBackToSectionsAndConference;
	private final Direction direction;

	public enum Direction {
		DIRECTION_FORWARD, DIRECTION_BACKWARD
	}

	public ActionQuitFieldsScreen(Activity activity, Direction direction, boolean someScreenWasShowed) {
		super(activity, true);
		this.addConstraint(new TaskAndActivityAvailabilityConstraint());
		this.addConstraint(new DowntimeConstraint(this.getActivity()));
		sectionService = new SectionService(activity);
		this.direction = direction;
		this.someScreenWasShowed = someScreenWasShowed;
		this.fieldHistoricalService = new FieldHistoricalService(this.getActivity());
	}

	@Override
	public void doAction() {

		// Only when an item is current are its section field values that were not yet applied
		// removed from the items list.
		if (TaskExecutionManager.getInstance().getCurrentItem() != null) {
			TaskExecutionManager.getInstance().removeSectionFieldValuesNotAppliedYetOnItemsList(
					TaskExecutionManager.getInstance().getCurrentItem().getId());
		}

		doTasksBeforeQuitFieldsScreen();
	}

	/**
	 * Sets exactly one next action, or none when flowWithItems meets an activity type it does not
	 * handle, then clears the manager's field counts and components whichever branch ran.
	 */
	private void doTasksBeforeQuitFieldsScreen() {
		if (this.mustBackToSectionsAndConference) {
			// Item-finalize retroalimentations run only when moving forward, even on this early
			// route back to the sections list.
			if (this.direction == Direction.DIRECTION_FORWARD) {
				executeRetroalimentationOnFinalizeItem();
			}
			goToSections(true);
		} else {
			switch (this.direction) {
			case DIRECTION_FORWARD:

				// Moving forward always runs the item-finalize retroalimentations before any
				// destination is chosen, whether or not items are in use.
				executeRetroalimentationOnFinalizeItem();

				// With items the order matters: a pending next item wins, then sections that fill
				// only one item try the next section, then finalizing, then the sections list;
				// other sections return to the item screens.
				if (isUsingItems()) {
					if (mustGoToNextItem()) {
						goToNextItem();
					} else if (this.sectionMustFillOnlyOneItem()) {
						if (mustGoToNextSection()) {
							goToNextSection();
						} else if (this.mustFinalizeActivity()) {
							finalizeActivityTaskOrCancelActivityTask(false);
						} else {
							goToSections(true);
						}
					} else {
						flowWithItems();
					}
				} else {
					// Without items a following section wins; a finisher section with no item
					// structure finalizes with true, so the finalize action is told not to execute
					// the finisher section.
					if (mustGoToNextSection()) {
						goToNextSection();
					} else if (this.isSectionThatFinalizeActivityTaskAndHasNoItems()) {
						finalizeActivityTaskOrCancelActivityTask(true);
					} else if (this.mustFinalizeActivity()) {
						finalizeActivityTaskOrCancelActivityTask(false);
					} else {
						// mustFinalizeActivity on the previous branch has already loaded this
						// list, so this call reuses the cached sections.
						reloadSectionsFromActivity();
						boolean thereAreMoreThanOneVisibleSection = this.sectionService
								.thereAreMoreThanOneVisibleSection(this.reloadedSectionsFromActivity);
						// If there is more than one visible section, or the section service asks
						// to go back to sections, the list is shown; otherwise the task is
						// finalized directly.
						if (thereAreMoreThanOneVisibleSection) {
							goToSections(true);
						} else if (this.sectionService.mustBackToSectionsAndConference()) {
							goToSections(true);
						} else {
							finalizeActivityTaskOrCancelActivityTask(true);
						}
					}
				}
				break;
			case DIRECTION_BACKWARD:
				// Moving backward never finalizes: item flows return to the item screens, and a
				// task with a single section either shows the sections list or suspends or cancels
				// the activity.
				if (isUsingItems()) {
					flowWithItems();
				} else {
					if (TaskExecutionManager.getInstance().getCurrentSections().size() == 1) {
						if(TaskExecutionManager.getInstance().getCurrentActivityTask().isShowExecutionsOnDashboard()) {	
							goToSections(true);
						}else {
							getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity()));
						}
					} else {
						// With several sections the list is shown with false, so
						// ActionShowSections receives that flag instead of true.
						goToSections(false);
					}

				}

				break;
			}
		}
		// Runs after the next action is chosen, on every path, so the next fields screen starts
		// without leftover counts or components.
		TaskExecutionManager.getInstance().clearCurrentFieldsCountAndComponents();
	}

	/**
	 * A new service is created on each call and run against the current activity task and its
	 * historical.
	 */
	private void executeRetroalimentationOnFinalizeItem() {
		RetroalimentationService retroalimentationService = new RetroalimentationService(this.getActivity());

		// 2: retroalimentations executed when an item is finalized
		retroalimentationService.executeRetroalimentations(TaskExecutionManager.getInstance().getCurrentActivityTask(),
				TaskExecutionManager.getInstance().getCurrentActivityHistorical(),
				2, TaskExecutionManager.getInstance());
	}

	/**
	 * True only when moving forward, the current section is flagged as activity finisher, and no
	 * item structure is in use.
	 */
	private boolean isSectionThatFinalizeActivityTaskAndHasNoItems() {
		boolean isActivityFinisherSection = TaskExecutionManager.getInstance().getCurrentSection().isActivityFinisher();
		boolean isUsingSomeItemStructure = TaskExecutionManager.getInstance().isUsingSomeItemStructure();
		return this.direction == Direction.DIRECTION_FORWARD && isActivityFinisherSection && !isUsingSomeItemStructure;
	}

	/**
	 * Loop case: the section shows a single item, allows duplicates, and the items list holds
	 * exactly one entry, so the same item is executed again.
	 */
	private boolean mustExecuteASingleItemInLoop(Section section) {
		List<Item> items = TaskExecutionManager.getInstance().getItems();
		return section.isShowSingleItem() && section.isAllowDuplicateItems() && items.size() == 1;
	}

	/**
	 * Finds the current item in the list by id, then takes the first later item with no field
	 * historical in this section. Example: items A, B, C, current A, B has a historical, C has
	 * none, so nextItem becomes C. If no later item qualifies, nextItem is left as it was.
	 */
	private void loadNextItem(Section section) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		BaseEntity currentItem = taskExecutionManager.getCurrentItem();

		List<Item> items = taskExecutionManager.getItems();

		if (items != null) {
			for (int x = 0; x < items.size(); x++) {
				Item itemXOfItemList = items.get(x);

				if (currentItem.getId() == itemXOfItemList.getId()) {
					for (int y = x + 1; y < items.size(); y++) {
						Item itemYOfItemList = items.get(y);
						if (!this.fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(),
								itemYOfItemList.getId(), taskExecutionManager)) {
							this.nextItem = itemYOfItemList;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only when no next item was found and the section groups items only by subgroup. It
	 * moves the manager to the next item group, reloads and stores that group's items, and then
	 * picks the first one without a historical. The manager's current group and items change even
	 * if no item is picked afterwards.
	 */
	private void loadNextItemForOtherItemGroup() {

		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

		Section currentSection = taskExecutionManager.getCurrentSection();

		if (this.nextItem == null) {
			if (currentSection.isItemGroupingByOnlySubgroup()) {
				BaseEntity currentTask = taskExecutionManager.getCurrentTask();
				SystemParametersService systemParametersService = new SystemParametersService(this.getActivity());
				SystemParameters systemParameters = systemParametersService.getSystemParameters();
				ItemService itemService = new ItemService(this.getActivity());
				ItemGroup nextItemGroup = loadNextItemGroup();
				if (nextItemGroup != null) {
					taskExecutionManager.setCurrentItemGroup(nextItemGroup);
					ValidationExpressionService validationExpressionService = new ValidationExpressionService(
							this.getActivity());
					DataResult<ValidationExpressionVO> results = validationExpressionService
							.retrieveExpressionsThatHideItemsOfSection(currentSection.getId());
					List<ValidationExpressionVO> validationExpressionVOs = results.getQueryResult();
					Set<ItemOperandFieldType> itemFields = validationExpressionService
							.getItemFieldsUsedByValidationExpressions(validationExpressionVOs);

					// Without a current task the location id passed to the item query is 0.
					long locationId = TaskExecutionManager.getInstance().getCurrentTask() == null ? 0
							: TaskExecutionManager.getInstance().getCurrentTask().getLocationId();

					int limitListItems = systemParameters.getLimitListItems();
					DataResult<Item> itemsResult = itemService.retrieveItemsToList(currentSection, nextItemGroup,
							currentTask.getId(), null, limitListItems, itemFields, locationId, null);

					// Only the first validation expression decides whether the query result is
					// used as is or filtered in memory against the section.
					if (validationExpressionVOs.size() > 0) {
						ValidationExpressionVO validationExpressionVO = validationExpressionVOs.get(0);
						if (itemService.shouldUseValidationExpressionFilterOnSQL(validationExpressionVO,
								taskExecutionManager)) {
							taskExecutionManager.setItems(itemsResult.getQueryResult());
						} else {
							List<Item> filteredItemList = itemService.filterByValidationExpression(
									itemsResult.getQueryResult(), currentSection, taskExecutionManager, false);
							taskExecutionManager.setItems(filteredItemList);
						}
					} else {
						taskExecutionManager.setItems(itemsResult.getQueryResult());
					}
					setNextItemOfOtherItemGroup(currentSection);
				}
			}
		}
	}

	/**
	 * Scans the freshly loaded items in order and keeps the first one without a field historical
	 * for the section; nextItem stays unchanged if every item has one.
	 */
	private void setNextItemOfOtherItemGroup(Section section) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<Item> items = taskExecutionManager.getItems();

		for (Item item : items) {
			if (!this.fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(),
					taskExecutionManager)) {
				this.nextItem = item;
				break;
			}
		}
	}

	/**
	 * Returns the group that comes right after the entry matching both the current item's master
	 * group id and the current item group id. Example: groups G1, G2, G3 with G2 current gives G3.
	 * If the match is the last group, or nothing matches, it returns null.
	 */
	private ItemGroup loadNextItemGroup() {
		Item currentItem = TaskExecutionManager.getInstance().getCurrentItem();
		ItemGroup currentItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
		List<ItemGroup> itemGroups = TaskExecutionManager.getInstance().getCurrentItemGroups();
		ItemGroup nextItemGroup = null;

		for (Iterator<ItemGroup> itemGroupIterator = itemGroups.iterator(); itemGroupIterator.hasNext();) {
			ItemGroup itemGroupOfList = itemGroupIterator.next();
			boolean itemGroupConditionsIsSatisfied;

			itemGroupConditionsIsSatisfied = currentItem.getMasterGroupId() == itemGroupOfList.getMasterGroupId()
					&& currentItemGroup.getId() == itemGroupOfList.getId();

			if (itemGroupConditionsIsSatisfied) {
				if (itemGroupIterator.hasNext()) {
					nextItemGroup = itemGroupIterator.next();
				}
				if (nextItemGroup != null) {
					break;
				}
			}
		}
		return nextItemGroup;
	}

	/**
	 * Items count as in use when the section's collected-items mode equals 2 or the manager
	 * reports an item, group or master group list.
	 */
	private boolean isUsingItems() {
		return TaskExecutionManager.getInstance().getCurrentSection().getCollectedItemsMode() == 2
				|| TaskExecutionManager.getInstance().isUsingItemList()
				|| TaskExecutionManager.getInstance().isUsingGroupList()
				|| TaskExecutionManager.getInstance().isUsingMasterGroupList();
	}

	/**
	 * Only applies when moving forward and the section is flagged for it. loadNextItem runs first;
	 * the loop case then overrides the result with the current item, and otherwise the next item
	 * group is tried, which only acts while nextItem is still null. The method returns true
	 * whenever nextItem ends up non-null.
	 */
	private boolean mustGoToNextItem() {
		boolean mustGoToNextItem = false;

		Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();

		if (this.direction == Direction.DIRECTION_FORWARD && currentSection.isMustGoToNextItem()) {
			this.loadNextItem(currentSection);

			if (this.mustExecuteASingleItemInLoop(currentSection)) {
				this.nextItem = TaskExecutionManager.getInstance().getCurrentItem();
			} else {
				this.loadNextItemForOtherItemGroup();
			}

			if (this.nextItem != null) {
				mustGoToNextItem = true;
			}
		}
		return mustGoToNextItem;
	}

	/**
	 * Relies on nextItem having been filled by mustGoToNextItem just before.
	 */
	private void goToNextItem() {
		getResult().setNextAction(new ActionExecuteItem(this.getActivity(), this.nextItem,
				TaskExecutionManager.getInstance().getCurrentSection()));
	}

	private boolean sectionMustFillOnlyOneItem() {
		return TaskExecutionManager.getInstance().getCurrentSection().getItemCompletionMode() == 1;
	}

	/**
	 * Always false when moving backward; when moving forward the section service decides from the
	 * current section and the manager state.
	 */
	private boolean mustGoToNextSection() {
		SectionService sectionService = new SectionService(this.getActivity());
		return this.direction == Direction.DIRECTION_FORWARD
				&& sectionService.mustGoToNextSectionAfterFillAnItemOnSection(
						TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
	}

	/**
	 * The current section is passed as the previous section, and the action stack is asked to be
	 * cleared along with the move.
	 */
	private void goToNextSection() {
		SectionService sectionService = new SectionService(this.getActivity());
		Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		Section nextSection = sectionService.getSectionToBeExecutedAfterSection(
				TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
		getResult()
				.setNextAction(new ActionExecuteSection(this.getActivity(), nextSection, currentSection));
		getResult().setClearActionStack(true);

	}

	/**
	 * Goes to the collected-items view when the mode is 2, or when the mode is 1 and this section
	 * already has collected items. From a fields or disclosure screen it finishes that screen and
	 * shows the items. When already on the items screen it reloads that screen's content in place.
	 * Any other activity type leaves no next action.
	 */
	private void flowWithItems() {
		Section section = TaskExecutionManager.getInstance().getCurrentSection();

		if (section.getCollectedItemsMode() == 2
				|| (section.getCollectedItemsMode() == 1 && this.hasCollectedItems())) {
			this.goToCollectedItems();
		} else if (this.getActivity() instanceof ActivityFields
				|| this.getActivity() instanceof ActivityLocationAudioRecorderOrBackgroundSyncDisclosure) {
			this.goToItems();
		} else if (this.getActivity() instanceof ActivityItems) {
			final Section section2 = section;
			final ActivityItems activityItems = (ActivityItems) this.getActivity();
			// The reload and barcode read are posted to the items screen's handler, so they run on
			// that handler's thread after this action returns.
			activityItems.getHandler().post(new Runnable() {

				@Override
				public void run() {
					activityItems.getItemsFragment().loadMasterGroups(true);
					new SectionService(ActionQuitFieldsScreen.this.getActivity())
							.readBarcodeWhenExecuteItemBarcodeFocus(ActionQuitFieldsScreen.this.getActivity(),
									section2);
				}

			});
		}
	}

	/**
	 * A null or empty map of field historicals for the current section counts as having no
	 * collected items.
	 */
	private boolean hasCollectedItems() {
		Map<String, Map<Long, FieldHistorical>> map = FieldHistoricalService
				.retrieveCurrentFieldHistoricalsFromSection(TaskExecutionManager.getInstance().getCurrentSection().getId(), TaskExecutionManager.getInstance());
		return map != null && !map.isEmpty();
	}

	private void goToCollectedItems() {
		// The current screen is finished together with moving to the collected-items view.
		getResult().setFinishActivity(true);
		getResult().setNextAction(new ActionManageCollectedItemsViewMode(this.getActivity(), null, ActionManageCollectedItemsViewMode.VIEW_MODE_COLLECTED_ITEMS));
	}

	private void goToItems() {
		getResult().setFinishActivity(true);
		getResult().setNextAction(new ActionShowItems(this.getActivity()));
	}

	/**
	 * Loads the sections even when moving backward, so later checks reuse the cached list; only
	 * forward moves can return true.
	 */
	private boolean mustFinalizeActivity() {
		reloadSectionsFromActivity();
		if (this.direction == Direction.DIRECTION_FORWARD) {
			TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
			if (this.sectionService.mustFinalizeActivityAfterFillAnItemOnSection(taskExecutionManager, this.reloadedSectionsFromActivity)) {
				return true;
			}
		}

		return false;
	}

	private void reloadSectionsFromActivity() {
		// Fetched once per action. If there is no activity task, the list stays null and a later
		// call tries again.
		if (this.reloadedSectionsFromActivity == null) {
			ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
			if (currentActivityTask != null) {
				DataResult<Section> sectionsResult = this.sectionService.retrieveSectionsFromActivity(currentActivityTask,
						TaskExecutionManager.getInstance());
				this.reloadedSectionsFromActivity = sectionsResult.getQueryResult();
			}
		}
	}

	/**
	 * Consultation activities are always cancelled rather than finalized, so the finisher flag
	 * only matters on the finalize path.
	 */
	private void finalizeActivityTaskOrCancelActivityTask(boolean dontExecuteActivityFinisher) {
		if(isConsultationActivity()) {
			cancelActivityTask();
		}else {
			finalizeActivityTask(dontExecuteActivityFinisher);
		}		
	}

	private boolean isConsultationActivity() {
		return TaskExecutionManager.getInstance().getCurrentActivityTask().isConsultation();
	}

	private void cancelActivityTask() {
		getResult().setNextAction(new ActionCancelActivityTask(this.getActivity(), false));
	}

	private void finalizeActivityTask(boolean dontExecuteActivityFinisher) {
		ActionFinalizeActivityTask1PrePhotos actionFinalizeActivityTask = new ActionFinalizeActivityTask1PrePhotos(
				this.getActivity(), someScreenWasShowed);
		actionFinalizeActivityTask
				.setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(dontExecuteActivityFinisher);

		getResult().setNextAction(actionFinalizeActivityTask);

	}

	/**
	 * The flag is handed to ActionShowSections and controls whether a list with only one entry is
	 * still shown.
	 */
	private void goToSections(boolean showSectionsListWithOnlyOneRegister) {
		ActionShowSections actionShowSections = new ActionShowSections(this.getActivity());
		actionShowSections.setShowSectionsListWithOnlyOneRegister(showSectionsListWithOnlyOneRegister);
		getResult().setNextAction(actionShowSections);
	}

	/**
	 * Nothing needs saving or undoing, because the action only sets the next action on its result.
	 */
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

	/**
	 * Only takes effect if called before doAction.
	 */
	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}


}
