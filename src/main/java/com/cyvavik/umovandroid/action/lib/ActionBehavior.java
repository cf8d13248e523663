/*
 * Abstract base for actions that subclasses drive through run(), setting an ActionResult that
 * carries messages, confirmations, undo flags and follow-up actions. It can also show a picker
 * dialog of options. showAlertList or showListData inflates the dialog layout and picks one of
 * three adapters: a plain list when dataList is given, or a single-choice or multiple-choice list
 * over allListElements. Taps go to onSelectItemAlertList, which subclasses override along with the
 * confirmation hooks. The dialog root, its widgets, the adapters and the full element list live in
 * fields, so the search, filter and finalize helpers only act on the dialog most recently built by
 * showListData. The overridden setResult copies the finish-activity flag into every result this
 * object stores.
 */
package com.cyvavik.umovandroid.action.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.ActionResult;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.AlertDialogListAdapter;
import com.cyvavik.umovandroid.adapter.TTMultipleListAdapter;
import com.cyvavik.umovandroid.adapter.TTUniqueListAdapter;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public abstract class ActionBehavior extends LinkedAction implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Mirrored into each result by setResult and checked by finishActivity.
     */
    private boolean activityMustBeFinishedAfterAction;
    /**
     * Code handed to Activity.setResult by finishActivity; stays RESULT_OK unless
     * setActivityResult changes it.
     */
    private int activityResult = Activity.RESULT_OK;
    private TTUniqueListAdapter uniqueListAdapter;
    private TTMultipleListAdapter multipleListAdapter;
    /**
     * Chooses multiple-choice mode. showAlertList sets it to false and the seven-argument
     * showListData sets it to its multiple argument; the five-argument showListData only reads it,
     * so it must be set before that call.
     */
    private boolean isFieldMultipleList = false;
    private Button btnFinalizeSelection;
    private Button btnListAll;
    private ListView listItems;
    /**
     * Unfiltered elements of the current dialog. Filtering builds new vectors from it, and indexes
     * reported to onSelectItemAlertList are positions in it.
     */
    private Vector<Object> allListElements;
    /**
     * When true, reported indexes are shifted up by one and single-choice lists get the search
     * toggle.
     */
    private boolean addSelectedItem;
    private boolean disableSearchValuesOnUniqueList;
    /**
     * Root view of the latest inflated dialog; every helper's findViewById searches it.
     */
    private View layoutAlertDialogList;
    private boolean gravityDescriptionAsCenterOnListOptions;

    public ActionBehavior(Activity activity, boolean showSimpleProcessingDialog) {
        super(activity, showSimpleProcessingDialog);
    }

    /**
     * Dismisses the dialog and reports each checked option with its position in allListElements
     * plus one, so an option at position 2 is reported as 3. The adapter is then set on the list
     * again.
     */
    private void applyUpdates(Dialog dialog) {
        dialog.dismiss();
        List<Object> selectedOptions = multipleListAdapter.getSelectedOptions();
        // With nothing selected, the (empty) selection list itself is reported at index 0
        if (selectedOptions.isEmpty()) {
            onSelectItemAlertList(selectedOptions, 0);
        } else {
            for (Object selectedItem : selectedOptions) {
                // indexOf gives -1 for an option not found in allListElements, which is reported
                // as index 0.
                onSelectItemAlertList(selectedItem, allListElements.indexOf(selectedItem) + 1);
            }
        }
        listItems.setAdapter(multipleListAdapter);
    }

    /**
     * Toggles the search bar: a click opens it and swaps in the closing listener, which in turn
     * swaps this one back in.
     */
    private View.OnClickListener getAddSearchFilterOnClick() {
        return view -> {
            showSearchComponents();
            view.setOnClickListener(getRemoveSearchFilterOnClick());
        };
    }

    private View.OnClickListener getClickOnClearButton(EditText input) {
        return view -> clearSearchFilter(input);
    }


    private View.OnClickListener getRemoveSearchFilterOnClick() {
        return view -> {
            hideSearchComponents();
            view.setOnClickListener(getAddSearchFilterOnClick());
        };
    }

    /**
     * Every text change reruns the filter against the full element list.
     */
    private TextWatcher getSearchFilterTextChangedListener() {
        return new TextWatcher() {

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                doFilterListData(charSequence.toString());
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Used by the list-all button. Emptying the field fires the filter watcher with empty text,
     * which restores the full list.
     */
    private void clearSearchFilter() {
        View li = layoutAlertDialogList.findViewById(R.id.searchContainer);
        EditText editTextContainer = li.findViewById(R.id.editTextSearch);
        clearSearchFilter(editTextContainer);
    }

    /**
     * The same title-bar ImageButton serves as both this close icon and the search toggle. With a
     * null dialog only the icon and its visibility change, and any existing click listener is
     * kept.
     */
    private void configureExitIcon(boolean iconVisible, Dialog dialog) {
        ImageButton exitIcon = layoutAlertDialogList.findViewById(R.id.dialogTitleAction);
        exitIcon.setImageResource(R.drawable.icon_clear);
        exitIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.neutral_color_low_light));

        if (iconVisible) {
            exitIcon.setVisibility(View.VISIBLE);
        } else {
            exitIcon.setVisibility(View.GONE);
        }

        if (dialog != null) {
            exitIcon.setOnClickListener(view -> dialog.dismiss());
        }
    }

    /**
     * When search is enabled, turns the title-bar button into the search toggle.
     */
    private void configureOpenSearchIcon() {
        if (!disableSearchValuesOnUniqueList) {
            ImageButton exitSearch = layoutAlertDialogList.findViewById(R.id.dialogTitleAction);
            exitSearch.setImageResource(R.drawable.icon_search_gray);
            exitSearch.setVisibility(View.VISIBLE);
            exitSearch.setOnClickListener(getAddSearchFilterOnClick());
        }
    }

    private void configureSearch() {
        configureOpenSearchIcon();
    }

    /**
     * Text color comes from the theme parser's icon color group; the background tint comes from
     * the theme's primary components color.
     */
    private void customizeButtonsColor(CustomThemeService customThemeService) {
        CustomThemeParser customThemeParser = new CustomThemeParser(getActivity(), customThemeService);
        customThemeParser.setButtonTextColorByIconsColorGroup(btnFinalizeSelection);
        customThemeParser.setButtonTextColorByIconsColorGroup(btnListAll);

        btnFinalizeSelection.setBackgroundTintList(ColorStateList.valueOf(customThemeService.getCustomTheme().getComponentsPrimaryColor()));
        btnListAll.setBackgroundTintList(ColorStateList.valueOf(customThemeService.getCustomTheme().getComponentsPrimaryColor()));
    }

    /**
     * Empties the field and hides the soft keyboard for its window.
     */
    private void clearSearchFilter(EditText editSearchFilter) {
        editSearchFilter.setText("");
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearchFilter.getWindowToken(), 0);
    }

    @SuppressLint("DefaultLocale")
    private void doFilterListData(String filter) {
        if (TextUtils.isEmpty(filter)) {
            if (isFieldMultipleList) {
                btnListAll.setVisibility(View.GONE);
                configureExitIcon(true, null);
                multipleListAdapter.updateData(allListElements);
            } else {
                uniqueListAdapter.updateData(allListElements);
            }
        } else {
            Vector<Object> filteredList = new Vector<>();

            for (Object item : allListElements) {
                String removeSpecialCharacterMutipleWord = CleanerAccentsAndCedilla.getInstance().getCleanAndLowerCase(item.toString());
                String removeSpecialCharacterFilterWord = CleanerAccentsAndCedilla.getInstance().getCleanAndLowerCase(filter.toLowerCase());

                if (removeSpecialCharacterMutipleWord.toLowerCase().contains(removeSpecialCharacterFilterWord.toLowerCase())) {
                    filteredList.add(item);
                }
            }

            if (isFieldMultipleList) {
                btnListAll.setVisibility(View.VISIBLE);
                configureExitIcon(false, null);
                multipleListAdapter.updateData(filteredList);
            } else {
                uniqueListAdapter.updateData(filteredList);
            }
        }
    }

    /**
     * Closes the search bar, clears its text and restores the full list. Only the single-choice
     * adapter is touched, because the toggle is only configured for single lists.
     */
    private void hideSearchComponents() {
        LinearLayout li = layoutAlertDialogList.findViewById(R.id.searchContainer);
        li.setVisibility(View.GONE);
        EditText editTextContainer = li.findViewById(R.id.editTextSearch);
        clearSearchFilter(editTextContainer);
        uniqueListAdapter.updateData(allListElements);
    }

    /**
     * Reports a tap by running the hook through runAndCheckResultSafety instead of calling it
     * directly.
     */
    private void onSelectItemAlertListAndCheckResult(Object selectedItem, int selectedIndex) {
        runAndCheckResultSafety(() -> {
            onSelectItemAlertList(selectedItem, selectedIndex);
        });
    }

    /**
     * Opens the search bar, focuses the field and requests the soft keyboard. Each call adds two
     * more text watchers rather than replacing earlier ones; the clear-button watcher is added
     * before the filter watcher.
     */
    private void showSearchComponents() {
        LinearLayout li = layoutAlertDialogList.findViewById(R.id.searchContainer);
        EditText editSearchFilter = li.findViewById(R.id.editTextSearch);
        ImageButton buttonClear = li.findViewById(R.id.clearEditText);

        li.setVisibility(View.VISIBLE);

        editSearchFilter.addTextChangedListener(new SearchClearWatcher(buttonClear));
        editSearchFilter.requestFocus();

        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editSearchFilter, InputMethodManager.SHOW_IMPLICIT);

        editSearchFilter.addTextChangedListener(getSearchFilterTextChangedListener());

        buttonClear.setOnClickListener(getClickOnClearButton(editSearchFilter));
    }

    /**
     * Passes the mode through to the processing dialog of the action's executer.
     */
    public void changeProcessingDialogMode(byte processingDialogMode) {
        getActionExecuter().getSafetyAsyncExecution().getProcessingDialog().setMode(processingDialogMode);
    }

    public void doAction() {
        this.run();
    }

    public void doBackupOfPreviousState() {
    }

    public void doRollback() {
    }

    /**
     * Starts a fresh result whose next action also clears the action stack; executeProxyAction
     * does the same but keeps the stack.
     */
    public void executeNewAction(LinkedAction action) {
        this.setResult(new ActionResult());
        this.getResult().setNextAction(action);
        this.getResult().setClearActionStack(true);
    }

    public void executeProxyAction(LinkedAction action) {
        this.setResult(new ActionResult());
        this.getResult().setNextAction(action);
    }

    public void executeSafety() {
        execute();
    }

    /**
     * Does nothing unless the finish flag was set; otherwise returns activityResult to the caller
     * and finishes.
     */
    public void finishActivity() {
        if (activityMustBeFinishedAfterAction) {
            getActivity().setResult(activityResult);
            getActivity().finish();
        }
    }

    public UMovApplication getUMovApplication() {
        // Throws ClassCastException if the activity is not a TTActivityBase.
        return ((TTActivityBase) this.getActivity()).getUMovApplication();
    }

    public boolean isGravityDescriptionAsCenterOnListOptions() {
        return gravityDescriptionAsCenterOnListOptions;
    }

    public abstract void run();

    /**
     * Null or empty options do nothing. Two or more, or exactly one with showListIfHasOnlyOne set,
     * post a single-choice dialog to the activity's handler. A lone option otherwise goes straight
     * to the hook, so ["A"] with the flag false is reported as ("A", 0). centerText is passed as
     * the simpleList argument, which sets whether the dialog is cancelable.
     */
    public void showAlertList(final List<?> options, final String listTitle, boolean showListIfHasOnlyOne, final boolean centerText) {
        if (options != null && !options.isEmpty()) {
            // A single option is selected directly unless the list must be shown anyway
            if (options.size() > 1 || (options.size() == 1 && showListIfHasOnlyOne)) {
                isFieldMultipleList = false;
                ((TTActivityBase) this.getActivity()).getHandler().post(() -> showListData(listTitle, options, null, true, centerText));
            } else {
                runAndCheckResult(() -> {
                    onSelectItemAlertList(options.get(0), 0);
                });
            }
        }
    }

    /**
     * Both flags default to false.
     */
    public void showConfirmMessage(String message) {
        this.showConfirmMessage(message, false, false);
    }

    /**
     * The callback installs a fresh result before calling the yes or no hook, so either hook
     * writes into a new result.
     */
    public void showConfirmMessage(String message, boolean generateConfirmationCancelCode, boolean executeOnCurrentThread) {
        this.setResult(new ActionResult());
        this.getResult().setMessage(new ActionMessage(null, message, ActionMessageType.CONFIRMATION, confirmed -> {
            this.setResult(new ActionResult());
            if (confirmed) {
                onConfirmMessageYes();
            } else {
                onConfirmMessageNo();
            }
        }, generateConfirmationCancelCode, executeOnCurrentThread));
    }

    /**
     * The custom labels are set on the message after it is stored in the current result.
     */
    public void showConfirmMessage(String message, String yesButton, String noButton) {
        this.setResult(new ActionResult());
        this.getResult().setMessage(new ActionMessage(null, message, ActionMessageType.CONFIRMATION, confirmed -> {
            this.setResult(new ActionResult());
            if (confirmed) {
                onConfirmMessageYes();
            } else {
                onConfirmMessageNo();
            }
        }));

        this.getResult().getMessage().setCustomYesButton(yesButton);
        this.getResult().getMessage().setCustomNoButton(noButton);
    }

    /**
     * With non-null dataList, a plain adapter shows it and reported indexes are list positions.
     * Otherwise a single-choice or multiple-choice adapter shows allDataList. simpleList decides
     * whether back or an outside tap can cancel the dialog.
     */
    public void showListData(String title,
                             List<?> dataList,
                             Vector<Object> allDataList,
                             boolean addSearchFilterActivated,
                             boolean simpleList) {
        // Overwritten for each dialog, so the helpers always act on the newest one.
        allListElements = allDataList;
        addSelectedItem = addSearchFilterActivated;
        CustomThemeService cts = new CustomThemeService(getActivity());
        CustomTheme customTheme = cts.getCustomTheme();
        final ContextThemeWrapper contextAlert = new ContextThemeWrapper(getActivity(), R.style.customDialogTheme);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextAlert);
        dialogBuilder.setInverseBackgroundForced(true);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialogListAdapter adapter = null;
        layoutAlertDialogList = inflater.inflate(R.layout.layout_alert_dialog_list_new, null);
        TextView textViewTitle = layoutAlertDialogList.findViewById(R.id.layoutAlertDialogListTextViewTitle);

        // An empty or null title hides both the title and its separator.
        if (TextUtils.isEmpty(title)) {
            textViewTitle.setVisibility(View.GONE);
            layoutAlertDialogList.findViewById(R.id.dialogListTitleSeparator).setVisibility(View.GONE);
        } else {
            textViewTitle.setTextColor(customTheme.getComponentsPrimaryColor());
            textViewTitle.setText(title);
        }

        listItems = layoutAlertDialogList.findViewById(R.id.layoutAlertDialogList_listView_list);
        btnFinalizeSelection = layoutAlertDialogList.findViewById(R.id.btnFinalizeSelection);
        btnListAll = layoutAlertDialogList.findViewById(R.id.btnListAll);

        // Only multiple mode shows the finalize button and themes both buttons; other modes hide
        // the footer separator.
        if (isFieldMultipleList) {
            btnFinalizeSelection.setVisibility(View.VISIBLE);
            customizeButtonsColor(cts);
        } else {
            layoutAlertDialogList.findViewById(R.id.dialogListFooterSeparator).setVisibility(View.GONE);
        }

        if (dataList != null) {
            adapter = new AlertDialogListAdapter((List<Object>) dataList, getActivity());
            listItems.setAdapter(adapter);
        } else {
            // The search toggle is offered only for single-choice lists with the flag set.
            if (addSelectedItem && !isFieldMultipleList) {
                configureSearch();
            }
            if (isFieldMultipleList) {
                multipleListAdapter = new TTMultipleListAdapter(allListElements, getActivity());
                multipleListAdapter.setGravityDescriptionAtCenter(isGravityDescriptionAsCenterOnListOptions());
                listItems.setAdapter(multipleListAdapter);
            } else {
                uniqueListAdapter = new TTUniqueListAdapter(allListElements, getActivity());
                uniqueListAdapter.setGravityDescriptionAtCenter(isGravityDescriptionAsCenterOnListOptions());
                listItems.setAdapter(uniqueListAdapter);
            }

        }

        dialogBuilder.setView(layoutAlertDialogList);
        AlertDialog dialog = dialogBuilder.create();

        dialog.setCancelable(simpleList);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (adapter != null) {
            adapter.setDialog(dialog);
        }

        // Each tap dismisses the dialog before reporting.
        listItems.setOnItemClickListener((adapterView, view, index, l) -> {
            dialog.dismiss();
            if (dataList != null) {
                onSelectItemAlertListAndCheckResult(adapterView.getAdapter().getItem(index), index);
            } else {
                Object selectedObject = adapterView.getAdapter().getItem(index);
                // Index is shifted by one when an extra selectable item precedes the elements
                if (addSelectedItem) {
                    // Example: the element at position 0 of allListElements is reported as index
                    // 1.
                    onSelectItemAlertListAndCheckResult(selectedObject, allListElements.indexOf(selectedObject) + 1);
                } else {
                    onSelectItemAlertListAndCheckResult(selectedObject, allListElements.indexOf(selectedObject));
                }
            }
        });

        btnFinalizeSelection.setOnClickListener(v -> applyUpdates(dialog));

        btnListAll.setOnClickListener(v -> clearSearchFilter());

        // In multiple mode the title button becomes a close icon that dismisses without reporting
        // a selection.
        if (isFieldMultipleList) {
            configureExitIcon(true, dialog);
        }

        dialog.show();
    }

    /**
     * Each showMessage variant replaces the current result before attaching its message.
     */
    public void showMessage(String message) {
        this.setResult(new ActionResult());
        this.getResult().setMessage(message);
    }

    public void showMessage(String message, boolean show_as_toast) {
        this.setResult(new ActionResult());
        this.getResult().setMessage(new ActionMessage(null, message, show_as_toast ? ActionMessageType.TOAST : ActionMessageType.SIMPLE, null));
    }

    /**
     * The toast form schedules the action at once; the other form defers it to
     * showMessage(message, action), which also clears the stack.
     */
    public void showMessage(String message, boolean showAsToast, LinkedAction action) {
        this.setResult(new ActionResult());
        if (showAsToast) {
            this.getResult().setMessage(new ActionMessage(null, message, ActionMessageType.TOAST, null));
            this.getResult().setNextAction(action);
        } else {
            showMessage(message, action);
        }
    }

    /**
     * onCloseAction runs after a fresh result is installed, so it writes into the new result.
     */
    public void showMessage(final String message, Runnable onCloseAction, boolean showAsToast) {
        this.setResult(new ActionResult());
        this.getResult().setMessage(new ActionMessage(null, message, showAsToast ? ActionMessageType.TOAST : ActionMessageType.SIMPLE, confirmed -> {
            this.setResult(new ActionResult());
            onCloseAction.run();
        }));
    }

    /**
     * The next action is only scheduled, with the stack cleared, once the message is closed.
     */
    public void showMessage(String message, LinkedAction nextAction) {
        this.setResult(new ActionResult());
        this.getResult().setMessage(new ActionMessage(null, message, confirmed -> {
            this.setResult(new ActionResult());
            this.getResult().setNextAction(nextAction);
            this.getResult().setClearActionStack(true);
        }));
    }

    /**
     * Both undoAction and saveStateForRestore delegate to hooks that are empty here.
     */
    public void undoAction() {
        this.doRollback();
    }

    @Override
    public void saveStateForRestore() {
        this.doBackupOfPreviousState();
    }

    /**
     * Writes the flag into the current result before storing it, so a result must already exist.
     * Later results pick it up through setResult.
     */
    public void setActivityMustBeFinishedAfterAction(boolean activityMustBeFinishedAfterAction) {
        this.getResult().setFinishActivity(activityMustBeFinishedAfterAction);
        this.activityMustBeFinishedAfterAction = activityMustBeFinishedAfterAction;
    }

    public void setActivityResult(int activityResult) {
        this.activityResult = activityResult;
    }

    public void setDisableSearchValuesOnUniqueList(boolean disableSearchValuesOnUniqueList) {
        this.disableSearchValuesOnUniqueList = disableSearchValuesOnUniqueList;
    }

    public void setGravityDescriptionAsCenterOnListOptions(boolean gravityDescriptionAsCenterOnListOptions) {
        this.gravityDescriptionAsCenterOnListOptions = gravityDescriptionAsCenterOnListOptions;
    }

    @Override
    public void setResult(ActionResult result) {
        super.setResult(result);
        result.setFinishActivity(this.activityMustBeFinishedAfterAction);
    }

    /**
     * Sets the mode, builds the dialog, preloads selections, then opens the search bar, in that
     * order. Preloading needs the multiple adapter, which exists only when multiple is true and
     * list is null. descriptionAtTheCenter is passed on as simpleList, which sets whether the
     * dialog is cancelable.
     */
    public void showListData(String title, List<?> list, Vector<Object> allList, boolean addSelectedItem, boolean descriptionAtTheCenter, boolean multiple, List<SimpleModel> loadOnStart) {
        isFieldMultipleList = multiple;

        showListData(title, list, allList, addSelectedItem, descriptionAtTheCenter);

        loadsAlreadySelectedValues(loadOnStart);

        showSearchComponents();
    }

    /**
     * Adds each model's toString() to the multiple adapter's selection. It requires that adapter
     * from a prior multiple dialog, and a null list throws.
     */
    public void loadsAlreadySelectedValues(List<SimpleModel> loadOnStart) {
        Object[] items = loadOnStart.toArray();
        for (Object item : items) {
            multipleListAdapter.getSelectedOptions().add(item.toString());
        }

    }

    /**
     * Empty hooks; subclasses override them to react to confirmations and list selections.
     */
    public void onConfirmMessageNo() {
    }

    public void onConfirmMessageYes() {
    }

    public void onSelectItemAlertList(Object selectedItem, int selectedIndex) {
    }

    /**
     * Marks the current result for undo; a result must already exist.
     */
    public void rollbackAction() {
        this.getResult().setUndo(true);
    }
}
