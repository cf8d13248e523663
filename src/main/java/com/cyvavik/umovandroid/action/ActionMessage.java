/*
 * Holds the settings of one message. Every shorter constructor funnels into the six-argument one,
 * which fills title, text, type, callback and the two confirmation flags. Everything else
 * (cancelable, the custom button labels, the blue-green mode flag, the text click listener and the
 * custom view) starts as false or null and changes only through its setter. All fields stay
 * writable after construction, so whoever builds the message can adjust it before handing it over.
 */
package com.cyvavik.umovandroid.action;

import android.view.View;

import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * A message that an action result asks ActionExecuter to show: a plain dialog, a yes/no
 * confirmation or a toast. The callback gets true for the positive answer (or the plain dialog
 * being closed) and false for the negative one.
 */
public class ActionMessage {

    public interface ActionMessageCallback {
        void onMessageDismissed(boolean result);
    }

    private String title;
    private String text;
    private ActionMessageType messageType;
    private ActionMessageCallback callback;
    /**
     * No constructor sets this, so a message is not cancelable unless setCancelable(true) is
     * called.
     */
    private boolean cancelable;
    /**
     * The three custom labels are null until their setters run; no constructor fills them.
     */
    private String customYesButton;
    private String customNoButton;
    private String customNeutralButton;
    private boolean showBlueGreenModeDialog;
    private boolean generateConfirmationCancelCode;
    private boolean executeOnCurrentThread;
    private View.OnClickListener messageTextViewClickListener;
    private CustomViewOnMessageDialogInterface customViewOnMessageDialogInterface;

    /**
     * Defaults to ActionMessageType.SIMPLE with no callback; ActionResult.setMessage(text) reaches
     * here with a null title.
     */
    public ActionMessage(String title, String text) {
        this(title, text, ActionMessageType.SIMPLE, null);
    }

    /**
     * Keeps the given type, for example TOAST, with a null callback.
     */
    public ActionMessage(String title, String text, ActionMessageType messageType) {
        this(title, text, messageType, null);
    }

    /**
     * A plain SIMPLE message with a callback, as built by ActionResult.setMessage(text, callback).
     */
    public ActionMessage(String title, String text, ActionMessageCallback callback) {
        this(title, text, ActionMessageType.SIMPLE, callback);
    }

    /**
     * Both confirmation flags start false here; only the six-argument constructor or the setters
     * turn them on.
     */
    public ActionMessage(String title, String text, ActionMessageType messageType, ActionMessageCallback callback) {
        this(title, text, messageType, callback, false, false);
    }

    /**
     * With generateConfirmationCancelCode a confirmation asks the user to type a generated code
     * before its positive answer counts; with executeOnCurrentThread the answer is handled on the
     * thread that closes the dialog.
     */
    public ActionMessage(String title, String text, ActionMessageType messageType, ActionMessageCallback callback,
                         boolean generateConfirmationCancelCode, boolean executeOnCurrentThread) {
        this.title = title;
        this.text = text;
        this.messageType = messageType;
        this.callback = callback;
        // A false value here, which every shorter constructor passes, leaves the confirmation as a
        // plain yes/no.
        this.generateConfirmationCancelCode = generateConfirmationCancelCode;
        this.executeOnCurrentThread = executeOnCurrentThread;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ActionMessageType getMessageType() {
        return messageType;
    }

    /**
     * Changing the type after construction, for example from SIMPLE to TOAST, is allowed; the
     * callback and texts are kept.
     */
    public void setMessageType(ActionMessageType messageType) {
        this.messageType = messageType;
    }

    public ActionMessageCallback getCallback() {
        return callback;
    }

    public void setCallback(ActionMessageCallback callback) {
        this.callback = callback;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getCustomYesButton() {
        return customYesButton;
    }

    public void setCustomYesButton(String customYesButton) {
        this.customYesButton = customYesButton;
    }

    public String getCustomNoButton() {
        return customNoButton;
    }

    public void setCustomNoButton(String customNoButton) {
        this.customNoButton = customNoButton;
    }

    public String getCustomNeutralButton() {
        return customNeutralButton;
    }

    public void setCustomNeutralButton(String customNeutralButton) {
        this.customNeutralButton = customNeutralButton;
    }

    public boolean isShowBlueGreenModeDialog() {
        return showBlueGreenModeDialog;
    }

    public void setShowBlueGreenModeDialog(boolean showBlueGreenModeDialog) {
        this.showBlueGreenModeDialog = showBlueGreenModeDialog;
    }

    public boolean isGenerateConfirmationCancelCode() {
        return generateConfirmationCancelCode;
    }

    public void setGenerateConfirmationCancelCode(boolean generateConfirmationCancelCode) {
        this.generateConfirmationCancelCode = generateConfirmationCancelCode;
    }

    public boolean isExecuteOnCurrentThread() {
        return executeOnCurrentThread;
    }

    public void setExecuteOnCurrentThread(boolean executeOnCurrentThread) {
        this.executeOnCurrentThread = executeOnCurrentThread;
    }

    /**
     * Null unless setMessageTextViewClickListener was called, as ActionResult does in its title,
     * text, cancelable and listener overload.
     */
    public View.OnClickListener getMessageTextViewClickListener() {
        return messageTextViewClickListener;
    }

    public void setMessageTextViewClickListener(View.OnClickListener messageTextViewClickListener) {
        this.messageTextViewClickListener = messageTextViewClickListener;
    }

    /**
     * Null unless set; ActionResult attaches one through its setMessage overload that takes a
     * custom view.
     */
    public CustomViewOnMessageDialogInterface getCustomViewOnMessageDialogInterface() {
        return customViewOnMessageDialogInterface;
    }

    public void setCustomViewOnMessageDialogInterface(CustomViewOnMessageDialogInterface customViewOnMessageDialogInterface) {
        this.customViewOnMessageDialogInterface = customViewOnMessageDialogInterface;
    }
}
