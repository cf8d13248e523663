/*
 * Moves the fields screen one page back. It first deletes media files that have no field
 * historical, then shows page currentPage - 1 of the current section in going-back mode. The media
 * components and the mustBackToSectionsAndConference flag come in through setters, which
 * ActionActivityFieldsBack calls before making this the next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.MediaHistoricalService;

import java.util.List;

public class ActionActivityFieldsBackToPreviousPage extends LinkedAction {

	private final int currentPage;
	private List<TTComponent> mediaComponents;
	private boolean mustBackToSectionsAndConference;

	public ActionActivityFieldsBackToPreviousPage(Activity activity,
			int currentPage) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.currentPage = currentPage;
	}

	@Override
	public void doAction() {
		// The media files are cleaned up before the previous page is scheduled, so captures from
		// the page being left that were never recorded in a field historical are removed.
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(
				getActivity());
		mediaHistoricalService.deleteMediaFileWithoutFieldHistorical(
				this.mediaComponents, TaskExecutionManager.getInstance());

		// For example, leaving page 3 shows page 2. The true argument marks that a screen was
		// already shown.
		ActionShowFields actionShowFields = new ActionShowFields(
				getActivity(), this.currentPage - 1,
				ActionShowFields.MODE_GOING_BACK, true,
				TaskExecutionManager.getInstance().getCurrentSection());
		actionShowFields.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
		getResult().setNextAction(actionShowFields);
	}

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
