/*
 * Builds the section that shows one group of activity tasks, choosing a grid or a list
 * presentation from the view type it is given. The constructor only stores its arguments;
 * makeSection passes all of them unchanged to the chosen section, adding the matching item layout.
 * Each call to makeSection creates a new section that shares the same task list and adapter.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableSectionActivityTaskFactory {

    /**
     * Kept by reference and handed to the section, so later changes to the caller's list show up
     * at the section's next count and bind.
     */
    private final List<ActivityTask> activityTaskList;
    private final Activity activity;
    private final SectionedRecyclerViewAdapter sectionAdapter;
    private final String groupDescription;
    private final ActivityTaskViewType activityTaskViewType;
    private final Task task;
    private final boolean mustHiddenHeader;
    private final boolean expanded;

    public ExpandableSectionActivityTaskFactory(Activity activity, Task task, List<ActivityTask> activityTaskList, SectionedRecyclerViewAdapter sectionAdapter, String groupDescription, ActivityTaskViewType activityTaskViewType, boolean mustHiddenHeader, boolean expanded) {
        this.activityTaskList = activityTaskList;
        this.activity = activity;
        this.sectionAdapter = sectionAdapter;
        this.groupDescription = groupDescription;
        this.activityTaskViewType = activityTaskViewType;
        this.task = task;
        this.mustHiddenHeader = mustHiddenHeader;
        this.expanded = expanded;
    }

    private Section buildGridLayout() {

        // Grid uses the card item layout, with two activity tasks per row.
        return new ExpandableVerticalGridActivityTaskSection(this.activity, task,this.groupDescription, this.activityTaskList, R.layout.activity_task_section_item_card, this.sectionAdapter, mustHiddenHeader, expanded);

    }

    private Section buildListLayout() {

        // List uses the list item layout, with one activity task per row.
        return new ExpandableVerticalActivityTaskSection(this.activity, task,this.groupDescription, this.activityTaskList, R.layout.activity_task_section_item_list, this.sectionAdapter, mustHiddenHeader, expanded);
    }

    public Section makeSection() {

        // A null view type makes this switch throw a NullPointerException; any enum value other
        // than GRID or LIST falls back to the list layout.
        switch (this.activityTaskViewType) {
            case GRID:
                return buildGridLayout();
            case LIST:
                return buildListLayout();
            default:
                return buildListLayout();
        }
    }
}
