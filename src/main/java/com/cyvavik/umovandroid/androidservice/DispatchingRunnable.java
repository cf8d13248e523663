/*
 * Runs one of several deferred actions chosen by an integer kind, casting the stored payload to
 * the type that kind expects. Each case hands off to the payload object: it restarts a GPS
 * provider, runs a wrapped runnable at raised priority, shows an anchored message popup, publishes
 * a template event, sets a view model's status to error, loads tasks, or, for every other kind,
 * loads expressions on an ActionUMovEnter. A payload whose type does not match its kind fails with
 * ClassCastException when run.
 */
package com.cyvavik.umovandroid.androidservice;

import android.os.Process;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.cyvavik.umovandroid.action.ActionUMovEnter;
import com.cyvavik.umovandroid.service.TaskService;

import app.collections.ChannelCollectionViewModel;
import collections.TemplateEventBus;
import input.Alignment;

import views.MessageContentView;

import logging.AppLogger;

import popup.MessageActionPopup;

public final class DispatchingRunnable implements Runnable {

    public final int kind;
    public final Object payload;

    /**
     * kind and payload are fixed at construction, and nothing ties them together until run.
     */
    public DispatchingRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((GpsTrackingService) payload).runChangeProvider();
                break;
            case 1: {
                Runnable target = (Runnable) payload;
                // Sets the current thread's priority to -3, where lower numbers mean higher
                // priority on Android; the change stays on the thread after target returns.
                Process.setThreadPriority(-3);
                target.run();
                break;
            }
            case 3: {
                MessageActionPopup capturedThis = (MessageActionPopup) payload;
                AppLogger.log(">> MessageAnchorDialog::show()");
                PopupWindow popupWindow = capturedThis.popupWindow;
                MessageContentView contentView = capturedThis.contentView;
                popupWindow.setContentView(contentView);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(capturedThis.context.getDrawable(android.R.color.transparent));
                int[] location = new int[2];
                capturedThis.anchorView.getLocationOnScreen(location);
                // The popup's left edge is placed at the anchor's screen x. Its top sits at a
                // vertical offset computed from the stored offset, the anchor and the content
                // view.
                popupWindow.showAtLocation(capturedThis.anchorView,
                        Gravity.TOP | Gravity.START,
                        location[0],
                        MessageActionPopup.calculateVerticalOffset(capturedThis.offset, capturedThis.anchorView, capturedThis.contentView));
                // The layout listener is added to the anchor's root view only after the popup is
                // shown.
                capturedThis.anchorView.getRootView().addOnLayoutChangeListener(capturedThis.onLayoutChangeListener);
                break;
            }
            case 4: {
                TemplateEventBus bus = (TemplateEventBus) payload;
                bus.publish("EVENT_MESSAGE_TEMPLATE_UPDATED");
                break;
            }
            case 5: {
                final ChannelCollectionViewModel viewModel = (ChannelCollectionViewModel) payload;
                viewModel.statusLiveData.j(Alignment.Status.ERROR);
                break;
            }
            case 6: {
                final TaskService taskService = (TaskService) payload;
                taskService.loadTasks();
                break;
            }
            // Kind 2 and any kind not listed land here, so the payload must be an ActionUMovEnter.
            default: {
                ActionUMovEnter.loadExpressions((ActionUMovEnter) payload);
            }
        }
    }
}
