/*
 * Shows one titled, collapsible group of activity tasks as a section of a sectioned RecyclerView
 * adapter; subclasses supply the item layout and the row count. The constructor loads system
 * parameters, the custom theme, a multimedia links service and the execution state once, then
 * hides the header if asked. Tapping the header flips `expanded`, redraws the arrow and makes the
 * whole adapter rebind, and subclasses report zero rows while `expanded` is false. Subclasses must
 * assign `task` in their constructor before any item is bound, because selectedTask and
 * setActivityTaskStatusIcon read it.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionSelectTasksFromSelectedActivityTask;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public abstract class ExpanableActivityTaskSection extends StatelessSection {

    protected Activity activity;
    protected String title;
    protected SystemParameters systemParameters;
    protected SectionedRecyclerViewAdapter sectionAdapter;
    protected int imageViewDimensionAsGrid;
    protected ExecutionState executionState;
    /**
     * Not set by this constructor; each subclass assigns it right after calling super, and it
     * stays null until then.
     */
    protected Task task;
    private final CustomTheme customTheme;
    private final MultimediaLinksService multimediaLinksService;
    protected boolean mustHiddenHeader;
    protected boolean expanded;

    public ExpanableActivityTaskSection(Activity activity, int headerResourceId, int itemResourceId, String title, SectionedRecyclerViewAdapter sectionAdapter, boolean mustHiddenHeader, boolean expanded) {
        super(headerResourceId, itemResourceId);
        this.activity = activity;
        this.title = title;
        this.sectionAdapter = sectionAdapter;
        // Dimension resource converted to pixels and truncated to int; subclasses pass it as both
        // target width and height when loading task icons.
        this.imageViewDimensionAsGrid = (int) activity.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
        SystemParametersService systemParametersService = new SystemParametersService(this.activity);
        this.systemParameters = systemParametersService.getSystemParameters();
        CustomThemeService customThemeService = new CustomThemeService(activity);
        customTheme = customThemeService.getCustomTheme();
        multimediaLinksService = new MultimediaLinksService(activity);
        this.mustHiddenHeader = mustHiddenHeader;
        // Execution state is read once here, so the status icons keep comparing against this
        // snapshot for the life of the section.
        this.executionState = new ExecutionStateService(activity).getExecutionState();

        this.expanded = expanded;
        // The header is hidden only at construction; without a header there is nothing to tap, so
        // the section keeps the expanded state it was built with.
        hiddenHeader();
    }

    /**
     * Static entry point used by the header click listener; it only forwards to the private arrow
     * setter on the given section.
     */
    public static void refreshExpandedArrow(ExpanableActivityTaskSection refreshObject, final HeaderViewHolder headerHolder) {

        refreshObject.setExpandedArrowByCurrentStatus(headerHolder);

    }

    private void hiddenHeader() {
        if (this.mustHiddenHeader)
            setHasHeader(false);
    }

    private void setExpandedArrowByCurrentStatus(HeaderViewHolder headerHolder) {
        // Up arrow while expanded, down arrow while collapsed; the header bind and the click
        // listener both call this so the icon always matches `expanded`.
        if (expanded)
            headerHolder.imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_18dp);
        else
            headerHolder.imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_18dp);
    }

    public CustomTheme getCustomTheme() {
        return customTheme;
    }

    public MultimediaLinksService getMultimediaLinksService() {
        return multimediaLinksService;
    }

    public SystemParameters getSystemParameters() {
        return systemParameters;
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder itemHolder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) itemHolder;

        headerHolder.tvTitle.setText(title);
        // Title and divider use a fixed neutral color from resources, not the custom theme colors
        // used for item bars.
        headerHolder.tvTitle.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
        headerHolder.line.setBackgroundColor(activity.getColor(R.color.neutral_color_low_medium));
        setExpandedArrowByCurrentStatus(headerHolder);

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag must change before the arrow refresh and the adapter notification,
                // since both read it; subclasses then report either the full row count or zero.
                expanded = !expanded;

                refreshExpandedArrow(ExpanableActivityTaskSection.this, headerHolder);
                // Rebinds every section of the shared adapter, not only this one, so the row count
                // change from collapsing or expanding is picked up.
                ExpanableActivityTaskSection.this.sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    public void selectedTask(ActivityTask activityTask) {
        // Combines this section's task with the tapped activity task; `task` must already be set
        // by the subclass.
        new ActionSelectTasksFromSelectedActivityTask(this.activity, this.task, activityTask).execute();
    }

    public void setActivityTaskName(ActivityTask activityTask, TextView activityTaskName){
        activityTaskName.setText(activityTask.getDescription());

    }

    /**
     * Picks one icon in priority order: yellow alert if the execution state's incomplete item
     * points at this task and this activity task, else green alert if it can suspend execution and
     * is incomplete, else the mandatory icon, else hidden. For example, a mandatory, incomplete,
     * suspendable activity task gets the green icon, not the mandatory one.
     */
    public void setActivityTaskStatusIcon(ActivityTask activityTask, ImageView imgView) {

        if (this.executionState.getIncompleteItemTaskId() == this.task.getId() &&
                this.executionState.getIncompleteItemActivityId() == activityTask.getId()) {
            imgView.setImageBitmap(BitmapSingletonIcons.getInstance().getIconAlertYellow());
            imgView.setVisibility(View.VISIBLE);
            return;
        }

        if (activityTask.canSuspendExecution() && activityTask.isIncompleted()) {
            imgView.setImageBitmap(BitmapSingletonIcons.getInstance().getIconAlertGreen());
            imgView.setVisibility(View.VISIBLE);
            return;
        }
        else{
            if (activityTask.isMandatory()) {
                imgView.setImageBitmap(BitmapSingletonIcons.getInstance().getIconMandatory());
                imgView.setVisibility(View.VISIBLE);
            } else {
                // Every branch sets visibility explicitly, so a recycled view that showed an icon
                // for an earlier task does not keep it.
                imgView.setVisibility(View.GONE);
            }
        }

    }
}
