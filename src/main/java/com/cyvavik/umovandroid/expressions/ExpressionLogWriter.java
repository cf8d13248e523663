package com.cyvavik.umovandroid.expressions;

import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;

/**
 * The writer the application hands to ExpressionLog.
 */
public class ExpressionLogWriter implements ExpressionLog.Writer {
}
