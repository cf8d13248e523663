/*
 * Gives the single-choice list a concrete layout, a clear button and an automatic answer after a
 * list refresh. Once the base view exists, createView binds the button and the clear button and
 * applies the field's editable state. It then sets the label, may open the list, and finally runs
 * setEmptyOrFirstListElementAsAnswerAfterRefreshList. The updateUISafety override posts the label
 * to the button on the UI thread and syncs the clear button's visibility. Clearing the answer, or
 * picking it automatically, reports the change both as a value change and as a user change.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionTTUniqueListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.List;

public class TTUniqueListNew extends TTUniqueList {

    /**
     * When true, the clear button stays hidden whatever the answer is.
     */
    public boolean doNotShowClearButton;
    public ImageButton clearButton;

    public TTUniqueListNew(Field sectionField, Context context, TaskExecutionManager taskExecutionManager) {
        super(sectionField, R.layout.ttuniquelist_new, context, taskExecutionManager);
    }

    /**
     * Builds a Field from the name and flags, and hands the given options to the parent's
     * constructor that keeps them as fakeFieldData.
     */
    public TTUniqueListNew(String fieldName, Context context, List<SimpleModel> fakeFieldData, TaskExecutionManager taskExecutionManager, boolean allowNotFound, boolean readOnly) {
        super(new Field(true, fieldName, allowNotFound, 0, "L", readOnly), R.layout.ttuniquelist_new, context, fakeFieldData, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean openListAtBeginning) {
        View superView = super.createView(activity);
        // Views and listeners are bound only when the base view was created. Otherwise the view is
        // returned untouched.
        if (isComponentViewCreated()) {
            button = (Button) superView.findViewById(R.id.ttUniqueList);
            button.setOnClickListener(this);
            button.setEnabled(this.sectionField.isEditable());
            if (!this.sectionField.isEditable()) {
                // A read-only field gets italic text and a different divider color.
                button.setTypeface(button.getTypeface(), Typeface.ITALIC);
                superView.findViewById(R.id.view2).setBackgroundColor(activity.getResources().getColor(R.color.neutral_color_high_pure));
            }
            clearButton = (ImageButton) superView.findViewById(R.id.ttUniqueListClearButton);
            clearButton.setOnClickListener(onClickClearList());
            // clearButton must be assigned before this call because it is used directly here. The
            // label update and the auto-open that follow need button.
            hideOrShowClearButtonIfNeeded();
            compoundDrawablesWithIntrinsicBounds();
            updateUISafety(getTextToShowOnButton());
            openListIfNeeded(openListAtBeginning);
            // Runs last, after the label and auto-open, so an empty or single-element list can
            // still override the answer.
            setEmptyOrFirstListElementAsAnswerAfterRefreshList();
        }
        return superView;
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    @Override
    public void updateUISafety(final String text) {
        // Posting to the UI thread lets this run from background work. The button text changes
        // later, not within this call.
        runOnUiThread(() -> updateButton(text));
    }

    private void updateButton(String text) {
        // Before createView, button is null and label updates are dropped.
        if (button != null) {
            button.setText(text);
            hideOrShowClearButtonIfNeeded();
        }
    }

    public void compoundDrawablesWithIntrinsicBounds() {
        // The drop-down arrow is drawn on the right only when the field is editable; 0 means no
        // drawable.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.sectionField.isEditable() ? R.drawable.icon_drop_down : 0, 0);
    }

    private View.OnClickListener onClickClearList() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setAnswer("") can leave the external value null, for a fake field or when
                    // none-of-previous is shown. Setting it to "" here makes the clear button hide
                    // right away instead of waiting for the posted update.
                    setAnswer("");
                    answerExternalValue = "";
                    hideOrShowClearButtonIfNeeded();
                    notifyValueChanged(true);
                    notifyValueChangedByUser();
                    clearFocusFromCurrentEditText();
                } catch (Exception e) {
                    // Any failure while clearing is only logged. The answer may then be left
                    // partly cleared.
                    e.printStackTrace();
                    Log.e("FieldApp", " expection onClick ClearButton: ", e);
                }
            }
        };
    }

    private void hideOrShowClearButtonIfNeeded() {
        if (doNotShowClearButton) {
            clearButton.setVisibility(View.GONE);
            return;
        }
        // For example, an editable field showing "Blue" shows the clear button, while an empty
        // value or a read-only field hides it.
        if (TextUtils.isEmpty(answerExternalValue) || !sectionField.isEditable()) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void setDoNotShowClearButton(boolean doNotShowClearButton) {
        this.doNotShowClearButton = doNotShowClearButton;
    }

    @Override
    public void setEmptyOrFirstListElementAsAnswerAfterRefreshList() {
        // Fake fields are skipped, since their options do not come from the data source.
        if (!this.getSectionField().isFakeField()) {
            //Case 1 - Empty list: clear the answer.
            if (this.getDataSource().getBufferedData().getElements().isEmpty()) {
                // The return sits inside the try. If setAnswer throws, the trace is printed and
                // the method just ends without notifying.
                try {
                    this.setAnswer("");
                    notifyValueChanged(true);
                    notifyValueChangedByUser();
                    return;
                } catch (FieldManipulationException e) {
                    e.printStackTrace();
                }
                //Case 2 - Automatically select the only value on the list for a field that does not accept null.
            } else {
                // The single option is chosen only when the field does not accept null, the
                // component may load it, and the data source reports a first element. The same
                // action class used for clicks makes the choice.
                if (!sectionField.isAcceptNull() && mustAllowLoadAnswerWhenListHasOneElement()) {
                    if (this.getDataSource().getFirstElementWhenUniqueListHasOneElement() != null) {
                        ActionTTUniqueListShowListData action = new ActionTTUniqueListShowListData(this);
                        action.loadValues();
                        action.setListAnswer(1);
                        notifyValueChanged(true);
                        notifyValueChangedByUser();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the component is not hidden by expressions. Every path for a hidden
     * component returns false.
     */
    private boolean mustAllowLoadAnswerWhenListHasOneElement() {
        if (!super.isHiddenByExpressions()) {
            return true;
        } else {
            if (super.isHiddenByExpressions() && super.getLastValueSettedByValueExpressions().isEmpty() && getAnswer().isEmpty()) {
                return false;
            }
            if (super.isHiddenByExpressions()) {
                super.getLastValueSettedByValueExpressions().isEmpty();
            }
        }
        return false;
    }

}
