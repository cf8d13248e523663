/*
 * Collects the outcome of one action run in plain fields that start null, false or 0 until a
 * setter writes them. The many setMessage overloads only build an ActionMessage and store it, and
 * the list and adapter setters all build an ActionList. As a result at most one message and one
 * list are held, and each later call replaces the earlier one.
 */
package com.cyvavik.umovandroid.action;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.util.List;

/**
 * What an action asks ActionExecuter to do once it has run: start an intent, clear the action
 * stack, show a message or a list, finish the activity, sync, undo the chain, or run a next action
 * (see ActionExecuter.checkActionResult).
 */
public class ActionResult {

    /**
     * Null until setNextAction runs; actions such as ActionSelectMasterGroup put their follow-up
     * action here instead of running it themselves.
     */
    private LinkedAction nextAction;
    private ActionMessage message;
    private ActionList list;
    private Intent intent;
    private boolean startActivityForResult;
    /**
     * 0 by default; ActionRecordVideo stores a field's order index here together with
     * startActivityForResult.
     */
    private int requestCode;
    private boolean undo;
    private boolean finishActivity;
    private boolean clearActionStack;
    private SyncController sync;

    public LinkedAction getNextAction() {
        return nextAction;
    }

    /**
     * Replaces any next action set before, so only one follow-up can be chained per result.
     */
    public void setNextAction(LinkedAction nextAction) {
        this.nextAction = nextAction;
    }

    public ActionMessage getMessage() {
        return message;
    }

    public void setMessage(ActionMessage message) {
        this.message = message;
    }

    /**
     * The title is null in this and the other text-only overloads.
     */
    public void setMessage(String text) {
        setMessage(new ActionMessage(null, text));
    }

    public void setMessage(String title, String text) {
        setMessage(new ActionMessage(title, text));
    }

    public void setMessage(String text, ActionMessage.ActionMessageCallback callback) {
        setMessage(new ActionMessage(null, text, callback));
    }

    /**
     * showAsToast picks the type: true gives TOAST and false gives SIMPLE, and the callback is
     * kept either way.
     */
    public void setMessage(String text, ActionMessage.ActionMessageCallback callback, boolean showAsToast) {
        setMessage(new ActionMessage(null, text, showAsToast ? ActionMessageType.TOAST : ActionMessageType.SIMPLE, callback));
    }

    public void setMessage(String text, ActionMessage.ActionMessageCallback callback, CustomViewOnMessageDialogInterface customView) {
        // The custom view is attached after construction because no ActionMessage constructor
        // takes one.
        ActionMessage actionMessage = new ActionMessage(null, text, callback);
        actionMessage.setCustomViewOnMessageDialogInterface(customView);
        setMessage(actionMessage);
    }

    /**
     * A plain message whose text answers clicks with the given listener.
     */
    public void setMessage(String title, String text, boolean cancelable, View.OnClickListener messageTextViewClickListener) {
        ActionMessage actionMessage = new ActionMessage(title, text);
        // This is the only setMessage overload that sets cancelable; the others leave it false.
        actionMessage.setCancelable(cancelable);
        actionMessage.setMessageTextViewClickListener(messageTextViewClickListener);
        setMessage(actionMessage);
    }

    public ActionList getList() {
        return list;
    }

    public void setList(ActionList list) {
        this.list = list;
    }

    public void setList(List<?> list, String title, boolean showListWithHasOnlyOneItem, ActionList.ActionListCallback callback,
                        boolean cancelable, boolean showAddButton) {
        setList(new ActionList(list, title, showListWithHasOnlyOneItem, callback, cancelable, showAddButton));
    }

    /**
     * Shares the list field with setList and setBaseAdapter, so whichever of the three runs last
     * wins.
     */
    public void setSimpleOptionAdapter(SimpleOptionAdapter simpleOptionAdapter, String title, boolean cancelable) {
        setList(new ActionList(simpleOptionAdapter, title, cancelable));
    }

    public void setBaseAdapter(BaseAdapter baseAdapter, String title, boolean cancelable) {
        setList(new ActionList(baseAdapter, title, cancelable));
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public boolean isStartActivityForResult() {
        return startActivityForResult;
    }

    public void setStartActivityForResult(boolean startActivityForResult) {
        this.startActivityForResult = startActivityForResult;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Reads the flag written by setUndo; false unless set.
     */
    public boolean mustUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    public boolean mustFinishActivity() {
        return finishActivity;
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public boolean mustClearActionStack() {
        return clearActionStack;
    }

    /**
     * ActionResetApp sets this together with an intent that clears the task.
     */
    public void setClearActionStack(boolean clearActionStack) {
        this.clearActionStack = clearActionStack;
    }

    public SyncController getSync() {
        return sync;
    }

    public void setSync(SyncController sync) {
        this.sync = sync;
    }
}
