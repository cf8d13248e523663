/*
 * Builds a section whose single content row is a horizontally scrolling strip of task cards. The
 * constructor stores the view type and display settings, then loadViews inflates and wires one
 * CardView per task, sizing each card from the screen width. These views are kept in cardsObjects
 * and reused. When the adapter binds the row, the same card views are moved into the holder's
 * container. getContentItemsTotal decides whether that row exists at all, following either the
 * section's own expanded flag or a global expand/collapse setting.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.CardObject;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A section that contains a Horizontal ScrollView with some user's tasks
 */
public class ExpandableHorizontalTaskSection extends ExpandableTaskSection {
    /**
     * One entry per task, in the task list's order. loadViews fills it once, and it is only read
     * afterwards, when binding.
     */
    private final List<CardObject> cardsObjects = new ArrayList<>();
    private final TaskViewType viewTaskType;
    /**
     * How many cards share the screen width: 3 for CARD_33, 2 for CARD_50 and 1 for any other view
     * type.
     */
    private final int widthDivision;

    public ExpandableHorizontalTaskSection(String sectionTagIdentifier, Activity activity, ActivityType activityType, String groupDescription, List<Task> tasks, TaskViewType viewTaskType,
                                           SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter, boolean showHeaderDataLocationAndTask, String taskExhibitionField1,
                                           String taskExhibitionField2, String taskExhibitionField3, String taskExhibitionField4) {

        // The header and item layouts are fixed here. The item layout is the horizontal scroll
        // view that ExpandableHorizontalTaskCardViewHolder wraps.
        super(sectionTagIdentifier, activity, R.layout.fragment_task_section_header, R.layout.horizontal_scroll_view, groupDescription, sectionedRecyclerViewAdapter);

        // Tasks must be set before loadViews runs, because it iterates over them and counts them
        // when sizing cards.
        this.setTasks(tasks);
        this.viewTaskType = viewTaskType;

        if (viewTaskType == TaskViewType.CARD_33)
            widthDivision = 3;
        else if(viewTaskType == TaskViewType.CARD_50)
            widthDivision = 2;
        else
            widthDivision = 1;

        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;

        super.setActivityType(activityType);

        // IMPORTANT: Must be the last command on the constructor because we need to setup the rest of the variables here first
        this.loadViews();
    }

    /**
     * Computes each card's pixel width. It subtracts 30 px from the screen width when all tasks
     * fit on one screen, otherwise 70 px, then divides by widthDivision using integer division. On
     * a 1080 px screen with CARD_33, 3 tasks give (1080-30)/3 = 350, while 5 tasks give
     * (1080-70)/3 = 336, with the remainder dropped.
     */
    private int getCardWidthByTaskListSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int  width = displayMetrics.widthPixels;

