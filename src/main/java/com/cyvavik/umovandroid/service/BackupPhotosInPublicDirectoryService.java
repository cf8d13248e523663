/*
 * Copies a photo into the app's external Pictures directory when the backup system parameter is
 * on. The media scanner is then told about the copy as JPEG so it appears in the gallery. The
 * backup path keeps only the source file name, so the same name always maps to the same backup
 * file, and deletion reuses that mapping.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.util.FileUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

public class BackupPhotosInPublicDirectoryService {
    public final Context context;
    /**
     * Read once in the constructor, so a later parameter change is not seen by this instance.
     */
    public final SystemParameters systemParameters;
    public final UMovUtils utils;
    public final ImageService imageService;

    public BackupPhotosInPublicDirectoryService(Context context) {
        this.context = context;
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.utils = new UMovUtils(context);
        this.imageService = new ImageService(context);
    }

    public void doBackupPictureAndShowOnGallery(String photoAbsolutePath) {
        if (systemParameters.isBackupPhotosInPublicDirectory()) {
            // Reads the source through a content URI from UMovUtils and writes the bytes unchanged
            // to the backup path.
            byte[] cameraImageBytes = FileUtils.INSTANCE.convertUriToByteArray(context, utils.getUriForFile(context, new File(photoAbsolutePath)));
            String pathToSaveImage = mountPathToBackupPhotos(photoAbsolutePath);
            imageService.saveImage(cameraImageBytes, pathToSaveImage);
            MediaScannerConnection.scanFile(context, new String[] { pathToSaveImage }, new String[] { "image/jpeg" }, null);
        }
    }

    /**
     * Runs whatever the backup setting, and targets the path a backup would have used.
     */
    public void deleteBackupPhoto(String photoAbsolutePath) {
        utils.deleteFile(mountPathToBackupPhotos(photoAbsolutePath));
    }

    /**
     * Keeps the text after the last '/'. For example, "/a/b/IMG_1.jpg" becomes the Pictures
     * directory plus "/IMG_1.jpg". A path with no '/' is used whole, since lastIndexOf returns -1.
     */
    public String mountPathToBackupPhotos(String photoAbsolutePath) {
        String pictureName = photoAbsolutePath.substring(photoAbsolutePath.lastIndexOf('/') + 1);
        String externalDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String pathToSaveImage = externalDirectory + File.separator + pictureName;

        return pathToSaveImage;
    }

}
