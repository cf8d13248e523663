/*
 * Shows a read-only text label for a form field. The label's text lives in answerReference, which
 * starts as the field's description and can be replaced later by setAnswer or by an expression
 * value. Every text change goes through updateUISafety, which posts updateUI to the UI thread.
 * updateUI only touches the TextView once createView has bound it. Its font style and size come
 * from the section field, and when the field is a dialing shortcut, digit runs become tel: links.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.type.FontSizeLabelFieldType;
import com.cyvavik.umovandroid.type.FontTypeLabelFieldType;

import java.util.regex.Pattern;

public class TTLabel extends TTComponent {

	public TextView ttLabelNew;

	@Override
	public void writeComponentTypeToParcel(Parcel p) {
		p.writeInt(ComponentBaseType.LABEL_BASE_COMPONENT.getType());
	}

	@Override
	public void doBackupComponentProperties(Parcel p) {
		//nothing to do here
	}

	public TTLabel(Field field, TaskExecutionManager taskExecutionManager) {
		// The label's first text is the field description, so it has content before any view
		// exists.
		super(field, R.layout.ttlabel_new, taskExecutionManager);
		answerReference.set(field.getDescription());
	}

	public TTLabel(Parcel in) {
		super(in);
	}

	@Override
	public void showView(boolean animatedShow) {
		super.showView(animatedShow);

		// An empty text after the view exists (for example after restoring from a Parcel) is
		// filled again from the section field description.
		if (super.isComponentViewCreated() && TextUtils.isEmpty(answerReference.get())) {
			answerReference.set(getSectionField().getDescription());
			updateUISafety();
		}

	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent ttComponent) {
		super.copyPropertiesFromRestauredComponent(ttComponent);
	}

	@Override
	public View createView(Activity activity, boolean readOnly) {
		// The readOnly flag is not passed on, so a label looks the same in both modes.
		View view = super.createView(activity);

		if (isComponentViewCreated()) {
			this.ttLabelNew = view.findViewById(R.id.ttLabelNew);
			updateUISafety();
			linkifyValueAsPhoneNumber();

			// Tapping the label takes focus away from whichever text input is being edited.
			ttLabelNew.setOnClickListener(v -> clearFocusFromCurrentEditText());

		}

		return view;
	}

	@Override
	public String getAnswerExternalValue() {
		// A label supplies no external value, and hasValidContent below reports false, so it never
		// counts as filled-in content.
		return "";
	}

	@Override
	public String getAnswer() {
		return validateAnswer(answerReference.get());
	}

	@Override
	public void setAnswer(String value) throws FieldManipulationException {
		answerReference.set(value);
		updateUISafety();
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	private void updateUI() {
		if (isComponentViewCreated()) {
			setTextInLabelTextView(answerReference.get(), getSectionField());
			componentUpdated = true;
		}
	}

	/**
	 * Runs on the UI thread whatever thread calls it, so setAnswer and showView can be called from
	 * background work.
	 */
	public synchronized void updateUISafety() {
		runOnUiThread(this::updateUI);
	}

	@Override
	public void onEditingEnded() {

	}

	@Override
	public boolean hasValidContent() {
		return false;
	}

	@Override
	public void refreshContent() {
		// this method is not intended to do anything here
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValueToSet) throws FieldManipulationException {
		setLastValueSettedByValueExpressions(expressionValueToSet.toJsonString());
		this.setAnswer(expressionValueToSet.toString());
	}

	public void setTextInLabelTextView(String answer, Field sectionField) {
		ttLabelNew.setText(answer);
		ttLabelNew.setTypeface(ttLabelNew.getTypeface(),
				FontTypeLabelFieldType.Companion.getFontType(sectionField.getFontTypeLabelField()).getTypeface());
		ttLabelNew.setTextSize(FontSizeLabelFieldType.Companion.getFontSizeType(sectionField.getFontSizeLabelField()).getSize());
		// setText replaces the whole text, so any earlier links are gone and the new text has to
		// be linked again.
		linkifyValueAsPhoneNumber();
	}

	public void linkifyValueAsPhoneNumber() {
		if (this.sectionField.isDialingShortcut()) {
			// Matches either 7 to 16 digits in a row (for example 5551234) or 4 to 8 digits, a
			// hyphen and 4 digits (for example 1234-5678).
			Pattern p = Pattern.compile("[0-9]{7,16}|[0-9]{4,8}?[-][0-9]{4}");
			Linkify.addLinks(this.ttLabelNew, p, "tel:");
		}
	}
}
