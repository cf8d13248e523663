package com.cyvavik.umovandroid.lib.expressions.operand.field;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.multimedia.TTMultimediaExternalConnector;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.service.FieldService;

import java.util.Arrays;
import java.util.List;

/**
 * Formula token "F". fieldId is kept as text because it may carry a suffix starting at "[" after
 * the numeric id; only the part before "[" is the field id.
 */
@FormulaOperandToken("F")
public class FieldOperand extends Operand {

    @FormulaOperandArg(0)
    private String fieldId;

    /**
     * Retorna o id do campo removendo o texto da substring
     *
     * @return
     */
    private String getFieldIdWithoutSubstringValue() {
        // Returns the text before the first "[", the whole id when there is none, and null for a
        // null id. Example: "42[0,3]" gives "42".
        String fieldIdWihoutSubstring = this.getFieldId();
        if (fieldIdWihoutSubstring != null) {
            int indexOfStartSubstring = fieldIdWihoutSubstring.indexOf("[");
            if (indexOfStartSubstring != -1) {
                fieldIdWihoutSubstring = fieldIdWihoutSubstring.substring(0, indexOfStartSubstring);
            }
        }
        return fieldIdWihoutSubstring;
    }

    @Override
    public ExpressionValue calculateValue() {
        // Element 0 must parse as a long; a non-numeric id throws and falls into the catch below.
        String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(getFieldId());
        try {
            //Recuperando somente o id do campo
            long fieldIdLong = Long.parseLong(attributeIdStartAndEndSubstringIndexes[0]);

            // label is set before either branch so getOperandDescription can show it afterwards.
            label = getActivityFieldManipulator().getFieldDescription(fieldIdLong);

            //Verificação se a fórmula está sendo avaliada dentro da finalização da Atividade
            // ao passar como parâmetro do comparador do tipo TRIPLET (que recebe campo x Items)
            if (isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands()) {
                // In this branch the value comes from the field history and no substring is
                // applied.
                return getActivityFieldManipulator().getItemsIdsAndValuesFromFieldHistorical(fieldIdLong);
            } else {
                //Recuperando o valor do campo no registro selecionado
                return getExpressionValue(fieldIdLong, attributeIdStartAndEndSubstringIndexes);
            }
        } catch (Exception e) {
            // Any failure here gives ExpressionValue.createInvalidValue(), not an empty value.
            return ExpressionValue.createInvalidValue();
        }
    }

    /**
     * Recupera o valor do campo e aplica sobre ele o substring indicado na fórmula.
     *
     * @param fieldIdLong
     * @return ExpressionValue
     */
    private ExpressionValue getExpressionValue(long fieldIdLong, String[] attributeIdStartAndEndSubstringIndexes) {
        try {
            // The owner's alternative id must be set on the manipulator before getFieldValue
            // below, which then reads it.
            if (valueIsOnMultimediaExternalConnectorSectionField(fieldIdLong)) {
                setOwnerSectionFieldAlternativeIdOnActivityFieldManipulator();
            }

            ExpressionValue result = getActivityFieldManipulator().getFieldValue(fieldIdLong, false);

            // The substring indexes parsed from the field id are applied to the value just read.
            doSubstringOnValue(result, attributeIdStartAndEndSubstringIndexes);

            return result;
        } catch (Exception e) {
            // Errors are only printed; the caller gets an empty value.
            e.printStackTrace();
        }
        return new ExpressionValue("");

    }

    /**
     * Atualizando AlternativeId do SectionField de um campo para recupera-lo.
     */
    private void setOwnerSectionFieldAlternativeIdOnActivityFieldManipulator() {
        FieldService fieldService = new FieldService(getContext());
        // Looks up the field that owns this expression. If it is not found, the manipulator is
        // left unchanged.
        com.cyvavik.umovandroid.model.Field field = fieldService.retrieveById(this.getOwnerExpression().getObjectId());
        if (field != null) {
            getActivityFieldManipulator().setSectionFieldAlternativeIdOwnerExpression(field.getAlternativeId());
        }
    }

    /**
     * Retorna <code>true</code> caso o campo retornado pela operação tenha relação com um <code>TTMultimediaExternalConnector</code>
     * da lista de <code>TTComponent</code> ativos.
     *
     * @param valueFieldId id do campo referente ao valor
     * @return <code>true</code> caso o campo retornado pela operação tenha relação com um <code>TTMultimediaExternalConnector</code> da lista de <code>TTComponent</code> ativos.
     */
    private boolean valueIsOnMultimediaExternalConnectorSectionField(long valueFieldId) {
        // A null component list counts as "not on a connector".
        List<TTComponent> list = getTaskExecutionManager().getCurrentComponents();
        if (list != null) {
            for (TTComponent c : list) {
                // Matches only when the component's section field has this id and the component is
                // a TTMultimediaExternalConnector.
                if (c.getSectionField().getId() == valueFieldId && c instanceof TTMultimediaExternalConnector) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        try {
            // A null or non-numeric id makes parseLong throw NumberFormatException, so the result
            // is null, not an empty list.
            return Arrays.asList(Long.parseLong(getFieldIdWithoutSubstringValue()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getOperandDescription() {
        // Example: label "Status" with description "Open" gives "Status (Open)". A null or empty
        // description gives the label alone.
        ExpressionValue value = getValue();
        String description = value.getDescription();

        if (description != null && description.length() > 0) {
            return label + " (" + description + ")";
        } else {
            return label;
        }
    }

    @Override
    public ActivityFieldManipulator getActivityFieldManipulator() {
        return super.getActivityFieldManipulator();
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}
