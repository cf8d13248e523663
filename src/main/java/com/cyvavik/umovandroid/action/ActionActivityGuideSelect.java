/*
 * Asks the user to confirm a guide, then runs a foreground sync with the guide's id set as the
 * route id. When the sync ends, it moves on to showing tasks. The SyncListener reaches the owning
 * action through getSelf.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.Guide;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

public class ActionActivityGuideSelect extends ActionBehavior {

    private Guide guide;
    /**
     * Holds a reference to this instance, which getSelf exposes so the anonymous listener can
     * return the owning action as its ActionBehavior.
     */
    private ActionActivityGuideSelect actionActivityGuideSelect;

    public ActionActivityGuideSelect(Activity activity, boolean cancelable, Guide guide) {
        super(activity, cancelable);
        this.guide = guide;
        this.actionActivityGuideSelect = this;
    }

    @Override
    public void run() {
        // The prompt is the language value followed by a space and the guide description; a yes
        // answer leads to onConfirmMessageYes.
        showConfirmMessage(LanguageService.getValue(getActivity(), "confirmGuide.confirmGuide") + " " + this.guide.getDescription());
    }

    @Override
    public void onConfirmMessageYes() {

        SyncOptions syncOptions = new SyncOptions();
        syncOptions.setRouteId(this.guide.getId());
        // The sync starts as soon as the user confirms.
        new ForegroundSyncController(getActivity(), getProcessingDialog(), 11, syncOptions, new SyncListener() {
            @Override
            public ActionBehavior getActionBehavior() {
                return ActionActivityGuideSelect.getSelf(ActionActivityGuideSelect.this);
            }

            @Override
            public void onSyncEnd(boolean displayAsToast, SyncResult syncResult, boolean showProgressDialog) {
                // Moves to ActionShowTasks inside runAndCheckResult whatever flags and SyncResult
                // onSyncEnd receives.
                runAndCheckResult(new Runnable() {
                    @Override
                    public void run() {
                        executeProxyAction(new ActionShowTasks(getActivity()));
                    }
                });
            }

            @Override
            public void onSyncBegin() {

            }

            @Override
            public String getDataOnlineQuery(){
                // Returns null, so no online data query is supplied for this sync.
                return null;
            }
        }).sync();
    }

    public static ActionActivityGuideSelect getSelf(ActionActivityGuideSelect action) {
        return action.actionActivityGuideSelect;
    }
}
