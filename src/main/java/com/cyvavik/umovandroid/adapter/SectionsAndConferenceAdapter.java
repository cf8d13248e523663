/*
 * Builds a review screen in a given container from prebuilt section, item and answer layouts held
 * by SectionConference, ItemConference and FieldHistorical objects. addSectionsAndConference is
 * the entry point. It appends a hidden share header, then builds each section card with its icon,
 * status, menu, items and answers, and attaches the click handlers. Each SectionConference keeps
 * an ordered view list: slot 0 is the section menu and the later slots are item layouts. Each
 * ItemConference lists its menu and its answer grid. Expanding and collapsing only flip visibility
 * over these lists, so the order they are filled in matters.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionCancelItem;
import com.cyvavik.umovandroid.action.ActionCancelSection;
import com.cyvavik.umovandroid.action.ActionEditSectionFromSectionAndConferenceScreen;
import com.cyvavik.umovandroid.action.ActionExecuteItemFromSectionsAndConference;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionPlayVideoOnAndroidVideoPlayer;
import com.cyvavik.umovandroid.action.ActionShowImageOnAndroidImageViewer;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.sectionsandconference.ItemConference;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.picasso.Callback;

/**
 * Meant to be filled once per screen. Each addSectionsAndConference call appends to the container
 * and to viewsToBeGoneOnShare without clearing anything first.
 */
public class SectionsAndConferenceAdapter {

    public final Activity activity;
    public final LinearLayout container; // In this container, all sections, items, and collected data will be added.
    /**
     * Loads section and item icons, and is passed the progress bar that tracks each section icon
     * load.
     */
    public final MultimediaLinksService multimediaLinksService;
    /**
     * Supplies the default section and item icon URLs that go with every icon load.
     */
    public final SystemParameters systemParameters;
    /**
     * getDimension returns pixels as a float and the cast truncates it. For example, 47.6 becomes
     * 47, and that value is used for both the width and height of each icon.
     */
    public final int itemIconSize;
    /**
     * Null until addSectionsAndConference runs. collapseAll, expandAll, hasCollectedData and
     * startSectionOpenned all read it, so they must not be called before that.
     */
    public List<SectionConference> sectionConferences;
    public final DateFormatter dateFormatter;
    /**
     * Read once in the constructor. Only its incomplete item section id is used, to put the alert
     * status on one section card.
     */
    public final ExecutionState executionState;
    // The views included in this list are hidden when the screen is shared as an image.
    public final ArrayList<View> viewsToBeGoneOnShare;
    /**
     * Printed as the first line of the share header. shareHeaderBottom is printed as the third
     * line, after the agent line.
     */
    public final String shareHeaderTop;
    public final String shareHeaderBottom;
    /**
     * Printed after its label as the last line of the share header.
     */
    public final long itemSearchCode;
    /**
     * When true, the adapter wires no execute, edit or delete handler and gives the section menu
     * entries the disabled colour. Expand and collapse still work.
     */
    public final boolean readOnly;
    /**
     * Formats collected values both for the answer grid and for the one-line answer under each
     * item.
     */
    public final FieldHistoricalService fieldHistoricalService;

    /**
     * Fetches the services, system parameters, execution state and icon size up front. Nothing is
     * added to the container until addSectionsAndConference is called.
     */
    public SectionsAndConferenceAdapter(Activity activity, LinearLayout container, String shareHeaderTop, String shareHeaderBottom, long itemSearchCode, boolean readOnly) {
        this.activity = activity;
        this.container = container;
        this.multimediaLinksService = new MultimediaLinksService(activity);
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        this.itemIconSize = (int) activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
        this.dateFormatter = new DateFormatter();
        this.executionState = new ExecutionStateService(activity).getExecutionState();
        this.viewsToBeGoneOnShare = new ArrayList<>();
        this.shareHeaderTop = shareHeaderTop;
        this.shareHeaderBottom = shareHeaderBottom;
        this.itemSearchCode = itemSearchCode;
        this.readOnly = readOnly;
        this.fieldHistoricalService = new FieldHistoricalService(activity);
    }

    /**
     * Stores the list for the later expand, collapse and query calls. It then appends the header
     * and one card per section, in list order.
     */
    public void addSectionsAndConference(List<SectionConference> sectionConferences) {
        this.sectionConferences = sectionConferences;

        // Added before any section, so the header sits above every card that this call appends.
        addHeaderForShare();

        for (SectionConference sectionConference : this.sectionConferences) {
            addSection(sectionConference);
        }
    }

    /**
     * Inflates the header without a parent and appends it to the container. Both the header view
     * and its text view are set to GONE, so any code that reveals the header must make both
     * visible.
     */
    private void addHeaderForShare() {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View headerView = inflater.inflate(R.layout.section_and_conference_header_for_share, null);
        final TextView infoTextView = headerView.findViewById(R.id.headerDescriptionForShare);
        String infoText = createHeaderContentForShare();
        infoTextView.setText(infoText);

        // The header starts hidden.
        headerView.setVisibility(View.GONE);
        infoTextView.setVisibility(View.GONE);
        this.container.addView(headerView);
    }

    /**
     * Joins five lines with newlines: top text, the executedBy label plus the current agent's
     * name, bottom text, the current date and time, and the search code label plus the code. For
     * example, a code of 42 ends the text with the label, a space and 42.
     */
    private String createHeaderContentForShare() {
        Resources resources = this.activity.getResources();
        String executedByText = resources.getString(R.string.executedBy);
        String agentLine = executedByText + " " + new AgentService(this.activity).getCurrentAgent().getName();

        // The timestamp is taken when the header is built, not when the screen is later shared.
        Date currentDate = Calendar.getInstance().getTime();
        String currentDateFormatted = new DateFormatter().convertDateAndTimeToStringLocalizedFormat(currentDate);

        String itemSearchCodeText = resources.getString(R.string.itemSearchCodeField);
        final String itemSearchCodeLine = itemSearchCodeText + " " + itemSearchCode;

        StringBuilder infoTextBuilder = new StringBuilder();
        infoTextBuilder.append(this.shareHeaderTop)
                .append("\n")
                .append(agentLine)
                .append("\n")
                .append(this.shareHeaderBottom)
                .append("\n")
                .append(currentDateFormatted)
                .append("\n")
                .append(itemSearchCodeLine);
        return infoTextBuilder.toString();
    }

