/*
 * Resolves a formula operand against custom entity entries in one of two modes, chosen by whether
 * argument 3, fieldIdForRelationship, is set. With a relationship, the answer to that form field
 * is passed to CustomEntityEntryManipulator to find values of customFieldIdToReturn; these become
 * SimpleModels, looked up as entries first when the returned field links to another custom entity.
 * Without one, the value comes from the manipulator's current entry, and only then can the operand
 * become an SQL clause. A feature toggle can cut each result list to its first record.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.customEntity;

import android.text.TextUtils;

import com.cyvavik.umovandroid.expressions.CustomEntityEntryManipulator;
import com.cyvavik.umovandroid.expressions.CustomEntityManipulatorImpl;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@FormulaOperandToken("C")
public class CustomEntityOperand extends Operand {

    private CustomEntityManipulatorImpl customEntityManipulator;
    private CustomEntityEntryManipulator customEntityEntryManipulator;

    // Custom Entity ID que está sendo referenciana na operação
    @FormulaOperandArg( 0 )
    private String customEntityId;

    //Id do Custom field cadastrado na base de dados
    @FormulaOperandArg( 1 )
    private String customFieldId;

    //Custom field id que deseja obter
    @FormulaOperandArg( 2 )
    private String customFieldIdToReturn;

    //Campo do Formulário (Dado Informando para Usuário) que tem o relacionamento com a Custom Entity
    @FormulaOperandArg ( 3 )
    private String fieldIdForRelationship;

    public String getCustomEntityId() {
        return this.customEntityId;
    }

    public String getCustomFieldId() {
        return this.customFieldId;
    }

    /**
     * True only when customFieldId parses as a long; keywords such as "description" or
     * "alternativeId", or null, give false.
     */
    public boolean fieldIsCustomField() {
        try {
            Long.parseLong(customFieldId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public String getCustomFieldIdToReturn() {
        return this.customFieldIdToReturn;
    }

    @Override
    public ExpressionValue calculateValue() {

        ExpressionValue value = new ExpressionValue("");
        List<SimpleModel> simpleModels;

        if (isCustomEntityOperandWithRelationship()){
            // The toggle is read once per calculation and decides whether list building stops
            // after the first record.
            FeatureToggleService featureToggleService = new FeatureToggleService();
            FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

            CustomEntityEntryManipulator customEntityEntryManipulator = this.getCustomEntityEntryManipulator();
            // Arguments are the field to return, the entity, the field to match and the related
            // form field's answer, which is "" when it cannot be read.
            List<String> values =  customEntityEntryManipulator.getValueOfFieldOfEntry(this.customFieldIdToReturn, this.customEntityId, this.customFieldId, this.getRelationshipAnswer());
            // Here the returned strings are entry ids, which are parsed and resolved into full
            // entries.
            if (isCustomFieldWithCustomEntityDataSourceId()){
                if (!values.isEmpty()){
                    try {
                        // A non-numeric id throws NumberFormatException, caught below, so the
                        // method ends with the empty value.
                        List<Long> ids = this.getArrayAsLongValues(values);
                        CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(this.getContext());
                        List<CustomEntityEntry> customEntityEntries = customEntityEntryService.retrieveByIds(ids).getQueryResult();
                        if (customEntityEntries != null && !customEntityEntries.isEmpty()){
                            ArrayList<SimpleModel> modelList = new ArrayList<SimpleModel>(customEntityEntries.size());
                            for (CustomEntityEntry customEntityEntry : customEntityEntries){
                                // Model holds alternative id, description and the entry id as a
                                // string.
                                SimpleModel model = new SimpleModel(customEntityEntry.getAlternativeId(), customEntityEntry.getDescription(), String.valueOf(customEntityEntry.getId()) );
                                modelList.add(model);
                                if (featureToggle.isEnableGetOnlyOneRecordOnCustomEntityOperand()) {
                                    break;
                                }
                            }
                            // When the lookup finds no entries, control falls through to the empty
                            // value.
                            return new ExpressionValue(modelList);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            } else {
                if (!values.isEmpty()){
                    // Plain values use the same string as both alternative id and description.
                    ArrayList<SimpleModel> modelList = new ArrayList<SimpleModel>(values.size());
                    for (String cust: values) {
                        SimpleModel model = new SimpleModel();
                        model.setAlternativeId(cust);
                        model.setDescription(cust);
                        modelList.add(model);
                        if (featureToggle.isEnableGetOnlyOneRecordOnCustomEntityOperand()) {
                            break;
                        }
                    }
                    return new ExpressionValue(modelList);
                }
            }
            // Empty value when the relationship lookup finds nothing usable.
            return value;
        }

        CustomEntityEntryManipulator customEntityEntryManipulator = getCustomEntityEntryManipulator();
        CustomEntityEntry currentCustomEntityEntry = customEntityEntryManipulator.getCurrent();
        // The current entry is used only when its custom entity id, as a string, equals
        // customEntityId; e.g. "15" matches entity id 15.
        if ((currentCustomEntityEntry != null )&&( this.customEntityId.equals( String.valueOf(currentCustomEntityEntry.getCustomEntityId() )))) {
            CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(this.getContext());

            simpleModels = customEntityEntryService.getEntryValueToFieldIdentifier(this.customFieldId, currentCustomEntityEntry);

            // Only results whose first model has a non-empty description replace the empty value.
            if (hasSimpleModels(simpleModels))
                value = new ExpressionValue(simpleModels);
        }

        return value;
    }

    /**
     * Any failure reading the related form field's answer becomes "", so the lookup still runs.
     */
    private String getRelationshipAnswer() {
        String answer = "";
        try{
            answer = this.getAnswerFieldIdRelationship(this.fieldIdForRelationship);
        } catch (Exception e){
            answer = "";
        }
        return answer;
    }

    /**
     * Relationship mode is decided only by whether argument 3 was supplied.
     */
    private boolean isCustomEntityOperandWithRelationship() {
        return this.fieldIdForRelationship != null;
    }

    @Override
    public boolean canBeConvertedToSQLClause(boolean validationMode) {
        // Relationship values depend on a form answer, so they cannot be expressed as SQL.
        return !this.isCustomEntityOperandWithRelationship();
    }

    @Override
    public String convertToSQLClause(boolean isSingle) {
        CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(this.getContext());

        // "description" and "alternativeId" map to entry columns; any other customFieldId is
        // parsed as a custom field central id, and a non-numeric id throws NumberFormatException.
        if  (this.customFieldId.equals( "description" )){
            return customEntityEntryService.convertEntryDescriptionToSQLClauseWithCustomEntityId(Long.valueOf(this.customEntityId), isSingle);
        } else if (this.customFieldId.equals( "alternativeId" )){
            return customEntityEntryService.convertEntryAlternativeIdToSQLClauseWithCustomEntityId(Long.valueOf(this.customEntityId), isSingle);
        } else {
            CustomFieldService customFieldService = new CustomFieldService(this.getContext());
            return customEntityEntryService.convertEntryCustomFieldToSQLClause(customFieldService.retrieveByCentralId(Long.valueOf(this.customFieldId)), isSingle);
        }

    }

    @Override
    public String getOperandDescription() {
        return this.getValue().getDescription();
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        if(this.isCustomEntityOperandWithRelationship()){
            // Ids starting with "$" are reported as no field reference; otherwise the id is parsed
            // as one field id, e.g. "123" gives [123].
            if ( this.fieldIdForRelationship.startsWith("$")){
                return null;
            }
            return Arrays.asList(Long.parseLong(this.fieldIdForRelationship));
        } else {
            return null;
        }
    }

    public void setCustomEntityEntryManipulator(CustomEntityEntryManipulator customEntityEntryManipulator) {
        this.customEntityEntryManipulator = customEntityEntryManipulator;
    }

    public void setCustomEntityId(String customEntityId) {
        this.customEntityId = customEntityId;
    }

    public void setCustomEntityManipulator(CustomEntityManipulatorImpl customEntityManipulator) {
        this.customEntityManipulator = customEntityManipulator;
    }

    public void setCustomFieldId(String customFieldId) {
        this.customFieldId = customFieldId;
    }

    public void setCustomFieldIdToReturn(String customFieldIdToReturn) {
        this.customFieldIdToReturn = customFieldIdToReturn;
    }

    /**
     * Created lazily with the context and task execution manager unless one was set.
     */
    public CustomEntityEntryManipulator getCustomEntityEntryManipulator() {
        if (this.customEntityEntryManipulator == null)
            this.customEntityEntryManipulator = new CustomEntityEntryManipulator(getContext(), getTaskExecutionManager());
        return this.customEntityEntryManipulator;
    }

    /**
     * False when customFieldIdToReturn is not numeric or the lookup throws, which sends
     * calculateValue down the plain-values branch.
     */
    private boolean isCustomFieldWithCustomEntityDataSourceId() {
        try {
            CustomFieldService customFieldService = new CustomFieldService(this.getContext());

            return customFieldService.isCustomFieldWithCustomEntityRelationship( Long.parseLong(this.customFieldIdToReturn) );
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Preserves order; throws NumberFormatException on the first non-numeric string.
     */
    public List<Long> getArrayAsLongValues(List<String> longsValues){
        int size = longsValues.size();
        ArrayList<Long> values = new ArrayList<Long>(size);
        for (String linkedId: longsValues) {
            values.add(Long.parseLong(linkedId));
        }
        return values;
    }

    private boolean hasSimpleModels( List<SimpleModel> models ) {
        return  ((models != null) && (models.size() > 0) && (!TextUtils.isEmpty( models.get(0).getDescription() )) );
    }

}
