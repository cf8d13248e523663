/*
 * Runs one of nine deferred actions chosen by actionId, each on a single target cast to the type
 * its case needs. Most cases call a method of the target or a static helper that receives it. Case
 * 4 dispatches the message-template-updated event through an EventSink. Case 6 reposts work onto
 * the SegmentResult's own handler instead of running it here. Any id other than 0 to 7, negative
 * ones included, takes the default branch, which runs a pending login result.
 */
package com.cyvavik.umovandroid.component;

import android.util.Log;

import app.chat.listeners.ChannelEventDispatcher;
import segment.SegmentResult;
import tasks.AsyncTaskHost;
import viewmodel.EventSink;

import com.cyvavik.umovandroid.action.ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems;
import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaXMLNew;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;

public final class TaskRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public TaskRunnable(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                TTComponent.hideMainLayout((TTComponent) this.target);
                return;
            case 1:
                ActivitySectionsAndConference.runLoadSectionsConference((ActivitySectionsAndConference) this.target);
                return;
            case 2:
                TTMultiMediaXMLNew.performClickDeferred((TTMultiMediaXMLNew) this.target);
                return;
            case 3:
                com.journeyapps.barcodescanner.b_2 scanner = (com.journeyapps.barcodescanner.b_2) this.target;
                // The log tag is the literal "b" and the message is fixed.
                Log.d("b", "Finishing due to inactivity");
                scanner.a.finish();
                return;
            case 4:
                ((EventSink) this.target).dispatch("EVENT_MESSAGE_TEMPLATE_UPDATED");
                return;
            case 5:
                ((AsyncTaskHost.Callback) this.target).onComplete();
                return;
            case 6:
                SegmentResult segmentResult = (SegmentResult) this.target;
                // The dispatcher is posted rather than run, so it executes later on whatever
                // thread the segment result's handler serves, not on the thread running this
                // runnable.
                segmentResult.handler.post(new ChannelEventDispatcher(13, segmentResult));
                return;
            case 7:
                ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems.runDeferred((ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems) this.target);
                return;
            default:
                ActionAfterLoginSuccessful.runPendingResult((ActionAfterLoginSuccessful) this.target);
                return;
        }
    }
}
