/*
 * Saves the keyboard type and additional-search type to the mobile parameters, then either returns
 * to the task list or, if the chosen language differs from the current one, starts a foreground
 * sync to apply it. When the language is unchanged, it queues ActionShowTasks and shows a settings
 * message. When it changed, the nested listener queues ActionShowTasks, and only after the sync
 * reports the task completed.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionSaveSettings extends LinkedAction {

    private final LanguageOption languageOption;
    private final int keyboardType;
    private final int additionalSearch;
    private final MobileParametersService mobileParametersService;

    public ActionSaveSettings(Activity activity, LanguageOption languageOption, int keyboardType, int additionalSearch) {
        super(activity, true);
        this.languageOption = languageOption;
        this.keyboardType = keyboardType;
        this.additionalSearch = additionalSearch;
        this.mobileParametersService = new MobileParametersService(getActivity());
    }

    @Override
    public void doAction() {
        saveSearchOptions();

        // The comparison ignores case, so a current language "en" and an option "EN" keep the
        // language and skip the sync.
        if (keepLanguage()) {
            getResult().setNextAction(new ActionShowTasks(getActivity()));
            // The confirmation callback marks the result for undo.
            this.getResult().setMessage(getActivity().getString(R.string.settingsUpdateMessage), confirmationResult -> getResult().setUndo(true), true);
        } else {
            updateLanguage();
        }
    }

    private boolean keepLanguage() {
        return AppRuntime.getInstance().getCurrentLanguage().equalsIgnoreCase(languageOption.getLanguage());
    }

    /**
     * Reads the stored parameters, overwrites only these two values and writes the object back, so
     * the other parameters keep their stored values.
     */
    private void saveSearchOptions() {
        MobileParameters mobileParameters = this.mobileParametersService.getMobileParameters();
        mobileParameters.setKeyboardType(keyboardType);
        mobileParameters.setAdditionalSearchType(additionalSearch);
        this.mobileParametersService.createOrUpdate(mobileParameters);
    }

    private void updateLanguage() {
        // Stores the language to update on the application context before syncing.
        ((UMovApplication) getActivity().getApplicationContext()).setLanguageToUpdate(languageOption);
        // The sync uses this action's processing dialog; what happens next is decided by the
        // listener below.
        new ForegroundSyncController(getActivity(), getProcessingDialog(), 22, new ShowTasksSyncListener()).sync();
    }

    /**
     * Supplies no action behavior and no online query, and ignores the sync result and login flag.
     * It queues ActionShowTasks only when isTaskCompleted is true, so an incomplete sync leaves no
     * next action.
     */
    public final class ShowTasksSyncListener implements SyncListener {

        @Override
        public ActionBehavior getActionBehavior() {
            return null;
        }

        @Override
        public String getDataOnlineQuery() {
            return null;
        }

        @Override
        public void onSyncBegin() {}

        @Override
        public void onSyncEnd(boolean isTaskCompleted, SyncResult syncResult, boolean needsSyncDueLogin) {
            if (isTaskCompleted) {
                ActionSaveSettings.this.getResult().setNextAction(new ActionShowTasks(ActionSaveSettings.this.getActivity()));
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
