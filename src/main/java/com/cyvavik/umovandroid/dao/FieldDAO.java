/*
 * Reads and writes rows of the FIELD table as Field objects: readFromCursor and
 * setContentValuesToCreateOrUpdate map the same columns in both directions, and the query methods
 * build Criteria that the inherited retrieve and getRecordsCount run. Rows are matched by id, and
 * the sort columns are page and then orderIndex. Several queries reach into SECTION,
 * VALIDATIONEXPRESSION and VALUEEXPRESSION through SQL subqueries written as criteria text. One
 * bulk update rewrites field types in place.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps FIELD to Field, identified by id: the section fields of the activities.
 */
public class FieldDAO extends DAO<Field> {

    /**
     * Binds the inherited data access to the FIELD table name.
     */
    public FieldDAO(Context context) {
        super("FIELD", context);
    }

    /**
     * Records are told apart by id alone, so two Fields with the same id are the same row whatever
     * their other columns hold.
     */
    @Override
    public Criteria getDefaultCriteriaToCompare(Field model) {
        return new Criteria("id", model.getId());
    }

    /**
     * Builds a Field from the cursor's current row; getColumnIndexOrThrow makes every listed
     * column required, so a query that selects fewer columns fails here with an
     * IllegalArgumentException rather than leaving a property at its default.
     */
    @Override
    public Field readFromCursor(Cursor cursor) {
        Field model = new Field();

        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.setFieldType(cursor.getString(cursor.getColumnIndexOrThrow("fieldType")));
        model.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        model.setFieldSize(cursor.getInt(cursor.getColumnIndexOrThrow("fieldSize")));
        // Booleans are stored as integers: only 1 reads as true, so 0 or any other number gives
        // false.
        model.setAcceptNull(cursor.getInt(cursor.getColumnIndexOrThrow("acceptNull")) == 1);
        model.setDecimalSize(cursor.getInt(cursor.getColumnIndexOrThrow("decimalSize")));
        model.setPage(cursor.getInt(cursor.getColumnIndexOrThrow("page")));
        model.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
        model.setOrderIndex(cursor.getInt(cursor.getColumnIndexOrThrow("orderIndex")));
        model.setListData(cursor.getString(cursor.getColumnIndexOrThrow("listData")));
        model.setListType(cursor.getString(cursor.getColumnIndexOrThrow("listType")));
        model.setInputMethod(cursor.getInt(cursor.getColumnIndexOrThrow("inputMethod")));
        model.setTrueBooleanValue(cursor.getString(cursor.getColumnIndexOrThrow("trueBooleanValue")));
        model.setFalseBooleanValue(cursor.getString(cursor.getColumnIndexOrThrow("falseBooleanValue")));
        model.setTip(cursor.getString(cursor.getColumnIndexOrThrow("tip")));
        model.setVisible(cursor.getInt(cursor.getColumnIndexOrThrow("visible")) == 1);
        model.setEditable(cursor.getInt(cursor.getColumnIndexOrThrow("editable")) == 1);
        model.setShowAtItemList(cursor.getInt(cursor.getColumnIndexOrThrow("showAtItemList")));
        model.setShowAtCheckData(cursor.getInt(cursor.getColumnIndexOrThrow("showAtCheckData")) == 1);
        model.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        // Column and property names differ here: subType comes from multimediaType; the same holds
        // for allowCropImage with openCameraWithScanApp and the move-forward flag with
        // mustGoFowardAfterBarcodeReader, and the writer uses the same column names.
        model.setSubType(cursor.getString(cursor.getColumnIndexOrThrow("multimediaType")));
        model.setMustSaveHistorical(cursor.getInt(cursor.getColumnIndexOrThrow("mustSaveHistorical")) == 1);
        model.setConnectorId(cursor.getLong(cursor.getColumnIndexOrThrow("connectorId")));
        model.setWebOpeningMode(cursor.getString(cursor.getColumnIndexOrThrow("webOpeningMode")));
        model.setFieldSizeMinimum(cursor.getInt(cursor.getColumnIndexOrThrow("fieldSizeMinimum")));
        model.setRoundingNumericField(cursor.getInt(cursor.getColumnIndexOrThrow("roundingNumericField")) == 1);
        model.setKeepsLeadingZeros(cursor.getInt(cursor.getColumnIndexOrThrow("keepsLeadingZeros")) == 1);
        model.setLineBreak(cursor.getInt(cursor.getColumnIndexOrThrow("lineBreak")) == 1);
        model.setApplyMask(cursor.getInt(cursor.getColumnIndexOrThrow("applyMask")));
        model.setDialingShortcut(cursor.getInt(cursor.getColumnIndexOrThrow("dialingShortcut")) == 1);
        model.setDatasetColumnOrderOnListField(cursor.getInt(cursor.getColumnIndexOrThrow("datasetColumnOrderOnListField")));
        model.setShowSingleValueValidationAsToast(cursor.getInt(cursor.getColumnIndexOrThrow("showSingleValueValidationAsToast")) == 1);
        model.setAllowCropImage(cursor.getInt(cursor.getColumnIndexOrThrow("openCameraWithScanApp")) == 1);
        model.setReferenceSectionForSectionFieldType(cursor.getLong(cursor.getColumnIndexOrThrow("referenceSectionForSectionFieldType")));
        // The stored identifier is turned back into the enum by parseByIdentifier, the inverse of
        // the getIdentifier call used when writing.
        model.setStructuralFunction(FieldStructuralFunctionsType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("structuralFunction"))));
        model.setValidateOnlyIfVisible(cursor.getInt(cursor.getColumnIndexOrThrow("validateOnlyIfVisible")) == 1);
        model.setHideIfWithoutContent(cursor.getInt(cursor.getColumnIndexOrThrow("hideIfWithoutContent")) == 1);
        model.setShareField(cursor.getInt(cursor.getColumnIndexOrThrow("shareField")) == 1);
        model.setAdditionalSettings(cursor.getString(cursor.getColumnIndexOrThrow("additionalSettings")));
        model.setShowAsEditableOnItemsList(cursor.getInt(cursor.getColumnIndexOrThrow("showAsEditableOnItemsList")) == 1);
        model.setFontTypeLabelField(cursor.getInt(cursor.getColumnIndexOrThrow("fontTypeLabelField")));
        model.setFontSizeLabelField(cursor.getString(cursor.getColumnIndexOrThrow("fontSizeLabelField")));
        model.setExecuteExpressionsFromSectionFieldOnItemsList(cursor.getInt(cursor.getColumnIndexOrThrow("executeExpressionsFromSectionFieldOnItemsList")) == 1);
        model.setFieldOrdinationOnGrid(cursor.getString(cursor.getColumnIndexOrThrow("fieldOrdinationOnGrid")));
        model.setHasEditPhoto(cursor.getInt(cursor.getColumnIndexOrThrow("hasEditPhoto")) == 1);
        model.setLabelOfSectionField(cursor.getString(cursor.getColumnIndexOrThrow("labelOfSectionField")));
        model.setUserMustWaitForGeopositionToLeaveFieldsScreen(cursor.getInt(cursor.getColumnIndexOrThrow("userMustWaitForGeopositionToLeaveFieldsScreen")) == 1);
        model.setShuffleListField(cursor.getInt(cursor.getColumnIndexOrThrow("shuffleListField")) == 1);
        model.setShowNoneOfPreviousOption(cursor.getInt(cursor.getColumnIndexOrThrow("showNoneOfPreviousOption")) == 1);
        model.setShowCheckIconOnNotEditableMultipleList(cursor.getInt(cursor.getColumnIndexOrThrow("showCheckIconOnNotEditableMultipleList")) == 1);
        model.setFinancialSymbol(cursor.getString(cursor.getColumnIndexOrThrow("financialSymbol")));
        model.setMustGoFowardOnFieldsScreenAfterToReceiveAnswer(cursor.getInt(cursor.getColumnIndexOrThrow("mustGoFowardAfterBarcodeReader")) == 1);
        model.setQuantityOfBarcodeChars(cursor.getInt(cursor.getColumnIndexOrThrow("quantityOfBarcodeChars")));
        model.setMustDownloadContentAfterSync(cursor.getInt(cursor.getColumnIndexOrThrow("mustDownloadContentAfterSync")) == 1);
        model.setJsonBodyRequest(cursor.getString(cursor.getColumnIndexOrThrow("jsonBodyRequest")));
        model.setJsonResponseReaderRules(cursor.getString(cursor.getColumnIndexOrThrow("jsonResponseReaderRules")));
        model.setMustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue(cursor.getInt(cursor.getColumnIndexOrThrow("mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue")) == 1);
        model.setMustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged(cursor.getInt(cursor.getColumnIndexOrThrow("mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged")) == 1);

        return model;
    }

    /**
     * Fills the values for insert or update with the same columns readFromCursor reads, id
     * included; a column added to one method must be added to the other or it is lost on the round
     * trip.
     */
    @Override
    public void setContentValuesToCreateOrUpdate(Field model, ContentValues values) {
        values.put("id", model.getId());
        values.put("fieldType", model.getFieldType());
        values.put("description", model.getDescription());
        values.put("fieldSize", model.getFieldSize());
        // ContentValues stores a Boolean in SQLite as 1 or 0, which readFromCursor compares with
        // 1.
        values.put("acceptNull", model.isAcceptNull());
        values.put("decimalSize", model.getDecimalSize());
        values.put("page", model.getPage());
        values.put("sectionId", model.getSectionId());
        values.put("orderIndex", model.getOrderIndex());
        values.put("listData", model.getListData());
        values.put("listType", model.getListType());
        values.put("inputMethod", model.getInputMethod());
        values.put("trueBooleanValue", model.getTrueBooleanValue());
        values.put("falseBooleanValue", model.getFalseBooleanValue());
        values.put("tip", model.getTip());
        values.put("visible", model.isVisible());
        values.put("editable", model.isEditable());
        values.put("showAtItemList", model.getShowAtItemList());
        values.put("showAtCheckData", model.isShowAtCheckData());
        values.put("alternativeId", model.getAlternativeId());
        values.put("multimediaType", model.getSubType());
        values.put("mustSaveHistorical", model.isMustSaveHistorical());
        values.put("connectorId", model.getConnectorId());
        values.put("webOpeningMode", model.getWebOpeningMode());
        values.put("fieldSizeMinimum", model.getFieldSizeMinimum());
        values.put("roundingNumericField", model.isRoundingNumericField());
        values.put("keepsLeadingZeros", model.isKeepsLeadingZeros());
        values.put("lineBreak", model.isLineBreak());
        values.put("applyMask", model.getApplyMask());
        values.put("dialingShortcut", model.isDialingShortcut());
        values.put("datasetColumnOrderOnListField", model.getDatasetColumnOrderOnListField());
        values.put("showSingleValueValidationAsToast", model.isShowSingleValueValidationAsToast());
        values.put("openCameraWithScanApp", model.isAllowCropImage());
        values.put("referenceSectionForSectionFieldType", model.getReferenceSectionForSectionFieldType());
        // The structural function is dereferenced here, so a Field must hold one before it is
        // written.
        values.put("structuralFunction", model.getStructuralFunction().getIdentifier());
        values.put("validateOnlyIfVisible", model.mustValidateOnlyIfVisible());
        values.put("hideIfWithoutContent", model.mustHideIfWithoutContent());
        values.put("shareField", model.isShareField());
        values.put("additionalSettings", model.getAdditionalSettings());
        values.put("showAsEditableOnItemsList", model.isShowAsEditableOnItemsList());
        values.put("fontTypeLabelField", model.getFontTypeLabelField());
        values.put("fontSizeLabelField", model.getFontSizeLabelField());
        values.put("executeExpressionsFromSectionFieldOnItemsList", model.isExecuteExpressionsFromSectionFieldOnItemsList());
        values.put("fieldOrdinationOnGrid", model.getFieldOrdinationOnGrid());
        values.put("hasEditPhoto", model.isHasEditPhoto());
        values.put("labelOfSectionField", model.getLabelOfSectionField());
        values.put("userMustWaitForGeopositionToLeaveFieldsScreen", model.isUserMustWaitForGeopositionToLeaveFieldsScreen());
        values.put("shuffleListField", model.isShuffleListField());
        values.put("showNoneOfPreviousOption", model.isShowNoneOfPreviousOption());
        values.put("showCheckIconOnNotEditableMultipleList", model.isShowCheckIconOnNotEditableMultipleList());
        values.put("financialSymbol", model.getFinancialSymbol());
        values.put("mustGoFowardAfterBarcodeReader", model.isMustGoFowardOnFieldsScreenAfterToReceiveAnswer());
        values.put("quantityOfBarcodeChars", model.getQuantityOfBarcodeChars());
        values.put("mustDownloadContentAfterSync", model.isMustDownloadContentAfterSync());
        values.put("jsonBodyRequest", model.getJsonBodyRequest());
        values.put("jsonResponseReaderRules", model.getJsonResponseReaderRules());
        values.put("mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue", model.isMustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue());
        values.put("mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged", model.isMustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged());
    }

    /**
     * Sort columns for retrieved fields: page first, then orderIndex within a page, e.g. page 1
     * order 3 comes before page 2 order 0.
     */
    @Override
    public String[] getOrderByCollumnNames() {
        return new String[] { "page", "orderIndex" };
    }

    /**
     * True when the section has at least one field of the given type; it counts rows instead of
     * loading them.
     */
    private boolean existsFieldOfType(long sectionId, String fieldType) {
        return getRecordsCount(new Criteria("sectionId", sectionId).and("fieldType", fieldType)) > 0;
    }

    /**
     * Null when the query gave a null or empty list, otherwise the first element, so a section
     * with several matching fields yields only one.
     */
    private Field firstOrNull(DataResult<Field> result) {
        return (result.getQueryResult() == null || result.getQueryResult().isEmpty()) ? null : result.getQueryResult().get(0);
    }

    /**
     * Collects section ids in list order for the IN criteria below.
     */
    private List<Long> getSectionIds(List<Section> sections) {
        List<Long> ids = new ArrayList<>();
        for (Section section : sections) {
            ids.add(section.getId());
        }
        return ids;
    }

    /**
     * These three checks differ only in the field type they count within one section.
     */
    public boolean hasAddressSectionField(long sectionId) {
        return existsFieldOfType(sectionId, Field.FIELD_TYPE_ADDRESS);
    }

    public boolean hasGeorcoordinateSectionField(long sectionId) {
        return existsFieldOfType(sectionId, Field.FIELD_TYPE_GEOCOORDINATE);
    }

    public boolean hasLinearDistanceSectionField(long sectionId) {
        return existsFieldOfType(sectionId, Field.FIELD_TYPE_LINEAR_DISTANCE);
    }

    /**
     * The fields of every section of the activity.
     */
    public DataResult<Field> retrieveActivityTaskSectionFields(long activityTaskId) {
        // Sections are found by a subquery on SECTION.activityId with the id written into the SQL
        // text, rather than by loading the sections first.
        return retrieve(new Criteria("sectionId in (select id from SECTION where activityId = " + activityTaskId + ")"));
    }

    /**
     * Both criteria must hold, so an alternative id is looked up only within the given section and
     * the same alternativeId in other sections is not matched.
     */
    public DataResult<Field> retrieveByAlternativeIdAndSection(String alternativeId, long sectionId) {
        return retrieve(new Criteria("alternativeId", alternativeId).and("sectionId", sectionId));
    }

    public DataResult<Field> retrieveFieldsFromSection(long sectionId) {
        return retrieve(new Criteria("sectionId", sectionId));
    }

    /**
     * The field shown read-only on the items list: marked to show on the list and not editable
     * there.
     */
    public Field retrieveReadOnlySectionFieldToShowOnListItems(long sectionId) {
        // coalesce treats a null showAsEditableOnItemsList as 0, so fields whose flag was never
        // set count as read-only; e.g. showAtItemList 1 with the flag null matches, with the flag
        // 1 it does not.
        return firstOrNull(retrieve(new Criteria("sectionId", sectionId).and("showAtItemList", 1).and("coalesce(showAsEditableOnItemsList, 0) = 0")));
    }

    /**
     * No coalesce is needed here since only an explicit 1 matches; a null or 0 flag leaves the
     * field out.
     */
    public Field retrieveEditableNumericTextFieldToShowOnListItems(long sectionId) {
        return firstOrNull(retrieve(new Criteria("sectionId", sectionId).and("showAsEditableOnItemsList", 1).and("fieldType", Field.FIELD_TYPE_TEXT_FIELD_NUMERIC)));
    }

    /**
     * Same rule as the numeric lookup above, applied to boolean fields.
     */
    public Field retrieveEditableLogicFieldToShowOnListItems(long sectionId) {
        return firstOrNull(retrieve(new Criteria("sectionId", sectionId).and("showAsEditableOnItemsList", 1).and("fieldType", Field.FIELD_TYPE_BOOLEAN)));
    }

    /**
     * Searches the alternative id across all given sections at once and returns the whole list, so
     * it may hold one field per section carrying that alternative id.
     */
    public List<Field> retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(List<Section> sections, String alternativeId) {
        return retrieve(new Criteria("alternativeId", alternativeId).and("sectionId", "IN", getSectionIds(sections))).getQueryResult();
    }

    /**
     * The enum is matched by its identifier, the same value written to the structuralFunction
     * column.
     */
    public DataResult<Field> retrieveFieldWithStructuralFunction(List<Section> sections, FieldStructuralFunctionsType structuralFunction) {
        return retrieve(new Criteria("structuralFunction", structuralFunction.getIdentifier()).and("sectionId", "IN", getSectionIds(sections)));
    }

    /**
     * Mandatory fields (acceptNull = 0) of the section that no validation expression checks.
     */
    public DataResult<Field> retrieveMandatoryWithoutValidationExpressionsBySection(long sectionId) {
        // The not exists subquery drops any field that has a VALIDATIONEXPRESSION row with
        // objectType 3 and objectId equal to its id, so only mandatory fields without such a row
        // remain.
        return retrieve(new Criteria("sectionId", sectionId).and("acceptNull", 0)
                .and("not exists (select 1 from VALIDATIONEXPRESSION where VALIDATIONEXPRESSION.objectType = 3 and VALIDATIONEXPRESSION.objectId = FIELD.id)"));
    }

    /**
     * Looks across every section rather than one: all multimedia fields flagged to download their
     * content after a sync.
     */
    public DataResult<Field> retrieveMultimediaSectionFieldsThatMustDownloadContentAfterSync() {
        return retrieve(new Criteria("fieldType", Field.FIELD_TYPE_MULTIMEDIA).and("mustDownloadContentAfterSync", 1));
    }

    public DataResult<Field> retrieveShowAtCheckDataFromSection(long sectionId) {
        return retrieve(new Criteria("sectionId", sectionId).and("showAtCheckData", 1));
    }

    /**
     * Counts audio recorder fields over every section of the activity with the same SECTION
     * subquery as retrieveActivityTaskSectionFields; any count above zero gives true.
     */
    public boolean thereAreAudioRecorderFieldsOnActivityTask(long activityTaskId) {
        return getRecordsCount(new Criteria("fieldType", Field.FIELD_TYPE_AUDIO_RECORDER)
                .and("sectionId in (select id from SECTION where activityId = " + activityTaskId + ")")) > 0;
    }

    /**
     * Fields whose value expression computes a linear distance become visible linear distance
     * fields.
     */
    public void transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType() {
        // One update statement sets both columns on every matching row and leaves the rest of each
        // row as it was, so running it again changes nothing more.
        ContentValues values = new ContentValues();
        values.put("fieldType", Field.FIELD_TYPE_LINEAR_DISTANCE);
        values.put("visible", true);
        // LIKE with % on both sides matches an expression that contains $M{LINEAR_DISTANCE}
        // anywhere, and the subquery keeps only VALUEEXPRESSION rows with objectType 3, taking
        // their objectId as the field id.
        update(values, new Criteria("id in (select objectId from VALUEEXPRESSION where objectType = 3 and expression like '%$M{LINEAR_DISTANCE}%')"));
    }
}
