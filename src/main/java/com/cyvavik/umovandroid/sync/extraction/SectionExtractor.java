/*
 * Parses a long fixed-order section record into a Section, then saves it or queues its id for
 * deletion, and removes section links that no longer apply. The typeLinkItems value decides which
 * of the two link tables, section items or section item groups, keeps its rows for the section;
 * the other table is cleared through its own service. onExtractBegin must run first: it clears
 * TaskExecutionManager's current item search result and loads stored section ids into the set that
 * createOrUpdate checks.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionItemGroupService;
import com.cyvavik.umovandroid.service.SectionItemService;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.HashSet;

public class SectionExtractor extends EntityExtractor {

    private final SectionService sectionService;
    private final SectionItemService sectionItemService;
    private final SectionItemGroupService sectionItemGroupService;
    /**
     * Section ids in storage, filled by onExtractBegin and grown as new sections are created
     * during the batch.
     */
    private HashSet<Long> ids;

    public SectionExtractor(Context ctx) {
        this.sectionService = new SectionService(ctx);
        this.sectionItemService = new SectionItemService(ctx);
        this.sectionItemGroupService = new SectionItemGroupService(ctx);
    }

    private void createOrUpdate(Section section) {
        if (this.ids.contains(section.getId())) {
            this.sectionService.update(section);
        } else {
            this.ids.add(section.getId());
            this.sectionService.create(section);
        }
    }

    /**
     * Removes the section's rows from both link tables; used when the section is deleted or when
     * its link type is neither 0 nor 1.
     */
    private void deleteAllRelationships(Section section) {
        this.sectionItemService.deleteBySection(section.getId());
        this.sectionItemGroupService.deleteBySection(section.getId());
    }

    private void deleteLinkingSectionRelationships(Section section, boolean isToBeDeleted) {
        if (isToBeDeleted) {
            this.deleteAllRelationships(section);
        } else {
            // Type 0 keeps item links and drops item-group links, and type 1 does the reverse; for
            // example a section with typeLinkItems 1 loses its SectionItem rows but keeps its
            // SectionItemGroup rows.
            if (section.getTypeLinkItems() == 0) {
                this.sectionItemGroupService.deleteBySection(section.getId());
            } else if (section.getTypeLinkItems() == 1) {
                this.sectionItemService.deleteBySection(section.getId());
            } else {
                this.deleteAllRelationships(section);
            }
        }
    }

    /**
     * Forces mixId to 0 unless isTypeLinkItemsByMix reports the mix link type, so a mix id read
     * from the record survives only for that type.
     */
    public void clearMixIdIfTypeLinkItemsIsNotMixType(Section section) {
        if (!section.isTypeLinkItemsByMix()) {
            section.setMixId(0L);
        }
    }

    @Override
    public void extractRecord(RecordData record) {
        Section section = new Section();
        section.setId(record.getNextLong());
        section.setDescription(record.getNextString());
        section.setActivityId(record.getNextLong());
        section.setMandatory(record.getNextInt());
        section.setItemCompletionMode(record.getNextInt());
        section.setItemGrouping(record.getNextInt());
        section.setPreviousSectionId(record.getNextLong());
        section.setItemSearchMode(record.getNextInt());
        section.setExhibitionOrder(record.getNextInt());
        // The skipped field keeps the cursor aligned with the record layout; dropping this skip
        // shifts every later field by one, so fields are misread or a read throws.
        record.skip();
        section.setAlternativeId(record.getNextString());
        section.setTypeFilterItems(record.getNextInt());
        section.setCollectedItemsMode(record.getNextInt());
        section.setQuizMode(record.getNextBooleanAs1Or0());
        section.setNumberFieldsQuiz(record.getNextInt());
        section.setTypeLinkItems(record.getNextInt());
        section.setGroupAndSubgroupCheckCompletionMode(record.getNextInt());
        section.setModeExecuteItem(record.getNextInt());
        section.setMustCleanSearchCriteriaAfterItemNotLocalized(record.getNextBooleanAs1Or0());
        section.setMustGoToNextItem(record.getNextBooleanAs1Or0());
        section.setUrlIconDownload(record.getNextString());
        section.setConsultationSection(record.getNextBooleanAs1Or0());
        section.setPlayBeepOnItemsSearchMode(record.getNextInt());
        section.setMixId(record.getNextLong()); //Mix Id
        // A second ignored field follows the mix id and is skipped for the same alignment reason.
        record.skip();
        section.setRemoveItemGroupsThroughItemValidationExpressions(record.getNextBooleanAs1Or0());
        section.setFocusOnFirstEditableField(record.getNextBooleanAs1Or0());
        // The deletion flag is read at its position between the focus flag and the duplicate-items
        // flag, and is applied only after parsing ends.
        boolean isToBeDeleted = record.getNextBooleanAs1Or0();
        section.setAllowDuplicateItems(record.getNextBooleanAs1Or0());
        section.setActivityFinisher(record.getNextBooleanAs1Or0());
        section.setShowSingleItem(record.getNextBooleanAs1Or0());
        section.setGoForwardAfterCompleted(record.getNextBooleanAs1Or0());
        section.setSectionStructuralFunction(record.getNextBooleanAs1Or0());
        section.setSectionStructuralFunctionType(record.getNextString());
        section.setMustExecuteAutomatically(record.getNextBooleanAs1Or0());
        section.setItemExhibitionType(ItemExhibitionType.parseByIdentifier(record.getNextInt()));
        section.setCanChangeExibitionType(record.getNextBooleanAs1Or0());
        section.setCanAlternateItemsOnFieldsScreen(record.getNextBooleanAs1Or0());
        section.setItemsOrderType(record.getNextInt());
        section.setFinalizationSectionIcon(record.getNextInt());
        section.setAdditionalItemsSearch(record.getNextInt());
        section.setEnableItemIdsCacheWhenHasValidationExpressionItemsFilter(record.getNextBooleanAs1Or0());
        section.setExecuteItemOnSearchResultWithOnlyOneElement(record.getNextBooleanAs1Or0());
        section.setShowItemIcon(record.getNextBooleanAs1Or0());

        // Must run after typeLinkItems has been read, since the decision depends on it, and before
        // saving so the stored row gets the cleared mix id.
        this.clearMixIdIfTypeLinkItemsIsNotMixType(section);

        if (isToBeDeleted) {
            super.addIdToBeDeleted(section.getId());
        } else {
            this.createOrUpdate(section);
        }

        // Runs for both outcomes: a deleted section loses all its links, while a kept one loses
        // only the links its type does not use.
        this.deleteLinkingSectionRelationships(section, isToBeDeleted);
    }

    @Override
    public CrudService getService() {
        return this.sectionService;
    }


    @Override
    public void onExtractBegin() {
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
        this.ids = this.sectionService.retrieveAllIds();
    }
}
