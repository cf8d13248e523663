/*
 * Asks the user to confirm deleting the media file held as a component's answer, and deletes
 * nothing itself. doAction only attaches a confirmation message to the action result, and that
 * message carries a ConfirmDeleteCallback pointing back at this action. The deletion runs later,
 * in DeleteFileRunnable, which reaches the component, the utilities and the backup service through
 * these public fields.
 */
package com.cyvavik.umovandroid;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.UMovUtils;

public class ActionDeleteFileFromSectionField extends LinkedAction {
    public final TTComponent component;
    public final UMovUtils utils;
    public final BackupPhotosInPublicDirectoryService backupService;

    public ActionDeleteFileFromSectionField(Activity activity, TTComponent component) {
        super(activity);
        this.component = component;
        this.utils = new UMovUtils(getActivity());
        this.backupService = new BackupPhotosInPublicDirectoryService(getActivity());
    }

    @Override
    public void doAction() {
        // The message has an empty title and the confirmDeleteMedia text; the callback decides
        // what happens once it is dismissed.
        getResult().setMessage(
                new ActionMessage(
                        "",
                        getActivity().getString(R.string.confirmDeleteMedia),
                        ActionMessageType.CONFIRMATION,
                        new ConfirmDeleteCallback(this)
                )
        );
    }

    /**
     * This override and undoAction are both empty, so restoring or undoing this action changes
     * nothing.
     */
    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
