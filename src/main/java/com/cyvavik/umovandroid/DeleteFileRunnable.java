/*
 * Runs on the UI thread after the user confirms deleting a component's media file, reaching the
 * action's component, utilities and backup service through the callback that owns it. When the
 * file delete succeeds, it removes the backup photo, clears the answer and resets the drawn flag
 * for drawing or signature images. It then removes the field's history and notifies the page
 * manager. When the delete fails, the only effect is a long error toast.
 */
package com.cyvavik.umovandroid;

import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public final class DeleteFileRunnable implements Runnable {

    public final ConfirmDeleteCallback owner;

    public DeleteFileRunnable(ConfirmDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String filePath = owner.action.component.getAnswer();
        // Everything below depends on the boolean from deleteFile; false skips all cleanup and
        // shows only the toast.
        if (owner.action.utils.deleteFile(filePath)) {
            owner.action.backupService.deleteBackupPhoto(filePath);
            try {
                owner.action.component.setAnswer("");
                // The flag is reset only for a TTImage whose section field uses drawing or
                // signature input; other components just have their answer cleared.
                if (owner.action.component instanceof TTImage && (owner.action.component.getSectionField().isInputMethodWithDraw() || owner.action.component.getSectionField().isInputMethodWithSignature())) {
                    ((TTImage) owner.action.component).setAlreadyHaveSomethingDrawn(false);
                }
            } catch (FieldManipulationException e) {
                // A failure while clearing the answer is printed and swallowed, so history removal
                // and the page-manager updates still run.
                e.printStackTrace();
            }
            new FieldHistoricalService(owner.action.getActivity()).removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId(owner.action.component, TaskExecutionManager.getInstance());
            FieldsPagesManager.getInstance().onValueChangedByUser();
            // Marks that media was deleted, in addition to reporting a user value change on the
            // line above.
            FieldsPagesManager.getInstance().setManualPageFeedOccurredOrMediaDeleted(true);
        } else {
            Toast.makeText(
                    owner.action.getActivity(),
                    owner.action.getActivity().getResources().getString(R.string.mediaFileSystemDeleteErrorMessage),
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
