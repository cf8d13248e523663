// Stand-in for Fotoapparat (PhotoResult): a taken picture, saved to a file or decoded on demand.
package io.fotoapparat.result;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

import kotlin.Unit;

public class PhotoResult {
    private final PendingResult<Photo> pending;

    public PhotoResult(Future<Photo> future) { pending = new PendingResult<>(future); }

    public PendingResult<Photo> toPendingResult() { return pending; }

    /**
     * Always full size here; Fotoapparat's toBitmap also takes a transformer to scale the
     * resolution.
     */
    public PendingResult<BitmapPhoto> toBitmap() {
        return pending.transform(p -> new BitmapPhoto(BitmapFactory.decodeByteArray(p.encodedImage, 0, p.encodedImage.length), p.rotationDegrees));
    }

    public PendingResult<Unit> saveToFile(File file) {
        return pending.transform(p -> {
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(p.encodedImage);
            } catch (java.io.IOException e) {
                throw new io.fotoapparat.exception.camera.CameraException("cannot save the photo to " + file, e);
            }
            return Unit.INSTANCE;
        });
    }
}
