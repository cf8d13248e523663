/*
 * Base class for chainable actions. A subclass does its work in doAction and reports a message,
 * intent or next action through the shared ActionResult. Each execute call and
 * executeOnCurrentThread builds a new ActionExecuter for the current activity and hands this
 * action to it. The constructor's dialog flag is exposed through mustShowProcessingDialog, while
 * execute() passes false as its own argument. Subclasses also implement saveStateForRestore and
 * undoAction, and any action can be attached directly as a click listener.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkedAction implements View.OnClickListener {
    private final List<ActionConstraint> constraints = new ArrayList<>();
    private ActionExecuter actionExecuter;
    private Activity activity;
    private Bundle bundle;
    /**
     * Created eagerly, so getResult returns a usable result until setResult replaces it.
     */
    private ActionResult result = new ActionResult();
    private final boolean showProcessingDialog;


    /**
     * Defaults to no bundle and to showing the processing dialog. The two-argument form below lets
     * the caller turn the dialog off.
     */
    public LinkedAction(final Activity activity) {
        this(activity, (Bundle) null, true);
    }

    public LinkedAction(final Activity activity, final boolean showProcessingDialog) {
        this(activity, (Bundle) null, showProcessingDialog);
    }

    public LinkedAction(final Activity activity, final Bundle bundle, final boolean showProcessingDialog) {
        this.activity = activity;
        this.bundle = bundle;
        this.showProcessingDialog = showProcessingDialog;
        // An executer exists from construction, so getProcessingDialog, runAndCheckResult and
        // showEcaMessage work before any execute call. Every execute call replaces it.
        actionExecuter = new ActionExecuter(activity);
    }

    public void addConstraint(final ActionConstraint constraint) {
        constraints.add(constraint);
    }

    public abstract void doAction();

    public void execute() {
        // Passes false, so this path never asks for a dialog through the argument, whatever the
        // constructor flag says.
        execute(false);
    }

    public void execute(final boolean showProcessingDialog) {
        // Built from getActivity() at call time, so a setActivity made earlier takes effect. Any
        // executer installed through setActionExecuter is discarded here.
        actionExecuter = new ActionExecuter(getActivity());
        actionExecuter.execute(this, showProcessingDialog);
    }

    public void executeOnCurrentThread() {
        actionExecuter = new ActionExecuter(getActivity());
        actionExecuter.executeOnCurrentThread(this);
    }

    public ActionExecuter getActionExecuter() {
        return actionExecuter;
    }

    public Activity getActivity() {
        return activity;
    }

    public Bundle getBundle() {
        // Creates an empty Bundle on first use, so callers always receive a non-null bundle they
        // can fill.
        if (bundle == null)
            bundle = new Bundle();

        return bundle;
    }

    public List<ActionConstraint> getConstraints() {
        return constraints;
    }

    public ProcessingDialog getProcessingDialog() {
        return actionExecuter.getProcessingDialog();
    }

    public ActionResult getResult() {
        return result;
    }

    public UMovApplication getUMovApplication() {
        // Casts the activity, so it throws ClassCastException when the activity is not a
        // TTActivityBase.
        return ((TTActivityBase) getActivity()).getUMovApplication();
    }

    /**
     * Defaults to no retry. retryAction is likewise an empty hook for subclasses.
     */
    public boolean mustRetryAction() {
        return false;
    }

    public boolean mustShowProcessingDialog() {
        return showProcessingDialog;
    }

    public void onActionFinishAfterRunOnBackgroundThread() {

    }

    @Override
    public void onClick(final View view) {
        execute();
    }

    public void retryAction() {
    }

    public void runAndCheckResult(final Runnable runnable) {
        // Runs the runnable through the executer and passes this action, so results are checked
        // against this action's state.
        actionExecuter.runAndCheckResult(runnable, this);
    }

    public void runAndCheckResultSafety(final Runnable runnable) {
        // Same delegation as runAndCheckResult, but to the executer's safety variant, with false
        // as its third argument.
        actionExecuter.runAndCheckResultSafety(runnable, this, false);
    }

    public abstract void saveStateForRestore();

    public void setActionExecuter(final ActionExecuter actionExecuter) {
        this.actionExecuter = actionExecuter;
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    public void setProcessingDialogMode(final byte mode) {
        // Reaches the dialog through the executer's SafetyAsyncExecution. That object holds a
        // dialog only from the start of an action flagged to show one until the dialog is cleared.
        getActionExecuter().getSafetyAsyncExecution().getProcessingDialog().setMode(mode);
    }

    public void setResult(final ActionResult result) {
        this.result = result;
    }

    public void showEcaMessage(final String message) {
        // Builds a message with a null title and shows it through the current executer with no
        // callback.
        ActionMessage actionMsg = new ActionMessage(null, message);
        actionExecuter.showMessage(actionMsg, null);
    }

    public abstract void undoAction();
}
