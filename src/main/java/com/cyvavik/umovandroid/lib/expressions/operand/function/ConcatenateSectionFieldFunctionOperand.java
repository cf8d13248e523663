/*
 * Formula function that joins every value recorded for one section field into a single text, with
 * the separator placed between consecutive values. The field id and separator come from formula
 * arguments 1 and 2. calculateValue resolves the field through the activity field manipulator and,
 * as a side effect, fills the inherited label that getOperandDescription returns.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("CONCAT_FIELD")
@FormulaOperandToken("M")
public class ConcatenateSectionFieldFunctionOperand extends Operand {

	@FormulaOperandArg(1)
	private long fieldId;

	@FormulaOperandArg(2)
	private String separator;

	/**
	 * Falls back to an empty name when reading the string resource throws for any reason, so
	 * building the label never fails here.
	 */
	private String getFunctionNameFromResources() {
		try {
			return UMovApplication.getInstance().getString( R.string.formula_concatenate_function );
		} catch( Exception e ) {
			return "";
		}
	}

	@Override
	public ExpressionValue calculateValue() {
		ActivityFieldManipulator fieldManipulator = getActivityFieldManipulator();
		String field = null;
		try {
			field = fieldManipulator.getFieldDescription( fieldId );
		} catch( FieldManipulationException e ) {
		}
		// Null covers both an unknown id and a swallowed lookup exception. The label then shows
		// the raw id, e.g. name (15) (unknown-field message), and the value is marked invalid.
		if( field == null ) {
			label = getFunctionNameFromResources() + " (" + fieldId + ") (" + getMessage( "expressions.fieldOperand.unknowFieldLabel", null ) + ")";
			return ExpressionValue.createInvalidValue();
		}

		List<ExpressionValue> values = fieldManipulator.getAllValuesFromFieldId( fieldId );
		StringBuilder concat = new StringBuilder();
		for( ExpressionValue value : values ) {
			concat.append( value.toString() );
			// The separator is skipped only for the element that is the same object as the list's
			// last one, so values a, b, c with separator ; give a;b;c.
			if ( value != values.get( values.size() - 1 ) )
				concat.append( separator );
		}

		label = getFunctionNameFromResources() + " " + field;

		return new ExpressionValue( concat.toString() );
	}

	public long getFieldId() {
		return fieldId;
	}

	@Override
	public String getOperandDescription() {
		// In this class label is assigned only in calculateValue, so a null label means no value
		// has been calculated yet.
		if( label == null ) {
			getValue(); // Preenche a label
		}
		return label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return Arrays.asList( new Long[]{ fieldId} );
	}

	public String getSeparator() {
		return separator;
	}

	public void setFieldId( long fieldId ) {
		this.fieldId = fieldId;
	}

	public void setSeparator( String separator ) {
		this.separator = separator;
	}

}
