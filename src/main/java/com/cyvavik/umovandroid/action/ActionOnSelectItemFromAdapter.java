/*
 * Handles a tap on an item in a section list. It resets the item used for expressions and records
 * the tapped position. If the section allows duplicates and such entries exist, it opens the list
 * of earlier entries for that item; otherwise it runs the item through ActionExecuteItem.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

public class ActionOnSelectItemFromAdapter extends LinkedAction {

	private final int position;
	private final Section section;
	private final Item item;
	private final boolean comingFromSectionFieldType;
	private final Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;

	public ActionOnSelectItemFromAdapter(Activity activity, int position, Section section, Item item, boolean comingFromSectionFieldType, Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType) {
		super(activity);
		this.position = position;
		this.section = section;
		this.item = item;
		this.comingFromSectionFieldType = comingFromSectionFieldType;
		this.sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	}

	@Override
	public void doAction() {
		TaskExecutionManager.getInstance().clearCurrentItemForExpression();
		TaskExecutionManager.getInstance().setIndexOfLastSelectedItem(position);

		// Both conditions are needed. With duplicates off, existing history for the item still
		// leads straight to execution.
		if (section.isAllowDuplicateItems()
				&& new FieldHistoricalService(getActivity()).hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), TaskExecutionManager.getInstance())) {
			getResult().setNextAction(new ActionShowListFieldHistoricalsDuplicateItems(getActivity(), item));
		} else {
			// An item picked from another section through a section field type makes that section
			// current and remembers the section to return to.
			if (comingFromSectionFieldType) {
				TaskExecutionManager.getInstance().setCurrentSection(section);
				TaskExecutionManager.getInstance().setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(
						sectionBeforeSelectItemOfAnotherSectionBySectionFieldType);
			}

			final ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, position, section);
			actionExecuteItem.setExecuteItemFromAnotherSection(comingFromSectionFieldType);
			getResult().setNextAction(actionExecuteItem);
		}
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}
}
