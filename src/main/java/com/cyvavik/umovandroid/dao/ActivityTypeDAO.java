/*
 * Maps activity types between the ACTIVITYTYPE table and ActivityType models on top of the generic
 * DAO base. readFromCursor and setContentValuesToCreateOrUpdate are mirror images over the same
 * columns: flags travel as 1 or 0, and enum-like fields travel as identifiers. Most queries build
 * a Criteria for retrieve or getRecordsCount. retrieveAllActivityTypeFromTask instead runs raw SQL
 * through doQueryBySQL and repeats the declared sort order.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.type.ActivityTypeStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ViewTaskOnListOrGridType;

public class ActivityTypeDAO extends DAO<ActivityType> {

    public ActivityTypeDAO(Context context) {
        super("ACTIVITYTYPE", context);
    }

    /**
     * Sorts by exhibitionOrder, with description breaking ties. The raw SQL in
     * retrieveAllActivityTypeFromTask repeats this ORDER BY by hand, so change the two together.
     */
    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"exhibitionOrder", "description"};
    }

    /**
     * Walks from ACTIVITYTYPE to ACTIVITYTASK to TASKACTIVITYTASKRELATIONSHIP to TASK. DISTINCT
     * keeps each type once: a task with two activity tasks of type 7 joins to two rows for type 7,
     * but the result holds one.
     */
    public DataResult<ActivityType> retrieveAllActivityTypeFromTask(String taskId) {
        // The task id is concatenated into the SQL rather than bound, so sqlEscapeString quotes it
        // and doubles any single quote inside. The trailing space keeps the WHERE clause apart
        // from ORDER BY.
        String joins = "JOIN TASK " +
                "ON TASK.id = TASKACTIVITYTASKRELATIONSHIP.taskId " +
                "WHERE TASK.id = " + DatabaseUtils.sqlEscapeString(taskId) + " " ;
        String sql = "SELECT DISTINCT ACTIVITYTYPE.* FROM " +
                "ACTIVITYTYPE JOIN ACTIVITYTASK ON ACTIVITYTYPE.id = ACTIVITYTASK.activityTypeId " +
                "JOIN TASKACTIVITYTASKRELATIONSHIP ON ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId " +
                 joins + "ORDER BY exhibitionOrder, description";

        return doQueryBySQL(sql);
    }

    public DataResult<ActivityType> retrieveAllActivityTypesHasRouting() {
        // Matches rows whose tasksCanBeScripted is 1, the value a true flag is written as.
        Criteria criteria = new Criteria("tasksCanBeScripted", 1);

        return retrieve(criteria);
    }

    public DataResult<ActivityType> retrieveAllWithoutMenuLateralStructuralFunction() {
        // The identifier is compared with the structuralFunction column, which readFromCursor
        // reads as a string.
        Criteria criteria = new Criteria("structuralFunction", "<>",
                ActivityTypeStructuralFunctionsType.MENU_LATERAL_STRUCTURAL_FUNCTION.getIdentifier());
        return retrieve(criteria);
    }

    public boolean thereAreActivitiesTypesWithTraveledDistance() {

        Criteria criteria = new Criteria("calculateTraveledDistance", 1);
        // Only asks whether the count is above zero, so one matching row is enough.
        return getRecordsCount(criteria) > 0;
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ActivityType model) {
        return new Criteria("id", model.getId());
    }


    @Override
    public ActivityType readFromCursor(Cursor cursor) {
        // Reads the row at the cursor's current position. getColumnIndexOrThrow raises
        // IllegalArgumentException for any missing column, so the ACTIVITYTYPE.* rows of the raw
        // join must carry every column named here.
        ActivityType activityType = new ActivityType();
        activityType.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        activityType.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        // Only a stored 1 reads as true; 0, or any other number such as 2, reads as false.
        activityType.setShowTaskList(cursor.getInt(cursor.getColumnIndexOrThrow("showTaskList")) == 1);
        activityType.setUrlIconDownload(cursor.getString(cursor.getColumnIndexOrThrow("urlIconDownload")));
        activityType.setTaskExhibitionField1(cursor.getString(cursor.getColumnIndexOrThrow("taskExhibitionField1")));
        activityType.setTaskExhibitionField2(cursor.getString(cursor.getColumnIndexOrThrow("taskExhibitionField2")));
        activityType.setTaskExhibitionField3(cursor.getString(cursor.getColumnIndexOrThrow("taskExhibitionField3")));
        activityType.setTaskExhibitionField4(cursor.getString(cursor.getColumnIndexOrThrow("taskExhibitionField4")));
        activityType.setShowHeaderDataLocationAndTask(cursor.getInt(cursor.getColumnIndexOrThrow("showHeaderDataLocationAndTask")) == 1);
        // parseByIdentifier is the inverse of the getIdentifier calls used when writing.
        activityType.setViewTypeTaskOnListOrGrid(ViewTaskOnListOrGridType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("viewTypeTaskOnListOrGrid"))));
        activityType.setStructuralFunction(ActivityTypeStructuralFunctionsType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("structuralFunction"))));
        activityType.setTaskViewType(TaskViewType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("viewTaskType"))));
        activityType.setExhibitionOrder(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrder")));
        activityType.setActivityTaskViewType(ActivityTaskViewType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskViewType"))));
        activityType.setTasksCanBeScripted(cursor.getInt(cursor.getColumnIndexOrThrow("tasksCanBeScripted")) == 1);
        activityType.setShowCountTasksByActivityType(cursor.getInt(cursor.getColumnIndexOrThrow("showCountTasksByActivityType")) == 1);
        activityType.setCalculateTraveledDistance(cursor.getInt(cursor.getColumnIndexOrThrow("calculateTraveledDistance")) == 1);
        activityType.setShowMapOptionInTask(cursor.getInt(cursor.getColumnIndexOrThrow("showMapOptionInTask")) == 1);
        activityType.setShowAnaliticalQueryOptionInTask(cursor.getInt(cursor.getColumnIndexOrThrow("showAnaliticalQueryOptionInTask")) == 1);
        activityType.setOrdinationWayTask(cursor.getInt(cursor.getColumnIndexOrThrow("ordinationWayTask")));

        return activityType;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityType model, ContentValues values) {
        // An id of 0 counts as unset and is left out of the values, so the id column is not
        // written. A non-zero id such as 15 is written as given.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }

        values.put("description", model.getDescription());
        // ContentValues stores a Boolean as 1 or 0, which is what readFromCursor and the flag
        // criteria test for.
        values.put("showTaskList", model.isShowTaskList());
        values.put("urlIconDownload", model.getUrlIconDownload());
        values.put("taskExhibitionField1", model.getTaskExhibitionField1());
        values.put("taskExhibitionField2", model.getTaskExhibitionField2());
        values.put("taskExhibitionField3", model.getTaskExhibitionField3());
        values.put("taskExhibitionField4", model.getTaskExhibitionField4());
        values.put("showHeaderDataLocationAndTask", model.isShowHeaderDataLocationAndTask());
        // The four enum getters must return non-null values, or getIdentifier throws
        // NullPointerException.
        values.put("viewTypeTaskOnListOrGrid", model.getViewTypeTaskOnListOrGrid().getIdentifier());
        values.put("structuralFunction", model.getStructuralFunction().getIdentifier());
        values.put("viewTaskType", model.getTaskViewType().getIdentifier());
        values.put("exhibitionOrder", model.getExhibitionOrder());
        values.put("activityTaskViewType", model.getActivityTaskViewType().getIdentifier());
        values.put("tasksCanBeScripted", model.isTasksCanBeScripted());
        values.put("showCountTasksByActivityType", model.isShowCountTasksByActivityType());
        values.put("calculateTraveledDistance", model.isCalculateTraveledDistance());
        values.put("showMapOptionInTask", model.isShowMapOptionInTask());
        values.put("showAnaliticalQueryOptionInTask", model.isShowAnaliticalQueryOptionInTask());
        values.put("ordinationWayTask", model.getOrdinationWayTask());
    }

}
