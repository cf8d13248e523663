/*
 * Builds an editable text-box form component: once the parent has created the view, it wires the
 * edit field, the reload and clear buttons and, for some numeric fields, increment and decrement
 * buttons. createView does its wiring only when the parent reports the view as created. It finds
 * the views, attaches listeners, loads the stored answer and sets focus, then applies the field
 * mask on the UI thread. The step buttons read the current answer and add or subtract a step,
 * using long or double arithmetic depending on whether the field has a decimal size. The result is
 * written back only if it fits the field size. The inherited editText and button fields are shared
 * state and must be assigned in createView before any of these listeners can fire.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsFactory;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsNumericField;
import com.cyvavik.umovandroid.component.input.InputMethodFactory;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public class TTTextBoxNew extends TTTextBox {

    public TTTextBoxNew(String identifier, boolean required, int size, String defaultValue, boolean canRepeat, TaskExecutionManager taskExecutionManager) {
        // Builds a Field with its first flag set to true and passes canRepeat through; the next
        // constructor is the same but fixes canRepeat to true.
        this(new Field(true, identifier, required, size, defaultValue, canRepeat), taskExecutionManager);
    }

    public TTTextBoxNew(String identifier, boolean required, int size, String defaultValue, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, identifier, required, size, defaultValue, true), taskExecutionManager);
    }

    public TTTextBoxNew(Field sectionField, TaskExecutionManager taskExecutionManager) {
        // Defaults to the tttextbox_new layout; createView looks up ids such as
        // ttTextBoxEditTextNew and ttTextBoxNewClearButton, so a layout passed to the next
        // constructor must contain them.
        this(sectionField, R.layout.tttextbox_new, taskExecutionManager);
    }

    public TTTextBoxNew(Field sectionField, int layoutResourceId, TaskExecutionManager taskExecutionManager) {
        super(sectionField, layoutResourceId, taskExecutionManager);
    }

    /**
     * A configured step of zero or less falls back to 1. Example: an integer field with answer "7"
     * and step 2.9 truncates the step to 2 through the long cast, so increment gives 9; a decimal
     * field with answer "1.5" and step 0.25 gives 1.75. Any exception, such as non-numeric text
     * failing to parse, is only printed and leaves the text unchanged.
     */
    private void changeValueFromIncrementOrDecrementsButton(boolean increment, AdditionalSettingsNumericField additionalSettingsNumeric) {
        try {
            String currentAnswer = getAnswer();
            // An empty box counts as zero, so the first press with the default step shows 1 or -1.
            if (TextUtils.isEmpty(currentAnswer)) {
                currentAnswer = "0";
            }

            String newValue;
            if (increment) {
                if (getSectionField().hasDecimalSize()) {
                    if (additionalSettingsNumeric.getIncrementOrDecrementValue() > 0) {
                        newValue = String.valueOf(Double.parseDouble(currentAnswer) + additionalSettingsNumeric.getIncrementOrDecrementValue());
                    } else {
                        newValue = String.valueOf(Double.parseDouble(currentAnswer) + 1);
                    }
                } else {
                    if (additionalSettingsNumeric.getIncrementOrDecrementValue() > 0) {
                        newValue = String.valueOf(Long.parseLong(currentAnswer) + (long) additionalSettingsNumeric.getIncrementOrDecrementValue());
                    } else {
                        newValue = String.valueOf(Long.parseLong(currentAnswer) + 1);
                    }
                }
            } else {
                if (getSectionField().hasDecimalSize()) {
                    if (additionalSettingsNumeric.getIncrementOrDecrementValue() > 0) {
                        newValue = String.valueOf(Double.parseDouble(currentAnswer) - additionalSettingsNumeric.getIncrementOrDecrementValue());
                    } else {
                        newValue = String.valueOf(Double.parseDouble(currentAnswer) - 1);
                    }
                } else {
                    if (additionalSettingsNumeric.getIncrementOrDecrementValue() > 0) {
                        newValue = String.valueOf(Long.parseLong(currentAnswer) - (long) additionalSettingsNumeric.getIncrementOrDecrementValue());
                    } else {
                        newValue = String.valueOf(Long.parseLong(currentAnswer) - 1);
                    }

                }
            }

            // The raw sum is formatted with the field's decimal size before the length check, so
            // the string that gets checked is the one that would be displayed.
            String newString = new NumberFormatter(newValue).toString(getSectionField().getDecimalSize(), true, true);

            // A value that would exceed the field size is dropped without feedback, so repeated
            // presses stop at the last value that fit.
            if (!exceededSize(newString)) {
                editText.setText(newString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only when the feature toggle is on. The keyboard's next action moves focus down, but
     * only when the next view is an EditText; otherwise focus stays on this box. Returning true
     * consumes the action.
     */
    private void configureImeOptionsActionNext() {
        if (featureToggle.isEnableKeyboardImeActionNextOnSectionFields()) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        View nextComponent = editText.focusSearch(View.FOCUS_DOWN);
                        if (nextComponent == null) {
                            editText.requestFocus();
                        } else {
                            if (nextComponent instanceof EditText)
                                nextComponent.requestFocus();
                            else
                                editText.requestFocus();
                        }
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    private void applyFieldMask() {
        super.manageFieldMask(getSectionField());
    }

    /**
     * The clear listener is attached only for editable fields. It empties the text and then calls
     * notifyValueChangedByUser, so the clear is reported as a user change.
     */
    private void manageClearButtonAndReaderConfirmValue() {
        if (getSectionField().isEditable()) {
            clearEditTextValueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    notifyValueChangedByUser();
                }
            });

        }
    }

    /**
     * All three must hold: the field is numeric, its input method is the default-plus-buttons
     * constant, and it is editable.
     */
    private boolean mustShowIncrementAndDecrementButtons() {
        return getSectionField().isNumeric() && getSectionField().getInputMethod() == Field.INPUT_METHOD_DEFAULT_PLUS_INCREMENT_AND_DECREMENT_BUTTONS && getSectionField().isEditable();
    }

    /**
     * The container starts hidden in the layout. Both buttons share one settings object, so
     * increment and decrement always use the same step.
     */
    private void showIncrementAndDecrementButtons(View view, AdditionalSettingsNumericField additionalSettingsNumeric) {
        LinearLayout incrementAndDecrementButtonsContainer = view.findViewById(R.id.incrementAndDecrementButtonsContainer);
        incrementAndDecrementButtonsContainer.setVisibility(View.VISIBLE);

        ImageView incrementButton = incrementAndDecrementButtonsContainer.findViewById(R.id.incrementButton);
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueFromIncrementOrDecrementsButton(true, additionalSettingsNumeric);
            }
        });

        ImageView decrementButton = incrementAndDecrementButtonsContainer.findViewById(R.id.decrementButton);
        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueFromIncrementOrDecrementsButton(false, additionalSettingsNumeric);
            }
        });
    }

    @Override
    public View createView(Activity activity, boolean setFocus) {
        View view = super.createView(activity);

        // Every step below needs views from the parent's inflation; if none were created, the view
        // is returned untouched.
        if (isComponentViewCreated()) {
            editText = view.findViewById(R.id.ttTextBoxEditTextNew);
            configureImeOptionsActionNext();

            this.reloadValueView = view.findViewById(R.id.reloadValue);
            this.reloadValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReloadValueRunnable().run();
                }
            });

            clearEditTextValueButton = view.findViewById(R.id.ttTextBoxNewClearButton);
            readerConfirmValueButton = view.findViewById(R.id.uMovReaderConfirmValue);

            // Runs after editText and the clear button are assigned, because the listener, the
            // edit settings and the loaded answer all use them.
            manageClearButtonAndReaderConfirmValue();
            editTextSettings(activity, setFocus);
            setLoadedAnswer();

            // Focus is requested only when the caller asks for it and the field is not reading
            // from a device input method.
            setFocus(editText, setFocus && !isReadingDeviceInputMethod());

            if (mustShowIncrementAndDecrementButtons()) {
                // Parses the field's additional settings into a numeric-field settings object,
                // which supplies the step size.
                final AdditionalSettingsNumericField additionalSettingsNumericField = (AdditionalSettingsNumericField)
                        AdditionalSettingsFactory.INSTANCE.createAdditionalSettings(AdditionalSettingsNumericField.class, getSectionField().getAdditionalSettings());

                showIncrementAndDecrementButtons(view, additionalSettingsNumericField);
            }

            // An empty box hides the clear button with INVISIBLE, which keeps its space; the
            // non-editable check below then removes it entirely with GONE.
            Boolean isEditTextEmpty = TextUtils.isEmpty(this.editText.getText().toString());
            clearEditTextValueButton.setVisibility(isEditTextEmpty ? View.INVISIBLE : View.VISIBLE);

            if(!sectionField.isEditable()){
                clearEditTextValueButton.setVisibility(View.GONE);
            }

            editText.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));

            // The mask is posted to the UI thread last, after the loaded answer has been set.
            super.runOnUiThread(() -> applyFieldMask());
        }

        return view;
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        return new Runnable() {
            @Override
            public void run() {
                new InputMethodFactory().get(activity, sectionField).read();
            }
        };
    }

    @Override
    public void setFocus(View view, boolean setFocus) {
        if (view != null && setFocus) {
            if (super.mustAutomaticallyOpenReadOption()) {
                if (super.inputMethodButton != null)
                    super.inputMethodButton.performClick();
            } else {
                super.setFocus(view, true);
            }
        }
    }
}
