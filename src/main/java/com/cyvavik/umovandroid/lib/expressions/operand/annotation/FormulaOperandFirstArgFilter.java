package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Among classes sharing one token (the "M" functions), picks the class whose first argument is
 * this name: "$M{WEEKDAY,...}".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormulaOperandFirstArgFilter {
	String value();
}
