/*
 * Builds and shows Material alert dialogs of two kinds: a confirmation dialog with yes, no and an
 * optional neutral button, and a simple dialog with one OK button. The public entry points can be
 * called from any thread. Off the main thread, the request is posted to a main-looper handler and
 * the method returns null. On the main thread, the dialog is built and returned at once. Both
 * kinds go through createAlertDialogBuilder and then showAlertDialog. showAlertDialog creates the
 * dialog, sets the button colours, applies cancelability, shows the dialog only while the activity
 * is alive, and then wires the message view. One shared instance is handed out by getInstance and
 * dropped by releaseInstance.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.CustomViewOnMessageDialogInterface;

public class MaterialDesignShowMessageService {

    /**
     * Created lazily by getInstance; after releaseInstance sets it to null, the next getInstance
     * call creates a fresh instance.
     */
    public static MaterialDesignShowMessageService instance;
    /**
     * Bound to the main looper, so any runnable posted here runs on the UI thread, where dialogs
     * must be created.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MaterialDesignShowMessageService(){}

    private void paintAlertDialogButtonsWithPrimaryColorTheme(Activity activity, AlertDialog alertDialog){
        // The listener is registered before show(), so the colours are applied only when the
        // dialog's buttons actually exist.
        alertDialog.setOnShowListener(new ButtonTextColorOnShowListener(activity));
    }

    /**
     * Returns null when the call is posted from a background thread, so only main-thread callers
     * receive the dialog object.
     */
    public AlertDialog showConfirmationMessage(Activity activity, String title, String message, String buttonTextYes, String buttonTextNo, Runnable runnableWhenYesSelected, Runnable runnableWhenNoSelected, String buttonNeutralText){
        if (shouldPostExecute())
        {
            Runnable showMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    showConfirmationMessageFromHandler(MaterialDesignShowMessageService.this, activity, title, message, buttonTextYes, buttonTextNo, runnableWhenYesSelected, runnableWhenNoSelected, buttonNeutralText);
                }
            };
            // The dialog is built later, on the main thread; the caller's runnables fire from its
            // buttons, not from this call.
            mainHandler.post(showMessageRunnable);
            return null;
        }else{
            return showConfirmationMessageNow(activity, title, message, buttonTextYes, buttonTextNo, runnableWhenYesSelected, runnableWhenNoSelected, buttonNeutralText);
        }
    }

    /**
     * Entry point for the posted runnable. Because the runnable already runs on the main thread,
     * it calls the Now variant directly instead of checking the thread again.
     */
    public static void showConfirmationMessageFromHandler(MaterialDesignShowMessageService service, Activity activity, String title, String message, String buttonTextYes, String buttonTextNo, Runnable runnableWhenYesSelected, Runnable runnableWhenNoSelected, String buttonNeutralText) {
        service.showConfirmationMessageNow(activity, title, message, buttonTextYes, buttonTextNo, runnableWhenYesSelected, runnableWhenNoSelected, buttonNeutralText);
    }

    public AlertDialog showConfirmationMessage(Activity activity, String title, String message, String buttonTextYes, String buttonTextNo, Runnable runnableWhenYesSelected, Runnable runnableWhenNoSelected){
        // Passing null for the neutral text means no neutral button is added; an empty string
        // would add one with the default label.
        return showConfirmationMessage(activity, title, message, buttonTextYes, buttonTextNo, runnableWhenYesSelected, runnableWhenNoSelected, null);
    }

    public AlertDialog showSimpleMessage(Activity activity, String title, String message, Runnable runnableExecuteOnClose, boolean isCancelable, View.OnClickListener listener, CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces){
        if (shouldPostExecute())
        {
            Runnable showMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    // The varargs array captured here is handed on unchanged, so only its first
                    // element will be used as the custom view.
                    showSimpleMessageFromHandler(MaterialDesignShowMessageService.this, activity, title, message, runnableExecuteOnClose, isCancelable, listener, customViewOnMessageDialogInterfaces);
                }
            };
            mainHandler.post(showMessageRunnable);
            return null;
        }else{
            return showSimpleMessageNow(activity, title, message, runnableExecuteOnClose, isCancelable, listener, customViewOnMessageDialogInterfaces);
        }

    }

    public static void showSimpleMessageFromHandler(MaterialDesignShowMessageService service, Activity activity, String title, String message, Runnable runnableExecuteOnClose, boolean isCancelable, View.OnClickListener listener, CustomViewOnMessageDialogInterface[] customViewOnMessageDialogInterfaces) {
        service.showSimpleMessageNow(activity, title, message, runnableExecuteOnClose,isCancelable,listener,customViewOnMessageDialogInterfaces);
    }

    private boolean shouldPostExecute() {
        // True for any thread that is not the main thread, including a thread with no looper,
        // where myLooper() returns null.
        return ( Looper.myLooper() != Looper.getMainLooper());
    }

    private AlertDialog showConfirmationMessageNow(Activity activity, String title, String message, String buttonTextYes, String buttonTextNo, Runnable runnableWhenYesSelected, Runnable runnableWhenNoSelected, String buttonNeutralText){
        AlertDialog.Builder builder =  createAlertDialogBuilder(activity,title,message);
        // A null or empty label falls back to the localized "general.yes" text; the negative
        // button likewise falls back to "general.no".
        builder.setPositiveButton((TextUtils.isEmpty(buttonTextYes) ? LanguageService.getValue(activity, "general.yes") : buttonTextYes),
                executeRunnableOnDismissDialog(runnableWhenYesSelected));

        builder.setNegativeButton((TextUtils.isEmpty(buttonTextNo) ? LanguageService.getValue(activity, "general.no") : buttonTextNo),
                executeRunnableOnDismissDialog(runnableWhenNoSelected));
        // Null leaves out the neutral button. An empty string adds it with the localized
        // "general.cancel" label. Its null listener gives it no action beyond the dialog's own
        // dismissal.
        if (buttonNeutralText != null)
            builder.setNeutralButton((TextUtils.isEmpty(buttonNeutralText) ? LanguageService.getValue(activity, "general.cancel") : buttonNeutralText),
                    null);
        // Confirmation dialogs are never cancelable by back press or outside tap, and their
        // message text gets no click listener.
        return showAlertDialog(activity, builder, false, null);
    }

    private AlertDialog showSimpleMessageNow(Activity activity, String title, String message, Runnable whenClosedRunnable, boolean isCancelable, View.OnClickListener listener, CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces){
        AlertDialog.Builder builder =  createAlertDialogBuilder(activity,title,message, customViewOnMessageDialogInterfaces);
        // The single OK button runs whenClosedRunnable, which may be null, when tapped.
        builder.setPositiveButton(LanguageService.getValue(activity, "general.ok"),executeRunnableOnDismissDialog(whenClosedRunnable));
        return showAlertDialog(activity, builder, isCancelable, listener);
    }

    public static MaterialDesignShowMessageService getInstance(){
        if (instance == null)
            instance = new MaterialDesignShowMessageService();
        return instance;
    }

    public static void releaseInstance(){
        instance = null;
    }

    private AlertDialog.Builder createAlertDialogBuilder(Activity activity,String title, String message, CustomViewOnMessageDialogInterface... customViewOnMessageDialogInterfaces) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title is replaced by the localized "general.message" text, so every
        // dialog has a title.
        builder.setTitle((TextUtils.isEmpty(title) ? LanguageService.getValue(activity, "general.message") : title));
        // This setting is overridden by setCancelable on the created dialog in showAlertDialog.
        builder.setCancelable(false);
        // Only the first custom view is used. When it is present, the message string is not set on
        // the dialog at all.
        if (customViewOnMessageDialogInterfaces == null || customViewOnMessageDialogInterfaces.length <= 0 || customViewOnMessageDialogInterfaces[0] == null) {
            builder.setMessage(message);
        }else{
            View customView = customViewOnMessageDialogInterfaces[0].getCustomView();
            builder.setView(customView);
        }
        return builder;
    }

    private boolean isRunningActivity(Activity activity){
        // Showing a dialog on a finishing or destroyed activity fails because its window is gone,
        // so both states are excluded.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private void setMessageTextViewClickListener(AlertDialog alertDialog, View.OnClickListener listener){
        // A null listener leaves the message view untouched.
        if (listener != null){
            TextView messageTextView = alertDialog.findViewById(android.R.id.message);
            if (messageTextView != null){
                messageTextView.setOnClickListener(listener);
            }
        }
    }

    private void createTextViewWithLinkify(Activity activity, AlertDialog alertDialog){
        // The message TextView is looked up on the shown dialog; a custom-view dialog may have
        // none, hence the null check.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if (textView != null){
            // LinkMovementMethod is what makes the spans added below respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The current text is rewrapped as a SpannableString so Linkify can attach URL spans;
            // only web URLs are linked.
            SpannableString spannable = new SpannableString(textView.getText());
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            textView.setText(spannable);
            textView.setLinkTextColor(activity.getResources().getColor(R.color.blue_1));
        }
    }

    private AlertDialog showAlertDialog(Activity activity, AlertDialog.Builder alertDialogBuilder, boolean isCancelable, View.OnClickListener listener) {
        AlertDialog alert11 = alertDialogBuilder.create();

        paintAlertDialogButtonsWithPrimaryColorTheme(activity, alert11);
        alert11.setCancelable(isCancelable);
        // When the activity is not running, the dialog is still created and returned but never
        // shown.
        if (isRunningActivity(activity)) {
            try {
                // The message view exists only once the dialog is shown.
                alert11.show();
                setMessageTextViewClickListener(alert11, listener);
                createTextViewWithLinkify(activity, alert11);
            }catch(Exception ex){
                Log.e("uMov", ex.toString());
            }
        }
        return alert11;
    }

    private DialogInterface.OnClickListener executeRunnableOnDismissDialog(Runnable runnable) {
        // The wrapped runnable may be null; the listener then does nothing on click.
        return new RunnableOnClickListener(runnable);
    }


}
