package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.type.TaskExhibitionFieldType;

import java.util.List;

public class TaskExhibitionFieldUtils {

    /***
     * add activityType exhibitions fields in activityType result if there is empty in
     * @param activityType - activityType current
     * @param activityTypeResult - result activityType
     */
    private static void buildActivityTypeByTaskExhbitionFields(ActivityType activityType, ActivityType activityTypeResult) {
        if (!TextUtils.isEmpty(activityType.getTaskExhibitionField1()) && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField1())) {
            activityTypeResult.setTaskExhibitionField1(activityType.getTaskExhibitionField1());
        }
        if (!TextUtils.isEmpty(activityType.getTaskExhibitionField2()) && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField2())) {
            activityTypeResult.setTaskExhibitionField2(activityType.getTaskExhibitionField2());
        }
        if (!TextUtils.isEmpty(activityType.getTaskExhibitionField3()) && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField3())) {
            activityTypeResult.setTaskExhibitionField3(activityType.getTaskExhibitionField3());
        }
        if (!TextUtils.isEmpty(activityType.getTaskExhibitionField4()) && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField4())) {
            activityTypeResult.setTaskExhibitionField4(activityType.getTaskExhibitionField4());
        }
    }

    /***
     * Recovers the current activity type from the list of tasks
     * @param context - working context
     * @param tasks - task list
     * @return - current activityType
     */
    private static ActivityType getCurrentActivityTypeByTaskList(Context context, List<Task> tasks) {
        ActivityType activityTypeResult = new ActivityType();

        for (Task task : tasks) {
            final ActivityTypeService activityTypeService = new ActivityTypeService(context);

            for (ActivityType activityType : activityTypeService.retrieveAllActivityTypeFromTask(String.valueOf(task.getId())).getQueryResult()) {
                // Checked before merging, so after the fourth field is filled the scan stops at
                // the next activity type, or when the lists run out.
                if (!isTaskExhibitionFieldsOfActivityTypeIsNotEmpty(activityTypeResult)) {
                    buildActivityTypeByTaskExhbitionFields(activityType, activityTypeResult);
                } else {
                    return activityTypeResult;
                }
            }
        }

        return activityTypeResult;
    }

    /**
     * Returns the value that will be displayed when placing the task in the list
     * @param context - working context
     * @param activityType - activityType of current task
     * @param systemParameters - system parameters
     * @param tasks - task list
     * @param taskExhibitionFieldType - field type to get from activity type or system parameters
     * @return - value that will be displayed when placing the task in the list
     */
    public static String getTaskExhibitionField(Context context, ActivityType activityType, SystemParameters systemParameters,
                                                List<Task> tasks, TaskExhibitionFieldType taskExhibitionFieldType) {

        Pair<Boolean, ActivityType> isShow = isShowActivityType(context, activityType, systemParameters, tasks);

        if (isShow.first && isShow.second != null) {
            return getTaskExhibitionFieldNumber(taskExhibitionFieldType, systemParameters, isShow.second, false);
        } else {
            return getTaskExhibitionFieldNumber(taskExhibitionFieldType, systemParameters, activityType, true);
        }
    }

    /***
     * Get the value of the given task exhibition field, from the system parameters or from the activity type
     */
    private static String getTaskExhibitionFieldNumber(TaskExhibitionFieldType taskExhibitionFieldType, SystemParameters systemParameters, ActivityType activityType, boolean isSystemParameter) {
        switch (taskExhibitionFieldType) {
            case TASK_EXHIBITION_ONE:
                if (isSystemParameter) {
                    return systemParameters.getTaskExhibitionField1();
                } else {
                    return activityType.getTaskExhibitionField1();
                }
            case TASK_EXHIBITION_TWO:
                if (isSystemParameter) {
                    return systemParameters.getTaskExhibitionField2();
                } else {
                    return activityType.getTaskExhibitionField2();
                }
            case TASK_EXHIBITION_THREE:
                if (isSystemParameter) {
                    return systemParameters.getTaskExhibitionField3();
                } else {
                    return activityType.getTaskExhibitionField3();
                }
            case TASK_EXHIBITION_FOUR:
                if (isSystemParameter) {
                    return systemParameters.getTaskExhibitionField4();
                } else {
                    return activityType.getTaskExhibitionField4();
                }
        }

        return null;
    }

    /**
     * first is true only when grouping is on. The passed activity type takes precedence over one
     * merged from the task list.
     */
    private static Pair<Boolean, ActivityType> isShowActivityType(Context context, ActivityType activityType, SystemParameters systemParameters, List<Task> tasks) {
        if (systemParameters.isGroupsTasksByActivityType()) {
            if (activityType != null) {
                return new Pair<>(true, activityType);

            } else {
                ActivityType activityTypeResult = getCurrentActivityTypeByTaskList(context, tasks);

                if (activityTypeResult != null && !(TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField1())
                        && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField2())
                        && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField3())
                        && TextUtils.isEmpty(activityTypeResult.getTaskExhibitionField4()))) {
                    return new Pair<>(true, activityTypeResult);
                }
            }
        }

        return new Pair<>(false, null);
    }

    /**
     * Checks whether all 4 task exhibition fields of the activity type are filled
     * @param activityType - activity classification
     * @return - true if none of the 4 task exhibition fields is empty
     */
    private static boolean isTaskExhibitionFieldsOfActivityTypeIsNotEmpty(ActivityType activityType) {
        return !(TextUtils.isEmpty(activityType.getTaskExhibitionField1())
                || TextUtils.isEmpty(activityType.getTaskExhibitionField2())
                || TextUtils.isEmpty(activityType.getTaskExhibitionField3())
                || TextUtils.isEmpty(activityType.getTaskExhibitionField4()));
    }
}