    /**
     * Fills the card that the SectionConference already holds, appends it to the container, then
     * adds its menu and items into the card's inner container.
     */
    private void addSection(SectionConference sectionConference) {
        CardView sectionLayout = sectionConference.getSectionLayout();

        ImageView iconImageView = sectionLayout.findViewById(R.id.sectionIcon);
        ProgressBar sectionProgressBar = sectionLayout.findViewById(R.id.sectionProgressBar);

        // The same progress bar goes to both the image loader listener and the Picasso callback of
        // this icon load.
        ImageLoaderListener imageLoaderListener = this.multimediaLinksService.createImageLoaderListener(sectionProgressBar);
        String defaultImage = this.systemParameters.getUrlSectionImageDefault();
        String urlImage = sectionConference.getSection().getUrlIconDownload();
        Callback callback = PicassoService.createPicassoCallback(sectionProgressBar);

        this.multimediaLinksService.setImageByUrlOrDefaultImage(defaultImage, urlImage, iconImageView, false, imageLoaderListener, 0, this.itemIconSize, this.itemIconSize, callback);

        // The status icon shows an alert, a completed mark or nothing; see setSectionStatus.
        ImageView statusIconImageView = sectionLayout.findViewById(R.id.sectionStatus);
        setSectionStatus(sectionConference.getSection(), statusIconImageView);

        final TextView descriptionTextView = sectionLayout.findViewById(R.id.sectionDescription);
        descriptionTextView.setText(sectionConference.getSection().getDescription());

        ImageView showOrHideSectionsImageView = sectionLayout.findViewById(R.id.showOrHideConference);
        // The expand arrow is always hidden on share, whether it is currently visible or not.
        this.viewsToBeGoneOnShare.add(showOrHideSectionsImageView);
        showOrHideSectionsImageView.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));

        // The arrow shows only when the section has collected data to expand into.
        if (sectionConference.hasSomeHistoricalFromSection()) {
            showOrHideSectionsImageView.setVisibility(View.VISIBLE);
        } else {
            showOrHideSectionsImageView.setVisibility(View.GONE);
        }

        // The card is attached first; the menu and item layouts are then added inside it.
        this.container.addView(sectionLayout);

        // The menu must be added before the items. addSectionMenu puts the menu at index 0 of the
        // section's views, and addItems appends item layouts from index 1.
        // expandAllAnswersOfEachItem and onlyShowAnswersWhenSectionHasNotItems both index that
        // list by position.
        addSectionMenu(sectionConference, sectionLayout);
        addItems(sectionConference, sectionLayout);

        // In read-only mode the execute area gets no listener, so tapping it does nothing.
        if (!this.readOnly) {
            addEventToExecuteSection(sectionConference, sectionLayout);
        }

        // The expand toggle is wired in every mode, including read-only.
        addEventToExpandOrCollapseSectionAndExpandAllAndCollapseAllOnLongPress(sectionConference, sectionLayout, showOrHideSectionsImageView);
    }

    /**
     * Tapping the card's execute area runs an ActionExecuteSection wrapped in
     * ActionEditSectionFromSectionAndConferenceScreen with a false flag. This is the same pair the
     * section menu's edit entry uses.
     */
    private void addEventToExecuteSection(final SectionConference sectionConference, CardView sectionLayout) {
        LinearLayout onlyFirstRowOfTheSectionLayout = sectionLayout.findViewById(R.id.sectionContainerClickAreaToExecuteSection);
        onlyFirstRowOfTheSectionLayout.setOnClickListener(v -> new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), new ActionExecuteSection(activity, sectionConference.getSection()), false).execute());
    }

    /**
     * Static forwarder to the private expandSection. The section toggle listener below reaches
     * expandSection through this method.
     */
    public static void expandSectionFromAdapter(SectionsAndConferenceAdapter adapter, SectionConference sectionConference, ImageView showOrHideSectionsImageView) {
        adapter.expandSection(sectionConference, showOrHideSectionsImageView);
    }

    /**
     * A tap toggles only this section, based on its own isExpanded flag. A long press acts on
     * every section.
     */
    private void addEventToExpandOrCollapseSectionAndExpandAllAndCollapseAllOnLongPress(final SectionConference sectionConference, CardView sectionLayout, final ImageView showOrHideSectionsImageView) {
        LinearLayout onlyFirstRowOfTheSectionLayout = sectionLayout.findViewById(R.id.sectionContainerClickAreaToExpandOrCollapseSection);
        onlyFirstRowOfTheSectionLayout.setOnClickListener(v -> {
            if (sectionConference.isExpanded()) {
                collapseSectionFromAdapter(SectionsAndConferenceAdapter.this, sectionConference, showOrHideSectionsImageView);
            } else {
                expandSectionFromAdapter(SectionsAndConferenceAdapter.this, sectionConference, showOrHideSectionsImageView);
            }
        });
        // A long press decides from this section alone: if it is expanded, every section is
        // collapsed; otherwise every section is expanded. Returning true consumes the event, so
        // the tap toggle does not also fire.
        onlyFirstRowOfTheSectionLayout.setOnLongClickListener(v -> {
            if (sectionConference.isExpanded()) {
                collapseAll();
            } else {
                expandAll();
            }
            return true;
        });
        // Must come after the listeners are set, because it may post a click that runs the toggle
        // listener above.
        startSectionOpenned(onlyFirstRowOfTheSectionLayout);
    }

    /**
     * Auto-opens the card only when the screen has exactly one section and that section has items.
     * The click is posted to the current thread's Handler queue, so it fires after this setup
     * returns and runs the toggle listener registered on the same row.
     */
    private void startSectionOpenned(LinearLayout onlyFirstRowOfTheSectionLayout) {
        if (this.sectionConferences.size() == 1) {

            /*If there are items conference show all items and collected fields of the section*/
            if (!this.sectionConferences.get(0).getItemsConferences().isEmpty()) {
                new Handler().post(new PerformClickRunnable(onlyFirstRowOfTheSectionLayout));
            }
        }
    }
    /**
     * Static forwarder to the private collapseSection, used by the section toggle listener.
     */
    public static void collapseSectionFromAdapter(SectionsAndConferenceAdapter adapter, SectionConference sectionConference, ImageView showOrHideSectionsImageView) {
        adapter.collapseSection(sectionConference, showOrHideSectionsImageView);
    }

    /**
     * For each item, in list order, this hides the first item's separator, loads the icon, and
     * sets the description and one-line answer. It then builds the item menu and answer grid,
     * wires the handlers, and appends the layout to both the card and the section's view list.
     */
    private void addItems(SectionConference sectionConference, CardView sectionLayout) {
        LinearLayout sectionMenuAndItemsContainer = sectionLayout.findViewById(R.id.sectionMenuAndItemsContainer);
        List<ItemConference> itemsConferences = sectionConference.getItemsConferences();
        for (int i = 0; i < itemsConferences.size(); i++) {
            LinearLayout itemLayout = itemsConferences.get(i).getItemLayout();

            // Only the first item's separator line is hidden; every later item keeps its own.
            if (i == 0) {
                View itemSeparatorLine = itemLayout.findViewById(R.id.separatorLine);
                itemSeparatorLine.setVisibility(View.GONE);
            }

            ImageView itemIconImageView = itemLayout.findViewById(R.id.itemIcon);
            String defaultImage = this.systemParameters.getUrlItemImageDefault();
            ItemConference itemConference = itemsConferences.get(i);
            String urlImage = itemConference.getItem().getUrlIconDownload();

            // Loads the item icon at the same square size as section icons, but without a progress
            // listener or callback.
            this.multimediaLinksService.setImageByUrlOrDefaultImage(defaultImage, urlImage, itemIconImageView, false, 0, this.itemIconSize, this.itemIconSize);

            final TextView descriptionTextView = itemLayout.findViewById(R.id.itemDescription);
            descriptionTextView.setText(itemsConferences.get(i).getItem().getDescription());

            TextView answerTextView = itemLayout.findViewById(R.id.itemAnswer);
            showOneAnswerForTheItem(itemsConferences.get(i), answerTextView);

            ImageView showOrHideCollectedFieldsImageView = itemLayout.findViewById(R.id.showOrHideCollectedFields);
            showOrHideCollectedFieldsImageView.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
            // The item's expand arrow is always hidden when the screen is shared.
            this.viewsToBeGoneOnShare.add(showOrHideCollectedFieldsImageView);

            // The menu is added before the answers, so each ItemConference's views are ordered as
            // menu first, then answer grid.
            addMenuItem(sectionConference, itemsConferences.get(i), itemLayout);
            addFieldHistoricals(itemsConferences.get(i), itemLayout);

            // canEditItem gates the execute area, so read-only or VibraComboStructuralFunction
            // sections leave it inert.
            if (canEditItem(sectionConference)) {
                addEventToExecuteItem(sectionConference, itemsConferences.get(i), itemLayout);
            }

            // The item's expand toggle is wired whether or not the item is editable.
            addEventToExpandOrCollapseItem(itemsConferences.get(i), itemLayout, showOrHideCollectedFieldsImageView);

            sectionMenuAndItemsContainer.addView(itemLayout);
            // Item i lands at index i + 1 of the section's views, behind the menu at index 0. For
            // example, the first item is at index 1.
            sectionConference.getViews().add(itemLayout);
        }
    }

    /**
     * Tapping the execute area runs ActionExecuteItemFromSectionsAndConference for this item,
     * wrapped in the section edit action with a true flag. This is the same pair as the item
     * menu's edit entry.
     */
    private void addEventToExecuteItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemLayout) {
        LinearLayout containerClickAreaToExecuteItem = itemLayout.findViewById(R.id.itemContainerClickAreaToExecuteItem);
        containerClickAreaToExecuteItem.setOnClickListener(v -> {
            ActionExecuteItemFromSectionsAndConference actionExecuteItem = new ActionExecuteItemFromSectionsAndConference(activity, sectionConference.getSection(), itemConference.getItem());
            new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), actionExecuteItem, true).execute();
        });
    }

    /**
     * Toggles only this item's menu and answers, based on the item's own isExpanded flag.
     */
    private void addEventToExpandOrCollapseItem(final ItemConference itemConference, LinearLayout itemLayout, final ImageView showOrHideCollectedFieldsImageView) {
        LinearLayout containerClickAreaToExecuteItem = itemLayout.findViewById(R.id.itemContainerClickAreaToExpandOrCollapseItem);
        containerClickAreaToExecuteItem.setOnClickListener(v -> {
            if (itemConference.isExpanded()) {
                collapseItemFromAdapter(SectionsAndConferenceAdapter.this, itemConference, showOrHideCollectedFieldsImageView);
            } else {
                expandItemFromAdapter(SectionsAndConferenceAdapter.this, itemConference, showOrHideCollectedFieldsImageView);
            }
        });
    }

    /**
     * Static forwarder to the private expandItem, used by the item toggle listener.
     */
    public static void expandItemFromAdapter(SectionsAndConferenceAdapter adapter, ItemConference itemConference, ImageView showOrHideCollectedFieldsImageView) {
        adapter.expandItem(itemConference, showOrHideCollectedFieldsImageView);
    }

    /**
     * Static forwarder to the private collapseItem, used by the item toggle listener.
     */
    public static void collapseItemFromAdapter(SectionsAndConferenceAdapter adapter, ItemConference itemConference, ImageView showOrHideCollectedFieldsImageView) {
        adapter.collapseItem(itemConference, showOrHideCollectedFieldsImageView);
    }

    /**
     * Labels the item's delete and edit entries and colours them: low-medium when canEditItem
     * allows editing, high-medium when it does not.
     */
    private void addMenuItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemLayout) {
        LinearLayout itemMenuContainer = itemLayout.findViewById(R.id.itemMenuContainer);

        ImageView deleteImage = itemMenuContainer.findViewById(R.id.menuDeleteImage);
        TextView deleteDescription = itemMenuContainer.findViewById(R.id.menuDeleteDescription);
        // The delete label comes from LanguageService under "general.delete". The edit label below
        // comes from a string resource.
        deleteDescription.setText(LanguageService.getValue(this.activity, "general.delete"));

        if (canEditItem(sectionConference)) {
            deleteImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
            deleteDescription.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));
        } else { // disabled
            deleteImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_high_medium));
            deleteDescription.setTextColor(this.activity.getColor(R.color.neutral_color_high_medium));
        }

        ImageView menuEditImage = itemMenuContainer.findViewById(R.id.menuEditImage);
        TextView menuEditDescription = itemMenuContainer.findViewById(R.id.menuEditDescription);
        menuEditDescription.setText(this.activity.getResources().getString(R.string.edit));

        if (canEditItem(sectionConference)) {
            menuEditImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
            menuEditDescription.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));
        } else { // disabled
            menuEditImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_high_medium));
            menuEditDescription.setTextColor(this.activity.getColor(R.color.neutral_color_high_medium));
        }

        // Handlers are attached only when editing is allowed, so the greyed entries do nothing on
        // tap.
        if (canEditItem(sectionConference)) {
            addEventToDeleteItem(sectionConference, itemConference, itemMenuContainer);
            addEventToEditItem(sectionConference, itemConference, itemMenuContainer);
        }

        // The item menu is hidden on share unless the section is a section without items.
        if (!sectionConference.isSectionWithoutItems()) {
            this.viewsToBeGoneOnShare.add(itemMenuContainer);
        }

        // Registered with the item so it shows and hides when the item expands or collapses.
        itemConference.getViews().add(itemMenuContainer);
    }

    /**
     * Deleting an item runs ActionCancelItem for it, wrapped in the section edit action with a
     * true flag.
     */
    private void addEventToDeleteItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemMenuContainer) {
        LinearLayout itemMenuDelete = itemMenuContainer.findViewById(R.id.itemMenuDelete);
        itemMenuDelete.setOnClickListener(v -> {
            ActionCancelItem actionCancelItem = new ActionCancelItem(activity, itemConference.getItem(), sectionConference.getSection());
            new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), actionCancelItem, true).execute();
        });
    }

    private void addEventToEditItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemMenuContainer) {
        LinearLayout itemMenuEdit = itemMenuContainer.findViewById(R.id.itemMenuEdit);
        itemMenuEdit.setOnClickListener(v -> {
            ActionExecuteItemFromSectionsAndConference actionExecuteItem = new ActionExecuteItemFromSectionsAndConference(activity, sectionConference.getSection(), itemConference.getItem());
            new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), actionExecuteItem, true).execute();
        });
    }

    /**
     * The section menu's expand-all entry toggles by the section's isAllItemsAnswersExpanded flag.
     * The expand-all and collapse-all methods set that flag after updating every item.
     */
    private void addEventToExpandOrCollapseAllAnswersOfEachItem(final SectionConference sectionConference, LinearLayout itemMenuContainer) {
        LinearLayout sectionMenuExpandAll = itemMenuContainer.findViewById(R.id.sectionMenuExpandAll);
        sectionMenuExpandAll.setOnClickListener(v -> {
            if (sectionConference.isAllItemsAnswersExpanded()) {
                SectionsAndConferenceAdapter.collapseAllAnswersFromAdapter(SectionsAndConferenceAdapter.this, sectionConference);
            } else {
                SectionsAndConferenceAdapter.expandAllAnswersFromAdapter(SectionsAndConferenceAdapter.this, sectionConference);
            }
        });
    }

    /**
     * Static forwarder to expandAllAnswersOfEachItem, used by the expand-all menu listener.
     */
    public static void expandAllAnswersFromAdapter(SectionsAndConferenceAdapter adapter, SectionConference sectionConference) {
        adapter.expandAllAnswersOfEachItem(sectionConference);
    }

    /**
     * Static forwarder to collapseAllAnswersOfEachItem, used by the same listener.
     */
    public static void collapseAllAnswersFromAdapter(SectionsAndConferenceAdapter adapter, SectionConference sectionConference) {
        adapter.collapseAllAnswersOfEachItem(sectionConference);
    }

    /**
     * An item is editable only when the adapter is not read-only and its section does not have
     * isVibraComboStructuralFunction set. This one test drives the item colours, menu handlers and
     * execute area.
     */
    private boolean canEditItem(SectionConference sectionConference) {
        return !this.readOnly && !sectionConference.getSection().isVibraComboStructuralFunction();
    }

    /**
     * Deleting a section runs ActionCancelSection with
     * setShowSectionsListWithOnlyOneRegister(true), wrapped in the section edit action with a
     * false flag.
     */
    private void addEventToDeleteSection(final SectionConference sectionConference, LinearLayout sectionMenuContainer) {
        LinearLayout sectionMenuDeleteAll = sectionMenuContainer.findViewById(R.id.sectionMenuDeleteAll);
        sectionMenuDeleteAll.setOnClickListener(v -> {
            ActionCancelSection actionCancelSection = new ActionCancelSection(activity, sectionConference.getSection());
            actionCancelSection.setShowSectionsListWithOnlyOneRegister(true);
            new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), actionCancelSection, false).execute();
        });
    }

    /**
     * Editing a section runs the same action pair as tapping the card's execute area.
     */
    private void addEventToEditSection(final SectionConference sectionConference, LinearLayout sectionMenuContainer) {
        LinearLayout sectionMenuEdit = sectionMenuContainer.findViewById(R.id.sectionMenuEdit);
        sectionMenuEdit.setOnClickListener(v -> new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), new ActionExecuteSection(activity, sectionConference.getSection()), false).execute());
    }

    /**
     * Adds one answer view per collected field to the item's grid, in list order, choosing the
     * builder by field type. The grid then becomes the item's second view, after the menu.
     */
    private void addFieldHistoricals(ItemConference itemConference, LinearLayout itemLayout) {

        GridLayout gridLayout = itemLayout.findViewById(R.id.answerFieldsContainer);

        List<FieldHistorical> fieldHistoricals = itemConference.getFieldHistoricals();
        for (int i = 0; i < fieldHistoricals.size(); i++) {

            // The first and second field answers (columns 0 and 1) are drawn without the item separator line.
            boolean shouldShowItemSeparatorLine = false;
            if (i == 0 || i == 1) {
                shouldShowItemSeparatorLine = true;
            }

            String fieldType = fieldHistoricals.get(i).getFieldType();
            // The field type must be non-null, because a switch on a null String throws
            // NullPointerException. "I", "DC" and "VD" get a media button, "AR" gets an audio
            // player, and every other type, label "E" included, is shown as text.
            switch (fieldType) {
                case "I":
                case "DC":
                case "VD":
                    addImageDocumentOrVideoAnswer(gridLayout, fieldHistoricals.get(i), shouldShowItemSeparatorLine);
                    break;
                case "AR":
                    addAudioAnswer(gridLayout, fieldHistoricals.get(i), shouldShowItemSeparatorLine);
                    break;
                default:
                    addTextAnswer(gridLayout, fieldHistoricals.get(i), shouldShowItemSeparatorLine);
                    break;
            }
        }

        itemConference.getViews().add(gridLayout);
    }

    /**
     * Reuses the field's prebuilt layout and gives it equal-width grid params. It then fills the
     * description and formatted value, and hides the description for label fields.
     */
    private void addTextAnswer(GridLayout gridLayout, final FieldHistorical fieldHistorical, boolean shouldShowItemSeparatorLine) {
        View answerFieldLayout = fieldHistorical.getSectionAndConferenceLayout();

        // A true flag, set only for the first two fields, hides this answer's separator line.
        if (shouldShowItemSeparatorLine) {
            View itemSeparatorLine = answerFieldLayout.findViewById(R.id.separatorLine);
            itemSeparatorLine.setVisibility(View.GONE);
        }

        answerFieldLayout.setLayoutParams(createLayoutParamsToDefineEqualsWidthOfEachAnswer());

        // Formatting is left to FieldHistoricalService using the adapter's shared DateFormatter.
        final String fieldValue = this.fieldHistoricalService.getFormattedValue(this.dateFormatter, fieldHistorical);
        TextView fieldDescriptionTextView = answerFieldLayout.findViewById(R.id.fieldDescription);
        fieldDescriptionTextView.setText(fieldHistorical.getFieldDescription());

        final TextView fieldValueTextView = answerFieldLayout.findViewById(R.id.fieldAnswer);
        fieldValueTextView.setText(fieldValue);

        // Must run after the description is set; it only changes visibility, so the text stays in
        // place.
        removeFieldDescriptionFromLabelFieldType(fieldHistorical, fieldDescriptionTextView);

        gridLayout.addView(answerFieldLayout);
    }

    /**
     * Shows a media answer as a tappable button: a thumbnail decoded from the stored file for
     * images, and fixed icons for documents and videos.
     */
    private void addImageDocumentOrVideoAnswer(GridLayout gridLayout, final FieldHistorical fieldHistorical, boolean shouldShowItemSeparatorLine) {
        View answerFieldLayout = fieldHistorical.getSectionAndConferenceLayout();

        if (shouldShowItemSeparatorLine) {
            View itemSeparatorLine = answerFieldLayout.findViewById(R.id.separatorLine);
            itemSeparatorLine.setVisibility(View.GONE);
        }

        answerFieldLayout.setLayoutParams(createLayoutParamsToDefineEqualsWidthOfEachAnswer());

        TextView fieldDescriptionTextView = answerFieldLayout.findViewById(R.id.fieldDescription);
        fieldDescriptionTextView.setText(fieldHistorical.getFieldDescription());

        ImageButton mediaAnswer = answerFieldLayout.findViewById(R.id.mediaAnswer);

        String fieldType = fieldHistorical.getFieldType();
        switch (fieldType) {
            case "I":
                mediaAnswer.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded, which leaves the button with no image.
                Bitmap imageBitmap = BitmapFactory.decodeFile(fieldHistorical.getMediaAnswerFileNameWithPath(), ImageManager.bitmapOptionToImageButton());
                mediaAnswer.setImageBitmap(imageBitmap);
                break;
            case "DC":
                mediaAnswer.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaAnswer.setImageResource(R.drawable.icon_pdf_attached);
                break;
            case "VD":
                // The play icon is centred without scaling, unlike the cropped image and document
                // icons.
                mediaAnswer.setScaleType(ImageView.ScaleType.CENTER);
                mediaAnswer.setImageResource(R.drawable.icon_play_video);
                break;
        }

        // The field type is read again at tap time. Only "I", "DC" and "VD" have a case; any other
        // type makes the tap do nothing.
        mediaAnswer.setOnClickListener(v -> {
            String fieldType1 = fieldHistorical.getFieldType();
            switch (fieldType1) {
                case "I":
                    showImageFromAdapter(SectionsAndConferenceAdapter.this, fieldHistorical);
                    break;
                case "DC":
                    showDocumentFromAdapter(SectionsAndConferenceAdapter.this, fieldHistorical);
                    break;
                case "VD":
                    playVideoFromAdapter(SectionsAndConferenceAdapter.this, fieldHistorical);
                    break;
            }
        });

        gridLayout.addView(answerFieldLayout);
    }

    /**
     * Embeds the player view of a TTAudioRecorder built for this field and loaded with the
     * recorded file path.
     */
    private void addAudioAnswer(GridLayout gridLayout, final FieldHistorical fieldHistorical, boolean shouldShowItemSeparatorLine) {
        View answerFieldLayout = fieldHistorical.getSectionAndConferenceLayout();

        if (shouldShowItemSeparatorLine) {
            View itemSeparatorLine = answerFieldLayout.findViewById(R.id.separatorLine);
            itemSeparatorLine.setVisibility(View.GONE); // Remove the separator line
        }

        answerFieldLayout.setLayoutParams(createLayoutParamsToDefineEqualsWidthOfEachAnswer());

        TextView fieldDescriptionTextView = answerFieldLayout.findViewById(R.id.fieldDescription);
        LinearLayout audioPlayerContainer = answerFieldLayout.findViewById(R.id.audioPlayerContainer);

        fieldDescriptionTextView.setText(fieldHistorical.getFieldDescription());

        TTAudioRecorder audioRecorderView = new TTAudioRecorder(fieldHistorical.getField(), TaskExecutionManager.getInstance(), true);

        // If the recording cannot be set, the error is only logged, and the player view is still
        // added to the answer.
        try {
            audioRecorderView.setAnswer(fieldHistorical.getMediaAnswerFileNameWithPath());
        } catch (FieldManipulationException e) {
            Log.e("SectionsAndConferenceAdapter", "Could not set the audio answer on the recorder", e);
        }

        // The recorder creates its view with the activity as context, inside the answer's audio
        // container.
        audioPlayerContainer.addView(audioRecorderView.createView(this.activity));

        gridLayout.addView(answerFieldLayout);
    }

    /**
     * A weight of 1 with a width of 0 makes every answer share the grid width equally, spanning
     * one column in the next free slot. For example, if the grid has two columns, each answer gets
     * half the width.
     */
    private GridLayout.LayoutParams createLayoutParamsToDefineEqualsWidthOfEachAnswer() {
        float layoutWeight = 1.0f;
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL, layoutWeight);
        layoutParams.width = 0;
        return layoutParams;
    }

    /**
     * Skips sections with no item conferences. For each other section, it first collapses every
     * item, unless the section has no items, and then hides the section. Passing a null arrow
     * leaves each section's arrow icon unchanged.
     */
    public void collapseAll() {
        for (SectionConference sectionConference : this.sectionConferences) {
            if (sectionConference.getItemsConferences().isEmpty()) {
                continue;
            }
            if (!sectionConference.isSectionWithoutItems()) {
                collapseAllAnswersOfEachItem(sectionConference);
            }
            collapseSection(sectionConference, null);
        }
    }

    /**
     * Expands the section before its items, skipping sections with no item conferences. As in
     * collapseAll, the null arrow leaves the section's arrow icon unchanged.
     */
    public void expandAll() {
        for (SectionConference sectionConference : this.sectionConferences) {
            if (sectionConference.getItemsConferences().isEmpty()) {
                continue;
            }
            expandSection(sectionConference, null);
            if (!sectionConference.isSectionWithoutItems()) {
                expandAllAnswersOfEachItem(sectionConference);
            }
        }
    }

    /**
     * A scaleY of -1 mirrors the arrow vertically to mark the section as expanded; a null arrow
     * skips this step. Every view in the section's list becomes visible, but each item's inner
     * menu and answer grid keep their own state.
     */
    private void expandSection(SectionConference sectionConference, ImageView showOrHideSectionsImageView) {
        if (showOrHideSectionsImageView != null) {
            showOrHideSectionsImageView.setScaleY(-1f);
        }

        sectionConference.setExpanded(true);

        for (View view : sectionConference.getViews()) {
            view.setVisibility(View.VISIBLE);
        }

        onlyShowAnswersWhenSectionHasNotItems(sectionConference);
    }

    /**
     * For a section without items, this uses views index 1, its single item layout. It hides that
     * item's description and menu and shows its answer grid, so the answers appear straight under
     * the section. It needs at least one item layout in the list, or get(1) throws
     * IndexOutOfBoundsException.
     */
    private void onlyShowAnswersWhenSectionHasNotItems(SectionConference sectionConference) {
        if (sectionConference.isSectionWithoutItems()) {
            View itemLayout = sectionConference.getViews().get(1);
            itemLayout.findViewById(R.id.itemDescriptionContainer).setVisibility(View.GONE);
            itemLayout.findViewById(R.id.itemMenuContainer).setVisibility(View.GONE);
            itemLayout.findViewById(R.id.answerFieldsContainer).setVisibility(View.VISIBLE);
            changeSectionMenuWhenSectionHasNoItems(sectionConference);
        }
    }

    /**
     * Hides the second separator and the expand-all entry, and renames the delete-all entry using
     * the "general.delete" text. This runs again on every expand and applies the same settings
     * each time.
     */
    private void changeSectionMenuWhenSectionHasNoItems(SectionConference sectionConference) {
        View sectionMenuLayout = sectionConference.getViews().get(0);
        sectionMenuLayout.findViewById(R.id.sectionMenuSeparator2).setVisibility(View.GONE);
        sectionMenuLayout.findViewById(R.id.sectionMenuExpandAll).setVisibility(View.GONE);

        TextView descriptionTextView = sectionMenuLayout.findViewById(R.id.menuDeleteAllDescription);
        descriptionTextView.setText(LanguageService.getValue(this.activity, "general.delete"));
    }

    /**
     * Restores the arrow to its normal orientation and hides every view in the section's list: the
     * menu and all item layouts.
     */
    private void collapseSection(SectionConference sectionConference, ImageView showOrHideSectionsImageView) {
        if (showOrHideSectionsImageView != null) {
            showOrHideSectionsImageView.setScaleY(1f);
        }

        sectionConference.setExpanded(false);

        for (View view : sectionConference.getViews()) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the expand-all arrow, relabels it "collapse all", then expands each item using the
     * layout at the matching view index. For example, the third item comes from views index 3.
     */
    private void expandAllAnswersOfEachItem(SectionConference sectionConference) {
        View sectionMenuLayout = sectionConference.getViews().get(0);
        ImageView expandAllItemsImageView = sectionMenuLayout.findViewById(R.id.menuExpandAllImage);
        expandAllItemsImageView.setScaleY(-1f);

        TextView descriptionTextView = sectionMenuLayout.findViewById(R.id.menuExpandAllDescription);
        descriptionTextView.setText(this.activity.getResources().getString(R.string.collapseAll));

        int itemIndex = 1; // Index 0 holds the section menu.
        for (ItemConference itemConference : sectionConference.getItemsConferences()) {
            View itemLayout = sectionConference.getViews().get(itemIndex);
            ImageView showOrHideCollectedFieldsImageView = itemLayout.findViewById(R.id.showOrHideCollectedFields);
            expandItem(itemConference, showOrHideCollectedFieldsImageView);
            itemIndex++;
        }

        // The flag is set only after every item is expanded; the expand-all listener reads it on
        // the next tap.
        sectionConference.setAllItemsAnswersExpanded(true);
    }

    /**
     * The arrow must be non-null, because unlike the section methods this one has no null check.
     */
    private void expandItem(ItemConference itemConference, ImageView showOrHideCollectedFieldsImageView) {
        showOrHideCollectedFieldsImageView.setScaleY(-1f);

        itemConference.setExpanded(true);

        for (View itemViews : itemConference.getViews()) {
            itemViews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors expandItem: resets the arrow and hides the item's menu and answer grid.
     */
    private void collapseItem(ItemConference itemConference, ImageView showOrHideCollectedFieldsImageView) {
        showOrHideCollectedFieldsImageView.setScaleY(1f);

        itemConference.setExpanded(false);

        for (View itemViews : itemConference.getViews()) {
            itemViews.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses expandAllAnswersOfEachItem: resets the arrow, relabels the entry "expand all", and
     * collapses each item by the same index mapping.
     */
    private void collapseAllAnswersOfEachItem(SectionConference sectionConference) {
        View sectionMenuLayout = sectionConference.getViews().get(0);
        ImageView expandAllItemsImageView = sectionMenuLayout.findViewById(R.id.menuExpandAllImage);
        expandAllItemsImageView.setScaleY(1f);

        TextView descriptionTextView = sectionMenuLayout.findViewById(R.id.menuExpandAllDescription);
        descriptionTextView.setText(this.activity.getResources().getString(R.string.expandAll));

        int itemIndex = 1; // Index 0 holds the section menu.
        for (ItemConference itemConference : sectionConference.getItemsConferences()) {
            View itemLayout = sectionConference.getViews().get(itemIndex);
            ImageView showOrHideCollectedFieldsImageView = itemLayout.findViewById(R.id.showOrHideCollectedFields);
            collapseItem(itemConference, showOrHideCollectedFieldsImageView);
            itemIndex++;
        }

        sectionConference.setAllItemsAnswersExpanded(false);
    }

    /**
     * Sets the delete-all and edit entries: same text in both modes, low-medium colour when
     * editable, high-medium in read-only mode. Read-only mode also leaves them without handlers.
     */
    private void addSectionMenu(SectionConference sectionConference, CardView sectionLayout) {
        LinearLayout sectionMenuContainer = sectionLayout.findViewById(R.id.sectionMenuContainer);

        if (!this.readOnly) {
            ImageView menuDeleteImage = sectionMenuContainer.findViewById(R.id.menuDeleteAllImage);
            TextView menuDeleteDescription = sectionMenuContainer.findViewById(R.id.menuDeleteAllDescription);
            menuDeleteDescription.setText(this.activity.getResources().getString(R.string.deleteAll));
            menuDeleteImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
            menuDeleteDescription.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));
        } else { // disabled
            ImageView menuDeleteImage = sectionMenuContainer.findViewById(R.id.menuDeleteAllImage);
            TextView menuDeleteDescription = sectionMenuContainer.findViewById(R.id.menuDeleteAllDescription);
            menuDeleteDescription.setText(this.activity.getResources().getString(R.string.deleteAll));
            menuDeleteImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_high_medium));
            menuDeleteDescription.setTextColor(this.activity.getColor(R.color.neutral_color_high_medium));
        }

        ImageView menuEditImage = sectionMenuContainer.findViewById(R.id.menuEditImage);
        TextView menuEditDescription = sectionMenuContainer.findViewById(R.id.menuEditDescription);
        menuEditDescription.setText(this.activity.getResources().getString(R.string.edit));

        if (!this.readOnly) {
            menuEditImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
            menuEditDescription.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));
        } else { // Disabled
            menuEditImage.setBackgroundColor(this.activity.getColor(R.color.neutral_color_high_medium));
            menuEditDescription.setTextColor(this.activity.getColor(R.color.neutral_color_high_medium));
        }

        // The expand-all entry is always coloured as active and always wired, even in read-only
        // mode.
        ImageView menuExpandAllImageView = sectionMenuContainer.findViewById(R.id.menuExpandAllImage);
        TextView menuExpandAllDescription = sectionMenuContainer.findViewById(R.id.menuExpandAllDescription);
        menuExpandAllDescription.setText(this.activity.getResources().getString(R.string.expandAll));
        menuExpandAllImageView.setBackgroundColor(this.activity.getColor(R.color.neutral_color_low_medium));
        menuExpandAllDescription.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));

        if (!this.readOnly) {
            addEventToDeleteSection(sectionConference, sectionMenuContainer);
            addEventToEditSection(sectionConference, sectionMenuContainer);
        }

        addEventToExpandOrCollapseAllAnswersOfEachItem(sectionConference, sectionMenuContainer);

        // The section menu is hidden on share only when the section has collected data.
        if (sectionConference.hasSomeHistoricalFromSection()) {
            this.viewsToBeGoneOnShare.add(sectionMenuContainer);
        }

        // The menu becomes index 0 of the section's views, which every positional lookup on that
        // list assumes.
        sectionConference.getViews().add(sectionMenuContainer);
    }

    /**
     * The alert wins over the completed mark. For example, a section with id 7 that is complete is
     * still shown with the alert when the incomplete item section id is 7. A section with neither
     * state shows no status icon.
     */
    private void setSectionStatus(Section section, ImageView sectionStatusImageView) {
        long incompleteItemSectionId = this.executionState.getIncompleteItemSectionId();
        if (incompleteItemSectionId == section.getId()) {
            sectionStatusImageView.setImageBitmap(BitmapSingletonIcons.getInstance().getIconAlertYellow());
            sectionStatusImageView.setVisibility(View.VISIBLE);
        } else if (section.isComplete()) {
            sectionStatusImageView.setImageResource(R.drawable.icon_completed);
            sectionStatusImageView.setVisibility(View.VISIBLE);
        } else {
            sectionStatusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the stored file through MultimediaLinksService, passing the field description and
     * subtype along with it.
     */
    private void showDocument(FieldHistorical fieldHistorical) {
        File file = new File(fieldHistorical.getMediaAnswerFileNameWithPath());
        new MultimediaLinksService(this.activity).openMultimediaFile(file, fieldHistorical.getFieldDescription(), fieldHistorical.getSubType());
    }

    /**
     * Plays the stored video file through ActionPlayVideoOnAndroidVideoPlayer.
     */
    private void playVideo(FieldHistorical fieldHistorical) {
        ActionPlayVideoOnAndroidVideoPlayer actionPlayVideo = new ActionPlayVideoOnAndroidVideoPlayer(this.activity, fieldHistorical.getMediaAnswerFileNameWithPath());
        actionPlayVideo.execute();
    }

    /**
     * Opens the stored image file through ActionShowImageOnAndroidImageViewer.
     */
    private void showImage(FieldHistorical fieldHistorical) {
        String imageFile = fieldHistorical.getMediaAnswerFileNameWithPath();
        File file = new File(imageFile);
        ActionShowImageOnAndroidImageViewer actionShowImageOnAndroidImageViewer = new ActionShowImageOnAndroidImageViewer(this.activity, file);
        actionShowImageOnAndroidImageViewer.execute();
    }

    /**
     * Only the first field flagged with isFieldShowAtItemsList is shown, formatted as
     * "(description value)". For example, description "Temp" and value "25" give "(Temp 25)".
     */
    private void showOneAnswerForTheItem(ItemConference itemConference, TextView answerTextView) {
        String answer = null;
        /*Look for a fieldanswer that appears in the list*/
        for (FieldHistorical fieldHistorical : itemConference.getFieldHistoricals()) {
            if (fieldHistorical.isFieldShowAtItemsList()) {
                final String fieldValue = this.fieldHistoricalService.getFormattedValue(this.dateFormatter, fieldHistorical);
                answer = "(" + fieldHistorical.getFieldDescription() + " " + fieldValue + ")";
                break;
            }
        }
        /*TextView should not be shown when there is no answer to be displayed*/
        if (TextUtils.isEmpty(answer)) {
            answerTextView.setVisibility(View.GONE);
        } else {
            answerTextView.setText(answer);
            answerTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static forwarders like this one and the two below let the media button listener reach the
     * private open methods.
     */
    public static void playVideoFromAdapter(final SectionsAndConferenceAdapter adapter, final FieldHistorical fieldHistorical) {
        adapter.playVideo(fieldHistorical);
    }

    /**
     * The comparison ignores case, so both "E" and "e" hide the description.
     */
    private void removeFieldDescriptionFromLabelFieldType(FieldHistorical fieldHistorical, TextView fieldDescriptionTextView) {
        String fieldType = fieldHistorical.getFieldType();
        //If the field is Label, the description should not appear
        if (fieldType.equalsIgnoreCase("E")) {
            fieldDescriptionTextView.setVisibility(View.GONE);
        }
    }

    public static void showDocumentFromAdapter(final SectionsAndConferenceAdapter adapter, final FieldHistorical fieldHistorical) {
        adapter.showDocument(fieldHistorical);
    }

    public static void showImageFromAdapter(final SectionsAndConferenceAdapter adapter, final FieldHistorical fieldHistorical) {
        adapter.showImage(fieldHistorical);
    }

    /**
     * Returns the stored list itself, which is null before addSectionsAndConference is called.
     */
    public List<SectionConference> getSectionsConference() {
        return this.sectionConferences;
    }

    /**
     * Returns the same list the adapter keeps adding to, not a copy.
     */
    public List<View> getViewsToBeGoneOnShareAsImage() {
        return this.viewsToBeGoneOnShare;
    }

    /**
     * Stops at the first section with collected data. It returns false for an empty list and
     * requires addSectionsAndConference to have been called first.
     */
    public boolean hasCollectedData() {
        boolean hasCollectedData = false;
        for (SectionConference sectionConference : this.sectionConferences) {

            if (sectionConference.hasSomeHistoricalFromSection()) {
                hasCollectedData = true;
                break;
            }
        }

        return hasCollectedData;
    }
}
