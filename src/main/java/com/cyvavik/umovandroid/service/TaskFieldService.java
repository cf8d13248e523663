package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.TaskFieldDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskField;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The task's own fields (observation, filters, expected end) as configured for the task screens.
 */
public class TaskFieldService extends CrudService<TaskField> {
    public static final int FIELD_OBSERVATION = 12;
    public static final int FIELD_END_DATE = 25;
    public static final int FIELD_END_TIME = 26;

    public final TaskFieldDAO taskFieldDAO;

    public TaskFieldService(Context context) {
        super(new TaskFieldDAO(context));
        taskFieldDAO = (TaskFieldDAO) getDAO();
    }

    /**
     * A number is a count of days from today; any other value is a date in the database format.
     * Empty gives null.
     */
    public Date getDefaultProvidedEndTaskDate(String defaultValue) {
        if (TextUtils.isEmpty(defaultValue)) {
            return null;
        }

        String value = defaultValue.trim();
        if (TextUtils.isDigitsOnly(value)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(value));
            return calendar.getTime();
        }
        return new DateFormatter().convertStringDBFormatToDate(value, true, false);
    }

    /**
     * A time in the database format; empty gives null.
     */
    public Date getDefaultProvidedEndTaskTime(String defaultValue) {
        if (TextUtils.isEmpty(defaultValue)) {
            return null;
        }
        return new DateFormatter().convertStringDBFormatToDate(defaultValue.trim(), false, true);
    }

    /**
     * The visible task fields in exhibition order, each with its label and the value it has on the task.
     */
    public DataResult<TaskField> retrieveTaskFieldsToShow(Task task) {
        List<TaskField> taskFields = taskFieldDAO.retrieveAllFieldsWhenIsVisibleForShowOnView();
        Collections.sort(taskFields);

        DateFormatter dateFormatter = new DateFormatter();
        for (TaskField taskField : taskFields) {
            switch (taskField.getFieldId()) {
                case FIELD_OBSERVATION:
                    taskField.setLabel(LanguageService.getValue(getContext(), "task.observation"));
                    taskField.setValue(task.getObservation());
                    break;
                case FIELD_END_DATE:
                    taskField.setLabel(LanguageService.getValue(getContext(), "general.finishDate"));
                    if (!TextUtils.isEmpty(task.getExpectedEndingDateAndTime())) {
                        taskField.setValue(dateFormatter.convertStringInternalFormatToStringLocalizedFormat(task.getExpectedEndingDateAndTime()));
                    }
                    break;
                default:
                    break;
            }
        }
        return new DataResult<>(true, "", taskFields);
    }

    public List<TaskField> retrieveTaskFiltersWhenVisibileToShowOnView() {
        return taskFieldDAO.retrieveTaskFiltersWhenVisibileToShowOnView();
    }
}
