package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public final class ServiceFileHelper {

    /**
     * The started service must call startForeground soon after, or the system stops it.
     */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * An existing directory is not an error. Attributes apply only to directories created here.
     */
    public static void createDirectories(Path path, FileAttribute[] attributes) throws IOException {
        Files.createDirectories(path, attributes);
    }
}
