/*
 * Collapsible section that shows each activity task as one list row. The row count comes from the
 * shared `expanded` flag: the full list size when expanded, zero when collapsed. Binding a row
 * sets the themed side bar, the description, a click listener that selects that task, the icon
 * download and the status icon.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalActivityTaskSection extends ExpanableActivityTaskSection {

    /**
     * Kept by reference as given, so row positions index straight into the caller's list.
     */
    private final List<ActivityTask> activityTaskList;

    public ExpandableVerticalActivityTaskSection(Activity activity, Task task, String headerTitle,
                                                 List<ActivityTask> list, int itemResourceId, SectionedRecyclerViewAdapter sectionAdapterData, boolean mustHiddenHeader, boolean expanded) {
        super(activity, R.layout.fragment_task_section_header, itemResourceId, headerTitle, sectionAdapterData, mustHiddenHeader, expanded);
        this.activityTaskList = list;
        // Sets the inherited task that selection and status icons compare against; it must be set
        // before any bind.
        this.task = task;

    }

    @Override
    public int getContentItemsTotal() {

        // Zero rows while collapsed leaves only the header showing.
        if (expanded)
            return activityTaskList.size();
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(this.activity, view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ExpanableVerticalActivityTaskViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {

        ExpanableVerticalActivityTaskViewHolder itemHolderRef = (ExpanableVerticalActivityTaskViewHolder) itemHolder;

        // Side bar color comes from the custom theme loaded by the base class.
        itemHolderRef.sideColoredBar.setBackgroundColor(getCustomTheme().getComponentsPrimaryColor());

        final ActivityTask activityTask = this.activityTaskList.get(position);

        setActivityTaskName(activityTask, itemHolderRef.activityTaskExhibitionDescription);

        // The listener is replaced on every bind, so a recycled row always selects the task it
        // currently shows; the captured activityTask is final for this reason.
        itemHolderRef.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableVerticalActivityTaskSection.this.selectedTask(activityTask);
            }
        });

        // Layouts without the icon view get null here, and the image load is skipped.
        if (itemHolderRef.imgItem != null) {
            // The same progress bar goes to both the loader listener and the Picasso callback.
            ImageLoaderListener imageLoaderListener = super.getMultimediaLinksService().createImageLoaderListener(itemHolderRef.progressBar);

            super.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                    super.getSystemParameters().getUrlActivityImageDefault(),
                    activityTask.getUrlIconDownload(),
                    itemHolderRef.imgItem,
                    false,
                    imageLoaderListener,
                    0,
                    super.imageViewDimensionAsGrid,
                    super.imageViewDimensionAsGrid,
                    PicassoService.createPicassoCallback(itemHolderRef.progressBar));
        }
        // Status icon is set last, and the base method also controls its visibility.
        setActivityTaskStatusIcon(activityTask, itemHolderRef.activityStatus);
    }
}
