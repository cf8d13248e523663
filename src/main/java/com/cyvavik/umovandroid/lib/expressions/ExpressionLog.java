/*
 * Execution logging calls that keep nothing: the constructor and setWriter store nothing, and
 * beginExecution and endExecution read the clock and discard the value.
 */
package com.cyvavik.umovandroid.lib.expressions;

import com.cyvavik.umovandroid.lib.vo.ExpressionVO;

public class ExpressionLog {
    public interface Writer {
    }

    public ExpressionLog(ExpressionVO expressionVO) {}

    public void beginExecution() {
        System.currentTimeMillis();
    }

    public static void setWriter(Writer writer) {
    }

    public void endExecution() {
        System.currentTimeMillis();
    }
}
