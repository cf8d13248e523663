/*
 * Formula function that gives the current system date and time as text. The format depends on the
 * owning field. isDurationField, built on getReferencedFieldIds, selects the duration format when
 * the expression belongs to a field whose input method is manual duration. Otherwise the default
 * display format is used.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.model.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@FormulaOperandFirstArgFilter("CURRENT_TIME")
@FormulaOperandToken("M")
public class CurrentTimeFunctionOperand extends Operand {

	/**
	 * Each check guards the next one. An empty list, a null id or a missing component all make the
	 * result false before the input method is read.
	 */
	private boolean isDurationField(){
		return  getReferencedFieldIds().size() > 0
					&& getReferencedFieldIds().get( 0 ) != null
						&& getActivityFieldManipulator().getComponent( getReferencedFieldIds().get( 0 ) ) != null
							&& getActivityFieldManipulator().getComponent( getReferencedFieldIds().get( 0 ).longValue() ).getSectionField().getInputMethod() == Field.INPUT_METHOD_MANUAL_DURATION;
	}

	@Override
	public ExpressionValue calculateValue() {
		// Retorna data e hora do sistema no formato default para exibição
		SectionFieldValuesConverter converter = new SectionFieldValuesConverter();

		if( isDurationField() ) {
			return new ExpressionValue( new DateFormatter().convertDateToStringForDurationField( Calendar.getInstance().getTime() ) );
		}

		return new ExpressionValue( converter.convertDateToFormatedText( Calendar.getInstance().getTime(), false, true ) );
	}

	/**
	 * The description is a fixed message text, not the field's label.
	 */
	@Override
	public String getOperandDescription() {
		// Retorna o label da macro
		return getMessage( "expr.macro.currentTime", null );
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Returning an empty list when no owner expression is set keeps isDurationField false
		// instead of failing.
		if( getOwnerExpression() == null ){
			return new ArrayList<>();
		}
		return Arrays.asList( new Long[] { getOwnerExpression().getObjectType() == 3 ?
				getOwnerExpression().getObjectId() : null} );
	}
}
