package camera;

import android.media.CamcorderProfile;

/**
 * Looks up the camcorder profiles of a camera: whether one exists for a camera id and quality, and
 * the profile itself.
 */
public interface Listener {
    boolean hasCamcorderProfile(int cameraId, int quality);

    CamcorderProfile getCamcorderProfile(int cameraId, int quality);
}
