// Stand-in for Fotoapparat (UpdateConfiguration): settings changed on a running camera.
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

public class UpdateConfiguration {
    /**
     * Only flash is kept here; Fotoapparat also updates focus, quality and more.
     */
    private final Function1<Iterable<? extends Flash>, Flash> flashMode;

    public UpdateConfiguration(Function1<Iterable<? extends Flash>, Flash> flashMode) { this.flashMode = flashMode; }

    public Function1<Iterable<? extends Flash>, Flash> getFlashMode() { return flashMode; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        Function1<Iterable<? extends Flash>, Flash> flashMode;
        public Builder flash(Function1<Iterable<? extends Flash>, Flash> selector) { flashMode = selector; return this; }
        public UpdateConfiguration build() { return new UpdateConfiguration(flashMode); }
    }
}
