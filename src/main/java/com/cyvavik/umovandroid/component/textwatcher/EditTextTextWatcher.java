/*
 * Reacts to every edit of a text box in three platform-ordered steps. beforeTextChanged decides
 * whether a monetary or decimal value that parses to zero is being shortened, and records that in
 * mustClearMonetaryOrDecimalEditText. onTextChanged then either clears the box or applies its
 * mask, and reports user edits for boxes without a monetary or decimal mask. afterTextChanged
 * shows or hides the reload, clear and reader-confirm buttons, notifies the value change and may
 * move the screen forward once a barcode of the expected length is typed.
 */
package com.cyvavik.umovandroid.component.textwatcher;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTTextBox;
import com.cyvavik.umovandroid.lib.expressions.NotifyValueChangedThreadQueueExecutorService;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.math.BigDecimal;

public class EditTextTextWatcher implements TextWatcher {

    public final TTTextBox textBox;
    public final UMovUtils utils;
    /**
     * Set only in beforeTextChanged and reset to false by the next onTextChanged that acts on it,
     * so it carries a decision across exactly one edit.
     */
    public boolean mustClearMonetaryOrDecimalEditText;

    public EditTextTextWatcher(TTTextBox textBox) {
        this.textBox = textBox;
        this.utils = new UMovUtils(UMovApplication.getInstance());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        setMustClearMonetaryOrDecimalEditText(s, before, count);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Clearing takes priority: when the flag is set, masking is skipped for this change.
        if (mustClearMonetaryOrDecimalEditText) {

            textBox.clearMonetaryOrDecimalEditText();
            mustClearMonetaryOrDecimalEditText = false;

        } else if (textBox.mustMaskValue(s.toString())) {

            textBox.maskValue(s.toString());

        }

        // User changes are reported here only for boxes with a mask listener that is not a
        // monetary or decimal mask, and only when the change did not come from an expression or
        // field historical.
        if (!textBox.isValueChangedByExpressionOrFieldHistorical() && textBox.hasMaskListener()
                && !textBox.getMaskListener().isUseMonetaryOrDecimalMask()) {

            textBox.notifyValueChangedByUser();
        }

        // Cleared after every change, so a later edit counts as a user edit unless the flag is set
        // again first.
        textBox.setValueChangedByExpressionOrFieldHistorical(false);
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (textBox.getSectionField().isEditable()) {

            if (textBox.isMustShowReloadValue() && !TextUtils.isEmpty(s.toString())) {

                textBox.getReloadValue().setVisibility(View.VISIBLE);

            } else {

                textBox.getReloadValue().setVisibility(View.GONE);
            }

            // The clear button becomes INVISIBLE, not GONE, so it keeps its layout space while the
            // text is empty; the reload and reader-confirm views use GONE.
            boolean mustShowClearEditTextValue = TextUtils.isEmpty(s.toString()) ? false : true;
            textBox.getClearEditTextValueImageButton().setVisibility(mustShowClearEditTextValue ? View.VISIBLE : View.INVISIBLE);

            boolean mustShowReaderConfirmValue = TextUtils.isEmpty(s.toString()) ? false : true;

            if (textBox.isReaderField()) {

                textBox.getuMovReaderConfirmValue().setVisibility(mustShowReaderConfirmValue ? View.VISIBLE : View.GONE);
            }
        }

        // Runs whether or not the field is editable.
        textBox.notifyValueChanged(true);
        goFowardAfterBarcodeReader(s.toString());
    }

    private void goFowardAfterBarcodeReader(String value) {

        TTComponent component = textBox;
        Field sectionField = component.getSectionField();

        // Example: if getQuantityOfBarcodeChars returns 13, the screen advances only when the text
        // is exactly 13 characters long; 12 or 14 characters do nothing.
        if (sectionField.isComponentCompatibleWithGoFowardAfterBarcodeReader() && !TextUtils.isEmpty(value) && value.length() == sectionField.getQuantityOfBarcodeChars()) {

            Activity context = component.getContext();
            if (context instanceof ActivityFields) {

                ActivityFields activityFields = (ActivityFields) context;
                NotifyValueChangedThreadQueueExecutorService service = NotifyValueChangedThreadQueueExecutorService.getInstance();
                boolean valueChanged = true;
                // Advances only when the shared queue service reports no tasks running or waiting
                // to run.
                if (service.thereAreNotTasksRunningOrWaitingForRun(valueChanged)) {

                    activityFields.goFowardAutomatically();
                }
            }
        }
    }

    /**
     * Here s is the text before the change, so the check is on the old value. Example: the old
     * text parses to zero and one character is deleted, giving before = 1 and count = 0. Because 0
     * < 1 and the value is zero, the flag is set and onTextChanged clears the box. Typing a
     * character gives count > before, so the flag stays false.
     */
    private void setMustClearMonetaryOrDecimalEditText(CharSequence s, int before, int count) {

        if (textBox.hasMaskListener() && textBox.getMaskListener().isUseMonetaryOrDecimalMask() && !TextUtils.isEmpty(s)) {

            Field field = textBox.getSectionField();
            String value = s.toString();
            BigDecimal decimalValue = utils.parseToBigDecimal(field, value);

            // A null parse result never sets the flag.
            if (count < before && decimalValue != null && decimalValue.doubleValue() == 0) {

                this.mustClearMonetaryOrDecimalEditText = true;
            }
        }
    }
}
