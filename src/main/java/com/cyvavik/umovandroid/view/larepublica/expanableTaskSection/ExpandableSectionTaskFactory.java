/*
 * Chooses and builds the section that shows one group of tasks, based on the configured view type
 * and the number of tasks. The constructor only stores the group's data and settings. makeSection
 * then picks a horizontal card strip, a vertical list with a specific item layout, or a grid
 * section, and passes each the same arguments. Before any section is built, the task list is
 * flagged in place according to the first-task-only system setting, so those flags reach whichever
 * section is returned.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableSectionTaskFactory {
    private final String sectionTagIdentifier;
    private final TaskViewType viewTaskType;
    private final Activity activity;
    private final SystemParameters systemParameters;
    private final SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    private final ActivityType activityType;
    private final String groupDescription;
    /**
     * The list is kept by reference, so the flags set by getTasksWithShowDetailsOrIfAvailable
     * change the caller's Task objects too.
     */
    private final List<Task> tasks;
    private final boolean showHeaderDataLocationAndTask;
    /**
     * Four display field settings, passed unchanged to every section this factory builds.
     */
    protected String taskExhibitionField1;
    protected String taskExhibitionField2;
    protected String taskExhibitionField3;
    protected String taskExhibitionField4;

    public ExpandableSectionTaskFactory(String sectionTagIdentifier, Activity activity, ActivityType activityType,
                                        List<Task> tasks, SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter,
                                        String groupDescription, TaskViewType viewTaskType, boolean showHeaderDataLocationAndTask,
                                        String taskExhibitionField1, String taskExhibitionField2, String taskExhibitionField3,
                                        String taskExhibitionField4, SystemParameters parameters) {
        this.sectionTagIdentifier = sectionTagIdentifier;
        this.tasks = tasks;
        this.activity = activity;
        this.sectionedRecyclerViewAdapter = sectionedRecyclerViewAdapter;
        this.groupDescription = groupDescription;
        this.viewTaskType = viewTaskType;
        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;
        this.activityType = activityType;
        this.systemParameters = parameters;
    }

    /**
     * Check if we can display the tasks on a Horizontal Scroll view
     * @return true or false
     */
    private boolean canShowTasksInHorizontalScrollView() {
        // Up to 30 tasks fit the horizontal strip, and from 31 on the card types use a vertical
        // list. With 30 tasks a CARD_50 group is horizontal; with 31 it becomes a small-image
        // list.
        final boolean mustShowInList = tasks.size() > 30;
        return !mustShowInList;
    }

    /**
     * Returns the same list it received, after possibly setting one flag on each of its first two
     * tasks. Repeated calls just set the same flags again.
     */
    private List<Task> getTasksWithShowDetailsOrIfAvailable() {

        // When only the first task's data is to be shown, flag the first task to show it and the second as available
        if(systemParameters.isShowFirstTaskOnlyData()) {
            // The size checks guard the index access: an empty list gets no flags, and a one-task
            // list gets only the first flag.
            if (tasks.size() > 0)
                tasks.get(0).setShowTaskDataWhenShowFirstTaskOnlyDataIsTrue(true);

            if (tasks.size() > 1)
                tasks.get(1).setFirstTaskAvailable(true);
        }

        return tasks;
    }

    /**
     * Make the Section based on the Task view type
     * @return The Section on the correct View
     */
    public Section makeSection() {
        // Every branch calls getTasksWithShowDetailsOrIfAvailable, so the flagging happens
        // whichever type is chosen. A null viewTaskType makes the switch throw
        // NullPointerException.
        switch (viewTaskType) {
            case CARD_33:
                // The card types differ only in the TaskViewType passed on, which the horizontal
                // section uses to pick the card width and layout. All three use the same
                // small-image vertical list when there are too many tasks.
                if (canShowTasksInHorizontalScrollView()) {
                    // Building this section inflates a card view for every task up front, inside
                    // its constructor.
                    return new ExpandableHorizontalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), TaskViewType.CARD_33, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
                } else {
                    return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
                }

            case CARD_50:
                if (canShowTasksInHorizontalScrollView()) {
                    return new ExpandableHorizontalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), TaskViewType.CARD_50, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
                } else {
                    return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
                }

            case CARD_100:
                if (canShowTasksInHorizontalScrollView()) {
                    return new ExpandableHorizontalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), TaskViewType.CARD_100, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
                } else {
                    return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
                }

            // The list and banner types differ only in the item layout resource passed to the
            // vertical section.
            case LIST_WITH_TEXT_AND_SMALL_IMAGE:
                return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);

            case LIST_WITHOUT_IMAGE_ONLY_TEXT:
                return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_without_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);

            case BANNER:
                return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_banner, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);

            case LIST_WITH_TEXT_AND_BIG_IMAGE:
                return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_big_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);

            // This is the only type that produces the grid section, which uses the grid card
            // layout.
            case GRID_WITH_CARD_50:
                return new ExpandableVerticalGridTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_grid_card, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);

            // Any other view type gets the same small-image list that an oversized card section
            // gets.
            default:
                return new ExpandableVerticalTaskSection(this.sectionTagIdentifier, this.activity, activityType, this.groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, this.sectionedRecyclerViewAdapter, this.showHeaderDataLocationAndTask, this.taskExhibitionField1, this.taskExhibitionField2, this.taskExhibitionField3, this.taskExhibitionField4);
        }

    }
}
