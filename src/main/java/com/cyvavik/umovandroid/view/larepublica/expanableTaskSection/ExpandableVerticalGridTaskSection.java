/*
 * Grid section that lays out its tasks two per row on top of the shared task section helpers.
 * getContentItemsTotal reports ceil(n / 2) rows while expanded and zero when collapsed, following
 * the menu-wide expand or collapse state when that override is active. onBindItemViewHolder maps
 * row r to tasks 2r and 2r + 1 and fills the left card with colors, detail fields, click and
 * long-press handlers and an icon. It then fills the right card the same way, or hides it when the
 * list has an odd count and this is the last row.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalGridTaskSection extends ExpandableTaskSection {
    public ExpandableVerticalGridTaskSection(String sectionTagIdentifier, Activity activity, ActivityType activityType,
            String title, List<Task> tasks, int itemXMLLayout, SectionedRecyclerViewAdapter sectionAdapter,
            boolean showHeaderDataLocationAndTask, String taskExhibitionField1,
            String taskExhibitionField2, String taskExhibitionField3, String taskExhibitionField4) {
        // The header layout is fixed; the base constructor loads parameters and theme before the
        // fields below are assigned.
        super(sectionTagIdentifier, activity, R.layout.fragment_task_section_header, itemXMLLayout, title, sectionAdapter);

        setTasks(tasks);
        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;
        // Set after the base constructor, so the base class's visibility checks see a null
        // activity type until this line runs.
        super.setActivityType(activityType);
    }

    /**
     * Gives a detail WebView the same selection behavior as the card root, so tapping HTML content
     * also opens the task.
     */
    private void setClickListenerOnUMovWebView(final Task task, final int position, WebView webView) {
        if (webView == null) {
            return;
        }

        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTask(task, position, false);
            }
        });
    }

    @Override
    public int getContentItemsTotal() {
        //the menu may force all sections to expand or collapse; each row holds two tasks
        if (ExpandOrCollapseAllTasksModel.Companion.getAdjustExpandOrCollapseByMenu()) {
            expanded = ExpandOrCollapseAllTasksModel.Companion.getExpanded();
        }

        // Rows are the task count divided by two, rounded up. For example, 4 tasks give 2 rows, 5
        // give 3 and 0 give none.
        if (expanded) {
            if (getTasks().size() % 2 == 0) {
                return getTasks().size() / 2;
            } else {
                return getTasks().size() / 2 + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(activity, view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CustomGridCardViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int aposition) {
        CustomGridCardViewHolder itemHolder = (CustomGridCardViewHolder) viewHolder;
        int position = aposition;

        int firstItem;
        int secondItem;

        // Row 0 yields items 0 and 1, the same result as the general formula; for example, row 3
        // yields tasks 6 and 7.
        if (position == 0) {
            firstItem = position;
            secondItem = ++position;

        } else {
            firstItem = position * 2;
            secondItem = firstItem + 1;
        }

        // The left task always exists, because the row count is rounded up from the task count.
        final Task firstTask = getTasks().get(firstItem);

        //change the color of bars of card
        itemHolder.sideColoredBar1.setBackgroundColor(getCustomTheme().getComponentsPrimaryColor());

        //change the border image color
        if (itemHolder.imgItem1 != null && itemHolder.imgItem1 instanceof CircleImageView) {
            ((CircleImageView) itemHolder.imgItem1).setBorderColor(getCustomTheme().getComponentsPrimaryColor());
        }

        setClickListenerOnUMovWebView(firstTask, aposition, itemHolder.taskSectionFirstDetail1AsWebView);
        setClickListenerOnUMovWebView(firstTask, aposition, itemHolder.taskSectionSecondDetail1AsWebView);
        setClickListenerOnUMovWebView(firstTask, aposition, itemHolder.taskSectionThirthDetail1AsWebView);
        setClickListenerOnUMovWebView(firstTask, aposition, itemHolder.taskSectionFourthDetail1AsWebView);

        setValuesToDetails(firstTask,
                itemHolder.taskSectionFirstDetail1AsTextView, itemHolder.taskSectionSecondDetail1AsTextView,
                itemHolder.taskSectionThirthDetail1AsTextView, itemHolder.taskSectionFourthDetail1AsTextView,
                itemHolder.taskSectionFirstDetail1AsWebView, itemHolder.taskSectionSecondDetail1AsWebView,
                itemHolder.taskSectionThirthDetail1AsWebView, itemHolder.taskSectionFourthDetail1AsWebView);

        itemHolder.rootView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTask(firstTask, aposition, false);
            }
        });

        // The icon is loaded into a square of the grid dimension, falling back to the system
        // default image URL, with the progress bar driven by the listener and callback.
        if (itemHolder.imgItem1 != null) {
            ImageLoaderListener imageLoaderListener1 = getMultimediaLinksService().createImageLoaderListener(itemHolder.progressBar1);
            getMultimediaLinksService().setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), firstTask.getUrlIconDownload(),
                    itemHolder.imgItem1, false, imageLoaderListener1, 0, imageViewDimensionAsGrid,
                    imageViewDimensionAsGrid, PicassoService.createPicassoCallback(itemHolder.progressBar1));
        }

        //enable long press options menu
        showLongPressOptionsMenu(itemHolder.rootView1, firstTask);

        // Only false on the last row of an odd-sized list, where the right slot has no task.
        if (secondItem < getTasks().size()) {
            itemHolder.rootView2.setVisibility(View.VISIBLE);
            // The right card repeats the left card's steps with the second task's views and
            // listeners.
            final Task secondTask = getTasks().get(secondItem);

            //change the color of bars of card
            itemHolder.sideColoredBar2.setBackgroundColor(getCustomTheme().getComponentsPrimaryColor());

            //change the border image color
            if (itemHolder.imgItem2 != null && itemHolder.imgItem2 instanceof CircleImageView) {
                ((CircleImageView) itemHolder.imgItem2).setBorderColor(getCustomTheme().getComponentsPrimaryColor());
            }

            setClickListenerOnUMovWebView(secondTask, secondItem, itemHolder.taskSectionFirstDetail2AsWebView);
            setClickListenerOnUMovWebView(secondTask, secondItem, itemHolder.taskSectionSecondDetail2AsWebView);
            setClickListenerOnUMovWebView(secondTask, secondItem, itemHolder.taskSectionThirthDetail2AsWebView);
            setClickListenerOnUMovWebView(secondTask, secondItem, itemHolder.taskSectionFourthDetail2AsWebView);

            setValuesToDetails(secondTask,
                    itemHolder.taskSectionFirstDetail2AsTextView, itemHolder.taskSectionSecondDetail2AsTextView,
                    itemHolder.taskSectionThirthDetail2AsTextView, itemHolder.taskSectionFourthDetail2AsTextView,
                    itemHolder.taskSectionFirstDetail2AsWebView, itemHolder.taskSectionSecondDetail2AsWebView,
                    itemHolder.taskSectionThirthDetail2AsWebView, itemHolder.taskSectionFourthDetail2AsWebView);

            itemHolder.rootView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTask(secondTask, aposition, false);
                }
            });

            if (itemHolder.imgItem2 != null) {
                ImageLoaderListener imageLoaderListener2 = getMultimediaLinksService().createImageLoaderListener(itemHolder.progressBar2);
                // Same square grid size and default image fallback as the left card, using the
                // second progress bar.
                getMultimediaLinksService().setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), secondTask.getUrlIconDownload(),
                        itemHolder.imgItem2, false, imageLoaderListener2, 0, imageViewDimensionAsGrid,
                        imageViewDimensionAsGrid, PicassoService.createPicassoCallback(itemHolder.progressBar2));
            }

            //enable long press options menu
            showLongPressOptionsMenu(itemHolder.rootView2, secondTask);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's layout space in the row.
            itemHolder.rootView2.setVisibility(View.INVISIBLE);
        }
    }
}
