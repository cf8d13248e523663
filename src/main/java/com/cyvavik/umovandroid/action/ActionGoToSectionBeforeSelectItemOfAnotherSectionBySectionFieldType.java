package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

/**
 * Returns from an item of another section, reached through a section field, to the section the
 * user was in. The remembered section is forgotten and executed again.
 */
public class ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType extends LinkedAction {

	private Section backupOfSectionBefore;

	public ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Section sectionBefore = taskExecutionManager.getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
		taskExecutionManager.clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();

		if (sectionBefore != null) {
			getResult().setNextAction(new ActionExecuteSection(getActivity(), sectionBefore));
		} else {
			getResult().setNextAction(new ActionShowSections(getActivity()));
		}
	}

	@Override
	public void undoAction() {
		TaskExecutionManager.getInstance().setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(backupOfSectionBefore);
	}

	@Override
	public void saveStateForRestore() {
		backupOfSectionBefore = TaskExecutionManager.getInstance().getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
	}
}
