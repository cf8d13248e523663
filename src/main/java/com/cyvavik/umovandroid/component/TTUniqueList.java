/*
 * Implements a single-choice list field. The chosen option is held as three strings: an id, the
 * external value shown to the user, and an object id. The external value becomes the label of a
 * button, and clicking the button runs ActionTTUniqueListShowListData to present the options.
 * Answers arrive through setAnswer, from expressions through setExpressionValueForEachFieldType,
 * or again after a data refresh through resetAnswer. For a non-fake field, setAnswer checks the
 * pair against the data source's buffered data. Fake fields take their options from fakeFieldData
 * instead. Each setAnswer path and setAnswerWithoutSectionField ends by passing the button text to
 * updateUISafety.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionTTUniqueListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TTUniqueList extends TTList implements View.OnClickListener {

    public String answerId = "";
    /**
     * Can hold null. This happens when setAnswer(String) gets an id that findExternalAnswer cannot
     * resolve and the value is not blanked; getAnswerExternalValue turns that null into an empty
     * string.
     */
    public String answerExternalValue = "";
    public String answerObjectId = "";
    /**
     * Options for a fake field. getTextToShowOnButton reads element 0 when there is no answer, so
     * the list must be non-empty whenever a fake field has no external value.
     */
    public List<SimpleModel> fakeFieldData;
    public Button button;
    /**
     * Copied into each new list action on click. Change it before the click for it to take effect.
     */
    public boolean disableSearchValues;

    public TTUniqueList(Field sectionField, int layoutId, Context context, TaskExecutionManager taskExecutionManager) {
        super(sectionField, layoutId, context, taskExecutionManager);
    }

    public TTUniqueList(Field sectionField, int layoutId, Context c, List<SimpleModel> fakeFieldData, TaskExecutionManager taskExecutionManager) {
        this(sectionField, layoutId, c, taskExecutionManager);
        // Used for fake fields, whose options come from this list and not from the data source.
        this.fakeFieldData = fakeFieldData;
    }

    @Override
    public String getAnswer() {
        return validateAnswer(answerId);
    }

    @Override
    public String getAnswerExternalValue() {
        return (answerExternalValue != null) ? answerExternalValue : "";
    }

    /**
     * Returns at most one model, and only when TextUtils.isEmpty is false for both the id and the external
     * value. The object id is copied as it is and may be empty.
     */
    @Override
    public List<SimpleModel> getAnswerListValue() {
        List<SimpleModel> answerListValue = new ArrayList<SimpleModel>();
        if (!TextUtils.isEmpty(answerId) && !TextUtils.isEmpty(answerExternalValue)) {
            SimpleModel model = new SimpleModel();
            model.setAlternativeId(answerId);
            model.setDescription(answerExternalValue);
            model.setObjectId(answerObjectId);
            answerListValue.add(model);
        }
        return answerListValue;
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    public List<SimpleModel> getDataForFakeField() {
        return fakeFieldData;
    }

    /**
     * Picks the label. A set external value always wins. With no value, a fake field shows the
     * toString of its first option. A real field instead shows the localized "field.list.select"
     * text, looked up against the current activity.
     */
    public String getTextToShowOnButton() {
        String text;
        if (this.sectionField.isFakeField()) {
            if (TextUtils.isEmpty(this.answerExternalValue)) {
                text = (fakeFieldData.get(0)).toString();
            } else {
                text = this.answerExternalValue;
            }
        } else {
            if (TextUtils.isEmpty(this.answerExternalValue)) {
                text = LanguageService.getValue(ViewController.getCurrentActivity(), "field.list.select");
            } else {
                text = this.answerExternalValue;
            }
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        clearFocusFromCurrentEditText();
        // A fresh action is built on every click, so any setting on it has to be applied again
        // here each time.
        ActionTTUniqueListShowListData action = new ActionTTUniqueListShowListData(this);
        action.setDisableSearchValuesOnUniqueList(disableSearchValues);
        action.execute();
    }

    /**
     * Stores the int id as its decimal string, for example 42 becomes "42". Unlike setAnswer, it
     * skips the check against the data source and always clears the object id.
     */
    public void setAnswerWithoutSectionField(int answerId, String answerExternalValue) {
        this.answerId = String.valueOf(answerId);
        this.answerExternalValue = answerExternalValue;
        this.answerObjectId = "";
        updateUISafety(getTextToShowOnButton());
    }

    /**
     * Passes the current pair through setAnswer again so it is checked against newly loaded
     * buffered data. The null list clears the object id, and a failure is only logged.
     */
    private void resetAnswer() {
        try {
            setAnswer(answerId, answerExternalValue, null);
        } catch (FieldManipulationException e) {
            Log.e("FieldApp", e.toString());
        }
    }

    @Override
    public void onFinishLoadDataFromRefreshBufferedData() {
        // After a refresh, an answer that no longer appears in the data is blanked, unless the
        // field offers the none-of-previous option.
        resetAnswer();
    }

    @Override
    public void setAnswer(String id) throws FieldManipulationException {
        // An empty or unknown id makes findExternalAnswer return null. The empty list then clears
        // the object id, so setAnswer("") removes the answer.
        this.setAnswer(id, findExternalAnswer(id), new ArrayList<SimpleModel>());
    }

    @Override
    public void setAnswer(String answerId, String externalValue, List<SimpleModel> listToSet) throws FieldManipulationException {
        // Fake fields skip this check. For a real field, a pair not found in the buffered data is
        // replaced by empty strings. It is kept unchanged only when the field shows the
        // none-of-previous option.
        if (!this.getSectionField().isFakeField()) {
            if (!checkDataSourceContainsValue(answerId, externalValue)) {
                if (!sectionField.isShowNoneOfPreviousOption()) {
                    answerId = "";
                    externalValue = "";
                }
            }
        }
        this.answerId = answerId;
        this.answerExternalValue = externalValue;
        // Only the first model's object id is kept. A null or empty list clears it.
        if (listToSet != null && !listToSet.isEmpty()) {
            this.answerObjectId = listToSet.get(0).getObjectId();
        } else {
            this.answerObjectId = "";
        }
        updateUISafety(getTextToShowOnButton());
    }

    /**
     * The scan is skipped, returning false, only when TextUtils.isEmpty holds for both arguments. Otherwise
     * the id is trimmed, so it must be non-null; a null external value never matches.
     */
    private boolean checkDataSourceContainsValue(String id, String externalValue) {
        boolean contains = false;
        if (!(TextUtils.isEmpty(id) && TextUtils.isEmpty(externalValue))) {
            ListableObject o = this.getDataSource().getBufferedData().toListableObject();
            for (int i = 0; i < o.getListIdentifiers().size(); i++) {
                SimpleModel model = o.get(i);
                // Both the id and the description must match, ignoring case and surrounding
                // spaces. For example, id " 7 " with "Blue" matches a model with "7" and "blue".
                if (model.getAlternativeId().trim().equalsIgnoreCase(id.trim()) && externalValue != null && model.getDescription().trim().equalsIgnoreCase(externalValue.trim())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        String expressionAsString = expressionValue.toJsonString();
        // The value is recorded in its JSON form before any legacy conversion, so the stored copy
        // is what the expression produced.
        this.setLastValueSettedByValueExpressions(expressionAsString);
        if (isUsingLegacyModeOnExpressions()) {
            expressionValue = convertExpressionValueForLegacyMode(expressionValue);
        }
        //- Seta resposta do componente
        if (this.getDataSource().hasData()) {

            List<String> stringList = null;
            int indexOfExpressionValueInList = -1;

            // If there is no buffered data or no listable object, stringList stays null and is
            // handed to the converter as such.
            ActivityListContent bufferedData = this.getDataSource().getBufferedData();
            ListableObject objList = null;
            if (bufferedData != null) {
                objList = this.getDataSource().getBufferedData().toListableObject();
                if (objList != null) {
                    stringList = objList.getListIdentifiers();
                }
            }

            SectionFieldValuesConverter fieldSectionFieldValuesConverter = new SectionFieldValuesConverter();
            indexOfExpressionValueInList = fieldSectionFieldValuesConverter.getIndexOfExpressionValueFromList(expressionValue, stringList);

            // A negative index means the expression value is not among the identifiers, so the
            // answer is cleared.
            if (indexOfExpressionValueInList >= 0 && objList != null) {
                // Identifier, value and object id are read at the same index, so the three lists
                // are treated as parallel.
                String valueId = objList.getListIdentifiers().get(indexOfExpressionValueInList);
                String externalValue = objList.getListValues().get(indexOfExpressionValueInList);
                String objectId = objList.getListObjectIds().get(indexOfExpressionValueInList);
                SimpleModel model = new SimpleModel();
                model.setAlternativeId(valueId);
                model.setExternalValue(externalValue);
                model.setObjectId(objectId);
                List<SimpleModel> modelList = new ArrayList<SimpleModel>();
                modelList.add(model);
                // The model list carries the object id. setAnswer still checks the pair against
                // the data source.
                this.setAnswer(valueId, externalValue, modelList);
            } else {
                // With an empty id, findExternalAnswer yields null. Both arguments are then empty,
                // so the data-source check is skipped and the answer ends up blank.
                this.setAnswer("");
            }
        } else {
            //Exceção: Lista ainda não possui dados, seta resposta vazia
            this.setAnswer("");
        }

    }

    /**
     * Splits the string form on "@" and builds one SimpleModel per piece, with the other two
     * constructor arguments empty. For example, "3@5" becomes two models built from "3" and "5".
     */
    private ExpressionValue convertExpressionValueForLegacyMode(ExpressionValue expressionValue) {
        String expressionAsString = expressionValue.toString();
        if (expressionAsString != null) {
            Vector<SimpleModel> newValuesVector = new Vector<SimpleModel>();
            String splittedExpressionValue[] = expressionAsString.split("@");
            for (String value : splittedExpressionValue) {
                SimpleModel expValue = new SimpleModel(value, "", "");
                newValuesVector.addElement(expValue);
            }
            expressionValue = new ExpressionValue(newValuesVector);
        }
        return expressionValue;
    }

    private boolean isUsingLegacyModeOnExpressions() {
        // A new FeatureToggleService is created on every call, so the flag is read fresh each
        // time.
        return new FeatureToggleService().getFeatureToggle().isLegacyModeOnListExpressions();
    }

    public void updateUISafety(final String text) {
        throw null;
    }

    public void setDisableSearchValues(boolean disableSearchValues) {
        this.disableSearchValues = disableSearchValues;
    }

    /**
     * Opens the list only when asked, and only for an editable field that has no id yet. The click
     * is posted to the UI thread and goes through the button's listener, so button must already be
     * bound.
     */
    public void openListIfNeeded(boolean shouldTryToOpenFirst) {
        if (shouldTryToOpenFirst) {
            if (sectionField.isEditable() && TextUtils.isEmpty(answerId)) {
                runOnUiThread(this::performClickOnButton);
            }
        }
    }

    /**
     * Fake fields match the id against fakeFieldData ignoring case and return that option's
     * description. Real fields need an exact, case-sensitive identifier match and return the value
     * at the same index. An empty id or no match returns null.
     */
    private String findExternalAnswer(String id) {
        String externalAnswer = null;
        if (!TextUtils.isEmpty(id)) {
            if (this.sectionField.isFakeField()) {
                if (fakeFieldData != null) {
                    for (SimpleModel element : fakeFieldData) {
                        if (element.getAlternativeId().equalsIgnoreCase(id)) {
                            externalAnswer = element.getDescription();
                            break;
                        }
                    }
                }
            } else {
                ListableObject listableObject = this.getDataSource().getBufferedData().toListableObject();
                for (int i = 0; i < listableObject.getListIdentifiers().size(); i++) {
                    String actualIdentifier = listableObject.getListIdentifiers().get(i);
                    if (actualIdentifier.equals(id)) {
                        externalAnswer = listableObject.getListValues().get(i);
                        break;
                    }
                }
            }
        }
        return externalAnswer;
    }

    public static void showMessageWhenEmptyList(Activity activity) {
        MaterialDesignShowMessageService shower = MaterialDesignShowMessageService.getInstance();
        // Shows a plain message with an empty title and the text of the string resource.
        shower.showSimpleMessage(activity, "", activity.getResources().getString(R.string.emptyFieldListValuesEditable), null, false, null);
    }

    private void performClickOnButton() {
        // Throws if called before a view has set button.
        button.performClick();
    }
}
