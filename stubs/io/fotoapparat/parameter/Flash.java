// Stand-in for Fotoapparat (Flash): the flash modes, with the android.hardware.Camera names they stand for.
package io.fotoapparat.parameter;

public abstract class Flash {
    final String cameraName;
    private Flash(String cameraName) { this.cameraName = cameraName; }
    public String getCameraName() { return cameraName; }

    public static final class Off extends Flash { public static final Off INSTANCE = new Off(); private Off() { super("off"); } }
    public static final class On extends Flash { public static final On INSTANCE = new On(); private On() { super("on"); } }
    public static final class Auto extends Flash { public static final Auto INSTANCE = new Auto(); private Auto() { super("auto"); } }
    public static final class AutoRedEye extends Flash { public static final AutoRedEye INSTANCE = new AutoRedEye(); private AutoRedEye() { super("red-eye"); } }
    public static final class Torch extends Flash { public static final Torch INSTANCE = new Torch(); private Torch() { super("torch"); } }

    /**
     * Exists only in this stub, null for unknown names; Fotoapparat's Flash has no camera-name
     * members.
     */
    public static Flash fromCameraName(String name) {
        for (Flash f : new Flash[]{Off.INSTANCE, On.INSTANCE, Auto.INSTANCE, AutoRedEye.INSTANCE, Torch.INSTANCE}) if (f.cameraName.equals(name)) return f;
        return null;
    }

    @Override public String toString() { return "Flash." + getClass().getSimpleName(); }
}
