/*
 * Immutable value holding a non-null image proxy, a rotation in degrees and optional output file
 * options, read through q_2.a_2's accessors a(), c() and b().
 */
package processing;

import processing.q_2;

/**
 * An image together with its rotation.
 */
public final class ImageOutput extends q_2.a_2 {
    public final androidx.camera.core.c_2 imageProxy;
    public final int rotationDegrees;
    public final d0.i0_2.f_2 outputFileOptions;

    public ImageOutput(androidx.camera.core.c_2 imageProxy, int rotationDegrees,
            d0.i0_2.f_2 outputFileOptions) {
        // Only imageProxy must be non-null; outputFileOptions may be null, which equals handles
        // separately.
        if (imageProxy == null) {
            throw new NullPointerException("Null imageProxy");
        }
        this.imageProxy = imageProxy;
        this.rotationDegrees = rotationDegrees;
        this.outputFileOptions = outputFileOptions;
    }

    @Override
    public final androidx.camera.core.c_2 a() {
        return imageProxy;
    }

    @Override
    public final d0.i0_2.f_2 b() {
        return outputFileOptions;
    }

    @Override
    public final int c() {
        return rotationDegrees;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any q_2.a_2 with matching accessor values counts as equal, not only an ImageOutput.
        if (o instanceof q_2.a_2) {
            q_2.a_2 other = (q_2.a_2) o;
            if (imageProxy.equals(other.a()) && rotationDegrees == other.c()) {
                return outputFileOptions == null ? other.b() == null : outputFileOptions.equals(other.b());
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // File options stay out of the hash, which equals still allows; a proxy hash of 10 with
        // rotation 90 gives 10 * 31 + 90 = 400.
        return imageProxy.hashCode() * 31 + rotationDegrees;
    }

    @Override
    public final String toString() {
        return "In{imageProxy=" + imageProxy + ", rotationDegrees=" + rotationDegrees + ", outputFileOptions="
                + outputFileOptions + "}";
    }
}
