package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.ActivityApplicationStatusSending;

/**
 * Opens the sending status screen with what is still waiting to be sent: finalized activity
 * historicals, media that can be sent now and media that cannot be sent yet.
 */
public class ActionShowApplicationStatus extends LinkedAction {

	public ActionShowApplicationStatus(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		MediaHistoricalReadyToBeSentService mediaService = new MediaHistoricalReadyToBeSentService(getActivity());

		Intent intent = new Intent(getActivity(), ActivityApplicationStatusSending.class);
		intent.putExtra(ActivityApplicationStatusSending.FINALIZED_DATA_HISTORICALS_COUNT,
				new ActivityHistoricalReadyToBeSentService(getActivity()).getRecordsCount());
		intent.putExtra(ActivityApplicationStatusSending.MEDIA_RECORDS_THAT_CAN_BE_SENT_COUNT,
				mediaService.getRecordsCountThatCanBeSent());
		intent.putExtra(ActivityApplicationStatusSending.MEDIA_RECORDS_THAT_CANNOT_BE_SENT_COUNT,
				mediaService.retrieveRecordsThatCannotBeSent().getQueryResult().size());
		getResult().setIntent(intent);
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
