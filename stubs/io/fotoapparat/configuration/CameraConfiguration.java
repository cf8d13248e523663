// Stand-in for Fotoapparat (CameraConfiguration): the settings a camera is opened with.
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

public final class CameraConfiguration extends UpdateConfiguration {
    private final float pictureAspectRatio;
    private final int jpegQuality;

    public CameraConfiguration(Function1<Iterable<? extends Flash>, Flash> flashMode, float pictureAspectRatio, int jpegQuality) {
        super(flashMode);
        this.pictureAspectRatio = pictureAspectRatio;
        this.jpegQuality = jpegQuality;
    }

    public static CameraConfiguration standard() { return new CameraConfiguration(io.fotoapparat.selector.FlashSelectorsKt.off(), 0f, 90); }

    public float getPictureAspectRatio() { return pictureAspectRatio; }
    public int getJpegQuality() { return jpegQuality; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder extends UpdateConfiguration.Builder {
        private float aspectRatio;
        private int jpegQuality = 90;
        @Override public Builder flash(Function1<Iterable<? extends Flash>, Flash> selector) { super.flash(selector); return this; }
        public Builder pictureAspectRatio(float ratio) { aspectRatio = ratio; return this; }
        /**
         * A fixed int here, default 90; Fotoapparat takes a quality selector that picks from the
         * camera's supported range.
         */
        public Builder jpegQuality(int quality) { jpegQuality = quality; return this; }
        @Override public CameraConfiguration build() { return new CameraConfiguration(flashMode == null ? io.fotoapparat.selector.FlashSelectorsKt.off() : flashMode, aspectRatio, jpegQuality); }
    }
}
