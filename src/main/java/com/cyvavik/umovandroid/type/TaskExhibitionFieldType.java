package com.cyvavik.umovandroid.type;

/**
 * The four task exhibition fields of the task list.
 */
public enum TaskExhibitionFieldType {
    TASK_EXHIBITION_ONE,
    TASK_EXHIBITION_TWO,
    TASK_EXHIBITION_THREE,
    TASK_EXHIBITION_FOUR
}
