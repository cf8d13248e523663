// Stand-in for SiliCompressor (com.iceteck.silicompressorr, AAR only): compressVideo writes the
// video into the destination folder as it is (no re-encoding) and returns the new file's path.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SiliCompressor {
    private static SiliCompressor singleton;
    private final Context context;

    private SiliCompressor(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public static SiliCompressor with(Context context) {
        synchronized (SiliCompressor.class) {
            if (singleton == null) singleton = new SiliCompressor(context);
        }
        return singleton;
    }

    public String compressVideo(Uri videoContentUri, String destinationDir) throws IOException {
        File dir = new File(destinationDir);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + destinationDir);
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(videoContentUri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("Cannot read " + videoContentUri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        }
        return out.getAbsolutePath();
    }
}
