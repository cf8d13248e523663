/*
 * Captures geo coordinates for the current section's fields before a save or page change
 * continues. doAction clears the stored coordinates, asks the requester for a position, and blocks
 * the calling thread on the requester's monitor until it is notified or the GPS timeout passes. If
 * no coordinates are stored by then, an error message is set and nothing is chained. Otherwise the
 * page exhibition time is stamped, linear-distance field expressions are re-run, and the supplied
 * action becomes the next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.geoposition.SectionFieldsGeoPositionRequester;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.util.GPSUtils;

import java.util.Date;
import java.util.List;

public class ActionReloadSectionFieldsGeoCoordinates extends LinkedAction {

	private final SectionFieldsGeoPositionRequester sectionFieldsGeopositionRequester;
	private final GPSUtils gpsUtils;
	private final List<TTComponent> linearDistanceComponentsWithAnswer;
	private final LinkedAction saveFieldsOrNextFieldsPageAction;
	private final TaskExecutionManager taskExecutionManager;

	public ActionReloadSectionFieldsGeoCoordinates(Activity activity,
			List<TTComponent> linearDistanceComponentsWithAnswer, LinkedAction saveFieldsOrNextFieldsPageAction) {
		super(activity);
		this.taskExecutionManager = TaskExecutionManager.getInstance();
		this.linearDistanceComponentsWithAnswer = linearDistanceComponentsWithAnswer;
		this.sectionFieldsGeopositionRequester = new SectionFieldsGeoPositionRequester(this.getActivity(),
				this.taskExecutionManager);
		this.saveFieldsOrNextFieldsPageAction = saveFieldsOrNextFieldsPageAction;
		this.gpsUtils = new GPSUtils(this.getActivity());
	}

	@Override
	public void doAction() {
		loadGeoCoordinatesForSectionFieldsAndLockThreadUntilCaptureEnds();
		// Null coordinates mean the capture failed or timed out; the supplied save or page action
		// is then not chained.
		if (TaskExecutionManager.getInstance().getSectionFieldsGeoCoordinates() == null) {
			getResult().setMessage(this.getActivity().getString(R.string.onCaptureError));
		} else {
			this.taskExecutionManager.setDateTimeLastSectionFieldsPageScreenExhibition(new Date().getTime());			
			executeLinearDistanceExpressions();
			getResult().setNextAction(this.saveFieldsOrNextFieldsPageAction);
		}
	}

	/**
	 * Collects the section field ids of the answered linear-distance components in list order;
	 * index starts at -1 so the first increment writes slot 0. Example: ids 7 and 9 give [7, 9].
	 * These are marked as the editable fields before the pre-field expressions run.
	 */
	private void executeLinearDistanceExpressions() {
		int index = -1;
		long[] linearDistanceComponentIds = new long[this.linearDistanceComponentsWithAnswer.size()];
		for (TTComponent linearDistanceComponent : this.linearDistanceComponentsWithAnswer) {
			index++;
			linearDistanceComponentIds[index] = linearDistanceComponent.getSectionField().getId();
		}

		ExpressionsController controler = new ExpressionsController(this.getActivity());
		controler.setCurrentEditableFieldsIds(linearDistanceComponentIds, this.taskExecutionManager);
		controler.executePreFieldExpressions(this.taskExecutionManager);
	}

	private void loadGeoCoordinatesForSectionFieldsAndLockThreadUntilCaptureEnds() {
		this.sectionFieldsGeopositionRequester.clearCurrentSectionFieldsGeoCoordinates();
		// The thread waits only when the request reports it started; otherwise doAction checks the
		// coordinates at once.
		if (this.sectionFieldsGeopositionRequester.requestGeoPosition(getProcessingDialog())) {
			// Blocks until the requester notifies or the capture timeout elapses
			synchronized (this.sectionFieldsGeopositionRequester) {
				try {
					this.sectionFieldsGeopositionRequester
							.wait(this.gpsUtils.getWaitGeoCoordinatesCaptureTimeOut());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}

}
