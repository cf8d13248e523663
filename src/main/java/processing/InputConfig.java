/*
 * Immutable value describing a processing input: image size, input format, output formats, a
 * virtual-camera flag, an optional image reader proxy provider, optional postview settings, and
 * two t0.i_2 edges for requests and errors. The constructor first resets the inherited fields a
 * and e, then stores its arguments. Values are read through p_2.b_2's single-letter accessors, and
 * equals, hashCode and toString cover every field declared here.
 */
package processing;

import android.util.Size;

import d0.m0_2;

import processing.e0_2;
import processing.f_2;
import processing.g0_2;
import processing.p_2;

import java.util.ArrayList;
import java.util.List;

public final class InputConfig extends p_2.b_2 {
    public final Size size;
    public final int inputFormat;
    /**
     * Raw list of output formats; d() returns this same list as List<Integer>, so later changes to
     * it show through.
     */
    public final ArrayList outputFormats;
    public final boolean virtualCamera;
    public final m0_2 imageReaderProxyProvider;
    public final f_2 postviewSettings;
    public final t0.i_2<e0_2> requestEdge;
    public final t0.i_2<g0_2.a_2> errorEdge;

    public InputConfig(Size size, int inputFormat, ArrayList outputFormats, boolean virtualCamera,
            m0_2 imageReaderProxyProvider, f_2 postviewSettings, t0.i_2 requestEdge, t0.i_2 errorEdge) {
        // Inherited a gets a fresh p_2.b_2.a and e is cleared; neither takes part in equals or
        // hashCode.
        a = new p_2.b_2.a();
        e = null;
        // Only size is null-checked, yet equals and hashCode dereference outputFormats,
        // requestEdge and errorEdge directly, so those must be non-null; the provider and postview
        // settings may be null.
        if (size == null) {
            throw new NullPointerException("Null size");
        }
        this.size = size;
        this.inputFormat = inputFormat;
        this.outputFormats = outputFormats;
        this.virtualCamera = virtualCamera;
        this.imageReaderProxyProvider = imageReaderProxyProvider;
        this.postviewSettings = postviewSettings;
        this.requestEdge = requestEdge;
        this.errorEdge = errorEdge;
    }

    @Override
    public final t0.i_2<g0_2.a_2> a() {
        return errorEdge;
    }

    @Override
    public final m0_2 b() {
        return imageReaderProxyProvider;
    }

    @Override
    public final int c() {
        return inputFormat;
    }

    @Override
    public final List<Integer> d() {
        return outputFormats;
    }

    @Override
    public final f_2 e() {
        return postviewSettings;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof p_2.b_2) {
                p_2.b_2 other = (p_2.b_2) o;
                // Fields are compared through the other object's accessors, so any p_2.b_2 with
                // equal values matches, not just an InputConfig.
                if (size.equals(other.g()) && inputFormat == other.c() && outputFormats.equals(other.d())
                        && virtualCamera == other.h()) {
                    if (imageReaderProxyProvider == null ? other.b() == null
                            : imageReaderProxyProvider.equals(other.b())) {
                        if ((postviewSettings == null ? other.e() == null : postviewSettings.equals(other.e()))
                                && requestEdge.equals(other.f()) && errorEdge.equals(other.a())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final t0.i_2<e0_2> f() {
        return requestEdge;
    }

    @Override
    public final Size g() {
        return size;
    }

    @Override
    public final boolean h() {
        return virtualCamera;
    }

    @Override
    public final int hashCode() {
        // Starts from the size hash XOR 0xf4243, then for each next field XORs its hash and
        // multiplies by 1000003; true hashes as 1231, false as 1237, and a null provider or
        // postview settings as 0.
        int hash = ((((size.hashCode() ^ 0xf4243) * 1000003 ^ inputFormat) * 1000003 ^ outputFormats.hashCode())
                * 1000003 ^ (virtualCamera ? 1231 : 1237)) * 1000003;
        hash = (hash ^ (imageReaderProxyProvider == null ? 0 : imageReaderProxyProvider.hashCode())) * 1000003;
        return ((hash ^ (postviewSettings != null ? postviewSettings.hashCode() : 0)) * 1000003
                ^ requestEdge.hashCode()) * 1000003 ^ errorEdge.hashCode();
    }

    @Override
    public final String toString() {
        return "In{size=" + size + ", inputFormat=" + inputFormat + ", outputFormats=" + outputFormats
                + ", virtualCamera=" + virtualCamera + ", imageReaderProxyProvider=" + imageReaderProxyProvider
                + ", postviewSettings=" + postviewSettings + ", requestEdge=" + requestEdge + ", errorEdge="
                + errorEdge + "}";
    }
}
