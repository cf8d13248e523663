/*
 * Shows executions that are finished but not yet sent, or a message when there are none. A
 * downtime constraint is registered at construction.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.ActivityCompletedHistoricals;

/**
 * Show the completed historicals screen.
 * 
 */

public class ActionShowCompletedHistoricals extends LinkedAction {


    public ActionShowCompletedHistoricals(Activity activity) {
        super(activity, true);
        super.addConstraint(new DowntimeConstraint(getActivity()));
    }

    @Override
    public void doAction() {
        // A count query decides first. Zero shows the message, and only otherwise does a second
        // service instance load all the records.
        if (new ActivityHistoricalReadyToBeSentService(getActivity()).getRecordsCount() == 0) {
            this.getResult().setMessage(getActivity().getString(R.string.noExecutionNotSent));
        }
        else {
            DataResult<ActivityHistorical> dataResult = new ActivityHistoricalReadyToBeSentService(getActivity()).retrieveAll();

            Intent intent = new Intent(getActivity(), ActivityCompletedHistoricals.class);
            intent.putExtra(ActivityCompletedHistoricals.EXTRA_COMPLETED_HISTORICALS, dataResult);
            getResult().setIntent(intent);
        }


    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

}
