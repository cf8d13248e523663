/*
 * Shows a task's public link in a confirmation message whose buttons are share, copy link and
 * close, then acts on the user's answer. doAction builds the message and places it on the action's
 * result. ActionMessage reports back through onMessageDismissed: a confirmation puts a share
 * chooser intent on the result, and a non-confirmation copies the link to the clipboard. In both
 * cases the same message is set on the result again. Undo and state saving do nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionShowPublicLinkUrlFromTask extends LinkedAction implements ActionMessage.ActionMessageCallback {

    private final String publicLinkUrlFromTask;
    /**
     * Kept as a field so that onMessageDismissed can put the same message back on the result after
     * the share or copy step.
     */
    private ActionMessage actionMessage;

    public ActionShowPublicLinkUrlFromTask(Activity activity, String publicLinkUrl) {
        super(activity, false);
        publicLinkUrlFromTask = publicLinkUrl;
    }

    @Override
    public void doAction() {
        // The yes button maps to sharing and the no button maps to copying, which matches the two
        // branches of onMessageDismissed.
        actionMessage = new ActionMessage(getActivity().getString(R.string.publicLinkFromTaskExecutionTitle), publicLinkUrlFromTask, ActionMessageType.CONFIRMATION, this);
        actionMessage.setCustomYesButton(getActivity().getString(R.string.share));
        actionMessage.setCustomNoButton(getActivity().getString(R.string.copyLink));
        actionMessage.setCustomNeutralButton(getActivity().getString(R.string.close));

        getResult().setMessage(actionMessage);
    }

    @Override
    public void onMessageDismissed(boolean wereConfirmed) {
        if (wereConfirmed) {
            shareLink();
        } else {
            copyLink();
        }
        getResult().setMessage(actionMessage);
    }

    @Override
    public void saveStateForRestore() {}

    @Override
    public void undoAction() {}

    private void shareLink() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, publicLinkUrlFromTask);
        // The chooser lets the user pick the target app each time, with the share string as its
        // title, and the link goes as plain text.
        getResult().setIntent(Intent.createChooser(sharingIntent, getActivity().getString(R.string.share)));
    }

    private void copyLink() {
        // Clipboard access and the toast are posted to the activity's UI thread because the thread
        // that delivers the callback is not fixed here.
        getActivity().runOnUiThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", publicLinkUrlFromTask);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getActivity().getString(R.string.linkCopiedSuccessfully), Toast.LENGTH_SHORT).show();
        });
    }
}
