/*
 * Fold step that adds one to an Integer accumulator for each s1_2 element; other elements return
 * the accumulator unchanged.
 */
package fold;

import app.chat.util.s1_2;
import ji.h_2;
import si.p_2;

public final class CountingFold implements p_2 {

    @Override
    public final Object invoke(Object acc, Object element) {
        h_2.a_2 contextElement = (h_2.a_2) element;
        if (contextElement instanceof s1_2) {
            Integer count;
            if (acc instanceof Integer) {
                count = (Integer) acc;
            } else {
                count = null;
            }
            int value;
            if (count != null) {
                value = count;
            } else {
                // A null or non-Integer accumulator counts as 1, so a first match yields 2.
                value = 1;
            }
            // An accumulator of 0 makes the matching element itself the result.
            if (value == 0) {
                return contextElement;
            }
            acc = value + 1;
        }

        return acc;
    }
}
