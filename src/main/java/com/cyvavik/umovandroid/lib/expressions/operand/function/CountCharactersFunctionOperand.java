/*
 * Formula function that returns, as text, the character count of the field that owns the
 * expression. Both the calculation and the description read that field through the activity field
 * manipulator, using the id from getReferencedFieldIds.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("COUNT_CHARACTERS")
@FormulaOperandToken("M")
public class CountCharactersFunctionOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		try{
			// Retorna o conteo da quantidade de caractere no Texto
			String text = getActivityFieldManipulator().getFieldValue( getReferencedFieldIds().get( 0 ), false ).toString();
			// For a field value of abc this gives 3.
			int textLength = text.length();
			return new ExpressionValue( String.valueOf( textLength ) );

		}catch (Exception e){
			// Any failure while reading the field, including a null id, ends here, and the result
			// is an empty text instead of a count.
			e.printStackTrace();
			return new ExpressionValue( "" );
		}
	}

	@Override
	public String getOperandDescription() {
		try {
			// Retorna a descrição do campo referenciado
			return getActivityFieldManipulator().getFieldDescription( getReferencedFieldIds().get( 0 ) );
		} catch( Exception e ) {
			return "";
		}
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Holds the owner expression's object id only when its object type equals 3; otherwise the
		// single entry is null.
		return Arrays.asList( new Long[] {getOwnerExpression().getObjectType() == 3 ?
				getOwnerExpression().getObjectId() : null} );
	}

}
