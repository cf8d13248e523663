/*
 * Handles the back command on a fields screen by choosing exactly one follow-up action and placing
 * it as the result's next action, or by setting a message instead. On any page after the first it
 * only steps back one page. On the first page it branches on three things: whether the current
 * section was opened through a section field, whether the user changed values, and whether item
 * lists, section lists or dashboard executions are in use. The media components and the
 * mustBackToSectionsAndConference flag are read when doAction runs, so their setters must be
 * called before it.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.List;

public class ActionActivityFieldsBack extends LinkedAction {

	private final boolean isFirstPage;
	private final boolean isConsultationSection;
	private final int currentPage;
	private final SectionService sectionService;
	private final ExecutionStateService executionStateService;
	/**
	 * Null until setMediaComponents is called. It is forwarded to the previous-page and both
	 * ActionActivityFieldsBackAndCancelItem paths, but not to the section-switch paths.
	 */
	private List<TTComponent> mediaComponents;
	/**
	 * False unless set. Forwarded along the same paths as mediaComponents.
	 */
	private boolean mustBackToSectionsAndConference;
	private final boolean isConsultationActivity;

	public ActionActivityFieldsBack(Activity activity, boolean isFirstPage,
			boolean isConsultationSection, boolean isConsultationActivity,
			int currentPage) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.isFirstPage = isFirstPage;
		this.isConsultationSection = isConsultationSection;
		this.isConsultationActivity = isConsultationActivity;
		this.currentPage = currentPage;
		executionStateService = new ExecutionStateService(getActivity());
		sectionService = new SectionService(getActivity());
	}

	/**
	 * Used for every page except the first; the previous-page action computes the target page from
	 * currentPage.
	 */
	private void backToPreviousPage() {
		ActionActivityFieldsBackToPreviousPage action = new ActionActivityFieldsBackToPreviousPage(
				getActivity(), this.currentPage);
		action.setMustBackToSectionsAndConference(this.mustBackToSectionsAndConference);
		action.setMediaComponents(this.mediaComponents);
		getResult().setNextAction(action);
	}

	private void cancelActivityWithoutAskConfirmation() {
		getResult().setNextAction(
				new ActionCancelActivityTask(getActivity(), false, false, null));
	}

	/**
	 * Consultation-section variant. It differs from cancelItemIfNecessary only in the cancel
	 * method code, 0 here versus 4 there.
	 */
	private void cancelItemAndGoBackWithoutAskConfirmation() {
		ActionCancelItem action = new ActionActivityFieldsBackAndCancelItem(
				getActivity(), TaskExecutionManager.getInstance()
						.getCurrentItem(), 0);
		action.setMustBackToSectionsAndConference(this.mustBackToSectionsAndConference);
		action.setMediaComponents(this.mediaComponents);
		getResult().setNextAction(action);
	}

	/**
	 * Used when a section opened from a section field is left after the user changed values. It
	 * passes cancel method code 2 and does not forward the media components or the flag.
	 */
	private void cancelItemGoToOtherSection() {
		getResult().setNextAction(
				new ActionActivityGoToOtherSectionAndCancelItem(getActivity(),
						TaskExecutionManager.getInstance().getCurrentItem(),
						2));
	}

	private void cancelItemIfNecessary() {
		ActionCancelItem action = new ActionActivityFieldsBackAndCancelItem(
				getActivity(), TaskExecutionManager.getInstance()
						.getCurrentItem(),
						4);
		action.setMustBackToSectionsAndConference(this.mustBackToSectionsAndConference);
		action.setMediaComponents(this.mediaComponents);
		getResult().setNextAction(action);
	}

	/**
	 * Despite the name, this only moves to the activities list through ActionBackToActivities.
	 */
	private void cancelOrSuspendActivity() {
		getResult().setNextAction(new ActionBackToActivities(getActivity()));
	}

	/**
	 * Taken when nothing was changed, after the section status has been recomputed in doAction.
	 */
	private void goToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() {
		getResult()
				.setNextAction(
						new ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(
								getActivity()));
	}

	private boolean wasThereItemsOnSection() {
		return TaskExecutionManager.getInstance().isUsingItemList();
	}

	private boolean wasThereSectionsOnActivityTask() {
		return TaskExecutionManager.getInstance().isUsingSectionList();
	}

	@Override
	public void doAction() {
		if (this.isFirstPage) {
			if (TaskExecutionManager.getInstance()
					.currentSectionOpennedBySectionFieldType()) {
				if (FieldsPagesManager.getInstance().getValueChanged()
						.isValueChangedByUser()) {
					// A mandatory item blocks the back move: only a message is set and no next
					// action is chosen.
					if (TaskExecutionManager.getInstance().getCurrentItem()
							.isMandatory()) {
						getResult()
								.setMessage(
										getActivity()
												.getResources()
												.getString(
														R.string.itemCantBeCancelled));
					} else {
						cancelItemGoToOtherSection();
					}
				} else {
					// The incomplete section, subgroup and item information is cleared before
					// manageSectionStatus runs, so the status is computed without it.
					executionStateService
							.clearIncompleteSectionSubgroupAndItemInformation();
					Task task = TaskExecutionManager.getInstance()
							.getCurrentTask();
					Section section = TaskExecutionManager.getInstance()
							.getCurrentSection();
					ActivityHistorical historical = TaskExecutionManager
							.getInstance().getCurrentActivityHistorical();
					sectionService.manageSectionStatus(task, section,
							historical, TaskExecutionManager.getInstance());
					goToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
				}
			} else {
				// Back leaves the activity only when no item list and no section list is in use
				// and the activity task does not show executions on the dashboard.
				if (!wasThereItemsOnSection()
						&& !wasThereSectionsOnActivityTask()
						&& !TaskExecutionManager.getInstance()
								.getCurrentActivityTask()
								.isShowExecutionsOnDashboard()) {
					if (this.isConsultationActivity) {
						// Consultation activities are cancelled directly; the three arguments turn
						// off the confirmation.
						cancelActivityWithoutAskConfirmation();
					} else {
						cancelOrSuspendActivity();
					}
				} else {
					// When an item or section list is in use, back cancels the current item
					// instead of leaving the activity.
					if (this.isConsultationSection) { // consulta
						cancelItemAndGoBackWithoutAskConfirmation();
					} else {
						cancelItemIfNecessary();
					}
				}
			}
		} else { // ~firstPage
			backToPreviousPage();
		}
	}

	/**
	 * Neither method does anything; this action changes no state itself and only picks the next
	 * action.
	 */
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

	public void setMediaComponents(List<TTComponent> mediaComponents) {
		this.mediaComponents = mediaComponents;
	}

	public void setMustBackToSectionsAndConference(
			boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}

}
