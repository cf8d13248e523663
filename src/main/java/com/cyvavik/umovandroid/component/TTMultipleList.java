/*
 * Presents a field's options as a column of checkbox rows and turns the user's picks into a list
 * of SimpleModel answers. loadAvailableElements fills parallel lists of codes, descriptions and
 * object ids from the data source, ordered by a manager. A "none of the previous" row with code
 * "-1" is appended when the field asks for it. Selection is kept both in the row checkboxes and in
 * the shared selectedFlags array, indexed like getCodes(). setAnswer fills the array by matching
 * codes, and updateUI copies it into the checkboxes on the UI thread. getAnswerListValue reads the
 * checkboxes back, so the rows must exist before the UI reflects an answer.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionTTMultipleListShowListDataToSearch;
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TTMultipleList extends TTList {
    /**
     * Holds one inflated row per option, in the same order as getCodes(), so child index i is
     * option i.
     */
    public LinearLayout checkBoxContainer;
    /**
     * Number of rows that "select all" touches; it leaves out the last row when the
     * none-of-previous option is shown.
     */
    public int checkBoxCount;
    /**
     * Mirrors the select-all label: true means every counted row is checked and the label offers
     * "deselect all".
     */
    public boolean allSelected;
    public TextView selectAllLabel;
    public final Context context;
    public ImageButton searchButton;
    public Activity currentActivity;
    
    public List<String> descriptions;
    public List<String> fakeDescriptions;
    public List<String> fakeCodes;
    public List<String> codes;
    public List<String> objectsIds;
    public List<List<String>> externalValuesList;
    /**
     * Selection per option index, shared between setAnswer and the checkbox rows; it may be
     * shorter than the row count.
     */
    public boolean[] selectedFlags;
    
    @Override
    public List<SimpleModel> getAnswerListValue() {
        final List<SimpleModel> simpleModels = new ArrayList<>();
        final boolean[] selectedFlags = getSelectedFlagsFromCheckBoxes();

        for (int i = 0; i < getListSize(); i++) {
            if (i < selectedFlags.length && selectedFlags[i]) {
                SimpleModel simpleModel = new SimpleModel();
                simpleModel.setAlternativeId(getCodes().get(i));
                simpleModel.setDescription(getDescriptions().get(i));
                if (!getSectionField().isFakeField()) {
                    simpleModel.setObjectId(getObjectsIds().get(i));
                }
                simpleModels.add(simpleModel);
            }
        }

        return simpleModels;
    }

    /**
     * Returns the shared selectedFlags array itself, refreshed from the checkboxes when the view
     * exists. Otherwise it returns whatever setAnswer stored last.
     */
    public boolean[] getSelectedFlagsFromCheckBoxes() {
        // Allocates an all-false array sized to the current option list when there is none yet.
        if (selectedFlags == null || selectedFlags.length == 0) {
            selectedFlags = new boolean[getListSize()];
        }

        if (isComponentViewCreated()) {
            for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
                // Rows beyond the array's length are ignored rather than growing the array.
                if (i < selectedFlags.length) {
                    selectedFlags[i] = ((CheckBox) checkBoxContainer.getChildAt(i)
                            .findViewById(R.id.ttMultipleListItemCheckBox)).isChecked();
                }
            }
        }
        return selectedFlags;
    }

    /**
     * Pushes selectedFlags onto the rows; rows with no matching flag are unchecked. Afterwards a
     * checked none-of-previous row clears all the others.
     */
    public void setSelectedFlagsToCheckBoxes() {
        if (selectedFlags != null) {
            for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) checkBoxContainer.getChildAt(i).findViewById(R.id.ttMultipleListItemCheckBox);
                checkBox.setChecked(i < selectedFlags.length ? selectedFlags[i] : false);
                verifyIfAllFieldsIsChecked();
                updateCheckBoxImage(checkBox);
            }
            uncheckedCheckboxSelectedWhenSelectedNonePrevious();
        }
    }

    public TTMultipleList(Field sectionField, Context context, TaskExecutionManager taskExecutionManager) {
        this(sectionField, context, R.layout.ttmultiplelist_new, taskExecutionManager);
    }

    public TTMultipleList(Field sectionField, Context context, int layoutId, TaskExecutionManager taskExecutionManager) {
        super(sectionField, layoutId, context, taskExecutionManager);
        this.context = context;

        // Options are loaded here, before the fake-list constructor below assigns its descriptions
        // and codes.
        loadAvailableElements();
    }

    public TTMultipleList(String caption, Context context, List<String> fakeDescriptions2, List<String> fakeCodes2,
            TaskExecutionManager taskExecutionManager) {
        // Builds a fake field with the given caption, so the options come from the fake lists
        // instead of the data source.
        this(new Field(true, caption, true, 0, "L"), context, R.layout.ttmultiplelist_new, fakeDescriptions2, fakeCodes2, taskExecutionManager);
    }

    public TTMultipleList(Field sectionField, Context context, int layoutId, List<String> fakeDescriptions2, List<String> fakeCodes2, TaskExecutionManager taskExecutionManager) {
        this(sectionField, context, layoutId, taskExecutionManager);
        this.fakeDescriptions = fakeDescriptions2;
        if (fakeCodes2 == null) {
            // Without codes, each description gets its position as its code: three descriptions
            // give "0", "1", "2".
            createFakeCodes(fakeDescriptions2);
        } else {
            this.fakeCodes = fakeCodes2;
        }
    }

    private void createFakeCodes(List<String> fakeDescriptions2) {
        fakeCodes = new ArrayList<>();

        if (fakeDescriptions2 == null) {
            // A null description list yields an empty code list rather than failing.
            fakeDescriptions2 = new ArrayList<>();
        }

        for (int i = 0; i < fakeDescriptions2.size(); i++) {
            fakeCodes.add(String.valueOf(i));
        }
    }

    private void onSearchOptionClick(View v) {
        openListOnDialog();
        clearFocusFromCurrentEditText();
    }

    /**
     * The search action receives this component so it can work with its options.
     */
    public void openListOnDialog() {
        new ActionTTMultipleListShowListDataToSearch(this).execute();
    }

    @Override
    public View createView(Activity activity, boolean loadListOptions) {
        final View rootView = super.createView(activity);

        if(isComponentViewCreated()) {
            currentActivity = activity;
            checkBoxContainer = rootView.findViewById(R.id.ttMultipleListLayoutCheckBoxes);
            selectAllLabel = rootView.findViewById(R.id.txtSelectAllOptions);
            searchButton = rootView.findViewById(R.id.imgSearchOption);

            // Rows are only built when options exist; otherwise the empty-list message has already
            // been placed in the container.
            if (!addTextViewWhenEmptyList()) {
                addCheckBoxesToContainerView(activity, loadListOptions);
                // Applies any answer that was set before the rows existed.
                updateUISafety();
            }
        }

        return rootView;
    }

    /**
     * Rebuilds every row from scratch, so checked state is lost until updateUI reapplies
     * selectedFlags.
     */
    public void addCheckBoxesToContainerView(Activity activity, boolean loadListOptions) {
        if(isComponentViewCreated()) {
            checkBoxContainer.removeAllViewsInLayout();
            allSelected = false;
            Button descriptionButton = null;

            for (int position = 0; position < getListSize(); position++) {

                View checkBoxContainerView = (View) layoutInflater.inflate(R.layout.ttmultiple_list_new_item, null);
                CheckBox oneOption = checkBoxContainerView.findViewById(R.id.ttMultipleListItemCheckBox);
                descriptionButton = checkBoxContainerView.findViewById(R.id.ttMultipleListItemDescription);

                if (sectionField.isEditable()) {
                    oneOption.setAlpha(1);
                    // A code that is an http or https URL makes its description open that URL
                    // instead of toggling the checkbox. The row's view id is set to its position
                    // so onDescriptionClick can find the code again.
                    if (!codes.isEmpty() && mustOpenUrlDescriptionOnChromeTab(codes.get(position))) {
                        descriptionButton.setId(position);
                        setOnClickListenerOnDescription(descriptionButton);
                    } else {
                        descriptionButton.setOnClickListener(v -> onCheckBoxClick(oneOption, v));
                    }
                    oneOption.setOnClickListener(v -> onCheckBoxChecked(oneOption, v));
                    selectAllLabel.setOnClickListener(this::onSelectAllClick);
                    searchButton.setOnClickListener(this::onSearchOptionClick);
                } else {
                    searchButton.setVisibility(View.GONE);
                    selectAllLabel.setVisibility(View.GONE);
                    if (sectionField.isShowCheckIconOnNotEditableMultipleList()) {
                        oneOption.setAlpha((float) 0.5);
                        descriptionButton.setTextColor(context.getColor(R.color.neutral_color_low_medium));
                        oneOption.setClickable(false);
                    } else {
                        oneOption.setVisibility(View.GONE);
                    }

                    if (!codes.isEmpty() && mustOpenUrlDescriptionOnChromeTab(codes.get(position))) {
                        descriptionButton.setId(position);
                        setOnClickListenerOnDescription(descriptionButton);
                    }
                }

                descriptionButton.setText(getDescriptions().get(position));

                if (position == 0) {
                    setFocus(oneOption, loadListOptions);
                }

                checkBoxContainer.addView(checkBoxContainerView);
                // Recomputed after each added row; after the loop it equals the number of rows,
                // minus one when the last row is the none-of-previous option.
                if (sectionField.isShowNoneOfPreviousOption()) {
                    checkBoxCount = checkBoxContainer.getChildCount() - 1;
                } else {
                    checkBoxCount = checkBoxContainer.getChildCount();
                }
                verifyIfAllFieldsIsChecked();
            }
            // The last row built is the one styled, which is the appended none-of-previous option
            // when that option is enabled.
            setNonePreviousAsBold(descriptionButton);
        }
    }

    private void setNonePreviousAsBold(Button descriptionButton) {
        if (sectionField.isShowNoneOfPreviousOption()) {
            descriptionButton.setTextAppearance(context, R.style.uMovMultipleListItemNoneOfPreviousOption);
        }
    }

    private void setOnClickListenerOnDescription(Button descriptionButton) {
        descriptionButton.setOnClickListener(this::onDescriptionClick);
    }

    private void evaluateSelection() {
        if (allSelected) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * Used when the description is tapped, so the checkbox state must be flipped here by hand.
     */
    private void onCheckBoxClick(CheckBox check, View v) {
        check.setChecked(!check.isChecked());
        uncheckedCheckboxSelectedWhenSelectedNonePrevious();
        updateCheckBoxImage(check);
        doNotifications();
        clearFocusFromCurrentEditText();
    }

    /**
     * The checkbox has already toggled itself on click, so this only runs the follow-up steps.
     */
    private void onCheckBoxChecked(CheckBox check, View v) {
        uncheckedCheckboxSelectedWhenSelectedNonePrevious();
        updateCheckBoxImage(check);
        doNotifications();
        clearFocusFromCurrentEditText();
    }

    /**
     * While none-of-previous is checked, select-all only focuses that row and does not change the
     * selection.
     */
    private void onSelectAllClick(View v) {
        clearFocusFromCurrentEditText();
        if (sectionField.isShowNoneOfPreviousOption()) {
            CheckBox check = (CheckBox) checkBoxContainer.getChildAt(checkBoxContainer.getChildCount()-1)
                    .findViewById(R.id.ttMultipleListItemCheckBox);
            if (check.isChecked()) {
                check.requestFocus();
            } else {
                evaluateSelection();
            }
        } else {
            evaluateSelection();
        }
    }

    private void onDescriptionClick(View v) {
        openUrlOnChromeTab(codes.get(v.getId()));
    }

    private boolean mustOpenUrlDescriptionOnChromeTab(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.matches("https?://.*");
        }
        return false;
    }

    private void openUrlOnChromeTab(String url) {
        TTChromeCustomTab chromeCustomTab = new TTChromeCustomTab(getContext(), url);
        super.runOnUiThread(() -> chromeCustomTab.showWebPage());
    }

    /**
     * Checks the first checkBoxCount rows only, so a none-of-previous row stays unchecked.
     */
    private void selectAll() {
        selectAllLabel.setText(R.string.deselectAll);
        allSelected = true;
        for (int position = 0; position < checkBoxCount; position++) {
            CheckBox oneOption = (CheckBox) checkBoxContainer.getChildAt(position).findViewById(R.id.ttMultipleListItemCheckBox);
            oneOption.setChecked(true);
            updateCheckBoxImage(oneOption);
        }
        doNotifications();
    }

    private void deselectAll() {
        selectAllLabel.setText(R.string.selectAll);
        allSelected = false;
        for (int position = 0; position < checkBoxCount; position++) {
            CheckBox oneOption = (CheckBox) checkBoxContainer.getChildAt(position).findViewById(R.id.ttMultipleListItemCheckBox);
            oneOption.setChecked(false);
            updateCheckBoxImage(oneOption);
        }
        doNotifications();
    }

    /**
     * Both change notifications are sent after every user-driven selection change.
     */
    public void doNotifications() {
        notifyValueChangedByUser();
        notifyValueChanged(true);
    }

    /**
     * Keeps none-of-previous exclusive: when the last row is checked, every other row is unchecked
     * and select-all is dimmed. Otherwise select-all is restored to full opacity.
     */
    private void uncheckedCheckboxSelectedWhenSelectedNonePrevious() {
        if (sectionField.isShowNoneOfPreviousOption()) {
            CheckBox check = (CheckBox) checkBoxContainer.getChildAt(checkBoxContainer.getChildCount()-1)
                    .findViewById(R.id.ttMultipleListItemCheckBox);
            if (check.isChecked()) {
                for (int position = 0; position < checkBoxContainer.getChildCount()-1; position++) {
                    CheckBox oneOption = (CheckBox) checkBoxContainer.getChildAt(position).findViewById(R.id.ttMultipleListItemCheckBox);
                    oneOption.setChecked(false);
                    updateCheckBoxImage(oneOption);
                }
                verifyIfAllFieldsIsChecked();
                selectAllLabel.setAlpha((float) 0.5);
            } else {
                selectAllLabel.setAlpha(1);
            }
        }
    }

    /**
     * Stops at the first unchecked counted row. With four options plus none-of-previous, only rows
     * 0 to 3 decide the label.
     */
    private void verifyIfAllFieldsIsChecked() {
        for (int position = 0; position < checkBoxCount; position++) {
            CheckBox oneOption = (CheckBox) checkBoxContainer.getChildAt(position).findViewById(R.id.ttMultipleListItemCheckBox);
            if (!oneOption.isChecked()){
                selectAllLabel.setText(R.string.selectAll);
                allSelected = false;
                return;
            }
        }

        selectAllLabel.setText(R.string.deselectAll);
        allSelected = true;
    }

    /**
     * Checked rows use the theme's primary color when editable and a neutral color otherwise.
     * Unchecked rows are white and dimmed only when read-only. The label check at the end keeps
     * select-all in step with every style change.
     */
    private void updateCheckBoxImage(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            checkBox.setAlpha(1);
            checkBox.setButtonDrawable(R.drawable.icon_boolean_true);
            if (sectionField.isEditable()) {
                checkBox.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
            } else {
                checkBox.setBackgroundColor(context.getColor(R.color.neutral_color_high_medium));
            }
        } else {
            checkBox.setBackgroundColor(Color.WHITE);
            checkBox.setButtonDrawable(R.drawable.icon_option_not_selected);
            if (sectionField.isEditable()) {
                checkBox.setAlpha(1);
            } else {
                checkBox.setAlpha((float) 0.5);
            }
        }
        verifyIfAllFieldsIsChecked();
    }
    
    @Override
    public void setAnswer(String answer) {
        // A multiple list is answered through its list of selected options
    }

    @Override
    public void setAnswer(String answerValue, String answerExternalValue,
                          List<SimpleModel> answerExternalValues) throws FieldManipulationException {
        setAnswer(answerExternalValues, true);
    }

    /**
     * Marks option i when any model has its code and, if verifyDescriptionToChecked is set, also
     * its description. With codes ["1","2"] and a single model with code "2", the flags become
     * [false, true]. An empty model list clears the selection.
     */
    public void setAnswer(List<SimpleModel> listWithOptionsCheckeds, boolean verifyDescriptionToChecked) {
        int listSize = getListSize();
        boolean[] checkeds = new boolean[listSize];

        // With no options, this call also shows the empty-list message and leaves the flag array
        // empty.
        if(!addTextViewWhenEmptyList()) {

            for (int i = 0; i < listSize; i++) {
                String code = getCodes().get(i);
                String description = getDescriptions().get(i);

                for (SimpleModel simpleModel : listWithOptionsCheckeds) {
                    boolean codeMatch;
                    if (verifyDescriptionToChecked) {
                        codeMatch = simpleModel.getAlternativeId().equals(code)
                                && simpleModel.getDescription().equals(description);
                    } else {
                        codeMatch = simpleModel.getAlternativeId().equals(code);
                    }

                    if (codeMatch) {
                        checkeds[i] = true;
                        break;
                    }
                }
            }
        }

        setSelectedFlags(checkeds);
    }

    /**
     * The flags replace the previous array outright; the UI is only touched when there are options
     * to show.
     */
    private void setSelectedFlags(boolean[] checkeds) {
        selectedFlags = checkeds;
        if (getListSize() > 0) {
            updateUISafety();
        }
    }

    /**
     * Routes the checkbox update through the inherited runOnUiThread, so callers off the main
     * thread can set answers.
     */
    private void updateUISafety() {
        super.runOnUiThread(this::updateUI);
    }

    private void updateUI() {
        if (isComponentViewCreated() && selectedFlags != null) {
            setSelectedFlagsToCheckBoxes();
        }
    }

    /**
     * Returns true whenever there are no options. If the view exists, it also replaces the
     * container's content with a single row showing a message that depends on whether the field is
     * editable.
     */
    public boolean addTextViewWhenEmptyList() {
        if (getListSize() > 0) {
            return false;
        } else if(isComponentViewCreated()) {
            checkBoxContainer.removeAllViewsInLayout();
            View checkBoxContainerView = (View) layoutInflater.inflate(R.layout.ttmultiple_list_new_item, null);
            TextView message = checkBoxContainerView.findViewById(R.id.ttMultipleListItemMessageWhenEmptyList);
            message.setVisibility(View.VISIBLE);
            message.setText(getSectionField().isEditable() ? context.getResources().getString(R.string.emptyFieldListValuesEditable)
                    : context.getResources().getString(R.string.emptyFieldListValuesNotEditable));

            checkBoxContainer.addView(checkBoxContainerView);
        }

        return true;
    }

    /**
     * The size of the active code list, fake or real, drives every loop over options.
     */
    public int getListSize() {
        return getCodes().size();
    }

    public List<String> getDescriptions() {
        if (getSectionField().isFakeField()) {
            return fakeDescriptions;
        } else {
            return descriptions;
        }
    }

    public List<String> getCodes() {
        if (getSectionField().isFakeField()) {
            return fakeCodes;
        } else {
            return codes;
        }
    }

    public List<String> getObjectsIds() {
        if (getSectionField().isFakeField()) {
            // Fake fields carry no object ids, so an empty list is returned and getAnswerListValue
            // never reads it.
            return new Vector<>();
        } else {
            return objectsIds;
        }
    }

    @Override
    public String getAnswer() {
        // Empty because this field answers only through getAnswerListValue.
        return "";
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public String getFormattedListElementsWithAnswer() {
        StringBuilder stringFormatted = new StringBuilder();
        boolean[] selectedFlags = getSelectedFlagsFromCheckBoxes();

        for (int i = 0; i < getListSize(); i++) {
            if(i == 0) {
                stringFormatted.append('\n');
            }
            if (selectedFlags[i]) {
                stringFormatted.append("[x] ").append(getDescriptions().get(i));
            } else {
                stringFormatted.append("[  ] ").append(getDescriptions().get(i));
            }

            if(i+1 < getListSize()) {
                stringFormatted.append('\n');
            }
        }

        return stringFormatted.toString();
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void loadAvailableElements() {
        ListableObject listableObject = getDataSource().getBufferedData().toListableObject();

        if (listableObject == null) {
            listableObject = new ListableObject();
        }

        final DatasetColumnOrderOrShuffleOnListFieldManager manager = new DatasetColumnOrderOrShuffleOnListFieldManager(sectionField,
                listableObject.getListIdentifiers(), listableObject.getListValues(),
                listableObject.getListObjectIds(), listableObject.getOrderColumnValues(), listableObject.getExternalValuesList());

        manager.doOrder();
        codes = manager.getOrderedIdentifiers();
        descriptions = manager.getOrderedValues();
        objectsIds = manager.getOrderedObjectsIds();
        externalValuesList = manager.getExternalValuesList();
        // Runs after ordering so the none-of-previous option always ends up last.
        addNoneOfPreviousOptionWhenSetted();
    }

    /**
     * Adds "-1" to codes and object ids and a localized label to descriptions, but nothing to
     * externalValuesList.
     */
    private void addNoneOfPreviousOptionWhenSetted() {
        if (sectionField.isShowNoneOfPreviousOption()) {
            codes.add("-1");
            descriptions.add(LanguageService.getValue(currentActivity, "general.noneOfPreviousOption"));
            objectsIds.add("-1");
        }
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
        try {
            loadAvailableElements();
            String jsonValue = value.toJsonString();
            setLastValueSettedByValueExpressions(jsonValue);
            List<SimpleModel> jsonValueParsed = getSimpleModels(value.toList());
            setAnswer(jsonValueParsed, false);

        } catch (Exception ex) {
            setLastValueSettedByValueExpressions("");
            setAnswer("","", new ArrayList<>());
        }
    }

    /**
     * A single model whose id contains "@" stands for several ids. "3@7" becomes two models with
     * ids "3" and "7" and empty other values; any other list is returned unchanged.
     */
    private List<SimpleModel> getSimpleModels(List<SimpleModel> listFromJson) {
        if (listFromJson.size() == 1) {
            SimpleModel firstElement = listFromJson.get(0);

            String idFromFirstElement = firstElement.getAlternativeId();

            if (idFromFirstElement.contains("@")) {
                return getIdsSeparatedByAt(idFromFirstElement);
            }
        }
        return listFromJson;
    }

    private List<SimpleModel> getIdsSeparatedByAt(String alternativeId) {
        String[] ids = alternativeId.split("@");
        List<SimpleModel> simpleModelList = new ArrayList<>(ids.length);
        for (String id : ids) {
            simpleModelList.add(new SimpleModel(id, "", ""));
        }
        return simpleModelList;
    }

    @Override
    public void onFinishLoadDataFromRefreshBufferedData() {
        final List<SimpleModel> previousAnswer = getAnswerListValue();
        loadAvailableElements();
        // The selection is read from the old rows with the old codes before the reload. It is then
        // re-matched to the reloaded options by code and description.
        setAnswer(previousAnswer, true);
        if (getListSize() > 0) {
            // Rows are rebuilt only when options remain; with none, setAnswer has already shown
            // the empty-list message.
            addCheckBoxesToContainerView(currentActivity, false);
            updateUISafety();
        }
    }

    /**
     * Re-applies the current checkbox selection to the loaded options, matching both code and
     * description.
     */
    private void resetAnswer() {
        setAnswer(getAnswerListValue(), true);
    }

}
