/*
 * Builds the card-style check-data screen: section headers with an expand-all/hide-all button, one
 * inflated card per item with a collapsible field area, and field answers laid out two per row,
 * all appended to the shared view list from DataCheckingService. The field currentCardView points
 * at the most recently inflated card, and getItemIcon, addFieldInformationsSection and the button
 * helpers write into whichever card it holds, so each card must be filled before the next inflate.
 * Every collapsible item card registers an ExpandableViewRelationship tagged with its section id.
 * Section buttons walk that list, and hideExpandableButtonsUnused, run from collectedDataAdded,
 * hides the buttons whose section got no relationship. The memoryMode flag switches reads from the
 * current field historicals to the ready-to-be-sent store, and in that mode items are rebuilt from
 * historical rows instead of being queried.
 */
package com.cyvavik.umovandroid.service.larepublica;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.CheckDataButton;
import com.cyvavik.umovandroid.model.larepublica.ExpandableViewRelationship;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.DataCheckingService;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataCheckingServiceCurrent extends DataCheckingService {

    /**
     * Reads the current field historicals outside memory mode, and also backs createItemListFake.
     */
    public final FieldHistoricalService fieldHistoricalService2;
    /**
     * Source of field historicals when memoryMode is true.
     */
    public final FieldHistoricalReadyToBeSentService readyToBeSentFieldHistoricalService;
    /**
     * Position of the next field within the current card. It is reset to 0 on every new card and
     * used modulo 2 to decide when addFieldInformationsSection opens a new row.
     */
    public int fieldCounter;
    /**
     * Row that receives the next field cell; it is replaced each time the field position is even.
     */
    public LinearLayout currentRowLayout;
    /**
     * Card most recently inflated. Icon, field and button lookups resolve against it, so it must
     * be set before any of them run.
     */
    public CardView currentCardView;
    public final CustomThemeService customThemeService;
    /**
     * These lists are static, so they are shared by all instances, and each constructor call
     * replaces them with empty lists.
     */
    public static ArrayList audioRecorders;
    public static ArrayList audioLayouts;
    public static ArrayList deleteButtons;
    public static ArrayList editButtons;
    /**
     * One entry per collapsible item card, each tagged with its section id; read by the section
     * buttons and by hideExpandableButtonsUnused.
     */
    public final ArrayList expandableRelationships;
    /**
     * Section-level expand-all buttons, added only for sections shown while isFilledItems() is
     * true.
     */
    public final ArrayList sectionExpandButtons;
    /**
     * False by default, so the one-argument constructor reads from the current field historicals.
     */
    public boolean memoryMode;

    public DataCheckingServiceCurrent(Context context) {
        super(context);
        customThemeService = new ServiceProvider(context).getService(CustomThemeService.class);

        fieldHistoricalService2 = new FieldHistoricalService(context);
        readyToBeSentFieldHistoricalService = new FieldHistoricalReadyToBeSentService(context);
        fieldCounter = 0;
        // Replacing the static lists here discards recorders and buttons gathered by any earlier
        // instance.
        audioRecorders = new ArrayList();
        audioLayouts = new ArrayList();
        expandableRelationships = new ArrayList();
        sectionExpandButtons = new ArrayList();
        editButtons = new ArrayList();
        deleteButtons = new ArrayList();
    }

    /**
     * Same setup as the one-argument constructor, then switches reads to the ready-to-be-sent
     * store when memoryMode is true.
     */
    public DataCheckingServiceCurrent(Context context, boolean memoryMode) {
        this(context);
        this.memoryMode = memoryMode;
    }

    @Override
    public TextView getTextView(int style, String text) {
        // Keeps the base styling and overrides only the color and the size.
        TextView textView = super.getTextView(style, text);
        textView.setTextColor(getContext().getResources().getColor(R.color.neutral_color_low_medium));
        textView.setTextSize(UMovUtils.getRealDimensionSize(getContext(), R.dimen.font_size));

        return textView;
    }

    @Override
    public void addSectionInformations(Section section, boolean sectionWithoutItems) {
        // Sections without items get no header here.
        if (!sectionWithoutItems) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; here it is only collected into the shared view list.
            View viewSection = inflater.inflate(R.layout.activity_check_data_lr_section, null);

            View viewLine = viewSection.findViewById(R.id.activity_check_data_lr_section_line);
            TextView detailSection = (TextView) viewSection
                    .findViewById(R.id.activity_check_data_lr_section_title);

            detailSection.setTextSize(20);
            detailSection.setGravity(Gravity.CENTER_VERTICAL);
            detailSection.setTextColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
            viewLine.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
            detailSection.setPadding(25, 0, 0, 10);
            detailSection.setText(section.getDescription());
            getViews().add(viewSection);

            CheckDataButton button = (CheckDataButton) viewSection
                    .findViewById(R.id.activity_check_data_lr_section_button);

            // The button is kept only when filled items are being shown; otherwise it is hidden,
            // so no toggle appears for an empty section.
            if (isFilledItems()) {
                sectionExpandButtons.add(button);
                button.setSection(section);
                button.setText(getContext().getResources().getString(R.string.checkDataExpandAll));
                final CheckDataButton finalButton = button;
                button.setOnClickListener(
                        v -> {
                            ArrayList expandable = expandableRelationships;
                            int i;
                            int size;
                            // The button text doubles as its state: if it reads hide-all, the
                            // click collapses, otherwise it expands. For example, a first click on
                            // a fresh button (expand-all) switches the text to hide-all and calls
                            // expandView on each relationship.
                            if (finalButton.getText().equals(getContext().getResources()
                                    .getString(R.string.checkDataHideAll))) {
                                finalButton.setText(getContext().getResources()
                                        .getString(R.string.checkDataExpandAll));
                                size = expandable.size();

                                // Every relationship receives this section's id, including
                                // relationships from other sections; matching against it is left
                                // to ExpandableViewRelationship.
                                for (i = 0; i < size; ++i) {
                                    ((ExpandableViewRelationship) expandable.get(i))
                                            .hideView(section.getId());
                                }
                            } else {
                                finalButton.setText(getContext().getResources()
                                        .getString(R.string.checkDataHideAll));
                                size = expandable.size();

                                for (i = 0; i < size; ++i) {
                                    ((ExpandableViewRelationship) expandable.get(i))
                                            .expandView(section.getId());
                                }
                            }

                        });
            } else {
                button.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void addUnfilledItemsInformation(String unfilledItems) {
        // Bold text through the overridden getTextView, so it picks up the neutral color and the
        // font size.
        DataCheckingService.getViews().add(this.getTextView(Typeface.BOLD, unfilledItems));
    }

    @Override
    public void collectedDataAdded() {
        // Runs after the cards exist, so the section buttons are compared with the full
        // relationship list.
        hideExpandableButtonsUnused();
    }

    @Override
    public ImageView getItemIcon(BitmapDrawable imageBitmap) {
        // Looks up the icon inside currentCardView, so the caller must have inflated the target
        // card first. It returns the same view it fills, not a new one.
        ImageView image = currentCardView.findViewById(R.id.checkDataItemTitleImageView);
        setItemIcon(image, imageBitmap, R.drawable.icon_item);

        return image;
    }

    @Override
    public ImageView getCompletedItemIcon(BitmapDrawable imageBitmap) {
        // Completed items use the same card slot and default icon as any other item.
        return this.getItemIcon(imageBitmap);
    }

    private void setItemIcon(ImageView image, BitmapDrawable imageBitmap, int defaultIcon) {
        // A null bitmap falls back to the given drawable resource.
        if (imageBitmap == null) {
            image.setImageResource(defaultIcon);
        } else {
            image.setImageBitmap(imageBitmap.getBitmap());
        }

    }

    /**
     * Wraps the expand button in a wrap-content holder with a right margin of 35 and appends it to
     * the current card's button container. The return value is that container, not the holder.
     */
    private RelativeLayout getButtonExpandHideContainer(ImageView buttonView) {
        RelativeLayout buttonViewHideContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 35, 0);
        buttonViewHideContainer.setLayoutParams(layoutParams);
        buttonViewHideContainer.addView(buttonView);
        RelativeLayout containerButton = (RelativeLayout) currentCardView
                .findViewById(R.id.checkDataItemButtonContainerRelativeLayout);
        containerButton.addView(buttonViewHideContainer);
        return containerButton;
    }

    /**
     * Expand icon on the theme's primary color. A new view is made for each card.
     */
    private ImageView getButtonShowHide() {
        ImageView buttonView = new ImageView(getContext());
        buttonView.setImageResource(R.drawable.icon_item_expand);
        buttonView.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
        return buttonView;
    }

    @Override
    public void createLayoutSectionWithoutItems(Section currentCheckDataActivity,
                                                List<Item> items, List<Field> fieldsFromSection, TaskExecutionManager taskExecutionManager) {
        // Only items.get(0) is used, so items must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException. This card gets no expand button or relationship, so its field
        // area keeps its inflated visibility.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_check_data_lr_detail, null);
        currentCardView = (CardView) view.findViewById(R.id.activity_check_data_lr_cardView);
        // New card, so field placement starts again in the first column.
        fieldCounter = 0;
        LinearLayout containerToHide = (LinearLayout) currentCardView
                .findViewById(R.id.activity_check_data_lr_containerToHide);
        LinearLayout linearButtons = (LinearLayout) containerToHide
                .findViewById(R.id.activity_check_data_lr_buttonsContainer);
        configureDeleteAndEditButtons(linearButtons, items.get(0),
                currentCheckDataActivity, currentCardView.findViewById(R.id.activity_check_data_lr_line));
        // Added to the shared list before its fields are built. The fields are then attached
        // inside this same card through currentCardView.
        DataCheckingService.getViews().add(view);
        this.createFieldLayout(currentCheckDataActivity, items.get(0), fieldsFromSection,
                taskExecutionManager);
    }

    @Override
    public void createLayoutSectionWithItems(Section currentCheckDataActivity, List<Item> items,
                                             List<Field> fieldsFromSection, TaskExecutionManager taskExecutionManager) {
        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());

        // Each item gets its own card. currentCardView and fieldCounter are reset on each pass, so
        // fields built later in the loop land in that item's card.
        for (Item item : items) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_check_data_lr_detail, null);
            this.currentCardView = (CardView) view.findViewById(R.id.activity_check_data_lr_cardView);
            fieldCounter = 0;
            TextView textView = (TextView) this.currentCardView
                    .findViewById(R.id.checkDataItemTitleTextView);
            textView.setTextSize(UMovUtils.getRealDimensionSize(getContext(), R.dimen.font_size));
            textView.setText(item.getDescription());

            ImageView buttonView = getButtonShowHide();
            // Must run after currentCardView is assigned, because it looks up the button container
            // inside the card.
            RelativeLayout containerButton = getButtonExpandHideContainer(buttonView);
            LinearLayout layouyHiddenItems = (LinearLayout) this.currentCardView
                    .findViewById(R.id.activity_check_data_lr_containerToHide);
            // The field area starts collapsed; the header row is made visible and acts as the
            // toggle.
            layouyHiddenItems.setVisibility(View.GONE);
            LinearLayout linearHorizontal = (LinearLayout) view
                    .findViewById(R.id.activity_check_data_lr_linearHorizontal);
            linearHorizontal.setVisibility(View.VISIBLE);
            BitmapDrawable imagemItem = getImageItem(multimediaLinksService, item.getUrlIconDownload());
            // Called only to set the card's title icon; the returned view is not needed.
            getCompletedItemIcon(imagemItem);
            // Tagged with the section id so the section's expand-all button and
            // hideExpandableButtonsUnused can find it.
            ExpandableViewRelationship expandableViewRelationship = new ExpandableViewRelationship(
                    currentCheckDataActivity.getId(), layouyHiddenItems, buttonView);
            expandableRelationships.add(expandableViewRelationship);
            linearHorizontal.setOnClickListener(new ExpandOrHideClickListener(expandableViewRelationship));
            DataCheckingService.getViews().add(view);
            LinearLayout linearButtons = (LinearLayout) layouyHiddenItems
                    .findViewById(R.id.activity_check_data_lr_buttonsContainer);

            configureDeleteAndEditButtons(linearButtons, item,
                    currentCheckDataActivity, currentCardView.findViewById(R.id.activity_check_data_lr_line));

            // When the mobile parameters ask for horizontal field arrangement, no fields are built
            // here, and the card keeps only its header and buttons.
            if (!this.getMobileParametersService().getMobileParameters()
                    .isArrangeFieldsOrientationHorizontal()) {
                this.createFieldLayout(currentCheckDataActivity, item, fieldsFromSection,
                        taskExecutionManager);
            }
        }
    }

    @Override
    public void addFieldInformationsSection(Field field, FieldHistorical fieldHistorical,
                                            TaskExecutionManager taskExecutionManager) {
        TextView textView = this.getTextView(0, field.getDescription());
        // Type "E" hides only the label; the cell and the answer are still added below.
        if (fieldHistorical.getFieldType().equalsIgnoreCase("E")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setTextColor(Color.parseColor("#777777"));
            int paddingLeft = 25;
            int paddingTop = 15;
            int paddingRight = textView.getPaddingRight();
            int paddingBottom = textView.getPaddingBottom();
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            float textSize = 13.0F;
            textView.setTextSize(textSize);
        }

        LinearLayout verticalLayout = (LinearLayout) currentCardView
                .findViewById(R.id.activity_check_data_lr_verticalFieldsItems);
        // Example: fields 0 to 4 give positions 0, 1, 0, 1, 0, so rows open for fields 0, 2 and 4,
        // and the fifth field sits alone in the third row.
        int fieldsPerRow = 2;
        // The local shadows the field. The post-increment advances the field, while the modulo
        // uses the old value.
        int fieldCounter = this.fieldCounter++ % fieldsPerRow;
        if (fieldCounter == 0) {
            currentRowLayout = new LinearLayout(getContext());
            currentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            currentRowLayout.setLayoutParams(rowParams);
            // Rows stack inside the current card's vertical fields area.
            verticalLayout.addView(currentRowLayout);
        }

        LinearLayout cellLayout = new LinearLayout(getContext());
        cellLayout.setOrientation(LinearLayout.VERTICAL);

        // A weight of 1.0 splits the row evenly between its two cells.
        TableLayout.LayoutParams cellParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT, 1.0f);
        cellLayout.setLayoutParams(cellParams);
        currentRowLayout.addView(cellLayout);

        cellLayout.addView(textView);
        // Media answers get their component from addMediaComponent instead of the text answer and
        // separator; the label is already in the cell.
        if (fieldHistorical.isMediaAnswer()) {
            addMediaComponent(field, fieldHistorical, taskExecutionManager, cellLayout);
            return;
        }
        // Text answer, followed by a 2-pixel separator line placed in its own padded container.
        TextView answer = this.getTextView(0,
                this.getFormattedAnswerSectionWithoutItems(field, fieldHistorical));
        answer.setPadding(5, 0, 5, 0);
        answer.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        answer.setLayoutParams(tvParams);
        answer.setTextColor(Color.parseColor("#777777"));
        answer.setTextSize(16);

        cellLayout.setGravity(Gravity.BOTTOM);
        View lineSeparator = new View(getContext());
        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);

        lineSeparator.setLayoutParams(separatorParams);
        lineSeparator.setBackgroundColor(this.getContext().getColor(R.color.neutral_color_low_light));
        LinearLayout answerContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        answerContainer.setLayoutParams(containerParams);
        answerContainer.setOrientation(LinearLayout.VERTICAL);
        answerContainer.setGravity(Gravity.TOP);
        answerContainer.setPadding(25, 5, 25, 5);
        LinearLayout lineSeparatorContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lineSeparatorContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineSeparatorContainerParams.setMargins(0, 0, 0, 5);
        lineSeparatorContainer.setLayoutParams(lineSeparatorContainerParams);
        lineSeparatorContainer.setPadding(0, 10, 0, 5);
        lineSeparatorContainer.setOrientation(LinearLayout.VERTICAL);
        lineSeparatorContainer.setGravity(Gravity.TOP);
        lineSeparatorContainer.addView(lineSeparator);
        answerContainer.addView(answer);
        answerContainer.addView(lineSeparatorContainer);
        cellLayout.addView(answerContainer);
    }

    @Override
    public void addFieldInformationUnfilledItem(String text, BitmapDrawable drawableItemImage) {
        // Header-only card: the field area is hidden, and no expand button, relationship or click
        // listener is attached, so it cannot be opened. It also replaces currentCardView, so the
        // icon lookup below and later lookups target this card.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_check_data_lr_detail, null);
        currentCardView = (CardView) view.findViewById(R.id.activity_check_data_lr_cardView);

        LinearLayout horizontalLayout = (LinearLayout) view
                .findViewById(R.id.activity_check_data_lr_linearHorizontal);
        horizontalLayout.setVisibility(View.VISIBLE);

        LinearLayout containerToHide = (LinearLayout) view
                .findViewById(R.id.activity_check_data_lr_containerToHide);
        containerToHide.setVisibility(View.GONE);

        TextView titleView = (TextView) currentCardView.findViewById(R.id.checkDataItemTitleTextView);
        titleView.setTextSize(UMovUtils.getRealDimensionSize(getContext(), R.dimen.font_size));
        titleView.setText(text);
        this.getItemIcon(drawableItemImage);

        DataCheckingService.getViews().add(view);
    }

    @Override
    public void addAudioComponentLR(TTAudioRecorder ttAudioRecorder, LinearLayout linearLayout) {
        // Both static lists are appended together, so index n in each refers to the same recorder
        // and layout.
        audioRecorders.add(ttAudioRecorder);
        audioLayouts.add(linearLayout);
    }

    private void configureDeleteAndEditButtons(LinearLayout linearButtons, Item currentItem, Section section, View line) {
        // Makes the button row visible; in item cards the row still sits inside the collapsed
        // area.
        linearButtons.setVisibility(View.VISIBLE);

        CheckDataButton deleteButton = linearButtons.findViewById(R.id.activity_check_data_lr_buttonDeleteItem);
        CheckDataButton editButton = linearButtons.findViewById(R.id.activity_check_data_lr_buttonEditItem);

        // Both buttons receive the item, the section and the card's line view. The edit label
        // comes from string resources, the delete label from the LanguageService key
        // "general.delete".
        editButton.configureButton(currentItem, section, R.drawable.icon_edit_stencil, getContext().getResources().getString(R.string.edit), line);
        deleteButton.configureButton(currentItem, section, R.drawable.icon_lixeira_stencil, LanguageService.getValue(getContext(),"general.delete"), line);
        // Registered in the static lists, so they stay reachable after the card is built.
        deleteButtons.add(deleteButton);
        editButtons.add(editButton);
    }


    @Override
    public FieldHistorical getFieldHistoricalFromDatabaseOrMemory(Section currentCheckDataActivity, Item itemToshow, Field fieldToShow, TaskExecutionManager taskExecutionManager) {
        // Memory mode reads the completed ready-to-be-sent record for the same section, item,
        // field and grouping-duplicate id. taskExecutionManager is passed only in the other
        // branch.
        if (memoryMode) {
            return readyToBeSentFieldHistoricalService.retrieveCompletedFieldHistoricalReadyToBeSentBySectionIdAndItemIdAndFieldId(
                    currentCheckDataActivity.getId(),
                    itemToshow.getId(),
                    fieldToShow.getId(),
                    itemToshow.getGroupingDuplicateItemId()
            );
        }

        return fieldHistoricalService2.retrieveCurrentFieldHistorical(
                        currentCheckDataActivity.getId(),
                        itemToshow.getId(),
                        fieldToShow.getId(),
                        itemToshow.getGroupingDuplicateItemId(),
                        taskExecutionManager
                );
    }

    @Override
    public Map<String, Map<Long, FieldHistorical>> getSectionFromDatabaseOrMemory(ActivityHistorical activityHistorical, Section currentCheckDataActivity, TaskExecutionManager taskExecutionManager) {
        Map<String, Map<Long, FieldHistorical>> fieldHistoricals = null;

        // Both branches assign the map, so the initial null is always overwritten before the
        // return.
        if (memoryMode)
            fieldHistoricals =
                    this.readyToBeSentFieldHistoricalService.retrieveByActivityHistoricalAndSection(activityHistorical.getId(), currentCheckDataActivity.getId());
        else {
            fieldHistoricals =
                    FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(
                            currentCheckDataActivity.getId(),
                            taskExecutionManager
                    );
        }
        return fieldHistoricals;
    }

    /**
     * The default item id from the system parameters marks the grouping item. In that case one
     * placeholder Item carrying only that id is returned, in a fixed-size Arrays.asList list.
     * Otherwise each field historical row for the section and item becomes an Item with the row's
     * item id and description, so the list holds one entry per row.
     */
    public List<Item> createItemListFake(Long groupingItemId, long sectionId) {
        //Se estiver recuperando o item de agrupamento
        if (groupingItemId == new SystemParametersService(getContext()).getSystemParameters().getDefaultItemId()) {

            //FAKE - criando um item com o groupingId
            Item item = new Item();
            item.setId(groupingItemId);
            return Arrays.asList(item);
        } else {
            return fieldHistoricalService2
                    .retrieveFieldHistoricalsBySectionIdAndItemId(sectionId, groupingItemId).getQueryResult()
                    .stream()
                    .map(fh -> {
                        Item item = new Item();
                        item.setId(fh.getItemId());
                        item.setDescription(fh.getItemDescription());
                        return item;
                    }).collect(Collectors.toList());
        }
    }

    @Override
    public List<Item> getItemsFromDatabaseOrMemory(ItemService itemService, Long groupingItemId, Item itemFilter, long id) {
        List<Item> items;
        // itemFilter is used only outside memory mode; groupingItemId and id only inside it.
        if (!memoryMode) {
            items = itemService.retrieve(itemFilter).getQueryResult();
        } else {
            items = createItemListFake(groupingItemId, id);
        }
        return items;
    }



    /**
     * For each section button, scans expandableRelationships for one with the same section id. The
     * inner do-while moves on to the next button as soon as a match is found, and a button is
     * hidden only after a full scan with no match. Buttons stay in sectionExpandButtons and are
     * only set to GONE. Example: with buttons for sections 7 and 9 and relationships only for 7,
     * the button for 9 is hidden.
     */
    public void hideExpandableButtonsUnused() {
        Iterator sectionWithouFilledItemsIterator = this.sectionExpandButtons.iterator();

        while (true) {
            boolean removeButton;
            CheckDataButton button;
            Iterator expandableRelationshipsIterator;
            do {
                if (!sectionWithouFilledItemsIterator.hasNext()) {
                    return;
                }

                button = (CheckDataButton) sectionWithouFilledItemsIterator.next();
                removeButton = true;
                expandableRelationshipsIterator = this.expandableRelationships.iterator();

                while (expandableRelationshipsIterator.hasNext()) {
                    if (((ExpandableViewRelationship) expandableRelationshipsIterator.next()).getSectionId() == button
                            .getSection().getId()) {
                        removeButton = false;
                        break;
                    }
                }
            } while (!removeButton);

            // Reached only when no relationship matched; the outer loop then takes the next
            // button.
            button.setVisibility(View.GONE);
        }
    }
}
