/*
 * Maps short operator codes such as "eq" or "and" to SQL-style symbols, giving one of two symbols
 * depending on whether the sentence is positive.
 */
package com.cyvavik.umovandroid.type

enum class OperatorEnumType (val operatorType : String, val negativeSymbol : String, val positiveSymbol : String)
{
    EQUAL("eq", "=", "<>"),
    NOT_EQUAL("neq", "<>", "="),

    GREATER("gr", ">", "<"),

    LESS("le",  "<", ">"),
    GREATER_OR_EQUAL("greq", ">=", "<="),
    LESS_OR_EQUAL("leeq", "<=", ">="),
    CONTAINS("contains", "in", "not in"),

    AND("and", "and", "or"),
    OR("or", "or", "and"),

    NOT_OPERATOR("", "", "");


    /**
     * Positive sentences get the inverse symbol, so GREATER gives "<" when true and ">" when
     * false.
     */
    fun getOperatorSymbolAccordingToPositiveOrNegativeSentence (isPositiveSentence : Boolean) : String
    {
        if (isPositiveSentence)
        {
            return positiveSymbol
        }
        else
        {
            return negativeSymbol
        }
    }


    companion object {
        fun getOperator(operatorType: String): OperatorEnumType {
            for (i in values()) {
                if (i.operatorType == operatorType) {
                    return i
                }
            }

            // An unknown or empty code gives NOT_OPERATOR, whose symbols are both empty.
            return NOT_OPERATOR
        }
    }
}
