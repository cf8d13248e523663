/*
 * A form text-entry component backed by an Android EditText. It sets the input type, length
 * filters and formatting masks (document number, phone, currency or decimal, case, password) from
 * its Field, and keeps answerReference in step with the text on screen. Typed text goes through
 * the EditTextTextWatcher created in editTextSettings into maskValue. Values set in code go
 * through setAnswer, which formats the value, checks its size and minimum, stores it and redraws
 * through updateUISafety. Every text change made in code detaches textWatcher and attaches it
 * again afterwards, so a mask rewrite does not re-enter the watcher.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Parcel;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.textwatcher.EditTextTextWatcher;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.util.mask.MaskLowercase;
import com.cyvavik.umovandroid.util.mask.MaskUppercase;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.concurrent.atomic.AtomicReference;

public class TTTextBox extends TTComponent {

	public ImageButton clearEditTextValueButton;
	/**
	 * Stays null until one of the mask methods creates it; later mask methods and
	 * appyPhoneMaskLength replace it, and hasMaskListener gates all masking on it.
	 */
	public MaskListener maskListener;
	public ImageButton readerConfirmValueButton;
	public ImageView reloadValueView;
	public EditText editText;
	public EditTextTextWatcher textWatcher;
	public Runnable reloadValueRunnable;
	public UMovUtils utils;
	public boolean showReloadValue;
	/**
	 * Set only by setExpressionValueForEachFieldType so that the next setAnswer skips
	 * getFormattedResult once; setAnswer resets it to false on every call.
	 */
	public boolean valueSetByExpression;
	public FeatureToggle featureToggle;
	/**
	 * Per-keystroke flags for the currency and decimal masks, reset at the start of
	 * onTextChangedMaskCurrency and onTextChangedMaskDecimal; endsWithSign is recomputed from each
	 * new text.
	 */
	public boolean signToInsert = false;
	public boolean endsWithSign = false;
	public boolean sizeExceeded = false;

	/**
	 * Set to true by every setAnswer call and kept across process death through the parcel,
	 * together with showReloadValue.
	 */
	public boolean valueChangedByExpression;

	public TTTextBox(Field secField, int order, TaskExecutionManager taskManager) {
		super(secField, order, taskManager);
		// featureToggle is read once here and is only consulted by
		// mustAutomaticallyOpenReadOption.
		utils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
		FeatureToggleService featureToggleService = new FeatureToggleService(UMovApplication.getInstance().getApplicationContext());
		featureToggle = featureToggleService.getFeatureToggle();
	}

	private void addInputFilterForSectionFieldWithoutMaskButHasDecimals() {
		if (sectionField.thereIsNoMaskButHasDecimals()) {
			// Allows one character more than getTextBoxMaxLength; for example, field size 5 with 2
			// decimals gives a limit of 8.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getTextBoxMaxLength() + 1)});
		}

	}

	private void addInputFilterForSectionFieldWithoutMonetaryOrDecimalMask() {
		// Monetary and decimal masked fields get no length filter here; for them exceededSize,
		// called from mustInsertSignalOnMaskNow, checks the length instead.
		if (!sectionField.useMonetaryOrDecimalMask() && !sectionField.thereIsNoMaskButHasDecimals()) {
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getTextBoxMaxLength())});
		}
	}

	private void applyMaskCNPJ(Field field) {
		if (field.isApplyCNPJMask() && getSectionField().isAlphaNumeric()) {
			String validDigitsCPF = "0123456789.-/";
			setDigitsAllowedOfEditText(validDigitsCPF);
			// The pattern is installed only when the field can hold its 18 formatted characters; a
			// shorter field keeps only the digit restriction.
			if (field.getFieldSize() >= 18) {
				maskListener = new MaskListener("##.###.###/####-##", editText, false);
			}
		}
	}

	private void applyMaskCPF(Field field) {
		if (field.isApplyCPFMask() && getSectionField().isAlphaNumeric()) {
			String validDigitsCPF = "0123456789.-/";
			setDigitsAllowedOfEditText(validDigitsCPF);
			// Same rule as the CNPJ mask, with the 14-character pattern.
			if (field.getFieldSize() >= 14) {
				maskListener = new MaskListener("###.###.###-##", editText, false);
			}
		}
	}

	private void applyMaskLowercase(Field field) {
		if (field.isApplyLowercaseMask() && getSectionField().isAlphaNumeric()) {
			// Keeps only the first filter already set, the length filter from editTextSettings,
			// and appends the case filter; setFilters drops any other filters.
			InputFilter[] inputFilters = editText.getFilters();
			editText.setFilters(new InputFilter[]{inputFilters[0], new MaskLowercase()});
		}

	}

	private void applyMaskPassword() {
		if (sectionField.isApplyPasswordMask()) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	private void applyMaskPhone(Field field) {
		if (field.isApplyPhoneMask() && getSectionField().isAlphaNumeric()) {
			String validDigitsCPF = "0123456789-() ";
			setDigitsAllowedOfEditText(validDigitsCPF);
			// Starts with the 8-digit-subscriber pattern; appyPhoneMaskLength swaps to the 9-digit
			// pattern when the text reaches 15 characters.
			maskListener = new MaskListener("(##) ####-####", editText, false);
		}
	}

	private void applyMaskUppercase(Field field) {
		if (field.isApplyUppercaseMask() && getSectionField().isAlphaNumeric()) {
			InputFilter[] inputFilters = editText.getFilters();
			editText.setFilters(new InputFilter[]{inputFilters[0], new MaskUppercase()});
		}
	}

	private void applyMonetaryOrDecimalMask(Field field) {
		if (field.useMonetaryOrDecimalMask()) {
			String validDigitsCPF = "0123456789-";
			setDigitsAllowedOfEditText(validDigitsCPF);
			// This constructor takes its monetary or decimal rules from the field, not from a
			// pattern string.
			maskListener = new MaskListener(editText, field);
		}
	}

	private void configureEditTextWhenReadingDeviceInputMethod(Activity activity, boolean setEditTextFocus) {
		if (isReadingDeviceInputMethod()) {
			if (setEditTextFocus && editText.requestFocus()) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}

			// Returning true consumes the touch, so the EditText's own touch handling never opens
			// the keyboard; the touch only takes focus, and the keyboard is closed.
			editText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (editText.requestFocus()) {
						utils.closeKeyboard(editText);
					}
					return true;
				}
			});
		}

	}

	/**
	 * Example: "12-" becomes "12" and sets signToInsert; "-12-" becomes "12", which removes an
	 * existing sign.
	 */
	private String configureSignalInputIfNecessary(String value){
		endsWithSign = lastValueIsSign(value);
		if (endsWithSign) {
			value = formatValueWithSign(value);
		}
		return value;
	}

	private void disableEditText() {
		editText.setFocusable(false);
		editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
		editText.setEnabled(false);
	}

	public static void updateTextBoxUI(TTTextBox ttTextBox) {
		ttTextBox.updateUI();
	}

	private String formatValueWithSign(String value) {
		if (valueAlreadyHasASign(value)) {
			if (sectionField.useMonetaryMask()) {
				// Drops the first symbol-length-plus-two characters and the trailing minus, then
				// puts the symbol back in front; with a one-character symbol and a 10-character
				// value, characters 3 to 8 are kept.
				String replaceInitialValuePart = value.substring(sectionField.getFinancialSymbol().length() + 2, value.length() - 1);
				return sectionField.getFinancialSymbol() + replaceInitialValuePart;
			} else {
				// Assumes the existing minus is the first character, so "-12-" becomes "12".
				return value.substring(1, value.length() - 1);
			}
		}
		else{
			signToInsert = true;
			return value.substring(0, value.length() - 1);
		}
	}

	/**
	 * Returns the text without its newest character and without a separator left behind: "12.3"
	 * becomes "12" and "123" becomes "12". An empty input throws inside the try and gives "".
	 */
	private String getOldValue(String value){
		try {
			String oldValue = value.substring(0,value.length() -1);
			if ((oldValue.endsWith(".")) || (oldValue.endsWith(","))) {
				return oldValue.substring(0, oldValue.length() - 1);
			}
			return oldValue;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void editTextSettingsCallback(TTTextBox ttTextBox, Activity activity, boolean setEditTextFocus) {
		ttTextBox.manageFieldMaskAndInputMode(activity, setEditTextFocus);
	}

	/**
	 * When this holds, editTextSettings does not attach textWatcher.
	 */
	private boolean isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer() {
		return !TextUtils.isEmpty(answerReference.get()) && getSectionField().isComponentCompatibleWithGoFowardAfterBarcodeReader();
	}

	private boolean isCurrencyField() {
		return sectionField.useMonetaryMask() || sectionField.isApplyMaskUSCurrency();
	}

	private boolean isDecimalField() {
		// The last term makes numeric fields that do not keep leading zeros go through decimal
		// normalization in getAnswer even without decimals.
		return sectionField.useDecimalNumericMask() || sectionField.getDecimalSize() > 0 || !sectionField.isKeepsLeadingZeros();
	}

	private void manageFieldMaskAndInputMode(Activity activity, boolean setEditTextFocus) {
		manageFieldMask(getSectionField());
		// Passes setEditTextFocus as both flags, so the keyboard opens only when focus was
		// requested.
		manageInputMode(activity, setEditTextFocus, setEditTextFocus);
	}

	private boolean lastValueIsSign(String value) {
		if (!value.isEmpty()) {
			String lastValue = value.substring(value.length() - 1);
			return lastValue.equals("-");
		}
		return false;
	}

	private void manageInputMode(Activity activity, boolean setEditTextFocus, boolean eventHasFocus) {
		// A reading-device field that is not taking focus keeps the soft keyboard hidden for the
		// whole window.
		if (isReadingDeviceInputMethod() && !setEditTextFocus) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		if (setEditTextFocus && eventHasFocus) {
			// No keyboard opens for read-only fields or for fields that open a scanner or NFC
			// reader by themselves.
			if (sectionField.isEditable() && !mustAutomaticallyOpenReadOption()) {
				InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Android 12 and higher uses showSoftInput on the EditText; older versions toggle
				// the keyboard.
				if (UMovUtils.isAndroid12OrHigherVersion()) {
					mgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				} else {
					mgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		}
	}

	/**
	 * True only for a monetary or decimal mask with field size 1 and at least one decimal, so the
	 * text is normalized before the size check.
	 */
	private boolean mustExecuteAdditionalValidationWhenMaskedFieldHasOnlyOneCharacter() {
			if (sectionField.useMonetaryOrDecimalMask()) {
				if (sectionField.getFieldSize() == 1) {
					if (sectionField.getDecimalSize() > 0){
						return true;
					}
				}
			}
		return false;
	}

	private boolean mustInsertSignalOnMaskNow(String currentText){
		if (mustExecuteAdditionalValidationWhenMaskedFieldHasOnlyOneCharacter()) {
			currentText = maskListener.formatDecimalToBigDecimal(currentText, sectionField);
		}

		// Side effect: sets sizeExceeded, which makes the caller revert to getOldValue instead of
		// applying the sign.
		boolean sizeWasExceeded = exceededSize(maskListener.getFormattedDecimalValue(currentText));
		if (sizeWasExceeded) {
			sizeExceeded = true;
			return false;
		}
		// True only when a minus was just typed on a value that had no sign yet.
		return (signToInsert && endsWithSign);
	}

	private String removeCurrencySymbolAndNegativeChar(String answer) {
		if (sectionField.isNumeric() || sectionField.useMonetaryOrDecimalMask()) {
			// Removes the formatted currency symbol and every minus, so neither counts toward size
			// or minimum length.
			return answer.replace(sectionField.getFormattedCurrencySymbol(), "").replace("-", "");
		} else{
			return answer;
		}
	}

	/**
	 * Rewrites answerReference in place as a plain decimal string. Currency takes precedence over
	 * decimal, and a temporary MaskListener is built when none is installed yet.
	 */
	private void unmaskNumericFieldOrAlphanumericFieldWithoutMaskWithDecimals() {
		if (!TextUtils.isEmpty(answerReference.get())) {
			if (sectionField.isNumeric()) {
				if (isCurrencyField()) {
					if (hasMaskListener()) {
						answerReference.set(getMaskListener().formatCurrencyToBigDecimal(answerReference.get(), sectionField));
					} else {
						MaskListener temporaryMaskListener = new MaskListener(editText, sectionField);
						answerReference.set(temporaryMaskListener.formatCurrencyToBigDecimal(answerReference.get(), sectionField));
					}
				} else if (isDecimalField()) {
					if (hasMaskListener()) {
						answerReference.set(getMaskListener().formatDecimalToBigDecimal(answerReference.get(), sectionField));
					} else {
						MaskListener temporaryMaskListener = new MaskListener(editText, sectionField);
						answerReference.set(temporaryMaskListener.formatDecimalToBigDecimal(answerReference.get(), sectionField));
					}
				}
			} else if (sectionField.isAlphanumericAndThereIsNoMaskButHasDecimals()) {
				MaskListener temporaryMaskListener = new MaskListener(editText, sectionField);
				answerReference.set(temporaryMaskListener.formatDecimalToBigDecimal(answerReference.get(), sectionField));
			}
		}
	}

	private void updateUI() {
		// A barcode value is set raw with the watcher still attached, and the flag is cleared so
		// that only one update skips masking.
		if (super.isValueFromBarcodeReader()) {
			editText.setText(answerReference.get());
			super.setValueFromBarcodeReader(false);
		} else if (mustMaskValue(answerReference.get())) {
			maskValue(answerReference.get());
		} else {
			// Plain values are set with the watcher detached so that setting them does not count
			// as typing.
			editText.removeTextChangedListener(textWatcher);
			editText.setText(answerReference.get());
			editText.addTextChangedListener(textWatcher);
		}

		// Lets getAnswer read the answer back from the EditText again.
		componentUpdated = true;
	}

	private boolean valueAlreadyHasASign(String value) {
		if (!TextUtils.isEmpty(value)) {
			// True when a minus appears anywhere before the last character: "-12-" gives true,
			// "12-" gives false.
			String lastCaracterRemoved = value.substring(0, value.length() - 1);
			return (lastCaracterRemoved.contains("-"));
		}
		return false;
	}

	public void appyPhoneMaskLength(String s, boolean forceMaskPhone) {
		// && binds tighter than ||. Fifteen characters, the length of "(##) #####-####", or
		// forceMaskPhone selects the 9-digit pattern; 14 characters selects the 8-digit one.
		if (sectionField.isApplyPhoneMask() && !TextUtils.isEmpty(s) && s.length() == 15 || sectionField.isApplyPhoneMask() && forceMaskPhone) {
			editText.removeTextChangedListener(textWatcher);
			maskListener = new MaskListener("(##) #####-####", editText, false);
			maskListener.onTextChangedMask(s);
			editText.addTextChangedListener(textWatcher);
		} else if (sectionField.isApplyPhoneMask() && !TextUtils.isEmpty(s) && s.length() == 14) {
			editText.removeTextChangedListener(textWatcher);
			maskListener = new MaskListener("(##) ####-####", editText, false);
			maskListener.onTextChangedMask(s);
			editText.addTextChangedListener(textWatcher);
		}
	}

	public void clearMonetaryOrDecimalEditText() {
		editText.removeTextChangedListener(textWatcher);
		// Needs maskListener to be set; it is cleared without notifying the watcher.
		maskListener.clearEditText();
		editText.addTextChangedListener(textWatcher);
	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
		super.copyPropertiesFromRestauredComponent(restauredComponent);
		TTTextBox textBox = (TTTextBox) restauredComponent;
		valueChangedByExpression = textBox.valueChangedByExpression;
		showReloadValue = textBox.showReloadValue;
	}

	@Override
	public void doBackupComponentProperties(Parcel parcel) {
		// The write order must match the reads in the TTTextBox(Parcel) constructor.
		parcel.writeInt(valueChangedByExpression ? 1 : 0);
		parcel.writeInt(showReloadValue ? 1 : 0);
	}

	public void editTextSettings(Activity activity, boolean setEditTextFocus) {

		// Builds a new watcher each time; every later detach and attach uses this instance.
		textWatcher = new EditTextTextWatcher(this);
		configureEditTextWhenReadingDeviceInputMethod(activity, setEditTextFocus);

		if (getSectionField().isNumeric() || getSectionField().isAlphanumericAndThereIsNoMaskButHasDecimals()) {
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			// Allows a sign, and a decimal point only when the field has decimals; any mask method
			// that runs later may replace this key listener.
			editText.setKeyListener(new DigitsKeyListener(true, sectionField.getDecimalSize() > 0));
		} else if (getSectionField().isAlphaNumeric()) {
			editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}
		addInputFilterForSectionFieldWithoutMaskButHasDecimals();
		addInputFilterForSectionFieldWithoutMonetaryOrDecimalMask();

		// Every focus change applies the masks again, which builds new MaskListener instances and
		// key listeners, and records the focused view in FieldsPagesManager.
		editText.setOnFocusChangeListener((edittext, eventHasFocus) -> {
            manageFieldMask(getSectionField());
            manageInputMode(activity, setEditTextFocus, setEditTextFocus);

            if (eventHasFocus) {
                FieldsPagesManager.getInstance().setCurrentEditText(edittext);
            }
        });

		if (!sectionField.isEditable())
			disableEditText();

		if (sectionField.fieldWithSomeBarcodeScannerInputMethodWithoutManualInput()) {
			disableEditText();
		}

		if (sectionField.isLineBreak())
			editText.setSingleLine(true);

		if (!isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer())
			editText.addTextChangedListener(textWatcher);

		// The masks and the keyboard mode are set up later on the UI thread, after the rest of
		// this setup.
		super.runOnUiThread(() -> editTextSettingsCallback(this, activity, setEditTextFocus));
	}

	/**
	 * Counts only digits and other kept characters: with field size 5 and 2 decimals the limit is
	 * 7, and a value that keeps 7 characters after the symbol, minus and separators are removed is
	 * not exceeded.
	 */
	public boolean exceededSize(String stText) {
		stText = removeCurrencySymbolAndNegativeChar(stText);
		stText = stText.replaceAll("[,.]","");
		return stText.length() > getTextBoxMaxLength();
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	@Override
	public String getAnswer() {
		if (editText != null) {

			// While an update posted from another thread is still pending, componentUpdated is
			// false, so the stored answer is kept and not overwritten with old text.
			if (componentUpdated)
				answerReference.set(editText.getText().toString());

			unmaskNumericFieldOrAlphanumericFieldWithoutMaskWithDecimals();

		}
		return validateAnswer(answerReference.get());
	}

	@Override
	public String getAnswerExternalValue() { return ""; }

	public ImageButton getClearEditTextValueImageButton() {
		return clearEditTextValueButton;
	}

	@Override
	public String getFormattedResult(String value) {
		if (getSectionField().isNumeric()) {
			// Only numeric fields that drop leading zeros and have no decimal mask are
			// reformatted; other numeric values pass through as given.
			if (!sectionField.isKeepsLeadingZeros() && !sectionField.useDecimalNumericMask()) {
				 return getFormattedValueFromValueExpression(value);
			}
			return value;
		} else {
			return MaskListener.applyOthersMasks(getSectionField(), value);
		}
	}

	public String getFormattedValueFromValueExpression(String value) {
		if (!TextUtils.isEmpty(value)) {
			if (!sectionField.isKeepsLeadingZeros()) {
				// Applies decimal-size formatting and the field's rounding when the field has
				// decimals, a monetary or decimal mask, or is an unmasked integer numeric field.
				if (sectionField.getDecimalSize() > 0
						|| (hasMaskListener() && maskListener.isUseMonetaryOrDecimalMask())
						|| ((getSectionField().isNumeric()) && (sectionField.isNotApplyMask() && sectionField.getDecimalSize() == 0))) {
					value = new NumberFormatter(value).toString(sectionField.getDecimalSize(), true, sectionField.isRoundingNumericField());
				}
			}

		}
		return value;
	}

	public MaskListener getMaskListener() {
		return maskListener;
	}

	public ImageView getReloadValue() {
		return reloadValueView;
	}

	public Runnable getReloadValueRunnable() {
		return reloadValueRunnable;
	}

	public int getTextBoxMaxLength() {
		int size = getSectionField().getFieldSize();
		if (getSectionField().isNumeric() || getSectionField().useMonetaryOrDecimalMask() || getSectionField().isAlphanumericAndThereIsNoMaskButHasDecimals()) {
			// Numeric and decimal-capable fields add decimal places to the size: size 5 with 2
			// decimals gives 7.
			size = getSectionField().getDecimalSize() + getSectionField().getFieldSize();
		}
		return size;
	}

	public ImageButton getuMovReaderConfirmValue() {
		return readerConfirmValueButton;
	}

	public boolean hasMaskListener() {
		return !(maskListener == null);
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	public boolean isMustShowReloadValue() {
		return showReloadValue;
	}

	public boolean isReaderField() {
		return (super.getSectionField().getFieldType().equals("RA") || super.getSectionField().getFieldType().equals("RN"));
	}

	public boolean isReadingDeviceInputMethod() {
		// Input method code 5 triggers keyboard suppression in
		// configureEditTextWhenReadingDeviceInputMethod and manageInputMode.
		return (5 == this.sectionField.getInputMethod());
	}

	public boolean isValueChangedByExpressionOrFieldHistorical() {
		return valueChangedByExpression;
	}

	/**
	 * Order matters: later masks overwrite maskListener and the key listener, and the case masks
	 * run last so that index 0 still holds the length filter.
	 */
	public void manageFieldMask(Field field) {
		applyMaskPassword();
		applyMaskCPF(field);
		applyMaskCNPJ(field);
		applyMaskPhone(field);
		applyMonetaryOrDecimalMask(field);
		applyMaskUppercase(field);
		applyMaskLowercase(field);
	}

	@Override
	public void maskValue(String s) {

		if (getMaskListener().isUseMonetaryOrDecimalMask()) {
			if (getSectionField().useDecimalNumericMask()) {
				onTextChangedMaskDecimal(s);
			} else
				onTextChangedMaskCurrency(s);
		} else if (getSectionField().isApplyPhoneMask()) {
			// An 11-character value is forced into the 9-digit pattern; the call that follows
			// checks the length again for 14 or 15 characters.
			if (!TextUtils.isEmpty(s) && s.length() == 11) {
				appyPhoneMaskLength(s, true);
			} else {
				onTextChangedMask(s);
			}
			appyPhoneMaskLength(s, false);
		} else {
			onTextChangedMask(s);
		}
	}

	public boolean mustAutomaticallyOpenReadOption() {
		// True for scanner-only fields, NFC, or scanner-with-manual fields when the feature toggle
		// asks for the reader to open.
		return (sectionField.fieldWithSomeBarcodeScannerInputMethodWithoutManualInput() || sectionField.getInputMethod() == Field.INPUT_METHOD_NFC) || (sectionField.fieldWithSomeBarcodeScannerInputMethodWithManualInput() && featureToggle.isMustOpenBarcodeReaderWhenComponentHasManualAndReaderMode());
	}

	@Override
	public boolean mustMaskValue(String value) {
		return !TextUtils.isEmpty(value) && hasMaskListener();
	}

	@Override
	public void onEditingEnded() {
	}

	public void onTextChangedMask(CharSequence s) {
		editText.removeTextChangedListener(textWatcher);
		maskListener.onTextChangedMask(s);
		editText.addTextChangedListener(textWatcher);
	}

	/**
	 * Three outcomes: the sign is applied, the text is reverted to the previous value when too
	 * long, or the text is formatted normally. The watcher is detached for the whole sequence.
	 */
	public void onTextChangedMaskCurrency(String text) {
		editText.removeTextChangedListener(textWatcher);
		signToInsert = false;
		sizeExceeded = false;
		text = configureSignalInputIfNecessary(text);

		if (mustInsertSignalOnMaskNow(text)) {
			maskListener.onTextChangedMaskCurrency(text, sectionField, true);
		} else if (sizeExceeded) {
			maskListener.onTextChangedMaskCurrency(getOldValue(text), sectionField, false);
		} else {
			maskListener.onTextChangedMaskCurrency(text, sectionField, false);
		}
		editText.addTextChangedListener(textWatcher);
	}

	public void onTextChangedMaskDecimal(String text) {
		editText.removeTextChangedListener(textWatcher);
		signToInsert = false;
		sizeExceeded = false;
		text = configureSignalInputIfNecessary(text);

		if (mustInsertSignalOnMaskNow(text)) {
			maskListener.onTextChangedMaskDecimal(text, sectionField, true);
		} else if (sizeExceeded) {
			maskListener.onTextChangedMaskDecimal(getOldValue(text), sectionField, false);
		} else {
			maskListener.onTextChangedMaskDecimal(text, sectionField, false);
		}
		editText.addTextChangedListener(textWatcher);
	}

	@Override
	public void refreshContent() {
	}

	@Override
	public void setAnswer(String answer) throws FieldManipulationException {
		// Set for every caller, including setLoadedAnswer and setAnswerWithoutSectionField.
		valueChangedByExpression = true;

		answer = AnswerUtils.INSTANCE.formatAnswer(answer);

		if (!valueSetByExpression) {
			answer = getFormattedResult(answer);
		}
		valueSetByExpression = false;

		// Both failure paths clear the answer and redraw before throwing, so the field shows
		// empty. An empty answer fails the minimum check whenever the minimum is above zero.
		if (exceededSize(answer)) {
			answerReference.set("");
			updateUISafety();
			throw new FieldManipulationException(3);
		} else if (valueIsLessThanMinimum(answer)) {
			answerReference.set("");
			updateUISafety();
			throw new FieldManipulationException(4);
		} else {
			answerReference.set(answer);
			updateUISafety();
		}
	}

	/**
	 * Failures are only printed; the answer has already been cleared by setAnswer before it
	 * throws.
	 */
	public void setAnswerWithoutSectionField(String answer) {
		try {
			setAnswer(answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDigitsAllowedOfEditText(String digits) {
		editText.setKeyListener(DigitsKeyListener.getInstance(digits));
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
		valueSetByExpression = true;

		// Records the raw expression as JSON, then stores the formatted string;
		// valueSetByExpression stops setAnswer from formatting it a second time.
		setLastValueSettedByValueExpressions(expressionValue.toJsonString());
		setAnswer(getFormattedValueFromValueExpression(expressionValue.toString()));
	}

	/**
	 * Sends the stored answer through setAnswer so it is validated and displayed; an empty answer
	 * is left untouched.
	 */
	public void setLoadedAnswer() {
		if (!TextUtils.isEmpty(answerReference.get())) {
			try {
				setAnswer(answerReference.get());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setMustShowReloadValue(boolean mustShowReloadValue) {
		this.showReloadValue = mustShowReloadValue;
	}

	@Override
	public void setNextFocusTo(int componentId) {
		editText.setNextFocusDownId(componentId);
	}

	public void setReloadValueRunnable(Runnable reloadValueRunnable) {
		this.reloadValueRunnable = reloadValueRunnable;
	}

	public void setValueChangedByExpressionOrFieldHistorical(
			boolean valueChangedByExpression) {
		this.valueChangedByExpression = valueChangedByExpression;
	}

	@Override
	public boolean thereIsBusinessViewCreated() {
		return !(editText == null);
	}

	/**
	 * Does nothing until the view and editText exist. Off the main thread, componentUpdated is
	 * cleared until the posted update runs, and getAnswer relies on that.
	 */
	public synchronized void updateUISafety() {
		if (super.isComponentViewCreated() && editText != null) {
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				updateUI();
			} else {
				componentUpdated = false;
				super.runOnUiThread(new Runnable() {
					public void run() {
						updateTextBoxUI(TTTextBox.this);
					}
				});
			}
		}
	}

	public boolean valueIsLessThanMinimum(String valueToValidate) {
		// Separators still count toward the length here, unlike in exceededSize: "1.5" counts 3.
		valueToValidate = removeCurrencySymbolAndNegativeChar(valueToValidate);
		int size = valueToValidate.length();

		return size < sectionField.getFieldSizeMinimum();

	}

	@Override
	public void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.TEXTBOX_BASE_COMPONENT.getType());
	}

	public TTTextBox(Parcel in) {
		super(in);
		// Reads the two flags in the order doBackupComponentProperties wrote them.
		valueChangedByExpression = (in.readInt() == 1) ? true : false;
		showReloadValue = (in.readInt() == 1) ? true : false;
	}
}
