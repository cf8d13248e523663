/*
 * Maps WorkingJourneySchedule objects to rows of the WORKINGJOURNEYSCHEDULE table and back for the
 * generic DAO base. Each row holds a day of the week and up to three start and finish time pairs,
 * all kept as text. readFromCursor and setContentValuesToCreateOrUpdate use the same nine column
 * names.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.WorkingJourneySchedule;

public class WorkingJourneyScheduleDAO extends DAO<WorkingJourneySchedule> {

    public WorkingJourneyScheduleDAO(Context context) {
        super("WORKINGJOURNEYSCHEDULE", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(WorkingJourneySchedule workingJourneySchedule) {
        // Rows are matched by their local id alone; workingJourneyScheduleId is not part of the
        // match.
        return new Criteria("id", workingJourneySchedule.getId());
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // Supplies dayOfWeek as the only ordering column for this table.
        return new String[]{"dayOfWeek"};
    }

    @Override
    public WorkingJourneySchedule readFromCursor(Cursor cursor) {
        WorkingJourneySchedule workingJourneySchedule = new WorkingJourneySchedule();
        int columnIndex;

        // Each getColumnIndexOrThrow call fails with IllegalArgumentException if the cursor lacks
        // that column, so the select feeding this method must include all nine columns.
        columnIndex = cursor.getColumnIndexOrThrow("id");
        workingJourneySchedule.setId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("workingJourneyScheduleId");
        workingJourneySchedule.setWorkingJourneyScheduleId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("dayOfWeek");
        workingJourneySchedule.setDayOfWeek(cursor.getInt(columnIndex));

        // The three time slots are read as independent start and finish strings; nothing here
        // checks that a finish follows its start or that a slot is filled at all.
        columnIndex = cursor.getColumnIndexOrThrow("startTime1");
        workingJourneySchedule.setStartTime1(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("finishTime1");
        workingJourneySchedule.setFinishTime1(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("startTime2");
        workingJourneySchedule.setStartTime2(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("finishTime2");
        workingJourneySchedule.setFinishTime2(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("startTime3");
        workingJourneySchedule.setStartTime3(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("finishTime3");
        workingJourneySchedule.setFinishTime3(cursor.getString(columnIndex));

        return workingJourneySchedule;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(WorkingJourneySchedule workingJourneySchedule, ContentValues contentValues) {
        // The id is written too, so a stored row keeps the identifier that
        // getDefaultCriteriaToCompare later matches on.
        contentValues.put("id", workingJourneySchedule.getId());
        contentValues.put("workingJourneyScheduleId", workingJourneySchedule.getWorkingJourneyScheduleId());
        contentValues.put("dayOfWeek", workingJourneySchedule.getDayOfWeek());
        contentValues.put("startTime1", workingJourneySchedule.getStartTime1());
        contentValues.put("finishTime1", workingJourneySchedule.getFinishTime1());
        contentValues.put("startTime2", workingJourneySchedule.getStartTime2());
        contentValues.put("finishTime2", workingJourneySchedule.getFinishTime2());
        contentValues.put("startTime3", workingJourneySchedule.getStartTime3());
        contentValues.put("finishTime3", workingJourneySchedule.getFinishTime3());
    }
}
