/*
 * A standalone view that combines a label, a date button and a time button, all backed by one
 * shared Calendar. init must run its steps in order: load system parameters, inflate the layout,
 * look up the date button and then the time button, and only then seed the calendar with the
 * current moment. The seeding writes both buttons' text, so the buttons must already exist. The
 * date dialog replaces only year, month and day in the calendar, and the time dialog replaces only
 * the time fields. Each dialog callback goes through a static helper to a private setter, which
 * also rewrites that button's text.
 */
package com.cyvavik.umovandroid.component;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TTDateTimePicker extends LinearLayout {

    public Button dateButton;
    /**
     * Shared by both dialogs: each opens on its current values and writes only its own fields
     * back.
     */
    public Calendar calendar;
    public View layoutView;
    public Button timeButton;
    /**
     * Its locale decides whether the time dialog uses a 24-hour clock.
     */
    public SystemParameters systemParameters;

    public TTDateTimePicker(Context context) {
        super(context);
        init();
    }

    public static void applySelectedDate(TTDateTimePicker picker, Calendar date) {
        picker.setSelectedDate(date);
    }

    public static void applySelectedTime(TTDateTimePicker picker, Calendar time) {
        picker.setSelectedTime(time);
    }

    private void createDatePicker() {
        dateButton = (Button) layoutView.findViewById(R.id.ttdatetimepicker_date);
        dateButton.setOnClickListener(v -> {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view, year1, monthOfYear, dayOfMonth) -> {
                // Only the year, month and day of this instance are copied by setSelectedDate; its
                // time fields are ignored.
                Calendar chosenDate = Calendar.getInstance();

                chosenDate.set(Calendar.YEAR, year1);
                chosenDate.set(Calendar.MONTH, monthOfYear);
                chosenDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                applySelectedDate(this, chosenDate);
            }, year, month, day);
            datePickerDialog.show();
        });
    }

    private void createLabel(String description) {
        TextView label = (TextView) layoutView.findViewById(R.id.ttdatetimepicker_label);
        label.setText(description);
    }

    private void createTimePicker() {
        timeButton = (Button) layoutView.findViewById(R.id.ttdatetimepicker_time);
        timeButton.setOnClickListener(v -> {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), (view, hourOfDay, minuteOfHour) -> {
                // Seconds and milliseconds are zeroed, so the stored time holds whole minutes
                // only.
                Calendar chosenTime = Calendar.getInstance();

                chosenTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                chosenTime.set(Calendar.MINUTE, minuteOfHour);
                chosenTime.set(Calendar.SECOND, 0);
                chosenTime.set(Calendar.MILLISECOND, 0);

                applySelectedTime(this, chosenTime);
            }, hour, minute, !ValidateUtils.INSTANCE.isEnUsLocale(systemParameters.getLocale()));
            timePickerDialog.show();
        });
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as the only child of this layout.
        layoutView = inflater.inflate(R.layout.ttdatetimepicker, null);
        addView(layoutView);
    }

    private void init() {
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        systemParameters = systemParametersService.getSystemParameters();
        inflateLayout();
        createDatePicker();
        createTimePicker();
        initiWithCurrentDateTime();
    }

    private void initiWithCurrentDateTime() {
        calendar = Calendar.getInstance();
        // The calendar is passed to itself, so these calls copy nothing and only write the current
        // date and time onto the buttons.
        setSelectedDate(calendar);
        setSelectedTime(calendar);
    }

    private void setSelectedDate(Calendar date) {
        calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));

        // Rebuilds the day at midnight from the three fields and formats it in the default
        // locale's date style.
        Date dateCalendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTime();
        String formattedDate = DateFormat.getDateInstance().format(dateCalendar);
        dateButton.setText(formattedDate);
    }

    private void setSelectedTime(Calendar time) {
        calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));

        // Joins the stored date with the new hour, minute and second, so the formatted text shows
        // a time on the chosen day.
        Date timeCalendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND)).getTime();
        // The short style shows hours and minutes only.
        String formattedDate = DateFormat.getTimeInstance(DateFormat.SHORT).format(timeCalendar);
        timeButton.setText(formattedDate);
    }

    public Button getDatePickerButton() {
        return dateButton;
    }

    public Button getTimePickerButton() {
        return timeButton;
    }

    /**
     * The label is looked up again on each call, so the layout must already be inflated, which the
     * constructor ensures.
     */
    public void setDescription(String description) {
        createLabel(description);
    }
}
