/*
 * Checks whether a section chosen from the section and conference screen may be edited before
 * passing control to the caller's next action. The constructor adds a blocked-task constraint for
 * the current activity historical. doAction loads the section's items, then stops with a message
 * when a predecessor section is already completed. Otherwise it either runs the section's
 * validation expressions or goes straight to the next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.ActivityTaskBlockedConstraint;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;

public class ActionEditSectionFromSectionAndConferenceScreen extends LinkedAction {

	private final SectionService sectionService;

	private final Section selectedSection;

	private final LinkedAction nextAction;

	private final boolean mustExecuteSectionValidationExpressions;

	public ActionEditSectionFromSectionAndConferenceScreen(Activity activity, Section selectedSection, LinkedAction nextAction,
														   boolean mustExecuteSectionValidationExpressions) {
		super(activity);
		addConstraint(new ActivityTaskBlockedConstraint(TaskExecutionManager.getInstance().getCurrentActivityHistorical()));
		this.sectionService = new SectionService(getActivity());
		this.selectedSection = selectedSection;
		this.nextAction = nextAction;
		this.mustExecuteSectionValidationExpressions = mustExecuteSectionValidationExpressions;
	}

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

	/**
	 * A flow value of 1 lets the edit proceed. Any other value shows the flow's message instead,
	 * and the next action is not set.
	 */
	private void executeValidationExpressions() {
		ExpressionsFlow flow = sectionService.executeValidationExpressionsForSection(
				selectedSection,
				TaskExecutionManager.getInstance()
		);

		if (flow.getFlow() == 1)
			getResult().setNextAction(nextAction);
		else
			getResult().setMessage(flow.getMessage());
	}

	@Override
	public void doAction() {
		sectionService.loadItemMix(selectedSection);

		if(sectionService.hasCompletedPredecessorSection(selectedSection)) {
			getResult().setMessage(
					sectionService.getMessageForCompletedDependentSection(selectedSection)
			);
			// Returning here skips validation and leaves no next action.
			return;
		}

		if (mustExecuteSectionValidationExpressions)
			executeValidationExpressions();
		else
			getResult().setNextAction(nextAction);
	}
}
