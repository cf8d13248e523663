package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.FieldDAO;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldsPage;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service for Field-related operations.
 */
public class FieldService extends CrudService<Field> {


    /**
     * Holds the same DAO instance that was passed to the superclass. The generic CRUD calls and
     * the field-specific queries below therefore go through one object.
     */
    public final FieldDAO fieldDao;

    /**
     * Creates a new Field Service instance.
     *
     * @param context the context
     */
    public FieldService(Context context) {
        super(new FieldDAO(context));
        // The cast cannot fail, because the constructor above always passes a FieldDAO to super.
        fieldDao = (FieldDAO)getDAO();
    }

    /**
     * Creates the UI components for the section field list.
     *
     * @param fields           the section fields
     * @param fieldsManager    the fields pages manager notified when a component value changes
     * @param expressionsController the expressions controller set on every created component
     * @param featureToggle the client feature toggle
     * @return the section field UI TT components for creating the UI
     */
    public List<TTComponent> createComponentsForFields(final List<Field> fields,
                                                       final FieldsPagesManager fieldsManager,
                                                       final ExpressionsController expressionsController,
                                                       final FeatureToggle featureToggle) {

        // The result can be shorter than the input. A field for which the factory returns null
        // gets no component, so indexes in the two lists need not line up.
        final List<TTComponent> components = new ArrayList<>();

        for (Field field : fields) {
            final TTComponent component = ComponentsFactory.getInstance().makeComponent(
                    field, getContext(), TaskExecutionManager.getInstance());
            if (component != null) {
                // Every created component shares the same pages manager, expressions controller
                // and feature toggle instance.
                component.setValueChangedByUserOrExpressionValue(fieldsManager);
                component.setExpressionsController(expressionsController);
                component.setFeatureToggle(featureToggle);
                components.add(component);
            }
        }

        return components;
    }

    /**
     * Filters the fields that belongs to the section passed, and outputs them to the caller.
     *
     * @param fields  the fields of the current activity
     * @param section the section that we want to filter the fields
     * @return the list of fields that are from the section passed
     */
    public List<Field> filterFieldsOfSection(final List<Field> fields, final Section section) {

        List<Field> filteredList = new ArrayList<>();

        for (Field field : fields) {
            // Matching fields keep their input order. If no field belongs to the section, the
            // result is an empty list, never null.
            if (field.getSectionId() == section.getId()) {
                filteredList.add(field);
            }
        }
        return filteredList;
    }

    /**
     * Checks if there is an address section field on that section or not.
     *
     * @param sectionId the id of the section
     * @return {@code true} if the section has an address section field
     */
    public boolean hasAddressSectionField(final long sectionId) {
        return fieldDao.hasAddressSectionField(sectionId);
    }

    /**
     * Checks if any field requires user location.
     *
     * @param sectionId the section id
     * @return {@code true} if one or more fields require location, {@code false} otherwise
     */
    public boolean hasFieldsThatRequireLocationPermission(final long sectionId) {
        // Each check is a separate DAO query. Evaluation stops at the first true, so at most three
        // queries run, with linear distance checked first.
        return hasLinearDistanceSectionField(sectionId)
                || hasGeocoordinateSectionField(sectionId)
                || hasAddressSectionField(sectionId);
    }

    /**
     * Checks if there is a geocoordinate section field on that section or not.
     *
     * @param sectionId the id of the section
     * @return {@code true} if the section has a geocoordinate section field
     */
    public boolean hasGeocoordinateSectionField(final long sectionId) {
        return fieldDao.hasGeorcoordinateSectionField(sectionId);
    }

    /**
     * Checks if there is a linear distance section field on that section or not.
     *
     * @param sectionId the id of the section
     * @return {@code true} if the section has a linear distance section field
     */
    public boolean hasLinearDistanceSectionField(final long sectionId) {
        return fieldDao.hasLinearDistanceSectionField(sectionId);
    }

