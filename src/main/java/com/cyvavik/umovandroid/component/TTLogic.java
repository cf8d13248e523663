/*
 * Implements a yes/no form field whose answer is held in the three-state answerState and shown
 * either as a pair of true/false check views or as a switch, chosen by the field's input method.
 * User taps and switch changes go through checkTrueClicked or checkFalseClicked, which update
 * answerState, flag the component as updated, fire change notifications and then redraw through
 * updateUISafety. getAnswer and setAnswer translate between answerState and the field's configured
 * true/false strings. The view references and themeService are only set once createView has built
 * the view, and answerState alone is written to and read back from a Parcel.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class TTLogic extends TTComponent {
    public TextView valueLabel;
    public ImageView trueCheckView;
    public ImageView falseCheckView;
    public SwitchMaterial toggleSwitch;
    // 0 = no answer, 1 = false, 2 = true
    public int answerState = 0;
    public CustomThemeService themeService;

    public TTLogic(String fieldName, TaskExecutionManager taskExecutionManager) {
        // The field is built with input type "B", and its true/false answer strings are then set
        // to "true" and "false", which getAnswer and setAnswer use for conversion.
        this(new Field(true, fieldName, true, 0, "B"), taskExecutionManager);
        this.getSectionField().setTrueBooleanValue("true");
        this.getSectionField().setFalseBooleanValue("false");
    }

    public TTLogic(Field pField, TaskExecutionManager taskExecutionManager) {
        super(pField, R.layout.ttlogic, taskExecutionManager);
    }

    public TTLogic(Parcel parcel) {
        super(parcel);
        // Reads the single int written by doBackupComponentProperties, so the two must stay in the
        // same order.
        this.answerState = parcel.readInt();
    }

    @Override
    public void refreshContent() {

    }

    private void checkFalseClicked() {
        // In switch mode the answer can only become false, since the switch has no unanswered
        // position. In check mode a second tap on false clears the answer: state 1 goes to 0,
        // while state 0 or 2 goes to 1.
        if (isToggleButtonViewMode()) {

            if (this.isComponentViewCreated())
                this.toggleSwitch.getThumbDrawable().setColorFilter(this.activity.getColor(R.color.neutral_color_high_medium), PorterDuff.Mode.MULTIPLY);

            this.answerState = 1;

        } else if (this.answerState == 1) {
            this.answerState = 0;
        } else {
            this.answerState = 1;
        }
        this.componentUpdated = true;
        this.notifyValueChanged(true);
        this.notifyValueChangedByUser();

        this.updateUISafety();
    }

    private void checkTrueClicked() {

        // Mirrors checkFalseClicked: switch mode always sets true, and check mode toggles between
        // 2 and 0, so state 2 goes to 0 while state 0 or 1 goes to 2.
        if (isToggleButtonViewMode()) {

            if (this.isComponentViewCreated())
                this.toggleSwitch.getThumbDrawable().setColorFilter(themeService.getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.MULTIPLY);

            this.answerState = 2;

        } else if (this.answerState == 2) {
            this.answerState = 0;
        } else {
            this.answerState = 2;
        }
        this.componentUpdated = true;
        this.notifyValueChanged(true);
        this.notifyValueChangedByUser();

        this.updateUISafety();
    }

    private boolean isToggleButtonViewMode() {
        return sectionField.getInputMethod() == Field.INPUT_METHOD_TOGGLE_VIEW_MODE;
    }

    @Override
    public View createView(Activity activity, boolean pClearCachedChildViews) {
        View defaultView = super.createView(activity);

        // Created on every view build; the click handlers and the default-answer logic read it for
        // the primary colour.
        themeService = new CustomThemeService(activity);

        if (this.isComponentViewCreated()) {

            this.valueLabel = defaultView.findViewById(R.id.ttLogicalValue);
            this.trueCheckView = defaultView.findViewById(R.id.ttLogicalCheckTrue);
            this.falseCheckView = defaultView.findViewById(R.id.ttLogicalCheckFalse);
            this.toggleSwitch = defaultView.findViewById(R.id.ttLogicalToggleButton);

            // Picks which controls are visible before the listeners are attached and the value is
            // drawn.
            this.setViewMode();

            if (this.sectionField.isEditable()) {
                this.falseCheckView.setOnClickListener(v -> {
                    this.checkFalseClicked();
                    this.clearFocusFromCurrentEditText();
                });

                this.trueCheckView.setOnClickListener(v -> {
                    this.checkTrueClicked();
                    this.clearFocusFromCurrentEditText();
                });

                // setViewValue calls setChecked, which can fire this listener. The guard below
                // stops that redraw from counting as a user answer: with answerState 2,
                // setChecked(true) gives isChecked true, which equals state==2, so the listener
                // returns.
                this.toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The switch already shows the stored answer, so there is no user change.
                    if (isChecked == (this.answerState == 2)) {
                        return;
                    }
                    this.clearFocusFromCurrentEditText();

                    if (isChecked) {
                        this.checkTrueClicked();
                    } else {
                        this.checkFalseClicked();
                    }
                });

            } else {
                // Read-only fields get a neutral background and an italic label instead of
                // listeners.
                defaultView.findViewById(R.id.view2).setBackgroundColor(activity.getColor(R.color.neutral_color_high_pure));
                this.valueLabel.setTypeface(this.valueLabel.getTypeface(), Typeface.ITALIC);
            }
            defaultView.setBackgroundColor(Color.WHITE);
            this.valueLabel.setText("");
            // In switch mode an unanswered field becomes false here, which also fires the change
            // notifications, before the first redraw.
            setDefaultAnswerAsFalseOnToggleButtonViewMode();
            updateUISafety();
        }
        return defaultView;
    }

    /**
     * Expected behavior when view updated in toggleButton mode is to us set answer as false as default
     */
    private void setDefaultAnswerAsFalseOnToggleButtonViewMode(){
        // State 0 goes through checkFalseClicked, so the default is stored and announced like a
        // user choice. States 1 and 2 only recolour the thumb to match the stored answer.
        if (isToggleButtonViewMode()) {
            if (answerState == 0){
                checkFalseClicked();
            } else if (answerState == 2) {
                this.toggleSwitch.getThumbDrawable().setColorFilter(themeService.getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.MULTIPLY);
            } else {
                this.toggleSwitch.getThumbDrawable().setColorFilter(this.activity.getColor(R.color.neutral_color_high_medium), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void setViewMode() {
        if (isToggleButtonViewMode()) {
            this.trueCheckView.setVisibility(View.GONE);
            this.falseCheckView.setVisibility(View.GONE);
            this.toggleSwitch.setVisibility(View.VISIBLE);
        } else {
            this.trueCheckView.setVisibility(View.VISIBLE);
            this.falseCheckView.setVisibility(View.VISIBLE);
            this.toggleSwitch.setVisibility(View.GONE);
        }
    }

    private void setViewValue() {
        // Does nothing until the view exists. In switch mode states 0 and 1 both show unchecked
        // with the false text. In check mode the chosen view is coloured (green or red when
        // editable, neutral when read-only), the other is light grey, and state 0 clears the
        // label.
        if (isComponentViewCreated()) {
            if (isToggleButtonViewMode()) {
                if (answerState == 2) {
                    this.toggleSwitch.setChecked(true);
                    this.valueLabel.setText(this.sectionField.getTrueBooleanValue());
                } else {
                    this.toggleSwitch.setChecked(false);
                    this.valueLabel.setText(this.sectionField.getFalseBooleanValue());
                }
            } else {

                if (this.answerState == 2) {
                    if (this.sectionField.isEditable()) {
                        this.trueCheckView.setBackgroundColor(this.activity.getColor(R.color.green_true_logic));
                    } else {
                        this.trueCheckView.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
                    }
                    this.valueLabel.setText(this.sectionField.getTrueBooleanValue());
                } else {
                    this.trueCheckView.setBackgroundColor(Color.LTGRAY);
                }

                if (this.answerState == 1) {
                    if (this.sectionField.isEditable()) {
                        this.falseCheckView.setBackgroundColor(this.activity.getColor(R.color.red_2));
                    } else {
                        this.falseCheckView.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
                    }
                    this.valueLabel.setText(this.sectionField.getFalseBooleanValue());
                } else {
                    this.falseCheckView.setBackgroundColor(Color.LTGRAY);
                }

                if (this.answerState == 0) {
                    this.valueLabel.setText("");
                }
            }
        }
    }

    @Override
    public boolean hasValidContent() {
        // Every state, including unanswered, counts as valid.
        return true;
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void doBackupComponentProperties(Parcel out) {
        // Only answerState is saved here; it is read back by the Parcel constructor.
        out.writeInt(this.answerState);
    }

    @Override
    public String getAnswer() {
        String answer;

        // Switch mode always yields an answer, with states 0 and 1 both giving the false string.
        // Check mode gives "" for state 0; for example, with true string "true", state 2 gives
        // "true". Either result then goes through validateAnswer.
        if (isToggleButtonViewMode()) {
            answer = new SectionFieldValuesConverter().convertBooleanToString(answerState == 2, this.sectionField.getTrueBooleanValue(), this.sectionField.getFalseBooleanValue());
        } else {
            if (this.answerState != 0) {
                answer = new SectionFieldValuesConverter().convertBooleanToString(answerState == 2, this.sectionField.getTrueBooleanValue(), this.sectionField.getFalseBooleanValue());
            } else {
                answer = "";
            }
        }

        return this.validateAnswer(answer);
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public void setAnswer(String answer) {
        // answer must not be null because isEmpty is called on it directly. An empty answer means
        // false (1) in switch mode and unanswered (0) in check mode. Other text is matched against
        // the field's true/false strings: a true match sets 2, and anything else sets 1.
        if (answer.isEmpty()) {
            if (isToggleButtonViewMode()) {
                answerState = 1;
            } else {
                answerState = 0;
            }

        } else {
            if (new SectionFieldValuesConverter().convertStringValueToBoolean(answer, this.sectionField.getTrueBooleanValue(), this.sectionField.getFalseBooleanValue())) {
                answerState = 2;
            } else {
                answerState = 1;
            }
        }
        this.updateUISafety();
    }

    @Override
    public void writeComponentTypeToParcel(Parcel out) {
        // Writes the logic component's type id to the Parcel.
        out.writeInt(ComponentBaseType.LOGIC_BASE_COMPONENT.getType());
    }

    public void updateUISafety() {
        // Hands updateUI to the base class's runOnUiThread, so click handlers and setAnswer can
        // request a redraw without touching views directly.
        super.runOnUiThread(this::updateUI);
    }

    private void updateUI() {
        this.setViewValue();
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent ttComponent) {
        super.copyPropertiesFromRestauredComponent(ttComponent);
        // The restored component must be a TTLogic, or the cast throws ClassCastException.
        TTLogic restauredTTLogic = (TTLogic) ttComponent;
        answerState = restauredTTLogic.answerState;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
        // Stores the JSON form of the expression result, then applies its string form through
        // setAnswer, so the same empty/true/false rules apply as for a stored answer.
        this.setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        this.setAnswer(expressionValue.toString());
    }
}
