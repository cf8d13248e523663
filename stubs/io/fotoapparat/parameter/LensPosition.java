// Stand-in for Fotoapparat (LensPosition).
package io.fotoapparat.parameter;

public abstract class LensPosition {
    private LensPosition() {}
    public static final class Back extends LensPosition { public static final Back INSTANCE = new Back(); @Override public String toString() { return "LensPosition.Back"; } }
    public static final class Front extends LensPosition { public static final Front INSTANCE = new Front(); @Override public String toString() { return "LensPosition.Front"; } }
    public static final class External extends LensPosition { public static final External INSTANCE = new External(); @Override public String toString() { return "LensPosition.External"; } }
}
