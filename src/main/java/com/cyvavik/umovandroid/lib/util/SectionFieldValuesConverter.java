/*
 * Converts section field values between stored text and typed forms: booleans through caller-given
 * true and false strings, dates through DateFormatter's DB-format methods, and selected values to
 * positions in a list of strings. Each date call creates a new DateFormatter, and nothing is kept
 * between calls.
 */
package com.cyvavik.umovandroid.lib.util;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import java.util.Date;
import java.util.List;

public class SectionFieldValuesConverter {

	public String convertBooleanToString(boolean booleanValue, String trueString, String falseString) {
		if (booleanValue) {
			return trueString;
		} else {
			return falseString;
		}
	}

	public String convertDateToFormatedText(java.util.Date date, boolean isDateOnly, boolean isTimeOnly){
		return new DateFormatter().convertDateToStringDBFormat(date, isDateOnly, isTimeOnly);
	}

	public java.util.Date convertFormatedTextToDate(String internalValue){
		return new DateFormatter().convertStringDBFormatToDate(internalValue);
	}

	public boolean convertStringValueToBoolean(String value, String trueString, String falseString) {
		// return true if value to be compared is equals to trueString
		return value!=null && value.trim().length()>0 && value.equals(trueString);
	}

	/**
	 * Returns the list index of the first selected item, in selection order, whose alternative id
	 * appears in the list, using that id's first occurrence. For example, selected ids b then c
	 * with list a, c, b gives 2. With nothing selected it falls back to an exact match on the
	 * value's string form. A null list or no match gives -1.
	 */
	public int getIndexOfExpressionValueFromList(ExpressionValue expressionValue, List<String> expressionValuesList) {

		List<SimpleModel> itensSelecionado = expressionValue.toList();
		// se estiver selecionado, mas nao estiver na lista, retorna -1
		int position = -1;
		if(itensSelecionado.size()  > 0){
			boolean trovouIdentificador = false;
			if (expressionValuesList != null) {
				for (int i = 0; i < itensSelecionado.size(); i++) {
						for (int j = 0; j < expressionValuesList.size(); j++) {
							String key = itensSelecionado.get(i).getAlternativeId();
							if (key.equals(expressionValuesList.get(j))) {
								position = j;
								trovouIdentificador = true;
								break;
						}
					}
					if(trovouIdentificador){
					return position;
					}
				}
			}else{
				return position;
			}
		}else{
			return this.getIndexOfValueFromList(expressionValue.toString(), expressionValuesList);
		}
		return position;

	}

	public int getIndexOfValueFromList(String value, List<String> expressionValuesList) {
		int position = -1;
		if (expressionValuesList != null) {
			position = expressionValuesList.indexOf(value);
		}
		return position;
	}

	public java.util.Date convertFormatedTextToDate(String internalValue,
													boolean hasDatePart, boolean hasTimePart) {
		return new DateFormatter().convertStringDBFormatToDate(internalValue, hasDatePart, hasTimePart);
	}

}
