/*
 * Builds the data and inflated views for a screen that lists sections, their items and the
 * recorded answers. getSectionsConference walks the visible sections and inflates a card for each
 * one. It then calls addItemsOnSectionConference, which finds the distinct item and
 * duplicate-group pairs that have answers and creates one ItemConference per pair.
 * addFieldHistoricalOnItemsConference then loads that item's answers, resolves media file paths
 * and picks a row layout per answer. The readyToBeSent flag, fixed at construction, decides at
 * each step whether answers come from the ready-to-be-sent stores or the regular ones.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.sectionsandconference.ItemConference;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SectionsAndConferenceService {
    public final FeatureToggle featureToggle;
    public final FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService;
    public final FieldHistoricalService fieldHistoricalService;
    public final FieldService fieldService;
    public final ItemService itemService;
    public final LayoutInflater layoutInflater;
    public final MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService;
    public final MediaHistoricalService mediaHistoricalService;
    public final SectionService sectionService;
    public final SystemParameters systemParameters;
    public final List<Section> sections;
    public final boolean readyToBeSent;
    public final long agentId;

    /**
     * Collaborators, system parameters and the feature toggle are all read once here, so later
     * changes to parameters or toggles are not seen by an existing instance.
     */
    public SectionsAndConferenceService(Context context, long agentId, List<Section> sections, boolean readyToBeSent) {
        sectionService = new SectionService(context);
        fieldHistoricalService = new FieldHistoricalService(context);
        fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(context);
        itemService = new ItemService(context);
        this.agentId = agentId;
        this.sections = sections;
        mediaHistoricalService = new MediaHistoricalService(context);
        mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(context);
        fieldService = new FieldService(context);
        systemParameters = new SystemParametersService(context).getSystemParameters();
        this.readyToBeSent = readyToBeSent;
        featureToggle = new FeatureToggleService(context).getFeatureToggle();
        layoutInflater = LayoutInflater.from(context);
    }

    private LinearLayout getFieldHistoricLayout(FieldHistorical fieldHistorical) {
        String fieldType = fieldHistorical.getFieldType();
        // Switching on a String throws NullPointerException when the field type is null. Example:
        // "VD" falls through to the image-or-document layout, while any type not listed gets the
        // text layout.
        switch (fieldType) {
            case "AR":
                // Inflating with a null parent returns a detached view, so layout parameters
                // declared on the layout's root element only take effect once the caller attaches
                // it to a parent.
                return (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_field_answer_as_audio, null);
            case "DC":
            case "I":
            case "VD":
                return (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_field_answer_as_image_or_document, null);
        }

        return (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_field_answer_as_text, null);
    }

    private LinearLayout getItemLayout() {
        return (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_item, null);
    }

    private CardView getSectionLayout() {
        return (CardView) layoutInflater.inflate(R.layout.sections_and_conference_section, null);
    }

    /**
     * True when getItemsByIds matched none of the requested item ids.
     */
    private boolean sectionWithoutItems(HashMap<Long, Item> section) {
        return section.isEmpty();
    }

    private void setFieldOnFieldHistorical(FieldHistorical fieldHistorical) {
        fieldHistorical.setField(fieldService.retrieveById(fieldHistorical.getFieldId()));
    }

    private void setFileNameWithPathOnFieldHistorical(FieldHistorical fieldHistorical) {
        MediaHistorical mediaHistorical = new MediaHistorical();
        // For media answers the stored value is the id of a MediaHistorical row; a value that is
        // not a decimal long makes parseLong throw NumberFormatException, which propagates to the
        // caller.
        mediaHistorical.setId(Long.parseLong(fieldHistorical.getValue()));
        MediaHistorical firstElementFromQueryResult;
        // Media is looked up in the same store family as the answers, so ready-to-be-sent answers
        // resolve against ready-to-be-sent media.
        if (readyToBeSent) {
            firstElementFromQueryResult = mediaHistoricalReadyToBeSentService.retrieve(mediaHistorical).getFirstElementFromQueryResult();
        } else {
            firstElementFromQueryResult = mediaHistoricalService.retrieve(mediaHistorical).getFirstElementFromQueryResult();
        }
        // When no media row matches, the answer keeps whatever path it already had and no error is
        // raised.
        if (firstElementFromQueryResult != null) {
            fieldHistorical.setMediaAnswerFileNameWithPath(firstElementFromQueryResult.getFileNameWithPath());
        }
    }

    public void addFieldHistoricalOnItemsConference(long sectionId, ItemConference itemConference) {
        final List<FieldHistorical> fieldHistoricalsOnItem;

        // In ready-to-be-sent mode answers are always loaded; the hide-all-fields toggle is
        // honoured only for the regular store.
        if (readyToBeSent == true) {
            fieldHistoricalsOnItem = fieldHistoricalReadyToBeSentService
                    .retrieveFieldHistoricalsToShowOnConference(
                            agentId,
                            sectionId,
                            itemConference.getItem().getId(),
                            itemConference.getItem().getGroupingDuplicateItemId()
                    )
                    .getQueryResult();
        } else {
            if (featureToggle.isHideAllFieldsOnSectionAndConferenceScreen() == true) {
                // The empty list is still stored on the item below, so the item shows with no
                // answers.
                fieldHistoricalsOnItem = new ArrayList<>();
            } else {
                fieldHistoricalsOnItem = fieldHistoricalService
                        .retrieveFieldHistoricalToShowOnConference(
                                agentId,
                                sectionId,
                                itemConference.getItem().getId(),
                                itemConference.getItem().getGroupingDuplicateItemId()
                        )
                        .getQueryResult();
            }
        }

        for (FieldHistorical fieldHistorical : fieldHistoricalsOnItem) {
            // Only media answers get their file path and Field attached; other answers keep just
            // their stored value.
            if (fieldHistorical.isMediaAnswer()) {
                setFileNameWithPathOnFieldHistorical(fieldHistorical);
                setFieldOnFieldHistorical(fieldHistorical);
            }

            // Each answer gets its own newly inflated row view.
            LinearLayout fieldHistoricLayout = getFieldHistoricLayout(fieldHistorical);
            fieldHistorical.setSectionAndConferenceLayout(fieldHistoricLayout);
        }

        itemConference.setFieldHistoricals(fieldHistoricalsOnItem);
    }

    public void addItemsOnSectionConference(SectionConference sectionConference) {
        final List<ItemIdAndGroupingDuplicatedItem> fieldHistoricalDistinctByItemIdAndGroupingDuplicatedId;

        // The same item id can appear with several grouping ids, and each distinct pair becomes
        // its own ItemConference.
        if (readyToBeSent == true) {
            fieldHistoricalDistinctByItemIdAndGroupingDuplicatedId = fieldHistoricalReadyToBeSentService.getDistinctByItemIdAndGroupingDuplicatedId(agentId, sectionConference.getSection().getId());
        } else {
            fieldHistoricalDistinctByItemIdAndGroupingDuplicatedId = fieldHistoricalService.getDistinctByItemIdAndGroupingDuplicatedId(agentId, sectionConference.getSection().getId());
        }

        final int itemsCount = fieldHistoricalDistinctByItemIdAndGroupingDuplicatedId.size();
        // With no answered pairs, the section gets no item entries and its without-items flag is
        // left at the SectionConference default.
        if (itemsCount > 0) {
            HashMap<Long, Item> items = itemService.getItemsByIds(fieldHistoricalDistinctByItemIdAndGroupingDuplicatedId);

            // If answers exist but none of their item ids match a stored item, the section shows
            // one placeholder item whose id is the default item id from system parameters, and
            // answers are loaded for that id.
            if (sectionWithoutItems(items) == true) {
                sectionConference.setSectionWithoutItems(true);

                ItemConference itemConference = new ItemConference();
                Item defaultItem = new Item();
                defaultItem.setId(systemParameters.getDefaultItemId());
                itemConference.setItem(defaultItem);

                LinearLayout itemLayout = getItemLayout();
                itemConference.setItemLayout(itemLayout);
                sectionConference.getItemsConferences().add(itemConference);

                addFieldHistoricalOnItemsConference(sectionConference.getSection().getId(), itemConference);

            } else {
                sectionConference.setSectionWithoutItems(false);

                for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : fieldHistoricalDistinctByItemIdAndGroupingDuplicatedId) {
                    ItemConference itemConference = new ItemConference();
                    try {
                        // The looked-up Item is cloned so that pairs sharing an item id each carry
                        // their own grouping id; setting it on the shared map entry would leave
                        // every entry with the last pair's value. A pair whose item id is missing
                        // from the map fails requireNonNull and is skipped.
                        Item item = (Item) Objects.requireNonNull(items.get(itemIdAndGroupingDuplicatedItem.getItemId())).clone();
                        item.setGroupingDuplicateItemId(itemIdAndGroupingDuplicatedItem.getGroupingDuplicatedItem());
                        itemConference.setItem(item);

                        LinearLayout itemLayout = getItemLayout();
                        itemConference.setItemLayout(itemLayout);
                        sectionConference.getItemsConferences().add(itemConference);

                        addFieldHistoricalOnItemsConference(sectionConference.getSection().getId(), itemConference);

                    } catch (Exception exception) {
                        // A failure for one pair is printed and reported to Crashlytics, and the
                        // loop moves on. If it happens inside addFieldHistoricalOnItemsConference,
                        // the item entry is already added, but its answer list is never set.
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
            }
        }
    }

    @NonNull
    public ArrayList<SectionConference> getSectionsConference() {
        // Only sections returned by getVisibleSections are shown, in the order it returns them;
        // the cast assumes it hands back a List of Section.
        List<Section> sectionsWithFieldHistoricals = (List<Section>) sectionService.getVisibleSections(sections);

        ArrayList<SectionConference> sectionsConference = new ArrayList<>(sectionsWithFieldHistoricals.size());
        for (Section section : sectionsWithFieldHistoricals) {
            SectionConference sectionConference = new SectionConference();
            sectionConference.setSection(section);

            // The card is inflated and the entry added before its items are filled in.
            CardView sectionLayout = getSectionLayout();
            sectionConference.setSectionLayout(sectionLayout);
            sectionsConference.add(sectionConference);

            addItemsOnSectionConference(sectionConference);
        }

        return sectionsConference;
    }
}
