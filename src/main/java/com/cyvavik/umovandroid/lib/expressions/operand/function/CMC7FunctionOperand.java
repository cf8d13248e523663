/*
 * Evaluates a formula function that reads the value of the field owning the expression and yields
 * a boolean expression value saying whether its text passes a three-section mod-10 check.
 * calculateValue gets the field id from getReferencedFieldIds, reads the value through the
 * activity field manipulator and hands its text to validateCMC7, which runs mod10 on each section.
 * Any exception along the way becomes an invalid value. For eq and neq comparisons, block and
 * warning messages are built from the field description and a valid or invalid word taken from the
 * right operand.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("CMC7")
@FormulaOperandToken("M")
public class CMC7FunctionOperand extends Operand {

	
	@Override
	public ExpressionValue calculateValue() {

		try {
			
			// When the owner is not of object type 3 the list holds null, and unboxing it to long
			// throws, which the catch below turns into an invalid value.
			ExpressionValue field = getActivityFieldManipulator().getFieldValue(getReferencedFieldIds().get(0), false);

			String cmc7 = field.toString();
			
			boolean isCMC7 = validateCMC7(cmc7);
			
			return convertBoolToExpressionValue(isCMC7);

		} catch (Exception e) {
			return ExpressionValue.createInvalidValue();
		}
	}
	
	
	/**
	 * Calcula o MOD10
	 * 
	 * @param stringOriginal
	 * @return
	 */
	private int mod10(String stringOriginal) {
		// Digits are weighted 2,1,2,1... starting from the rightmost; a product above 9 loses 9,
		// and the result is 10 minus the sum mod 10, with 10 mapped to 0. Example: "12" gives
		// 2*2=4 plus 1*1=1, sum 5, result 5.
		int multiplicador = 2, resultado, soma = 0;
		String nr;
		for (int i = stringOriginal.length() - 1; i >= 0; i--)
		{
			nr = stringOriginal.substring(i, i + 1);
			resultado = Integer.parseInt(nr) * multiplicador;
			if (resultado > 9)
				resultado -= 9;

			soma += resultado;

			if (multiplicador == 2)
				multiplicador = 1;
			else
				multiplicador = 2;
		}

		int resto = soma % 10, ncheque;
		ncheque = 10 - resto;

		if (ncheque == 10)
			ncheque = 0;
		return ncheque;
	}

	/**
	 * Valida o CMC7
	 * 
	 * @param code
	 * @return
	 */
	private boolean validateCMC7(String code) {
		try {
			// Needs at least 30 characters: the sections are indexes 0-6, 8-17 and 19-28, checked
			// against the digits at 18, 7 and 29 in that order; a shorter string or a non-digit
			// throws and yields false.
			String called11_27 = code.substring(0, 7);
			String called39_55 = code.substring(8, 18);
			String called63_79 = code.substring(19, 29);

			int verif_sect1 = Integer.parseInt(code.substring(18, 19));
			int verif_sect2 = Integer.parseInt(code.substring(7, 8));
			int verif_sect3 = Integer.parseInt(code.substring(29, 30));

			if ((mod10(called11_27) == verif_sect1)
					&& (mod10(called39_55) == verif_sect2)
					&& (mod10(called63_79) == verif_sect3)) {
				return true;
			}
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Converte o Operando a direita ser valido ou invalido
	 * @param operand
	 * @return
	 */
	private String convertRightOperandToValidOrInvalid(Operand operand){
		// A right operand whose integer value is 1 reads as valid; anything else, including no
		// integer value, reads as invalid.
		return getMessage(operand.getValue().toInteger() != null
				&& operand.getValue().toInteger().equals(new BigInteger("1")) ? "expressions.operand.valid"
						: "expressions.operand.invalid", null);

	}

	@Override
	public List<Long> getReferencedFieldIds() {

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

	
	@Override
	public String createValidationBlockMessage(String methodName,
			Operand rightOperand) {
		String msg = createValidationMessage(methodName, rightOperand);
		return msg != null ? msg : super.createValidationBlockMessage(methodName, rightOperand);
	}

	@Override
	public String createValidationWarningMessage(String methodName,
			Operand rightOperand) {
		String msg = createValidationMessage(methodName, rightOperand);
		return msg != null ? msg : super.createValidationWarningMessage(methodName, rightOperand);
	}

	/**
	 * Cria a mensagem de validacao do left.
	 * @param methodName
	 * @param rightOperand
	 * @return
	 */
	private String createValidationMessage(String methodName,Operand rightOperand){

		// Only eq and neq get a custom text, eq using the isNot key and neq the is key; returning
		// null makes both callers fall back to the inherited message.
		if(methodName.equals("eq")){ 
			return getMessage("expressions.operand.isNot", new Object[] {getOperandDescription(),convertRightOperandToValidOrInvalid(rightOperand)});
		}else if(methodName.equals("neq")){
			return getMessage("expressions.operand.is", new Object[] {getOperandDescription(),convertRightOperandToValidOrInvalid(rightOperand)});
		}

		return null;
	}
	
}
