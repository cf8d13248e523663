/*
 * Builds a Field from each sync record by reading its columns one after another and passing each
 * value to the matching setter. The values are not all taken as received: one column is read and
 * dropped, booleans arrive as 1 or 0, and two columns are looked up through parseByIdentifier. A
 * received minimum size can be overridden by the mask code before the save. Only extractRecord and
 * getService are overridden, and both work through the single FieldService that the constructor
 * builds.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

/**
 * Each record becomes a Field that is created, or updated when its id is already stored.
 */
public class FieldExtractor extends EntityExtractor {
    /**
     * The only store this extractor uses; extractRecord saves through it and getService returns
     * this same instance.
     */
    private final FieldService fieldService;

    /**
     * Hands the EntityExtractor base class the same FieldService that extractRecord writes to.
     */
    @Override
    public CrudService getService() {
        return fieldService;
    }

    public FieldExtractor(Context context) {
        fieldService = new FieldService(context);
    }

    /**
     * Values are taken from recordData in sequence, so the order of these calls must match the
     * record's column order; moving, adding or removing one call shifts every later value into the
     * wrong setter.
     */
    @Override
    public void extractRecord(RecordData recordData) {
        Field field = new Field();
        field.setId(recordData.getNextLong());
        field.setOriginalDescription(recordData.getNextString());
        field.setFieldType(recordData.getNextString());
        field.setFieldSize(recordData.getNextInt());
        field.setAcceptNull(recordData.getNextBooleanAs1Or0());
        field.setDecimalSize(recordData.getNextInt());
        field.setPage(recordData.getNextInt());
        field.setOrderIndex(recordData.getNextInt());
        field.setSectionId(recordData.getNextLong());
        field.setListData(recordData.getNextString());
        field.setListType(recordData.getNextString());
        field.setInputMethod(recordData.getNextInt());
        field.setPersistenceRules(recordData.getNextInt());
        field.setTrueBooleanValue(recordData.getNextString());
        field.setFalseBooleanValue(recordData.getNextString());
        field.setTip(recordData.getNextString());
        field.setVisible(recordData.getNextBooleanAs1Or0());
        field.setEditable(recordData.getNextBooleanAs1Or0());
        field.setShowAtItemList(recordData.getNextInt());
        field.setAlternativeId(recordData.getNextString());
        field.setShowAtCheckData(recordData.getNextBooleanAs1Or0());
        field.setSubType(recordData.getNextString());
        field.setMustSaveHistorical(recordData.getNextBooleanAs1Or0());
        field.setConnectorId(recordData.getNextLong());
        field.setWebOpeningMode(recordData.getNextString());
        // This received minimum is only provisional: setMinimumSizeForCPFOrCNPJMask replaces it
        // later when applyMask turns out to be 2 or 3.
        field.setFieldSizeMinimum(recordData.getNextInt());
        field.setRoundingNumericField(recordData.getNextBooleanAs1Or0());
        field.setSingleValue(FieldSingleValue.parseByIdentifier(recordData.getNextInt()));
        field.setKeepsLeadingZeros(recordData.getNextBooleanAs1Or0());
        field.setLineBreak(recordData.getNextBooleanAs1Or0());
        field.setApplyMask(recordData.getNextInt());
        field.setDialingShortcut(recordData.getNextBooleanAs1Or0());
        field.setDatasetColumnOrderOnListField(recordData.getNextInt());
        field.setShowSingleValueValidationAsToast(recordData.getNextBooleanAs1Or0());
        field.setAllowCropImage(recordData.getNextBooleanAs1Or0());
        field.setReferenceSectionForSectionFieldType(recordData.getNextLong());
        field.setStructuralFunction(FieldStructuralFunctionsType.parseByIdentifier(recordData.getNextString()));
        field.setValidateOnlyIfVisible(recordData.getNextBooleanAs1Or0());
        field.setHideIfWithoutContent(recordData.getNextBooleanAs1Or0());
        field.setShareField(recordData.getNextBooleanAs1Or0());
        field.setAdditionalSettings(recordData.getNextString());
        field.setShowAsEditableOnItemsList(recordData.getNextBooleanAs1Or0());
        field.setFontSizeLabelField(recordData.getNextString());
        field.setFontTypeLabelField(recordData.getNextInt());
        field.setExecuteExpressionsFromSectionFieldOnItemsList(recordData.getNextBooleanAs1Or0());
        field.setFieldOrdinationOnGrid(recordData.getNextString());
        field.setLabelOfSectionField(recordData.getNextString());
        field.setHasEditPhoto(recordData.getNextBooleanAs1Or0());
        field.setUserMustWaitForGeopositionToLeaveFieldsScreen(recordData.getNextBooleanAs1Or0());
        field.setShuffleListField(recordData.getNextBooleanAs1Or0());
        field.setShowNoneOfPreviousOption(recordData.getNextBooleanAs1Or0());
        field.setShowCheckIconOnNotEditableMultipleList(recordData.getNextBooleanAs1Or0());
        field.setFinancialSymbol(recordData.getNextString());

        // One column between the financial symbol and the next flag is consumed without being
        // stored, which keeps the remaining reads aligned.
        recordData.skip();

        field.setMustGoFowardOnFieldsScreenAfterToReceiveAnswer(recordData.getNextBooleanAs1Or0());
        field.setQuantityOfBarcodeChars(recordData.getNextInt());
        field.setMustDownloadContentAfterSync(recordData.getNextBooleanAs1Or0());
        field.setJsonBodyRequest(recordData.getNextString());
        field.setJsonResponseReaderRules(recordData.getNextString());
        field.setMustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue(recordData.getNextBooleanAs1Or0());
        field.setMustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged(recordData.getNextBooleanAs1Or0());

        // Must run after both applyMask and fieldSizeMinimum have been read; called earlier, the
        // received minimum would overwrite the forced value.
        setMinimumSizeForCPFOrCNPJMask(field);

        // No delete flag is read for fields, so every record ends in a save.
        fieldService.createOrUpdate(field);
    }

    /**
     * Only mask codes 3 and 2 change the field: applyMask 3 forces a minimum of 18 and applyMask 2
     * forces 14, whatever size was received, while any other code, for example 0, keeps the
     * received minimum.
     */
    private void setMinimumSizeForCPFOrCNPJMask(Field f) {
        if (f.getApplyMask() == 3) {
            f.setFieldSizeMinimum(18);
        } else if (f.getApplyMask() == 2) {
            f.setFieldSizeMinimum(14);
        }
    }
}
