/*
 * Collapsible section that lays activity tasks out two per row in a grid of cards. The row count
 * is the list size divided by two, rounded up, and zero while collapsed. Binding row n fills the
 * first cell from list index 2n and the second cell from 2n+1; when that second index is past the
 * end, the second cell is made invisible. Each filled cell gets a name, a click listener that
 * selects its task, a themed side bar, an icon download and a status icon.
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

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalGridActivityTaskSection extends ExpanableActivityTaskSection {

    private final List<ActivityTask> list;

    public ExpandableVerticalGridActivityTaskSection(Activity activity, Task task, String headerTitle,
                                                     List<ActivityTask> list, int itemResourceId, SectionedRecyclerViewAdapter sectionAdapterData, boolean mustHiddenHeader, boolean expanded) {
        super(activity, R.layout.fragment_task_section_header, itemResourceId, headerTitle, sectionAdapterData, mustHiddenHeader, expanded);
        // Kept by reference; both the row count and the index pairs are computed from its current
        // size.
        this.list = list;
        this.task = task;

    }

    @Override
    public int getContentItemsTotal() {

        int listSize;

        // Two activity tasks per row
        if (expanded) {

            // Rounds up so an odd last task still gets a row: 4 tasks give 2 rows, 5 give 2 + 1 =
            // 3, and an empty list gives 0.
            if (this.list.size() % 2 == 0) {
                listSize = (this.list.size() / 2);
            } else {
                listSize = (this.list.size() / 2) + 1;
            }

            return listSize;
        } else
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
        return new ExpanableVerticalGridActivityTaskViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ExpanableVerticalGridActivityTaskViewHolder itemHolderRef = (ExpanableVerticalGridActivityTaskViewHolder) itemHolder;

        int itemPos1;
        int itemPos2;

        // Row 0 gives the same pair as the general rule 2n and 2n+1; for example row 2 maps to
        // indexes 4 and 5.
        if (position == 0) {
            itemPos1 = 0;
            itemPos2 = 1;
        } else {
            itemPos1 = position * 2;
            itemPos2 = (position * 2) + 1;
        }

        // The first index always exists, because the row count is rounded up from the list size.
        final ActivityTask itemData1 = list.get(itemPos1);

        setActivityTaskName(itemData1, itemHolderRef.activityTaskSectionName1);

        itemHolderRef.rootView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableVerticalGridActivityTaskSection.this.selectedTask(itemData1);
            }
        });


        itemHolderRef.sideColoredBar1.setBackgroundColor(getCustomTheme().getComponentsPrimaryColor());

        if (itemHolderRef.imgActivityTask1 != null) {
            ImageLoaderListener imageLoaderListener = super.getMultimediaLinksService().createImageLoaderListener(itemHolderRef.progressBar1);

            super.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                    super.getSystemParameters().getUrlActivityImageDefault(),
                    itemData1.getUrlIconDownload(),
                    itemHolderRef.imgActivityTask1,
                    false,
                    imageLoaderListener,
                    0,
                    super.imageViewDimensionAsGrid,
                    super.imageViewDimensionAsGrid,
                    PicassoService.createPicassoCallback(itemHolderRef.progressBar1));
        }
        setActivityTaskStatusIcon(itemData1, itemHolderRef.activityStatus1);

        final View rootView2 = itemHolderRef.rootView2;

        // With 5 tasks, row 2 has itemPos2 = 5, which is not less than 5, so only the first cell
        // is filled.
        if (itemPos2 < this.list.size()) {
            final ActivityTask itemData2 = list.get(itemPos2);

            // Only the second cell's icon gets a themed border, and only when the layout uses a
            // CircleImageView.
            if (itemHolderRef.imgActivityTask2 instanceof CircleImageView) {
                ((CircleImageView) (itemHolderRef.imgActivityTask2)).setBorderColor(getCustomTheme().getComponentsPrimaryColor());
            }

            setActivityTaskName(itemData2, itemHolderRef.activityTaskSectionName2);
            // Visibility is restored here because a recycled holder may have had its second cell
            // hidden by an earlier odd last row.
            rootView2.setVisibility(View.VISIBLE);
            rootView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandableVerticalGridActivityTaskSection.this.selectedTask(itemData2);
                }
            });


            itemHolderRef.sideColoredBar2.setBackgroundColor(getCustomTheme().getComponentsPrimaryColor());

            if (itemHolderRef.imgActivityTask2 != null) {
                ImageLoaderListener imageLoaderListener = super.getMultimediaLinksService().createImageLoaderListener(itemHolderRef.progressBar2);

                super.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                        super.getSystemParameters().getUrlActivityImageDefault(),
                        itemData2.getUrlIconDownload(),
                        itemHolderRef.imgActivityTask2,
                        false,
                        imageLoaderListener,
                        0,
                        super.imageViewDimensionAsGrid,
                        super.imageViewDimensionAsGrid,
                        PicassoService.createPicassoCallback(itemHolderRef.progressBar2));
            }
            setActivityTaskStatusIcon(itemData2, itemHolderRef.activityStatus2);

        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the first cell keeps its
            // place in the row.
            rootView2.setVisibility(View.INVISIBLE);
        }
    }
}
