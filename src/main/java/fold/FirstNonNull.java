/*
 * Fold step keeping the first s1_2 element: a non-null accumulator is returned as is, otherwise
 * the element if it is an s1_2, else null.
 */
package fold;

import app.chat.util.s1_2;
import ji.h_2;
import si.p_2;

public final class FirstNonNull implements p_2 {

   @Override
   public final Object invoke(Object acc, Object element) {
      s1_2 found = (s1_2) acc;
      h_2.a_2 contextElement = (h_2.a_2) element;
      if (found != null) {
         return found;
      } else {
         return contextElement instanceof s1_2 ? (s1_2) contextElement : null;
      }
   }
}
