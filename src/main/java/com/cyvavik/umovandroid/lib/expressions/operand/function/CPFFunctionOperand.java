/*
 * Evaluates a formula function that checks the text of the field owning the expression as a CPF
 * with CpfValidator and returns the result through convertBoolToExpressionValue. The field id
 * comes from getReferencedFieldIds, the value from the activity field manipulator, and validateCPF
 * decides; a failed field read gives an invalid value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.Collections;
import java.util.List;

import app.validation.check.ErrorFactory;

import app.validation.CpfValidator;

@FormulaOperandFirstArgFilter("CPF")
@FormulaOperandToken("M")
public class CPFFunctionOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {

		try{
			// A missing field id or a FieldManipulationException becomes an invalid value here.
			Long fieldId = getReferencedFieldIds().get(0);
			if (fieldId == null)
				return ExpressionValue.createInvalidValue();
			ExpressionValue field = getActivityFieldManipulator().getFieldValue(fieldId, false);

			String cpf_text =  field.toString();

			boolean cpfValido = validateCPF(cpf_text);

			return convertBoolToExpressionValue(cpfValido);

		}catch(FieldManipulationException e){
			return ExpressionValue.createInvalidValue();
		}
	}

	public boolean validateCPF(String cpf) {
		try {

			// Empty text is treated as valid, so an unfilled field does not fail the check.
			if (TextUtils.isEmpty(cpf))
				return true;

			// Valores com um unico caractere ou com um unico digito repetido sao invalidos
			if( cpf.length() == 1 || ValidateUtils.INSTANCE.isOnlyOneDigit(cpf) )
				return false;

			// A validacao do CPF fica no Validator; valor invalido lanca excecao
			if (cpf.contains(".") && cpf.contains("-")) {
				CpfValidator validator = new CpfValidator(new ErrorFactory(), true);
				validator.validate(cpf);
				return true;
			} else {
				CpfValidator validator = new CpfValidator(new ErrorFactory(), false);
				validator.validate(cpf);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public List<Long> getReferencedFieldIds() {

		// Collections.singletonList accepts the null element produced when the owner is not of
		// object type 3.
		Long fieldId = getOwnerExpression().getObjectType() == 3 ? Long.valueOf(getOwnerExpression().getObjectId()) : null; 

		return Collections.singletonList(fieldId);
	}

	@Override
	public String getOperandDescription() {

		try {
			// A null id fails the unboxing here and the catch returns an empty description.
			long fieldId = getReferencedFieldIds().get(0);
			return getActivityFieldManipulator().getFieldDescription(fieldId);
		} catch (Exception e) {
		}
		
		return "";
	}

}
