/*
 * Evaluates a formula function that checks whether the text of the field owning the expression is
 * an acceptable CNPJ, returning the outcome through convertBoolToExpressionValue. The field id
 * comes from getReferencedFieldIds, the value from the activity field manipulator, and
 * validateCNPJ decides. getOperandDescription returns the field description, or an empty string
 * when the id is missing or the lookup throws.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.Arrays;
import java.util.List;

import app.validation.check.ErrorFactory;

import app.validation.AlphanumericIdValidator;

@FormulaOperandFirstArgFilter("CNPJ")
@FormulaOperandToken("M")
public class CNPJFunctionOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {

		try{
			// A missing field id or a FieldManipulationException becomes an invalid value here.
			Long fieldId = getReferencedFieldIds().get(0);
			if (fieldId == null)
				return ExpressionValue.createInvalidValue();
			ExpressionValue field = getActivityFieldManipulator().getFieldValue(fieldId, false);

			String cnpj_text = field.toString();

			boolean cnpjValido = validateCNPJ(cnpj_text);

			return convertBoolToExpressionValue(cnpjValido);

		}catch(FieldManipulationException e){
			return ExpressionValue.createInvalidValue();
		}
	}

	public boolean validateCNPJ(String cnpj) {
		try{
			// An empty value counts as valid, so a blank field passes the check.
			if (TextUtils.isEmpty(cnpj))
				return true;

			// Valores com um unico caractere ou com um unico digito repetido sao invalidos
			if( cnpj.length() == 1 || ValidateUtils.INSTANCE.isOnlyOneDigit(cnpj) )
				return false;

			// A validacao do CNPJ fica no Validator; valor invalido lanca excecao
			if(cnpj.contains(".") && cnpj.contains("-"))
			{
				AlphanumericIdValidator validator =  new AlphanumericIdValidator();
				validator.formatted = true;
				validator.errorFactory = new ErrorFactory();
				validator.validate(cnpj);
				return true;
			} else
			{
				AlphanumericIdValidator validator =  new AlphanumericIdValidator();
				validator.formatted = false;
				validator.errorFactory = new ErrorFactory();
				validator.validate(cnpj);
				return true;
			}
		}catch(Exception e){
			return false;
		}
	}

	@Override
	public List<Long> getReferencedFieldIds() {

		// Only an owner of object type 3 supplies an id; otherwise the single-element list holds
		// null, which calculateValue treats as invalid.
		Long fieldId = getOwnerExpression().getObjectType() == 3 ? Long.valueOf(getOwnerExpression().getObjectId()) : null; 

		return Arrays.asList(fieldId);
	}

	@Override
	public String getOperandDescription() {

		try {
			long fieldId = getReferencedFieldIds().get(0);
			return getActivityFieldManipulator().getFieldDescription(fieldId);
		} catch (Exception e) {
		}
		
		return "";
	}

}