        switch (viewTaskType) {
            case CARD_33:
                if (getTasks().size() <= 3)
                    return (width - 30) / widthDivision;
                else
                    return (width - 70) / widthDivision;

            case CARD_50:
                if (getTasks().size() <= 2)
                    return (width - 30) / widthDivision;
                else
                    return (width - 70) / widthDivision;

            // CARD_100 and any other type divide by 1, so a single task gets width - 30 and two or
            // more tasks get width - 70.
            case CARD_100:
            default:
                if (getTasks().size() == 1)
                    return (width - 30) / widthDivision;
                else
                    return (width - 70) / widthDivision;
        }
    }

    private void loadViews() {
        // The width is computed once and shared by every card, since it depends only on the screen
        // width and the task count.
        final int cardWidth = getCardWidthByTaskListSize();

        for(final Task taskItem : getTasks()) {
            CardObject card = new CardObject();

            // CARD_100 uses its own card layout, while every other type uses the shared layout for
            // half-width and third-width cards.
            CardView cardView = (viewTaskType == TaskViewType.CARD_100)
                ? (CardView) this.activity.getLayoutInflater().inflate(R.layout.fragment_task_section_item_card100, null)
                : (CardView) this.activity.getLayoutInflater().inflate(R.layout.fragment_task_section_item_card55_and33, null);

            // Inflating with a null parent drops the layout root's own layout params, so width and
            // height are set here: cardWidth pixels wide and as tall as the parent.
            FrameLayout.LayoutParams cardViewLayout = new FrameLayout.LayoutParams(cardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            cardView.setLayoutParams(cardViewLayout);

            TextView taskSectionItemFirstDetailAsTextView = cardView.findViewById(R.id.taskSectionFirstDetail);
            TextView taskSectionItemSecondDetailAsTextView = cardView.findViewById(R.id.taskSectionSecondDetail);
            TextView taskSectionItemThirthDetailAsTextView = cardView.findViewById(R.id.taskSectionThirdDetail);
            TextView taskSectionItemFourthDetailAsTextView = cardView.findViewById(R.id.taskSectionFourthDetail);

            WebView firstDetailAsWebView = cardView.findViewById(R.id.taskSectionFirstDetailAsWebView);
            WebView secondDetailAsWebView = cardView.findViewById(R.id.taskSectionSecondDetailAsWebView);
            WebView thirdDetailAsWebView = cardView.findViewById(R.id.taskSectionThirdDetailAsWebView);
            WebView fourthDetailAsWebView = cardView.findViewById(R.id.taskSectionFourthDetailAsWebView);

            // A tap on any detail WebView triggers the same task selection as a tap on the card.
            setClickListenerOnUMovWebView(taskItem, firstDetailAsWebView);
            setClickListenerOnUMovWebView(taskItem, secondDetailAsWebView);
            setClickListenerOnUMovWebView(taskItem, thirdDetailAsWebView);
            setClickListenerOnUMovWebView(taskItem, fourthDetailAsWebView);

            ImageView taskSectionItemImageView = cardView.findViewById(R.id.imgItem);
            ImageView taskSectionItemImageStatusView = cardView.findViewById(R.id.taskStatus);
            ProgressBar progressBar = cardView.findViewById(R.id.taskSectionProgressBar);

            // The image listener and the Picasso callback both receive this card's progress bar,
            // so image loading can update it. The default image URL comes from the system
            // parameters.
            ImageLoaderListener imageLoaderListener = getMultimediaLinksService().createImageLoaderListener(progressBar);
            MultimediaLinksService multimediaLinksService = getMultimediaLinksService();
            multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), taskItem.getUrlIconDownload(), taskSectionItemImageView,
                    false, imageLoaderListener, 0, imageViewDimensionAsGrid, imageViewDimensionAsGrid,
                     PicassoService.createPicassoCallback(progressBar));

            setTaskStatus(taskItem, taskSectionItemImageStatusView);

            setValuesToDetails(taskItem, taskSectionItemFirstDetailAsTextView, taskSectionItemSecondDetailAsTextView, taskSectionItemThirthDetailAsTextView, taskSectionItemFourthDetailAsTextView, firstDetailAsWebView, secondDetailAsWebView,thirdDetailAsWebView, fourthDetailAsWebView);

            // The listener captures the loop's final taskItem, so each card selects its own task.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTask(taskItem, 0, false);
                }
            });

            // The minimum width is in pixels and does not depend on the cardWidth computed above.
            cardView.setMinimumWidth(100);

            // Only the card, its image and the four TextViews are stored. The WebViews stay
            // reachable through the card view.
            card.setCardView(cardView);
            card.setImageView(taskSectionItemImageView);
            card.setTextView1(taskSectionItemFirstDetailAsTextView);
            card.setTextView2(taskSectionItemSecondDetailAsTextView);
            card.setTextView3(taskSectionItemThirthDetailAsTextView);
            card.setTextView4(taskSectionItemFourthDetailAsTextView);

            cardsObjects.add(card);

            // The long-press menu is attached to each card with the same task that its click
            // listener uses.
            showLongPressOptionsMenu(cardView, taskItem);
        }
    }

    /**
     * Registers the selection click only when the view was found, because findViewById returns
     * null when the inflated card layout lacks that id.
     */
    private void setClickListenerOnUMovWebView(Task taskItem, WebView firstDetailAsWebView) {

        if(firstDetailAsWebView!=null){
            firstDetailAsWebView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTask(taskItem, 0, false);
                }
            });
        }
    }

    /**
     * Set the number of section's content items to be displayed (some will have one or zero to be collapsed)
     *
     * @return the number of content items to be displayed (the section can be collapsed or expended)
     */
    @Override
    public int getContentItemsTotal() {
        // Reads the process-wide expand or collapse setting through the Kotlin companion object.
        final ExpandOrCollapseAllTasksModel.Companion tasksModel = ExpandOrCollapseAllTasksModel.Companion;

        // When the menu adjustment flag is set, the global value overwrites this section's
        // expanded field. The assigned value stays in that field after the flag is later cleared.
        expanded = tasksModel.getAdjustExpandOrCollapseByMenu() ? tasksModel.getExpanded() : expanded;

        // The whole strip counts as one content row: 1 when expanded, and 0 when collapsed, so the
        // adapter shows no cards for this section.
        return expanded ? 1 : 0;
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
        return new ExpandableHorizontalTaskCardViewHolder(view);
    }

    /**
     * Fill the horizontal container with the prepared task cards
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The container is cleared first, so a recycled holder does not keep cards from an earlier
        // bind.
        ViewGroup cardsContainerView = ((ExpandableHorizontalTaskCardViewHolder) holder).elementsContainer;
        cardsContainerView.removeAllViews();

        for(CardObject card : cardsObjects) {
            View cardView = card.getCardView();
            // A View may have only one parent, and addView throws if it already has one. Each
            // reused card is therefore detached from wherever it was last shown before it is added
            // here.
            if (cardView.getParent() instanceof ViewGroup)
                ((ViewGroup) cardView.getParent()).removeView(cardView);
            cardsContainerView.addView(cardView);
        }
    }
}
