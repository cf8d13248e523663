/*
 * Consumer that takes a d0_2.b_2 input; when its b().g.g flag is true it logs under the tag
 * ProcessingNode and closes input.a(), otherwise it submits an i_2 built from 4, the processor and
 * the input to the processor's executor field a.
 */
package processing;

import d0.q0_2;

import processing.d0_2;

public final class PostviewConsumer implements z1.a_2 {
    public final d0_2 processor;

    public PostviewConsumer(d0_2 processor) {
        this.processor = processor;
    }

    @Override
    public final void accept(Object o) {
        try {
            d0_2.b_2 input = (d0_2.b_2) o;
            if (input.b().g.g) {
                q0_2.i("ProcessingNode", "The postview image is closed due to request aborted");
                // Returning right after closing means an aborted postview input is never queued.
                input.a().close();
                return;
            }
            processor.a.execute(new androidx.fragment.app.i_2(4, processor, input));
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
