/*
 * Runs chains of LinkedAction objects and acts on the ActionResult each one leaves behind.
 * executeAction pushes each action onto a stack, validates its constraints, runs it and passes its
 * result to checkActionResult, which starts intents, shows messages or list dialogs, clears the
 * stack, raises undo or finish flags, syncs and returns the next action, looping until none is
 * left. Dialog callbacks re-enter through runAndCheckResult, which checks the new result and then
 * either continues the chain or runs postExecution. postExecution waits while a simple or
 * confirmation message is open, then either undoes the stacked actions or hands the finish flag to
 * SafetyAsyncExecution, which also owns async execution and the processing dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.action.constraint.ActionConstraintResult;
import com.cyvavik.umovandroid.adapter.ActionListBaseAdapterInterface;
import com.cyvavik.umovandroid.adapter.AlertDialogListAdapter;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.DowntimeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.MessageDialogWithEditText;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.Stack;

public class ActionExecuter {

    private final Activity activity;
    private final DowntimeService downtimeService;
    /**
     * Shared with callers through getSafetyAsyncExecution and getProcessingDialog; the
     * finish-activity flag is handed to it rather than acted on here.
     */
    private final SafetyAsyncExecution safetyAsyncExecution = new SafetyAsyncExecution();
    /**
     * Every action run by executeAction is added in run order and stays after it finishes; entries
     * leave only when a result asks for the stack to be cleared or when a retry trims the entries
     * above the retried action.
     */
    private final Stack<LinkedAction> actionsStack = new Stack<>();
    /**
     * Set by a result whose mustUndo is true and cleared in retryAction; postExecution reads it to
     * choose undo over finishing.
     */
    private boolean mustPostUndoActions = false;
    /**
     * Set by a result whose mustFinishActivity is true and cleared in retryAction; it only reaches
     * SafetyAsyncExecution when postExecution runs with no undo pending.
     */
    private boolean mustPostFinishActivity = false;
    /**
     * True while a simple or confirmation dialog is open, which makes postExecution do nothing;
     * the dismiss runnable clears it before re-running the callback, so the post step happens then
     * instead.
     */
    private boolean showingMessage = false;

    public ActionExecuter(Activity activity) {
        this.activity = activity;
        downtimeService = new DowntimeService(activity);
    }

    public void setShowingMessage(boolean showingMessage) {
        this.showingMessage = showingMessage;
    }

    public boolean isShowingMessage() {
        return showingMessage;
    }

    /**
     * Called at the end of executeAction and from runAndCheckResult when no next action follows;
     * undo wins over finish, so with both flags set only the undo runs.
     */
    private void postExecution() {
        // Check for any action that should run after finish current action
        if (!showingMessage) {
            // Undo all actions if needed
            if (mustPostUndoActions) {
                undoAllActionsInStack();
            }
            // Finish the activity if needed
            else {
                finishActivityIfNeeded();
            }
        }
    }

    // Remove all actions after informed index from the stack
    private void removeForwardActionsFromStack(LinkedAction action) {
        // If the action is not on the stack, indexOf gives -1 and every entry is removed; for
        // stack [A, B, C] and action B (index 1), only index 2 is removed, leaving [A, B].
        int indexAction = actionsStack.indexOf(action);
        for (int i = actionsStack.size() - 1; i > indexAction; i--)
            actionsStack.remove(i);
    }

    private void undoAllActionsInStack() {
        // Walks from the top so the most recent action is undone first; an exception from one
        // action is logged and the walk goes on with the next lower one.
        for (int i = actionsStack.size() - 1; i >= 0; i--) {
            try {
                LinkedAction action = actionsStack.get(i);

                // Check if is a action that restart other action after undo
                if (action.mustRetryAction()) {
                    retryAction(action);
                    break;
                } else {
                    //Undo the action
                    action.undoAction();
                }

            } catch (Throwable t) {
                Log.i("uMov", "Unexpected error while undo action: " + t.toString());
                t.printStackTrace();
            }
        }
    }

    /**
     * Clears both post flags so the retried run starts without pending undo or finish, drops
     * everything stacked above the action, then runs retryAction through runAndCheckResult so its
     * result is checked and the chain continues from it.
     */
    private void retryAction(LinkedAction action) {
        mustPostFinishActivity = false;
        mustPostUndoActions = false;

        removeForwardActionsFromStack(action);
        runAndCheckResult(action::retryAction, action);
    }

    private void restartApp() {
        // Executes synchronously on whatever thread called restartApp, here the message-dismiss
        // path of a failed doAction.
        ActionRestartAppAfterAndroidRestoreContext restartApp = new ActionRestartAppAfterAndroidRestoreContext(activity);
        restartApp.executeOnCurrentThread();
    }

    private void finishActivityIfNeeded() {
        // Only passes the flag on, so a false value is also written and can cancel an earlier
        // request held by SafetyAsyncExecution.
        safetyAsyncExecution.setMustFinishActivity(mustPostFinishActivity);
    }

    public SafetyAsyncExecution getSafetyAsyncExecution() {
        return this.safetyAsyncExecution;
    }

    /**
     * Check if actionResult have some result to take action.
     *
     * @param currentAction the current action being evaluated
     * @return the next action. Null if don't have a next action.
     */
    public synchronized LinkedAction checkActionResult(LinkedAction currentAction) {
        // The result is read and then swapped for a fresh one, so a later check on the same action
        // does not start the same intent or show the same message a second time.
        ActionResult actionResult = currentAction.getResult();

        currentAction.setResult(new ActionResult());

        if (actionResult.mustUndo()) {
            // Only marks the undo; it runs later in postExecution, after the rest of this result
            // has been applied.
            this.mustPostUndoActions = true;
        }

        // If have a intent to start
        if (actionResult.getIntent() != null) {
            // The processing dialog is dismissed before the new activity is started.
            safetyAsyncExecution.dismissProcessingDialogBeforeShowActivity(currentAction.getActivity());
            if (actionResult.isStartActivityForResult()) {
                this.activity.startActivityForResult(actionResult.getIntent(), actionResult.getRequestCode());
            } else {
                this.activity.startActivity(actionResult.getIntent());
            }
        }

        // If must clear the action stack
        if (actionResult.mustClearActionStack()) {
            // Cleared before any message or list is shown, so a later undo has nothing from the
            // earlier part of the chain to undo.
            this.actionsStack.clear();
        }

        // If have message to show
        if (actionResult.getMessage() != null) {
            // A simple or confirmation message sets showingMessage, which holds back postExecution
            // but not the next action returned at the end of this method.
            this.showMessage(actionResult.getMessage(), currentAction);
        }

        // If have list to show
        if (actionResult.getList() != null) {



            // The simple option adapter is preferred, then the base adapter; only the plain list
            // path reports selections back through onSelectItem and runAndCheckResult.
            if (actionResult.getList().hasSimpleOptionAdapter()) {
                showListWithSimpleOptionAdapter(actionResult.getList());
            } else if (actionResult.getList().hasBaseAdapter()) {
                showListWithBaseAdapter(actionResult.getList());
            } else {
                showList(actionResult.getList(), currentAction);
            }

        }
        if (actionResult.mustFinishActivity()) {
            this.mustPostFinishActivity = true;
        }

        if (actionResult.getSync() != null) {
            actionResult.getSync().sync();
        }

        // A null next action ends the while loop in executeAction.
        return actionResult.getNextAction();
    }

    private void onSelectItem(ActionList actionList, LinkedAction currentAction, Object item) {
        // The selection callback runs through the action's own safety wrapper rather than directly
        // on the UI thread that received the click.
        currentAction.runAndCheckResultSafety(() -> {
            if (actionList.getCallback() != null) {
                actionList.getCallback().onSelectItem(item);
            }
        });
    }

    /**
     * Builds the text for the error dialog: a base message and, when a stack trace exists, a
     * details header with the save-and-restore toggle in parentheses, the throwable's text and up
     * to four frames.
     */
    private String getErrorMessageWithExceptionDetails(Throwable t) {
        StringBuilder errorMessage = new StringBuilder(activity.getString(R.string.actionDoActionError));

        StackTraceElement[] stackTraceElements = t.getStackTrace();

        if (stackTraceElements.length > 0) {
            errorMessage.append("\n\n");
            errorMessage.append(activity.getString(R.string.errorDetails));
            //Concatenate isEnableSaveAndRestoreAndroidContext field to error message
            errorMessage.append("(");
            FeatureToggleService featureToggleService = new FeatureToggleService(UMovApplication.getInstance());
            errorMessage.append(featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext());
            errorMessage.append(")");
            errorMessage.append("\n");

            errorMessage.append(t);
            errorMessage.append("\n\n");


            StackTraceElement traceElement;
            // Example: a trace of ten frames yields exactly four class, method and line blocks; a
            // trace of two yields two.
            for (int i = 0; i < stackTraceElements.length && i < 4; i++) {
                traceElement = stackTraceElements[i];

                errorMessage.append(activity.getString(R.string.exceptionClass)).append(" ");
                // Keeps only the simple class name: "a.b.Foo" becomes "Foo"; with no dot,
                // lastIndexOf is -1 and the whole name is kept.
                errorMessage.append(traceElement.getClassName().substring(traceElement.getClassName().lastIndexOf(".") + 1)).append("\n");

                errorMessage.append(activity.getString(R.string.exceptionMethod)).append(" ");
                errorMessage.append(traceElement.getMethodName()).append("\n");

                errorMessage.append(activity.getString(R.string.exceptionLineNumber)).append(" ");
                errorMessage.append(traceElement.getLineNumber()).append("\n\n");
            }
        }

        return errorMessage.toString();
    }

    /**
     * Show the list as a dialog
     */
    public void showList(ActionList actionList, LinkedAction currentAction) {

        // An empty list shows nothing and calls no callback, so the chain does not continue from
        // this list.
        if (!actionList.getList().isEmpty()) {

            // If have more than one option or, if want to show the list when has only one item
            if (actionList.getList().size() > 1 || (actionList.getList().size() == 1 && actionList.isShowListWithHasOnlyOneItem())) {

                // The dialog must be built on the UI thread because this method can be reached
                // from a background execution path.
                activity.runOnUiThread(() -> {
                    new CustomThemeService(activity).getCustomTheme();

                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.customDialogTheme);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
                    dialog.setInverseBackgroundForced(true);

                    View thisDialogView = activity.getLayoutInflater().inflate(R.layout.layout_alert_dialog_list_new, null);
                    thisDialogView.setBackgroundColor(activity.getResources().getColor(R.color.neutral_color_high_pure));

                    TextView tvTitle = thisDialogView.findViewById(R.id.layoutAlertDialogListTextViewTitle);
                    // A missing or empty title hides both the title view and its separator.
                    if (TextUtils.isEmpty(actionList.getTitle())) {
                        tvTitle.setVisibility(View.GONE);
                        thisDialogView.findViewById(R.id.dialogListTitleSeparator).setVisibility(View.GONE);
                    } else {
                        tvTitle.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
                        tvTitle.setText(actionList.getTitle());
                    }
                    ImageButton addButton = thisDialogView.findViewById(R.id.dialogTitleAction);
                    addButton.setImageResource(R.drawable.icon_add_black);

                    ListView listView = thisDialogView.findViewById(R.id.layoutAlertDialogList_listView_list);
                    AlertDialogListAdapter alertDialogListAdapter = new AlertDialogListAdapter(actionList.getList(), activity);


                    listView.setAdapter(alertDialogListAdapter);
                    dialog.setView(thisDialogView);

                    final AlertDialog alertDialog = dialog.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    alertDialog.setCancelable(actionList.isCancelable());
                    alertDialogListAdapter.setDialog(alertDialog);


                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        // The dialog is dismissed before the selection runs, so a callback that
                        // opens another dialog does not stack on top of this one.
                        alertDialog.dismiss();
                        onSelectItem(actionList, currentAction, parent.getAdapter().getItem(position));
                    });
                    if (actionList.isShowAddButton()) {
                        addButton.setVisibility(View.VISIBLE);
                        // The add button calls onAddItem directly on the UI thread, outside
                        // runAndCheckResult.
                        addButton.setOnClickListener(v -> {
                            alertDialog.dismiss();
                            actionList.getCallback().onAddItem();
                        });
                    } else {
                        addButton.setVisibility(View.GONE);
                    }

                    alertDialog.show();
                });

            } else {
                // Auto-selection of the single item runs on the current thread and its result is
                // checked immediately.
                runAndCheckResult(() -> actionList.getCallback().onSelectItem(actionList.getList().get(0)), currentAction);
            }
        }

    }

    /**
     * Shows nothing when the adapter has no items; the adapter receives the dialog before it is
     * shown.
     */
    public void showListWithSimpleOptionAdapter (ActionList actionList) {
        if (actionList.getSimpleOptionAdapter().getItemCount() > 0) {
            activity.runOnUiThread(() -> {
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                actionList.getSimpleOptionAdapter().setDialog(dialog);


                View thisDialogView = activity.getLayoutInflater().inflate(R.layout.simple_option_layout_container, null);


                TextView tvTitle = thisDialogView.findViewById(R.id.title);
                tvTitle.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
                tvTitle.setText(actionList.getTitle());

                RecyclerView simpleOptionRecyclerView = thisDialogView.findViewById(R.id.simpleOptionRecyclerView);

                simpleOptionRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

                simpleOptionRecyclerView.setAdapter(actionList.getSimpleOptionAdapter());

                dialog.setContentView(thisDialogView);

                dialog.setCancelable(actionList.isCancelable());

                dialog.show();
            });
        }
    }


    public void showListWithBaseAdapter(ActionList actionList) {
        // Shows nothing when the adapter's count is zero.
        if(!actionList.getBaseAdapter().isEmpty()) {
            activity.runOnUiThread(() -> {
                Dialog dialog = new Dialog(activity);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                View thisDialogView = activity.getLayoutInflater().inflate(R.layout.layout_alert_dialog_list_new, null);

                TextView tvTitle = thisDialogView.findViewById(R.id.layoutAlertDialogListTextViewTitle);
                tvTitle.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
                tvTitle.setText(actionList.getTitle());

                ListView lvList = thisDialogView.findViewById(R.id.layoutAlertDialogList_listView_list);
                BaseAdapter adapter = actionList.getBaseAdapter();

                // Only adapters implementing ActionListBaseAdapterInterface are given the dialog.
                if (adapter instanceof ActionListBaseAdapterInterface) {
                    ((ActionListBaseAdapterInterface)adapter).setDialogContainer(dialog);
                }

                lvList.setAdapter(adapter);
                dialog.setContentView(thisDialogView);

                dialog.setCancelable(actionList.isCancelable());

                dialog.show();
            });
        }
    }

    public ProcessingDialog getProcessingDialog() {
        return safetyAsyncExecution.getProcessingDialog();
    }

    /**
     * Show the message according to its type
     */
    public void showMessage(ActionMessage actionMessage, LinkedAction currentAction) {
        // Dispatches by message type; only SIMPLE and CONFIRMATION set showingMessage, so a toast
        // never defers postExecution.
        switch (actionMessage.getMessageType()) {
            case SIMPLE:
                showSimpleMessage(actionMessage, currentAction);
                break;
            case CONFIRMATION:
                showConfirmationMessage(actionMessage, currentAction);
                break;
            case TOAST:
                showToastMessage(actionMessage, currentAction);
                break;
        }
    }


    /**
     * The flag is set before the dialog is posted, so postExecution stays deferred until the OK
     * runnable clears it; both display paths report a result of true.
     */
    public void showSimpleMessage(ActionMessage actionMessage, LinkedAction currentAction) {
        setShowingMessage(true);
        if (actionMessage.isShowBlueGreenModeDialog()) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {
                // A custom yes label is used when present, otherwise the localized "general.ok"
                // text.
                String value = actionMessage.getCustomYesButton() != null ? actionMessage.getCustomYesButton() : LanguageService.getValue(activity, "general.ok");
                MessageDialogWithEditText dialogBuilder = new MessageDialogWithEditText(activity,
                        actionMessage.getText(),
                        MessageDialogWithEditText.BUTTONS_MODE_OK,
                        value,
                        "",
                        MessageDialogWithEditText.BLUE_GREEN_MODE);

                dialogBuilder.setPositiveCallback(createRunnableForMessageDismissed(true, actionMessage, currentAction));
                dialogBuilder.setCancelable(actionMessage.isCancelable());
                dialogBuilder.show();
            });
        } else {
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity,
                    actionMessage.getTitle(),
                    actionMessage.getText(),
                    createRunnableForMessageDismissed(true, actionMessage, currentAction),
                    actionMessage.isCancelable(),
                    actionMessage.getMessageTextViewClickListener() ,
                    actionMessage.getCustomViewOnMessageDialogInterface());
        }
    }

    /**
     * The callback runs at once with true, on the calling thread and before the toast is even
     * posted, without runAndCheckResult checking a result.
     */
    public void showToastMessage(ActionMessage actionMessage, LinkedAction currentAction) {
        if (actionMessage.getCallback() != null) {
            actionMessage.getCallback().onMessageDismissed(true);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Toast.makeText(activity,
                actionMessage.getText(),
                Toast.LENGTH_SHORT).
                show());
    }

    /**
     * The positive button reports true and the negative false, each through the same dismiss
     * runnable that clears showingMessage.
     */
    public void showConfirmationMessage(ActionMessage actionMessage, final LinkedAction currentAction) {
        setShowingMessage(true);

        Runnable positiveAction = createRunnableForMessageDismissed(true, actionMessage, currentAction);
        Runnable negativeAction = createRunnableForMessageDismissed(false, actionMessage, currentAction);

        // The cancel-confirmation-code mode uses MessageDialogWithEditText on the main looper;
        // otherwise the material service is used, receiving the neutral button only when one is
        // set.
        if (actionMessage.isGenerateConfirmationCancelCode() ) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                String positiveButton = actionMessage.getCustomYesButton() != null ? actionMessage.getCustomYesButton() : LanguageService.getValue(activity, "general.yes");
                String negativeButton = actionMessage.getCustomNoButton() != null ? actionMessage.getCustomNoButton() : LanguageService.getValue(activity, "general.no");

                MessageDialogWithEditText dialogBuilder = new MessageDialogWithEditText(activity,
                        actionMessage.getText(),
                        MessageDialogWithEditText.BUTTONS_MODE_YES_NO,
                        positiveButton,
                        negativeButton,
                        MessageDialogWithEditText.CANCEL_ACTIVITY_TASK_CONFIRMATION_CODE_MODE);
                dialogBuilder.setPositiveCallback(positiveAction);
                dialogBuilder.setNegativeCallback(negativeAction);
                dialogBuilder.show();
            });

        } else {
            if (actionMessage.getCustomNeutralButton() != null) {
                MaterialDesignShowMessageService.getInstance().showConfirmationMessage(activity,
                    actionMessage.getTitle(),
                    actionMessage.getText(),
                    actionMessage.getCustomYesButton(),
                    actionMessage.getCustomNoButton(),
                    positiveAction,
                    negativeAction,
                    actionMessage.getCustomNeutralButton());
                } else {
                MaterialDesignShowMessageService.getInstance().showConfirmationMessage(activity,
                    actionMessage.getTitle(),
                    actionMessage.getText(),
                    actionMessage.getCustomYesButton(),
                    actionMessage.getCustomNoButton(),
                    positiveAction,
                    negativeAction);
                }
        }
    }

    /**
     * Clears showingMessage first so the runAndCheckResult call that follows can reach
     * postExecution; isExecuteOnCurrentThread picks the synchronous path over the action's safety
     * wrapper.
     */
    private Runnable createRunnableForMessageDismissed(final boolean result, final ActionMessage actionMessage, final LinkedAction currentAction) {
        return () -> {
            setShowingMessage(false);

            if (actionMessage.isExecuteOnCurrentThread()) {
                runAndCheckResult(() -> {
                    if (actionMessage.getCallback() != null) {
                        actionMessage.getCallback().onMessageDismissed(result);
                    }
                }, currentAction);
            } else {
                currentAction.runAndCheckResultSafety(() -> {
                    if (actionMessage.getCallback() != null) {
                        actionMessage.getCallback().onMessageDismissed(result);
                    }
                });
            }
        };
    }

    /**
     * Runs the runnable on a fresh result without checking it afterwards; used by execute, whose
     * executeAction loop does its own checking.
     */
    public void runSafety(final Runnable runnable, final LinkedAction currentAction, final boolean processing) {
        this.runSafetyAndAsync(() -> initResultAndRun(runnable, currentAction), currentAction, processing);
    }

    /**
     * Same as runSafety but the result is checked and the chain continues or post-executes.
     */
    public void runAndCheckResultSafety(final Runnable runnable, final LinkedAction currentAction, final boolean processing) {
        this.runSafetyAndAsync(() -> runAndCheckResult(runnable, currentAction), currentAction, processing);
    }

    /**
     * The result is reset, the runnable fills it, then it is checked; a next action starts a new
     * executeAction loop on the same thread, otherwise postExecution runs.
     */
    public void runAndCheckResult(final Runnable runnable, final LinkedAction currentAction) {
        initResultAndRun(runnable, currentAction);

        // Check do result and post actions on current thread
        LinkedAction nextAction = checkActionResult(currentAction);
        if (nextAction != null) {
            executeNextAction(nextAction);
        } else {
            this.postExecution();
        }
    }

    private void initResultAndRun(final Runnable runnable, final LinkedAction currentAction) {
        ActionResult actionResult = new ActionResult();
        // A fresh result ensures the runnable starts from an empty result rather than one left by
        // an earlier step.
        currentAction.setResult(actionResult);
        runnable.run();
    }

    private void runSafetyAndAsync(final Runnable runnable, final LinkedAction currentAction, final boolean processing) {
        this.safetyAsyncExecution.executeSafetyAndAsync(runnable, activity, currentAction, processing);
    }

    public void execute(final LinkedAction currentAction, final boolean processing) {
        // The whole chain runs inside SafetyAsyncExecution, with the processing dialog shown when
        // processing is true.
        this.runSafety(() -> executeOnCurrentThread(currentAction), currentAction, processing);
    }

    public void executeOnCurrentThread(final LinkedAction currentAction) {
        executeAction(currentAction);
    }

    private void executeAction(final LinkedAction currentAction) {
        // Only the first action of the chain is registered as the application's current action.
        UMovApplication.getInstance().setCurrentAction(currentAction);

        LinkedAction workAction = currentAction;

        //Execute all linked actions
        while (workAction != null) {
            // Every action in the chain is pushed before its constraints are checked, so an action
            // that fails validation is still on the stack for undo.
            this.actionsStack.add(workAction);
            workAction.setActionExecuter(this);
            // The result is reset before the state is saved and before constraints or doAction can
            // write into it.
            workAction.setResult(new ActionResult());

            //Save data in case user need to Restore App
            workAction.saveStateForRestore();

            // When a constraint fails, its converted result replaces the action's result and
            // doAction is skipped, but that result is still checked on the next line.
            if (executeConstraints(workAction)) {
                doAction(workAction);
            }

            workAction = checkActionResult(workAction);
        }

        // Set the date and time of the last click performed by the user
        this.downtimeService.setLastUserClickDateAndTime();

        this.postExecution();
    }

    /**
     * Returns true when there are no constraints; otherwise stops at the first that fails, e.g.
     * for [c1 ok, c2 fails, c3] c3 is never validated and c2's result is converted into the
     * action's result.
     */
    public boolean executeConstraints(LinkedAction currentAction) {
        boolean canExecuteAction;

        ActionConstraintResult actionConstraintResult = new ActionConstraintResult(true);
        for(ActionConstraint constraint : currentAction.getConstraints()){
            actionConstraintResult = constraint.validate(currentAction);

            if(!actionConstraintResult.isValidated()) {
                break;
            }
        }

        canExecuteAction = actionConstraintResult.isValidated();
        if(!canExecuteAction) {
            currentAction.setResult(actionConstraintResult.convertToActionResult(currentAction));
        }

        return canExecuteAction;
    }

    private void doAction(LinkedAction currentAction) {
        try {
            // Any Throwable is caught so one failing action becomes an error message instead of
            // ending the chain loop.
            currentAction.doAction();
        } catch (Throwable t) {
            //Send the exception to firebase crashlytics
            FirebaseCrashlytics.getInstance().recordException(t);
            t.printStackTrace();

            Log.i("uMov", t.toString());

            ActionResult actionResult = new ActionResult();

            // Restart the app once the error message is dismissed
            actionResult.setMessage(getErrorMessageWithExceptionDetails(t), this::runDoActionLambda);

            currentAction.setResult(actionResult);
        }
    }

    private void executeNextAction(LinkedAction nextAction) {
        this.executeAction(nextAction);
    }

    /**
     * The dismissal result is ignored; every dismissal leads to restartApp.
     */
    private void runDoActionLambda(final boolean result) {
        this.restartApp();
    }
}