    /**
     * Verifies if the activity has some field with 'Print DPL Label' structural function and returns the result.
     *
     * @param sections the sections
     * @return {@code true} if the activity has some field with 'Print DPL Label' structural function, {@code false} otherwise
     */
    public boolean isPrintDPLLabelFieldsExists(final List<Section> sections) {
        // True exactly when the 'Print DPL Label' lookup finds a field. That lookup keeps only the
        // first match.
        return retrievePrintDPLLabelFieldStructuralFunctionField(sections) != null;
    }

    /**
     * Returns on the first field that is both editable and visible. An empty list yields false.
     */
    public boolean isSomeFieldEditableAndVisible(final List<Field> sectionFields) {
        for (Field field : sectionFields) {
            if (field.isEditable() && field.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the button for clearing the edited fields must be shown or not.
     *
     * @return {@code true} if the current section was not opened by a section field type, is not a consultation
     * section and either uses the item list or has some editable and visible field, {@code false} otherwise
     */
    public boolean mustShowButtonToClearEditedFields(final TaskExecutionManager taskExecutionManager) {

        // The current section's fields are taken from all activity fields in memory, not queried
        // again.
        final List<Field> allFields = taskExecutionManager.getCurrentActivityFields();
        final Section currentSection = taskExecutionManager.getCurrentSection();
        final List<Field> currentSectionFields = filterFieldsOfSection(allFields, currentSection);
        final boolean currentSectionOpenedBySectionFieldType = taskExecutionManager.currentSectionOpennedBySectionFieldType();
        final boolean isConsultationSection = taskExecutionManager.getCurrentSection().isConsultationSection();
        final boolean isUsingItemList = taskExecutionManager.isUsingItemList();
        final boolean hasSomeFieldsEditableAndVisible = isSomeFieldEditableAndVisible(currentSectionFields);

        // A section opened by a section field, or a consultation section, never shows the button.
        // Otherwise it shows when the item list is in use or at least one field can be edited and
        // seen.
        final boolean showButtons = !currentSectionOpenedBySectionFieldType &&
                !isConsultationSection &&
                (isUsingItemList || hasSomeFieldsEditableAndVisible);

        return showButtons;
    }

    /**
     * Gets the fields from activity task.
     *
     * @param activityTask the activity task
     * @return the fields from activity task
     */
    public DataResult<Field> retrieveActivityTaskSectionFields(final ActivityTask activityTask) {
        // Only the task's id is used for the query.
        return fieldDao.retrieveActivityTaskSectionFields(activityTask.getId());
    }

    /**
     * Gets a field by it alternativeId and sectionId.
     *
     * @param alternativeId the field alternativeId
     * @param sectionId     the field sectionId
     * @return a field by it alternativeId and sectionId
     */
    public DataResult<Field> retrieveByAlternativeIdAndSection(final String alternativeId,
                                                               final long sectionId) {
        return fieldDao.retrieveByAlternativeIdAndSection(alternativeId, sectionId);
    }

    /**
     * Retrieves the fields from a section.
     *
     * @param section the section
     * @return the fields from the section
     */
    public DataResult<Field> retrieveBySection(final Section section) {
        return fieldDao.retrieveFieldsFromSection(section.getId());
    }

    public Field retrieveEditableLogicFieldToShowOnListItems(final long sectionId) {
        return fieldDao.retrieveEditableLogicFieldToShowOnListItems(sectionId);
    }

    public Field retrieveEditableNumericTextFieldToShowOnListItems(final long sectionId) {
        return fieldDao.retrieveEditableNumericTextFieldToShowOnListItems(sectionId);
    }

    /**
     * Retrieves a Field by an alternative id within the given sections.
     *
     * @param sections      the sections
     * @param alternativeId the field alternative id
     * @return the first field found, or null if none was found
     */
    public Field retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(final List<Section> sections,
                                                                            final String alternativeId) {

        // Only the first row of the query result is used. Which field that is depends on the order
        // the DAO returns.
        final List<Field> fields = fieldDao.retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(
                sections, alternativeId);

        // No match gives null rather than an exception.
        if (fields.isEmpty()) {
            return null;
        } else {
            return fields.get(0);
        }
    }

    /**
     * Retrieves the Field that has the structural function provided and is within the sections provided.
     *
     * @param sections            the sections
     * @param structuralFunctions the structural type that field should have
     * @return the field that contains the structural function provided, or null if a field wasn't found
     */
    public Field retrieveFieldWithStructuralFunction(final List<Section> sections,
                                                     final FieldStructuralFunctionsType structuralFunctions) {

        // Only the first element of the query result is kept. Further fields with the same
        // structural function in these sections are ignored.
        final Field field = fieldDao.retrieveFieldWithStructuralFunction(
                sections, structuralFunctions)
                .getFirstElementFromQueryResult();
        return field;
    }

    public DataResult<Field> retrieveMandatoryWithoutValidationExpressionsBySection(final long sectionId) {
        return fieldDao.retrieveMandatoryWithoutValidationExpressionsBySection(sectionId);
    }

    /**
     * Gets the multimedia section fields whose content must be downloaded after the synchronization.
     *
     * @return the multimedia section fields that must download the content after synchronization
     */
    public DataResult<Field> retrieveMultimediaSectionFieldsThatMustDownloadContentAfterSync() {
        return fieldDao.retrieveMultimediaSectionFieldsThatMustDownloadContentAfterSync();
    }

    /**
     * Retrieves the 'Print DPL Label' structural function field from the given sections.
     *
     * @param sections the sections
     * @return the 'Print DPL Label' structural function field from the given sections
     */
    public Field retrievePrintDPLLabelFieldStructuralFunctionField(final List<Section> sections) {
        // All the structural-function lookups below delegate here and differ only in the function
        // type passed.
        return retrieveFieldWithStructuralFunction(sections,
                FieldStructuralFunctionsType.PRINT_LABEL_STRUCTURAL_FUNCTION);
    }

    public Field retrieveReadOnlySectionFieldToShowOnListItems(final long sectionId) {
        return fieldDao.retrieveReadOnlySectionFieldToShowOnListItems(sectionId);
    }

    /**
     * Retrieves field that has send sms body structural function on the given sections
     *
     * @return Returns the field that has send sms body structural function on the given sections
     * or null if does not exists
     */
    public Field retrieveSendSmsBodyFieldStructuralFunctionField(final List<Section> sections) {
        return retrieveFieldWithStructuralFunction(sections,
                FieldStructuralFunctionsType.SEND_SMS_BODY_FIELD_STRUCTURAL_FUNCTION);
    }

    /**
     * Retrieves field that has send sms to structural function on the given sections
     *
     * @return Returns the field that has send sms to structural function on the given sections
     * or null if does not exists
     */
    public Field retrieveSendSmsToFieldStructuralFunctionField(final List<Section> sections) {
        return retrieveFieldWithStructuralFunction(sections,
                FieldStructuralFunctionsType.SEND_SMS_TO_FIELD_STRUCTURAL_FUNCTION);
    }

    /**
     * Retrieves the 'SEND_WHATSAPP_CONTENT' structural function field from the given sections.
     *
     * @return the field that has present structural function
     */
    public Field retrieveSendWhatsAppContentStructuralFunctionField(final List<Section> sections) {
        return retrieveFieldWithStructuralFunction(sections,
                FieldStructuralFunctionsType.SEND_WHATSAPP_CONTENT);
    }

    /**
     * Retrieves the 'SEND_WHATSAPP_RECIPIENT' structural function field from the given sections.
     *
     * @return the field that has present structural function
     */
    public Field retrieveSendWhatsAppRecipientStructuralFunctionField(final List<Section> sections) {
        return retrieveFieldWithStructuralFunction(sections,
                FieldStructuralFunctionsType.SEND_WHATSAPP_RECIPIENT);
    }

    /**
     * Retrieves the fields marked to show on check data
     *
     * @param section the section
     * @return the fields
     */
    public DataResult<Field> retrieveShowAtCheckDataFromSection(final Section section) {
        return fieldDao.retrieveShowAtCheckDataFromSection(section.getId());
    }

    /**
     * Retrieves the field within the list of sections that has the structural function type
     * that was passed as a parameter
     *
     * @return A field that has present structural function
     */
    public Field retrieveStructuralFunctionField(final List<Section> sections,
                                                 final FieldStructuralFunctionsType structuralFunction) {
        // Same behaviour as retrieveFieldWithStructuralFunction. Both names stay available to
        // callers.
        return retrieveFieldWithStructuralFunction(sections, structuralFunction);
    }

    /**
     * Gets the Field with given id.
     *
     * @return the first Field of the query result for the given id
     */
    @Override
    public Field retrieveById(long id) {
        // A probe Field with only the id set is the query example for retrieve. The first result
        // element is returned.
        Field field = new Field();
        field.setId(id);
        return retrieve(field).getFirstElementFromQueryResult();
    }

    /**
     * Separates the fields by each page and returns a sorted list of FieldsPage.
     *
     * @param fields the fields
     * @return the list of FieldsPage
     */
    public List<FieldsPage> separateFieldsIntoPages(final List<Field> fields) {

        // Groups fields by page number. Fields inside a page keep their input order. For example,
        // fields a(page 2), b(page 1), c(page 2) give [page 1: b] then [page 2: a, c].
        final Map<Integer, FieldsPage> pagesMap = new HashMap<>();

        for (Field field : fields) {
            int fieldPage = field.getPage();

            // The page object is created the first time its number is seen, so each page number
            // appears exactly once.
            if (!pagesMap.containsKey(fieldPage)) {
                final FieldsPage newFieldsPage = new FieldsPage();
                newFieldsPage.setPage(fieldPage);
                newFieldsPage.setFields(new ArrayList<Field>());
                pagesMap.put(fieldPage, newFieldsPage);
            }

            final FieldsPage currentFieldsPage = pagesMap.get(fieldPage);
            currentFieldsPage.getFields().add(field);
        }

        List<FieldsPage> pages = new ArrayList<>(pagesMap.values());
        // HashMap iteration order is arbitrary, so this sort is what puts the pages in order. It
        // relies on FieldsPage being Comparable. Empty input gives an empty list.
        Collections.sort(pages);
        return pages;
    }

    /**
     * Returns true if there are both the whatsApp recipient field and the whatsApp content field on the given sections
     *
     * @return true if there are whatsApp fields, false otherwise
     */
    public boolean thereAreAllWhatsAppFields(final List<Section> sections) {
        // Both lookups always run. The result is true only when both the recipient and the content
        // field exist.
        Field sendToField = retrieveSendWhatsAppRecipientStructuralFunctionField(sections);
        Field sendWhatsAppContentField = retrieveSendWhatsAppContentStructuralFunctionField(sections);
        return sendToField != null && sendWhatsAppContentField != null;
    }

    /**
     * Returns <code>true</code> if there are audio recorder fields on the activity task, {@code false} otherwise.
     *
     * @param activityTaskId The activity task id
     * @return {@code true} if there are audio recorder fields on the activity task, {@code false} otherwise
     */
    public boolean thereAreAudioRecorderFieldsOnActivityTask(final long activityTaskId) {
        return fieldDao.thereAreAudioRecorderFieldsOnActivityTask(activityTaskId);
    }

    /**
     * Transforms the fields that have the linear distance structural function into the visible
     * TT linear distance field type.
     */
    public void transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType() {
        // A bulk update carried out entirely by the DAO. This service does not reload or return
        // any fields.
        fieldDao.transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType();
    }
}
