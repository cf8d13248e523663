/*
 * Decides whether the activity can be finalized from the current fields page, and whether to save
 * first. If it can be finalized, it sets either a save-and-finalize or a cancel-item-and-finalize
 * action as the next action. Otherwise it sets a "can't quit" message with undo. The decision
 * reads which page this is, the value-changed state in FieldsPagesManager, and whether the section
 * uses an item list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionActivityFieldsFinalizeActivity extends LinkedAction {

	private final int currentFieldsPage;
	private final boolean isFirstPage;
	private final boolean isLastPage;

	public ActionActivityFieldsFinalizeActivity(Activity activity,
			int currentFieldsPage, boolean isFirstPage, boolean isLastPage) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.currentFieldsPage = currentFieldsPage;
		this.isFirstPage = isFirstPage;
		this.isLastPage = isLastPage;
	}

	private void finalizeWithoutSave() {
		getResult().setNextAction(
				new ActionActivityFieldsFinalizeActivityWithoutSave(
						getActivity(), TaskExecutionManager.getInstance()
								.getCurrentItem()));
	}

	/**
	 * If the resource lookup throws, an empty string is returned, so showCantFinalizeMessage still
	 * sets undo.
	 */
	private String getCantFinalizeMessage() {
		try {
			return getActivity().getString(R.string.fields_cant_quit);
		} catch (Exception e) {
			return "";
		}
	}

	private void saveAndFinalize() {
		getResult().setNextAction(
				new ActionActivityFieldsSaveAndFinalizeActivity(getActivity(),
						currentFieldsPage));
	}

	private void showCantFinalizeMessage() {
		getResult().setMessage(getCantFinalizeMessage());
		getResult().setUndo(true);
	}

	private boolean thereAreItemsOnSection() {
		return TaskExecutionManager.getInstance().isUsingItemList();
	}

	@Override
	public void doAction() {
		// With an item list, only an untouched first page may finalize, and it does so without
		// saving. Changes made by expression values are not checked in this branch.
		if (thereAreItemsOnSection()) {
			if ((!FieldsPagesManager.getInstance().getValueChanged()
					.isValueChangedByUser()) && (isFirstPage)) {
				finalizeWithoutSave();
			} else {
				showCantFinalizeMessage();
			}
		} else { // nao existe items na section
			boolean valueChangedByUser = FieldsPagesManager.getInstance().getValueChanged()
					.isValueChangedByUser();
			boolean valueChangedByExpressionValue = FieldsPagesManager.getInstance().getValueChanged()
					.isValueChangedByExpressionValue();
			// Changed values, whether from the user or from an expression value, are saved only
			// from the last page. Any other page is blocked.
			if (valueChangedByUser || valueChangedByExpressionValue) {
				if (isLastPage) {
					saveAndFinalize();
				} else {
					showCantFinalizeMessage();
				}
			} else {
				if (isFirstPage) {
					TaskExecutionManager execManager = TaskExecutionManager
							.getInstance();
					long sectionId = execManager.getCurrentSection().getId();
					FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
					// An unchanged first page finalizes without saving when the section already
					// has a historical entry. Otherwise it goes through saveAndFinalize, so a
					// section that was never recorded is still saved.
					if (fieldHistoricalService.hasSomeHistoricalFromSection(sectionId, execManager)) {
						finalizeWithoutSave();
					} else {
						saveAndFinalize();
					}
				} else {
					showCantFinalizeMessage();
				}
			}
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

}
