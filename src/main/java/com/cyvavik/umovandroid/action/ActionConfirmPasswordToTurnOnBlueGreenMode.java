/*
 * Shows a non-cancelable password dialog that toggles the runtime BlueGreen mode. The current mode
 * is read once and decides both the prompt text and the value to set on confirmation. After the
 * flag changes in AppRuntime, a login screen is told to show or hide its indicator.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityLogin;

public class ActionConfirmPasswordToTurnOnBlueGreenMode extends LinkedAction {

    public ActionConfirmPasswordToTurnOnBlueGreenMode(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        // The state is captured before the dialog opens, so confirming always flips the state the
        // user was shown, even if it changed meanwhile.
        boolean blueGreenMode = AppRuntime.getInstance().isBlueGreenModeOn();
        String message = blueGreenMode ? "Digite a senha para desativar o modo BlueGreen" : "Digite a senha para ativar o modo BlueGreen";

        ActionMessage actionMessage = new ActionMessage(null, message, ActionMessageType.SIMPLE, resultOk -> {
            if(resultOk) {
                if(blueGreenMode) {
                    setBlueGreenModeStatus(false);
                }else {
                    setBlueGreenModeStatus(true);
                }
            }
        }, false, false);
        // Marking the message non-cancelable and requesting the BlueGreen dialog makes the user
        // either confirm or dismiss through the dialog's own result.
        actionMessage.setCancelable(false);
        actionMessage.setShowBlueGreenModeDialog(true);

        getResult().setMessage(actionMessage);
    }

    /**
     * Updates AppRuntime first, then posts the view change to the UI thread, since Android views
     * must be changed there. Other activities only get the flag change.
     */
    private void setBlueGreenModeStatus(boolean isBlueGreenMode) {
        AppRuntime.getInstance().setBlueGreenMode(isBlueGreenMode);
        if(getActivity() instanceof ActivityLogin) {
            getActivity().runOnUiThread(() -> {
                if(isBlueGreenMode) {
                    ((ActivityLogin) getActivity()).showBlueGreenModeOn();
                } else {
                    ((ActivityLogin) getActivity()).hideBlueGreenModeOn();
                }
            });
        }
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
