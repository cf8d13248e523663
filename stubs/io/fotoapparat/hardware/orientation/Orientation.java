// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): a screen or camera orientation, vertical or
// horizontal, normal or reversed (Kotlin callers read Orientation.Vertical.Normal and so on).
package io.fotoapparat.hardware.orientation;

public abstract class Orientation {
    private final int degrees;

    Orientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    public static abstract class Vertical extends Orientation {
        Vertical(int degrees) { super(degrees); }

        public static final Vertical Normal = new Vertical(0) { };
        public static final Vertical Reverse = new Vertical(180) { };
    }

    public static abstract class Horizontal extends Orientation {
        Horizontal(int degrees) { super(degrees); }

        public static final Horizontal Normal = new Horizontal(90) { };
        public static final Horizontal Reverse = new Horizontal(270) { };
    }
}
