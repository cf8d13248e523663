/*
 * A multi-value text input. Each value typed or passed in is validated, appended to an in-memory
 * list and shown as a row with a delete icon in a container. The answer is that list serialized to
 * a JSON array of strings, and setAnswer restores the list from such JSON. Rows are built only in
 * createView, so values restored after the view exists stay in memory without rows until the view
 * is created again. List order must match the container's child order, because deleting a row
 * removes the list entry at that row's index.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;



import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FieldValidatorService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UMovReader extends TTTextBoxNew implements View.OnKeyListener, View.OnClickListener {

	/**
	 * Captures List<String> as a runtime Type so that Gson can deserialize the stored answer back
	 * into strings.
	 */
	static class AnswerListTypeToken extends TypeToken<List<String>> {}

	public final ArrayList<String> answers = new ArrayList<>();
	public LinearLayout valuesContainer;
	public FieldValidatorService fieldValidator;
	public Activity activity;
	
	public UMovReader(Field pField, TaskExecutionManager pTaskExecutionManager) {
		super(pField, R.layout.umov_reader, pTaskExecutionManager);
	}

	@Override
	public String getAnswer() {
		String jsonAnswer = "";
		// An empty list yields the empty string, not "[]". Two values a and b give ["a","b"].
		if (!this.answers.isEmpty()) {
			jsonAnswer = new Gson().toJson(this.answers);
		}

		return this.validateAnswer(jsonAnswer);
	}
	
	private void clearAndSetFocusOnEditText() {
		this.runOnUiThread(() -> callClearEditTextAndFocus(this));
	}

	private void configureEditText() {
		this.editText.setSingleLine(true);
		this.editText.setOnKeyListener(this);
		this.editText.setFocusable(true);
		this.editText.setFocusableInTouchMode(true);
	}

	private void doJsonDeserializationAndPutAnswersOnMemory(String pAnswersAsJson) {
		Type type = new AnswerListTypeToken().getType();
		// Parsed values are appended to those already held, so calling setAnswer twice keeps both
		// sets.
		Collection<String> tmp = (Collection<String>) new Gson().fromJson(pAnswersAsJson, type);
		this.answers.addAll(tmp);
	}

	/*
	 * Entry points used by the runnables posted to the UI thread
	 */
	public static void callShowValidationToast(UMovReader pReader, String pMessage) {
		pReader.showValidationToast(pMessage);
	}

	public static void callClearEditTextAndFocus(UMovReader pReader) {
		pReader.clearEditTextAndFocus();
	}

	/*
	 * Generates the View Hierarchy for this component
	 */
	@Override
	public View createView(Activity pActivity, boolean pIsVisible) {
		View componentView = super.createView(pActivity, pIsVisible);
		// Wiring happens only when the superclass created the view; otherwise the container,
		// validator, activity and listeners are left unset.
		if (this.isComponentViewCreated()) {
			this.valuesContainer = componentView.findViewById(R.id.uMovReaderValuesContainer);
			this.fieldValidator = new FieldValidatorService(pActivity);
			this.activity = pActivity;

			this.readerConfirmValueButton.setOnClickListener(this);
			this.configureEditText();
			// Builds rows for values already in memory, such as those restored by setAnswer, in
			// list order.
			this.putAnswersOnUI();
		}

		return componentView;
	}

	private void clearEditTextAndFocus() {
		this.editText.setText("");
		this.editText.requestFocus();
	}

	private void showValidationToast(final String pValidationMessage) {
		Toast.makeText(this.activity, pValidationMessage, Toast.LENGTH_SHORT).show();
	}

	private void putAnswersOnUI() {
		for (String value: this.answers) {
			this.putValueOnUI(value);
		}
	}

	private void putValue() {
		final String value = this.editText.getText().toString();

		// Empty input is not stored, but the field is still cleared and refocused below.
		if (!TextUtils.isEmpty(value)) {
			// A value is stored and shown only if the validator accepts it. A rejected value's
			// message appears as a toast posted to the UI thread.
			DataResult<Object> result = this.fieldValidator.validateReaderFieldOrTextFieldValue(this, value, true);
			if (result.isOk()) {
				this.putValueOnMemory(value);
				this.putValueOnUI(value);
			} else {
				this.showToastValidationMessage(result.getMessage());
			}
		}

		// Reached on every path, so the field is emptied and refocused after an accepted, rejected
		// or empty entry.
		this.clearAndSetFocusOnEditText();
	}

	private void putValueOnMemory(String pValue) {
		this.answers.add(pValue);
	}

	private void putValueOnUI(String pValue) {
		// Each value gets its own inflated row. Every delete icon and the confirm button share
		// this component as click listener, so onClick tells them apart by view id.
		View child = this.layoutInflater.inflate(R.layout.umov_reader_value, null);
		TextView readValue = child.findViewById(R.id.uMovReaderValue);
		readValue.setText(pValue);
		ImageView deleteValue = child.findViewById(R.id.uMovReaderDelete);
		deleteValue.setOnClickListener(this);
		this.valuesContainer.addView(child);
	}

	private void removeValueFromMemory(View pValue) {
		// Relies on a row's index in the container equalling its value's index in answers. Both
		// grow by appending, one after the other, in putValue, and putAnswersOnUI rebuilds rows in
		// list order.
		int index = this.valuesContainer.indexOfChild(pValue);
		this.answers.remove(index);
	}

	private void removeValueFromUI(View pValue) {
		this.valuesContainer.removeView(pValue);
	}

	private void showToastValidationMessage(String pMessage) {
		this.runOnUiThread(() -> callShowValidationToast(this, pMessage));
	}

	@Override
	public void setAnswer(String pAnswer) throws FieldManipulationException{
		if (pAnswer != null && !TextUtils.isEmpty(pAnswer)) {
			this.doJsonDeserializationAndPutAnswersOnMemory(pAnswer);
		}
	}

	@Override
	public void onClick(View pComponentView) {
		int id = pComponentView.getId();
		if (id == R.id.uMovReaderDelete) {
			// The row added to the container is taken to be the icon's grandparent, and its index
			// there locates the value to remove.
			View parent = (View) pComponentView.getParent().getParent();
			// The list entry must be removed before the row, because its index is read from the
			// container while the row is still in it.
			this.removeValueFromMemory(parent);
			this.removeValueFromUI(parent);
			this.notifyValueChangedByUser();
		} else if (id == R.id.uMovReaderConfirmValue) {
			this.putValue();
		}
	}

	@Override
	public boolean onKey(View currentView, int keyCode, KeyEvent event) {
		// Enter confirms the typed value exactly as the confirm button does and consumes the key;
		// all other keys pass through unhandled.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			this.putValue();

			return true;
		}
		return false;
	}

	public void putValueFromExternalSource(String pValue) {
		// Empty values, and values longer than the text box's maximum length, are dropped and only
		// clear the field. With a maximum of 10, an 11-character value is ignored.
		if (!TextUtils.isEmpty(pValue) && pValue.length() <= this.getTextBoxMaxLength()) {
			this.editText.setText(pValue);
			this.putValue();
		} else {
			this.clearAndSetFocusOnEditText();
		}
	}
}
