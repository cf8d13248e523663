/*
 * Builds the Android views for a task activity's data check screen in one static list shared by
 * all instances, showing either the answers collected per section or the items still unfilled.
 * loadCollectedDataDetails and loadUnfilledItemsDetails set the filled flag and call loadDetails.
 * loadDetails resets the list and resolves the activity's sections, building bare sections from
 * the activity historical's field historicals when none are found. For each section it fetches a
 * map of field historicals keyed by item id plus grouping duplicate item id. Collected mode orders
 * each section's items by their earliest historical and renders them, while unfilled mode lists
 * every item that has no key in that map. Subclasses supply the icons and may override the hooks
 * and the database-or-memory lookups, and callers read the result through getViews after a load.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.mask.MaskListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataCheckingService extends Service {

    /**
     * Static, so every instance and subclass appends to the same list. loadDetails replaces it
     * with a new list on each load, so the add methods must only run after a load has created it.
     */
    public static ArrayList views;
    /**
     * Records which load ran last: true after loadCollectedDataDetails, false after
     * loadUnfilledItemsDetails. It does not say whether any item is actually filled.
     */
    public boolean filled;
    public final ItemService itemService;
    public final FieldService fieldService;
    public final FieldHistoricalService fieldHistoricalService;
    public final SystemParametersService systemParametersService;
    public final MobileParametersService mobileParametersService;
    public final MultimediaLinksService multimediaLinksService;
    public final DateFormatter dateFormatter;

    /**
     * Each instance builds its own set of helper services from the given context, and that context
     * is also used to create every view added to the list.
     */
    public DataCheckingService(Context context) {
        super(context);
        itemService = new ItemService(context);
        fieldService = new FieldService(context);
        fieldHistoricalService = new FieldHistoricalService(context);
        systemParametersService = new SystemParametersService(context);
        mobileParametersService = new MobileParametersService(context);
        multimediaLinksService = new MultimediaLinksService(context);
        dateFormatter = new DateFormatter();
    }


    /**
     * Sections whose historical map is null or empty add nothing at all, not even a line break or
     * a title. The setSectionWithItem hook runs before the section's layout is built, and the
     * collectedDataAdded hook runs only after a section has produced output.
     */
    private void addCollectedDataDetail(Section section, boolean onlySection, Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, TaskExecutionManager taskExecutionManager) {
        if (sectionFieldHistorical == null || sectionFieldHistorical.isEmpty()) {
            return;
        }

        addLineBreak();

        addSectionInformations(section, onlySection);

        List<Field> fieldsFromSection = fieldService.retrieveShowAtCheckDataFromSection(section).getQueryResult();

        // Items come back ordered by the lowest field historical id recorded for each item, or by
        // id descending when the section allows duplicates.
        List<Item> itensFromSectionHistorical = getItemsWithHistoricalsOrdenatedByHistoricalsId(sectionFieldHistorical, section);

        // A section counts as "without items" only when its single item is the system's default
        // item. That case renders each field on its own rows instead of one summary row per item.
        if (isSectionWithoutItems(itensFromSectionHistorical)) {
            setSectionWithItem(false);
            createLayoutSectionWithoutItems(section, itensFromSectionHistorical, fieldsFromSection, taskExecutionManager);
        } else {
            setSectionWithItem(true);
            createLayoutSectionWithItems(section, itensFromSectionHistorical, fieldsFromSection, taskExecutionManager);
        }

        collectedDataAdded();
    }

    /**
     * An item counts as unfilled when the historical map has no key for its item id plus grouping
     * duplicate item id. A null map is replaced by an empty one, so every item in the section is
     * then reported.
     */
    private void addUnfilledItemsDetails(Task task, Section section, boolean onlySection, Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, TaskExecutionManager taskExecutionManager) {
        if (sectionFieldHistorical == null) {
            sectionFieldHistorical = new HashMap<String, Map<Long, FieldHistorical>>();
        }

        List<Item> itensFromSection = itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();
        boolean unfilledItems = false;
        for (Item item : itensFromSection) {
            if (isItemFilled(sectionFieldHistorical, item)) {
                continue;
            }

            // The section header is added only once, before the section's first unfilled item, so
            // sections with everything filled add nothing.
            if (!unfilledItems) {
                //Header message for unfilled items
                if (views.isEmpty()) {
                    // An empty list here means no earlier section has reported an unfilled item,
                    // so the general heading appears once, above the first reported section.
                    addLineBreak();
                    addUnfilledItemsInformation(LanguageService.getValue(getContext(), "datacheking.unfilleditems"));
                }

                addLineBreak();
                //Add section information.
                addSectionInformations(section, onlySection);
                //Add flag
                unfilledItems = true;
            }

            //Add item information.
            String unfilledItemDescription = getUnfilledItemDescription(task, sectionFieldHistorical, item);
            // The row text combines the item description with its remaining balance, taken from a
            // historical or, failing that, from a custom field value.
            StringBuilder sb = new StringBuilder();
            sb.append(unfilledItemDescription);
            addFieldInformationUnfilledItem(sb.toString(), getImageItem(multimediaLinksService, item.getUrlIconDownload()));
        }
    }


    /**
     * Returns a single item that keeps the historical's id and grouping duplicate item id but
     * takes its description and icon URL from the database row. This lets each duplicate stay
     * distinct while sharing its display data.
     */
    private List<Item> createItemListWithDuplicate(Item itemFromDatabase, Item itemfromHistorical) {
        Item item = new Item();
        item.setId(itemfromHistorical.getId());
        item.setGroupingDuplicateItemId(itemfromHistorical.getGroupingDuplicateItemId());
        item.setDescription(itemFromDatabase.getDescription());
        item.setUrlIconDownload(itemFromDatabase.getUrlIconDownload());
        return Arrays.asList(item);
    }


    /**
     * Each section built here carries only an id and a description, one per field historical
     * returned by the distinct-section query. loadDetails and hasUncollectedItems use them when
     * the activity itself yields no sections.
     */
    private List<Section> createListFakeSections(List<FieldHistorical> fieldHistoricalList) {
        List<Section> sections = new ArrayList<Section>();
        for (FieldHistorical fieldHistorical : fieldHistoricalList) {
            Section section = new Section();
            section.setId(fieldHistorical.getSectionId());
            section.setDescription(fieldHistorical.getSectionDescription());
            sections.add(section);
        }
        return sections;
    }

    /**
     * Returns an empty builder unless a task-item custom field has exactly the description shown
     * below and a value stored for this task and item. In that case it appends the fixed label and
     * the external value of the first stored value found.
     */
    private StringBuilder getBalanceToRead(Task task, Item item) {
        StringBuilder stringBuilder = new StringBuilder();
        //Mostra Campo - FALTA LER, caso exista
        CustomFieldService customFieldService = new CustomFieldService(getContext());
        List<CustomField> customFields = customFieldService.retrieveTaskItemCustomFields().getQueryResult();

        CustomField customFieldUnstored = null;
        for (CustomField customField : customFields) {
            if (customField.getDescription().equals("Quantidade a Entregar")) {
                customFieldUnstored = customField;
                break;
            }
        }

        if (customFieldUnstored != null) {
            TaskItemService taskItemService = new TaskItemService(getContext());
            // Custom field values are stored against the task-item record, so its id is looked up
            // from the task and item ids.
            long taskItemId = taskItemService.getIdByTaskAndItem(task.getId(), item.getId());

            CustomFieldValueService customFieldValueService = new CustomFieldValueService(getContext());
            List<CustomFieldValue> customFieldValues = customFieldValueService.retrieveByRecordIdAndCustomFieldId(taskItemId, customFieldUnstored.getCentralId()).getQueryResult();
            if (!customFieldValues.isEmpty()) {
                stringBuilder.append(" - Falta Ler ");
                stringBuilder.append(customFieldValues.get(0).getExternalValue());
            }
        }
        return stringBuilder;
    }

    /**
     * Returns the first historical in the inner map's iteration order whose field alternative id
     * matches. It returns null when the item's key is absent or when nothing matches.
     */
    private FieldHistorical getFieldHistoricalByItemAndFieldAlternativeIdentifier(Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, Item item, String fieldAlternativeIdentifier) {
        String key = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId());
        if (isExistsKeyItemIdAndGroupingDuplicateItemId(sectionFieldHistorical, key)) {
            Map<Long, FieldHistorical> itemFieldsHistorical = sectionFieldHistorical.get(key);
            for (FieldHistorical fieldHistorical : itemFieldsHistorical.values()) {
                if (fieldHistorical.getFieldAlternativeId().equals(fieldAlternativeIdentifier)) {
                    return fieldHistorical;
                }
            }
        }
        return null;
    }


    /**
     * Returns the lowest id among the given field historicals.
     */
    private Long getFirstFieldHistoricalId(Map<Long, FieldHistorical> itemFieldsHistorical) {
        // The search starts at Long.MAX_VALUE, so any real id replaces it. An empty map returns
        // Long.MAX_VALUE, and insertByHistoricalOrdination then places that item last.
        long firstId = Long.MAX_VALUE;
        for (FieldHistorical fieldHistorical : itemFieldsHistorical.values()) {
            if (fieldHistorical.getId() < firstId) {
                firstId = fieldHistorical.getId();
            }
        }
        return firstId;
    }


    /**
     * Builds one display item per key of the historical map and inserts it in the order of its
     * earliest historical. Keys whose item is not found in the database are dropped, except for
     * the default item, which is used as a bare item without any lookup.
     */
    private List<Item> getItemsWithHistoricalsOrdenatedByHistoricalsId(Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, Section section) {
        ItemService itemService = new ItemService(getContext());
        List<Item> itensFromSectionHistorical = new ArrayList<Item>();
        Set<String> keysProcessed = new HashSet<String>();
        Set<String> keysItemIdAndGroupingDuplicateItemId = sectionFieldHistorical.keySet();

        Map<Long, Long> itemIndexList = new HashMap<Long, Long>();

        for (String keyItemIdAndGroupingDuplicateItemId : keysItemIdAndGroupingDuplicateItemId) {
            if (!keysProcessed.contains(keyItemIdAndGroupingDuplicateItemId)) {
                keysProcessed.add(keyItemIdAndGroupingDuplicateItemId);

                Long itemId = FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(keyItemIdAndGroupingDuplicateItemId);
                Long groupingId = FieldHistoricalService.getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(keyItemIdAndGroupingDuplicateItemId);

                Item item = new Item();
                item.setId(itemId);
                item.setGroupingDuplicateItemId(groupingId);
                List<Item> itens = null;
                // With duplicates allowed, the database row supplies the description and icon,
                // while the key supplies the id and grouping id, so two groupings of the same item
                // remain separate entries.
                if (section.isAllowDuplicateItems() && itemId.longValue() != systemParametersService.getSystemParameters().getDefaultItemId()) {
                    List<Item> itemsFromDatabase = getItemsFromDatabaseOrMemory(itemService, itemId, item, section.getId());
                    itens = itemsFromDatabase.isEmpty() ? itemsFromDatabase : createItemListWithDuplicate(itemsFromDatabase.get(0), item);
                } else if (itemId.longValue() == systemParametersService.getSystemParameters().getDefaultItemId()) {
                    itens = Arrays.asList(item);
                } else {
                    itens = getItemsFromDatabaseOrMemory(itemService, itemId, item, section.getId());
                }
                if (itens.size() > 0) {
                    Map<Long, FieldHistorical> itemFieldsHistorical = sectionFieldHistorical.get(keyItemIdAndGroupingDuplicateItemId);
                    // The index map is keyed only by item id, so for duplicate groupings of one
                    // item the later key replaces the earlier ordering value.
                    itemIndexList.put(item.getId(), getFirstFieldHistoricalId(itemFieldsHistorical));
                    insertByHistoricalOrdination(itemIndexList, itensFromSectionHistorical, itens.get(0));
                }

            }
        }

        // Collections.sort is stable, so after this sort entries with equal ids keep the
        // historical order produced above.
        if (section.isAllowDuplicateItems()) {
            sortItemDuplicateListById(itensFromSectionHistorical);
        }


        return itensFromSectionHistorical;
    }


    /**
     * Formats as " - <field description> <value>"; for example, a description "Qtd" with value "4"
     * gives " - Qtd 4".
     */
    private StringBuilder getRemainingBalanceHistorical(FieldHistorical fieldHistorical) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" - ");
        stringBuilder.append(fieldHistorical.getFieldDescription());
        stringBuilder.append(" ");
        stringBuilder.append(fieldHistorical.getValue());
        return stringBuilder;
    }

    /**
     * A historical whose alternative id is the fixed identifier below takes precedence. Only when
     * none exists does the slower custom-field lookup in getBalanceToRead run.
     */
    private String getUnfilledItemDescription(Task task, Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, Item item) {
        String fieldAlternativeIdentifier = "FALTA_LER";
        FieldHistorical fieldHistorical = getFieldHistoricalByItemAndFieldAlternativeIdentifier(sectionFieldHistorical, item, fieldAlternativeIdentifier);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(item.getDescription());

        if (fieldHistorical != null) {
            stringBuilder.append(getRemainingBalanceHistorical(fieldHistorical));
        } else {
            stringBuilder.append(getBalanceToRead(task, item));
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the shared list itself, not a copy, and it is null until the first load.
     */
    public static List<Object> getViews() {
        return views;
    }

    /**
     * Keeps the list ascending by each item's earliest historical id. For example, with A at 7 and
     * B at 12 in the list, a new C at 9 fails the test against 7 and passes it against 12, so the
     * list becomes A, C, B. A value equal to or greater than every existing entry is appended at
     * the end.
     */
    private void insertByHistoricalOrdination(Map<Long, Long> itemIndexList, List<Item> itens, Item itemOfKey) {
        if (itens.isEmpty()) {
            itens.add(itemOfKey);
            return;
        }

        Long indexForItemOfKey = itemIndexList.get(itemOfKey.getId());
        for (int i = 0; i < itens.size(); i++) {
            Item item = itens.get(i);
            Long indexForItem = itemIndexList.get(item.getId());
            if (indexForItemOfKey < indexForItem) {
                itens.add(i, itemOfKey);
                return;
            }
        }

        itens.add(itemOfKey);
    }


    /**
     * Matches the key by a linear scan with equals over the key set, so a null map here would
     * throw.
     */
    private boolean isExistsKeyItemIdAndGroupingDuplicateItemId(Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, String keyItemIdAndGroupingDuplicateItemId) {
        Set<String> keysItemIdAndGroupingDuplicateItemId = sectionFieldHistorical.keySet();
        for (String keyItemIdAndGroupingDuplicateItemIdLoop : keysItemIdAndGroupingDuplicateItemId) {
            if (keyItemIdAndGroupingDuplicateItemIdLoop.equals(keyItemIdAndGroupingDuplicateItemId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isItemFilled(Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical, Item item) {
        return sectionFieldHistorical != null && sectionFieldHistorical.containsKey(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));

    }


    private boolean isSectionWithoutItems(List<Item> items) {
        // True only for a list of exactly one element that is the default item; an empty list
        // returns false.
        return items.size() == 1 && (items.get(0).getId() == systemParametersService.getSystemParameters().getDefaultItemId());
    }

    /**
     * Both modes share the same section resolution and the per-section historical fetch, and
     * differ only in which renderer each section gets.
     */
    private void loadDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, boolean showCollectedDataDetails, TaskExecutionManager taskExecutionManager) {
        views = new ArrayList<Object>();


        SectionService sectionService = new SectionService(getContext());
        List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
        if (sections.isEmpty()) {
            List<FieldHistorical> fieldHistoricalList = fieldHistoricalService.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistorical.getId()).getQueryResult();
            sections = createListFakeSections(fieldHistoricalList);
        }

        // With a single section, section titles are suppressed.
        boolean onlySection = sections.size() == 1;
        for (Section section : sections) {
            Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical = getSectionFromDatabaseOrMemory(activityHistorical, section, taskExecutionManager);
            if (showCollectedDataDetails) {
                addCollectedDataDetail(section, onlySection, sectionFieldHistorical, taskExecutionManager);
            } else {
                addUnfilledItemsDetails(task, section, onlySection, sectionFieldHistorical, taskExecutionManager);
            }
        }

        // The list stays empty only when no section added unfilled-item rows.
        if (!showCollectedDataDetails && views.isEmpty()) {
            // In unfilled mode, only addUnfilledItemsDetails adds views, so an empty list here
            // means every item in every section has a historical.
            addLineBreak();
            addUnfilledItemsInformation(LanguageService.getValue(getContext(), "datacheking.allitemsfilled"));
        }

    }

    private void sortItemDuplicateListById(List<Item> itens) {
        Collections.sort(itens, new ItemIdDescendingComparator());
    }

    /**
     * Does nothing here. It is the audio branch of addMediaComponent when a target layout is
     * supplied, so without an override audio is dropped in that case.
     */
    public void addAudioComponentLR(TTAudioRecorder audioRecorder, LinearLayout layout) {

    }

    /**
     * Adds one horizontal row with the subclass's item icon and the indented description, with 10
     * pixels of padding below.
     */
    public void addFieldInformationUnfilledItem(String itemUnfilledDescription, BitmapDrawable itemImageIcon) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(0, 0, 0, 10);

        ll.addView(getItemIcon(itemImageIcon));

        TextView description = getTextView(Typeface.NORMAL, itemUnfilledDescription, 5);
        ll.addView(description);
        views.add(ll);
    }

    /**
     * A media answer is shown as a bold label followed by the image or audio component. Any other
     * answer is shown as two rows, a bold "label:" row and the formatted answer below it with 10
     * pixels of bottom padding.
     */
    public void addFieldInformationsSection(Field field, FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager) {

        if (fieldHistorical.isMediaAnswer()) {
            TextView description = getTextView(Typeface.BOLD, field.getDescription(), 35);
            views.add(description);
            addMediaComponent(field, fieldHistorical, taskExecutionManager, null);
        } else {
            LinearLayout texts = new LinearLayout(getContext());
            LinearLayout textsBelow = new LinearLayout(getContext());

            texts.setOrientation(LinearLayout.HORIZONTAL);
            textsBelow.setOrientation(LinearLayout.HORIZONTAL);

            TextView description = getTextView(Typeface.BOLD, field.getDescription() + ":", 35);
            texts.addView(description);

            TextView answerDescription = getTextView(Typeface.NORMAL, getFormattedAnswerSectionWithoutItems(field, fieldHistorical), 35);
            textsBelow.addView(answerDescription);
            textsBelow.setPadding(0, 0, 0, 10);

            views.add(texts);
            views.add(textsBelow);
        }
    }

    /**
     * Same row layout as the unfilled rows, except that the icon comes from getCompletedItemIcon.
     */
    public void addFieldInformationsSectionWithItems(View descripton, BitmapDrawable itemImageIcon) {

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(0, 0, 0, 10);

        ll.addView(getCompletedItemIcon(itemImageIcon));

        ll.addView(descripton);
        views.add(ll);
    }

    public void addLineBreak() {
        // A text view containing only a newline serves as vertical spacing between blocks.
        views.add(getTextView(Typeface.NORMAL, "\n"));
    }

    /**
     * The historical's value is parsed as the media historical id, so a non-numeric value throws
     * NumberFormatException and an unmatched id throws on get(0). The context must be an Activity,
     * or the cast throws.
     */
    public void addMediaComponent(Field field, FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager, LinearLayout layout) {
        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        MediaHistorical mediaHistorical = new MediaHistorical();
        mediaHistorical.setId(Long.parseLong(fieldHistorical.getValue()));
        List<MediaHistorical> mediaHistoricals = mediaHistoricalService.retrieve(mediaHistorical).getQueryResult();
        mediaHistorical = mediaHistoricals.get(0);
        Activity activity = (Activity) getContext();
        switch (mediaHistorical.getMediaType()) {
            // Media type 0 is handled as an image and type 1 as audio; any other type adds
            // nothing.
            case 0:
                TTImage imgBlobComponent = (TTImage) new TTImage(field, true, taskExecutionManager);
                try {
                    // If setting the answer throws FieldManipulationException, the exception is
                    // ignored and the component is still added without it.
                    imgBlobComponent.setAnswer(mediaHistorical.getFileNameWithPath());
                } catch (FieldManipulationException e) {
                }
                // With a target layout, the image is built into a view and placed there; otherwise
                // the component object itself goes into the shared list for the caller to render.
                if (layout != null) {
                    View component = imgBlobComponent.createView(activity, false);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(5, 0, 5, 0);
                    component.setPadding(0, 15, 0, 15);
                    component.setLayoutParams(params);
                    layout.addView(component);
                } else {
                    views.add(imgBlobComponent);
                }
                break;
            case 1:
                TTAudioRecorder audioRecorder = new TTAudioRecorder(field, taskExecutionManager, true);
                try {
                    audioRecorder.setAnswer(mediaHistorical.getFileNameWithPath());
                } catch (FieldManipulationException e) {
                }
                if (layout != null) {
                    addAudioComponentLR(audioRecorder, layout);
                } else {
                    views.add(audioRecorder);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The bold section title is shown only when the activity has more than one section.
     */
    public void addSectionInformations(Section section, boolean onlySection) {
        if (!onlySection) {
            views.add(getTextView(Typeface.BOLD, section.getDescription()));
        }
    }


    public void addUnfilledItemsInformation(String message) {
        views.add(getTextView(Typeface.NORMAL, message));
    }

    public void collectedDataAdded() {
    }

    /**
     * Adds rows only for fields flagged to show at data check that have a current historical for
     * this section, item and grouping.
     */
    public void createFieldLayout(Section section, Item item, List<Field> sectionFields, TaskExecutionManager taskExecutionManager) {
        for (Field field : sectionFields) {
            if (field.isShowAtCheckData()) {
                FieldHistorical fieldHistorical = getFieldHistoricalFromDatabaseOrMemory(section, item, field, taskExecutionManager);
                if (fieldHistorical != null) {
                    addFieldInformationsSection(field, fieldHistorical, taskExecutionManager);
                }
            }
        }
    }

    /**
     * Builds one text row per item that starts with item.toString() and appends each answered
     * field.
     */
    public void createLayoutSectionWithItems(Section section, List<Item> itens, List<Field> sectionFields, TaskExecutionManager taskExecutionManager) {
        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());

        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());

        //Creating TextView from items.
        for (Item item : itens) {
            StringBuilder itemDescription = new StringBuilder(item.toString());

            //Append each answered field to the item description
            for (Field field : sectionFields) {
                // Fields of type "I" and items with a positive grouping duplicate item id never
                // get answers appended, so such items show only their own text.
                if (field.isShowAtCheckData()) {
                    if (!field.getFieldType().equalsIgnoreCase("I")) {
                        if (item.getGroupingDuplicateItemId() <= 0) {
                            FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
                            if (fieldHistorical != null) {
                                // For example, with the item text "Box" and the field "Qtd"
                                // answered "3", horizontal mode gives "Box - Qtd 3" and vertical
                                // mode gives "Box", a newline, then "Qtd : 3".
                                if (mobileParametersService.getMobileParameters().isArrangeFieldsOrientationHorizontal()) {
                                    itemDescription.append(" - ");
                                    itemDescription.append(field.getDescription());
                                    itemDescription.append(" ");
                                    itemDescription.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext()));
                                } else {
                                    itemDescription.append("\n");
                                    itemDescription.append(field.getDescription());
                                    itemDescription.append(" : ");
                                    itemDescription.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext()));
                                }
                            }
                        }
                    }
                }
            }
            addFieldInformationsSectionWithItems(getTextView(Typeface.NORMAL, itemDescription.toString(), 5), getImageItem(multimediaLinksService, item.getUrlIconDownload()));
        }
    }

    public void createLayoutSectionWithoutItems(Section section, List<Item> itens, List<Field> sectionFields, TaskExecutionManager taskExecutionManager) {
        // Relies on isSectionWithoutItems having confirmed that the list holds exactly the default
        // item.
        Item item = itens.get(0);
        createFieldLayout(section, item, sectionFields, taskExecutionManager);
    }


    /**
     * Public, so subclasses can override where the current historical comes from.
     */
    public FieldHistorical getFieldHistoricalFromDatabaseOrMemory(Section section, Item item, Field field, TaskExecutionManager taskExecutionManager) {
        return fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
    }

    /**
     * Formats the answer by field type. "T" and "D" values are converted from the database format
     * to the localized time or date. "R" and "Q" use the external value, and "N" applies the
     * field's masks. "L" uses the external value for list type "U", and otherwise joins the chosen
     * descriptions with newlines. Any other type returns the raw value. A null field type throws
     * in the switch.
     */
    public String getFormattedAnswerSectionWithoutItems(Field field, FieldHistorical fieldHistorical) {
        String formatedAnswer;
        switch (field.getFieldType()) {
            case "T":
                formatedAnswer = dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
                break;
            case "D":
                formatedAnswer = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
                break;
            case "R":
            case "Q":
                formatedAnswer = fieldHistorical.getExternalValue();
                break;
            case "N":
                formatedAnswer = MaskListener.applyOthersMasks(field, fieldHistorical.getValue());
                break;
            case "L":
                if (field.getListType().equals("U")) {
                    formatedAnswer = fieldHistorical.getExternalValue();
                    break;
                }
                StringBuilder fullListValue = new StringBuilder();
                List<SimpleModel> listValue = fieldHistorical.getListValue();
                for (SimpleModel setModelValue : listValue) {
                    fullListValue.append(setModelValue.getDescription()).append('\n');
                }
                // Removes the trailing newline left by the loop, so the descriptions [A, B] become
                // "A\nB". An empty list gives "".
                if (fullListValue.length() > 0) {
                    fullListValue.deleteCharAt(fullListValue.length() - 1);
                }
                formatedAnswer = fullListValue.toString();
                break;
            default:
                formatedAnswer = fieldHistorical.getValue();
        }
        return formatedAnswer;
    }

    /**
     * Returns null unless the URL resolves to a valid multimedia id whose file exists. The icon
     * methods therefore receive null for items without a local icon.
     */
    public BitmapDrawable getImageItem(MultimediaLinksService multimediaLinksService, String urlIconDownload) {
        MultimediaLinksService.MultimediaIdResult multimediaIdResult = multimediaLinksService.getMultimediaId(urlIconDownload);

        BitmapDrawable d = null;

        if (multimediaIdResult.isValidMultimediaId()
                && multimediaLinksService.mediaExistsOnCompilationPath(multimediaIdResult.getMultimediaId(), false)) {

            d = multimediaLinksService.getBitmapDrawable(multimediaLinksService.getFile(multimediaIdResult.getMultimediaId(), false, null), 0, 0);
        }
        return d;
    }

    /**
     * Retrieves by example using the item's id and grouping duplicate item id set by the caller.
     * Public, so subclasses can change the source.
     */
    public List<Item> getItemsFromDatabaseOrMemory(ItemService itemService, Long itemId, Item item, long sectionId) {
        return itemService.retrieve(item).getQueryResult();
    }

    public MobileParametersService getMobileParametersService() {
        return this.mobileParametersService;
    }

    /**
     * Returns the section's current historicals keyed by item id plus grouping duplicate item id.
     * getItemsWithHistoricalsOrdenatedByHistoricalsId and isItemFilled rely on that key form.
     */
    public Map<String, Map<Long, FieldHistorical>> getSectionFromDatabaseOrMemory(ActivityHistorical activityHistorical, Section section, TaskExecutionManager taskExecutionManager) {
        return FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
    }

    public TextView getTextView(int style, String text) {
        return getTextView(style, text, 0);
    }


    /**
     * Uses the same section resolution and filled test as the unfilled-items view, but touches no
     * views. It returns true at the first item with no historical key, including any item in a
     * section whose map is null.
     */
    public boolean hasUncollectedItems(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {

        SectionService sectionService = new SectionService(getContext());
        List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
        if (sections.isEmpty()) {
            List<FieldHistorical> fieldHistoricalList = fieldHistoricalService.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistorical.getId()).getQueryResult();
            sections = createListFakeSections(fieldHistoricalList);
        }

        for (Section section : sections) {
            Map<String, Map<Long, FieldHistorical>> sectionFieldHistorical = getSectionFromDatabaseOrMemory(activityHistorical, section, taskExecutionManager);

            List<Item> itensFromSection = itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();
            for (Item item : itensFromSection) {
                if (isItemFilled(sectionFieldHistorical, item)) {
                    continue;
                }
                return true;
            }
        }

        return false;
    }

    public abstract ImageView getCompletedItemIcon(BitmapDrawable bitmapItensImageIcon);

    public abstract ImageView getItemIcon(BitmapDrawable itemImageIcon);

    public boolean isFilledItems() {
        return this.filled;
    }

    public void loadCollectedDataDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
        // The flag is set before building, so subclasses reading isFilledItems during the load
        // already see the current mode.
        this.filled = true;
        loadDetails(task, activityTask, activityHistorical, true, taskExecutionManager);
    }

    public void loadUnfilledItemsDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
        this.filled = false;
        loadDetails(task, activityTask, activityHistorical, false, taskExecutionManager);
    }


    /**
     * Hook with an empty body, called by addCollectedDataDetail before each section is rendered.
     */
    public void setSectionWithItem(boolean sectionWithItem) {
    }


    private TextView getTextView(int style, String text, int padding) {
        TextView tv = new TextView(getContext());
        tv.setTypeface(Typeface.defaultFromStyle(style));
        tv.setText(text);
        // Only left padding is applied; it indents the text, for example 5 pixels in item rows and
        // 35 in field rows.
        tv.setPadding(padding, 0, 0, 0);
        return tv;
    }
}
