/*
 * A form field that holds one date in `date`, where null means no answer. Tapping the date button
 * opens a system date picker seeded with the stored date or today. The chosen day goes through
 * onDateSelected, which truncates it to midnight, stores it, rewrites the button text and notifies
 * listeners. getAnswer and setAnswer convert between `date` and answer text through
 * SectionFieldValuesConverter with the same flags. The `clearable` flag is written to and read
 * from the parcel as an int, in the same position.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.Calendar;
import java.util.Date;

public class TTDate extends TTComponent {

	public Button dateButton;

	public ImageButton clearButton;

	/**
	 * Null means no date is chosen: updateUI then blanks the button text, and the picker opens on
	 * today.
	 */
	public Date date;

	/**
	 * Saved as 1 or 0 by doBackupComponentProperties and read back by the Parcel constructor;
	 * TTDateNew reads it to decide whether its clear button shows.
	 */
	public boolean clearable;

	public TTDate(Field section, int layoutResourceId,
			TaskExecutionManager taskExecutionManager) {
		super(section, layoutResourceId, taskExecutionManager);
	}

	public TTDate(Parcel in) {
		super(in);

		// Must read exactly what doBackupComponentProperties wrote, after super(in) has consumed
		// the base class's part of the parcel.
		this.clearable = in.readInt() == 1 ? true : false;
	}

	@Override
	public void copyPropertiesFromRestauredComponent(
			TTComponent restauredComponent) {
		super.copyPropertiesFromRestauredComponent(restauredComponent);

		this.clearable = ((TTDate) restauredComponent).clearable;
	}

	@Override
	public View createView(Activity activity, boolean gainFocus) {
		View view = super.createView(activity);

		// Inflating and styling run only when the base class reports that the component view was
		// created; otherwise the view is returned untouched and dateButton stays null.
		if (isComponentViewCreated()) {
			inflateComponent(activity, view);

			setFocus(dateButton, gainFocus);

			// Posted to the UI thread so that a date set before the view existed is shown once the
			// buttons are found.
			updateUISafety();

			dateButton.setFocusable(sectionField.isEditable());
			clearButton.setEnabled(sectionField.isEditable());
			clearButton.setFocusable(sectionField.isEditable());
			// Read-only fields still show their date, but in italics and on a different
			// background.
			if (!sectionField.isEditable()) {
				dateButton.setTypeface(dateButton.getTypeface(),
						Typeface.ITALIC);
				view.findViewById(R.id.view2).setBackgroundColor(
						activity.getResources().getColor(
								R.color.neutral_color_high_pure));
			}
		}

		return view;
	}

	@Override
	public void doBackupComponentProperties(Parcel parcel) {
		parcel.writeInt(clearable ? 1 : 0);
	}

	@Override
	public String getAnswer() {
		SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();

		// The same converter flags are passed in setAnswer, so text produced here can be parsed
		// back there.
		String dateInFormatoISO = sectionFieldValuesConverter
				.convertDateToFormatedText(date, true, false);

		return validateAnswer(dateInFormatoISO);
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	public void inflateComponent(final Activity activity, View view) {
		dateButton = (Button) view.findViewById(R.id.ttDatePickerButton);
		clearButton = (ImageButton) view
				.findViewById(R.id.ttdate_cancel);

		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts at the current moment, so the picker opens on today when no date is
				// stored.
				Calendar c = Calendar.getInstance();

				if (date != null) {
					c.setTime(date);
				}

				int day = c.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH is zero-based, as the DatePickerDialog month is, so the value
				// passes through unchanged (index 2 is March both ways).
				int month = c.get(Calendar.MONTH);
				int year = c.get(Calendar.YEAR);

				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int dayOfMonth) {
						onDateSelected(year, month, dayOfMonth);
					}

				};

				DatePickerDialog picker = new DatePickerDialog(activity, dateListener,
						year, month, day);
				picker.show();
			}

		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing blanks the text directly, since the click listener already runs on the
				// UI thread.
				dateButton.setText("");
				date = null;

				notifyValueChangedByUser();
				notifyValueChanged(true);
			}
		});
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	/**
	 * Builds the date from the current moment, replacing year, month and day and zeroing every
	 * time field, so two picks of the same day give equal Date values.
	 */
	public void onDateSelected(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);

		c.set(Calendar.HOUR, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		date = c.getTime();

		// Called directly rather than through updateUISafety because the picker's callback already
		// runs on the UI thread.
		updateUI();

		notifyValueChangedByUser();
		notifyValueChanged(true);
	}

	@Override
	public void onEditingEnded() {

	}

	@Override
	public void refreshContent() {

	}

	@Override
	public void setAnswer(String answer) {
		SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();

		// The answer text is parsed with the same flags getAnswer uses to produce it.
		date = sectionFieldValuesConverter.convertFormatedTextToDate(answer,
				true, false);

		updateUISafety();
	}

	public void setAnswerWithoutSectionField(Date date) {
		this.date = date;

		updateUISafety();
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue value) {
		// Records the JSON form of the expression value first, then applies its plain text form as
		// a normal answer.
		setLastValueSettedByValueExpressions(value.toJsonString());
		setAnswer(value.toString());
	}

	/**
	 * Safe to call before inflation: with dateButton still null, nothing happens.
	 */
	public void updateUI() {
		if (dateButton != null && date != null) {
			DateFormatter dateFormatter = new DateFormatter();
			dateButton.setText(dateFormatter
					.convertDateToStringLocalizedFormat(date));
		} else if (dateButton != null) {
			dateButton.setText("");
		}
	}

	// Refreshes the view on the UI thread, since it may be called from other threads
	public synchronized void updateUISafety() {
		super.runOnUiThread(() -> updateUI());
	}

	@Override
	public void writeComponentTypeToParcel(Parcel out) {
		// Type tag written so that a restore can tell which component class to rebuild.
		out.writeInt(ComponentBaseType.DATE_BASE_COMPONENT.getType());
	}

}
