/*
 * Consumer that takes a d0_2.b_2 input and, when its b().g.g flag is true, only closes input.a();
 * otherwise it submits a ProcessingRunnable built from 1, the processor and the input to the
 * processor's executor field a.
 */
package processing;

import com.cyvavik.umovandroid.component.ProcessingRunnable;

import processing.d0_2;

public final class AbortableConsumer implements z1.a_2 {
    public final d0_2 processor;

    public AbortableConsumer(d0_2 processor) {
        this.processor = processor;
    }

    @Override
    public final void accept(Object o) {
        try {
            d0_2.b_2 input = (d0_2.b_2) o;
            if (input.b().g.g) {
                // Nothing is scheduled for this input once it is closed.
                input.a().close();
                return;
            }
            processor.a.execute(new ProcessingRunnable(1, processor, input));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
