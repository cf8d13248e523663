/*
 * Fold step that, for each s1_2 element, stores u(r.a) in r.b and the element in r.c at the shared
 * slot r.d, then advances r.d; other elements are skipped.
 */
package fold;

import app.chat.util.s1_2;
import fold.c0_2;
import ji.h_2;
import si.p_2;

public final class NamedCollector implements p_2 {

   @Override
   public final Object invoke(Object acc, Object element) {
      c0_2 r = (c0_2) acc;
      h_2.a_2 item = (h_2.a_2) element;
      if (item instanceof s1_2) {
         s1_2 threadElement = (s1_2) item;
         String value = threadElement.u(r.a);
         Object[] values = r.b;
         int index = r.d;
         values[index] = value;
         s1_2<Object>[] elements = r.c;
         r.d = index + 1;
         elements[index] = threadElement;
      }

      return r;
   }
}
