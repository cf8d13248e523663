/*
 * Chooses which ImageManager subclass to build from the feature toggle read at construction. The
 * embedded camera is checked first, then the URI-based external camera manager, with the external
 * app writing a fixed temporary file as the fallback. The toggle is read only once, so later
 * toggle changes need a new factory.
 */
package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.net.Uri;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.FeatureToggleService;

public class ImageManagerFactory {

    public final Context context;
    public final FeatureToggle featureToggle;

    public ImageManagerFactory(Context context) {
        this.context = context;
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
    }

    public ImageManager createImageManager() {
        ImageManager imageManager;
        // If both toggles are on, the embedded camera wins because it is checked first.
        if (featureToggle.mustUseEmbeddedCamera()) {
            imageManager = new ImageManagerForEmbeddedCamera(context);
        } else if(featureToggle.isEnableImageManagerForExternalCameraAppWithUri()){
            imageManager = new ImageManagerForExternalCameraAppWithUri(context);
        }else {
            imageManager = new ImageManagerForExternalCameraApp(context);
        }
        return imageManager;
    }

    /**
     * @return the right instance of {@link ImageManager} given the configuration of the camera mode,
     * built with the given Uri where the configured manager uses it.
     */
    public ImageManager createImageManager(Uri imageUri) {
        // The fallback ignores imageUri entirely. The embedded branch calls getPath() on it, so a
        // null URI throws there.
        ImageManager imageManager;
        if (featureToggle.mustUseEmbeddedCamera()) {
            imageManager = new ImageManagerForEmbeddedCamera(context, imageUri);
        } else if(featureToggle.isEnableImageManagerForExternalCameraAppWithUri()){
            imageManager = new ImageManagerForExternalCameraAppWithUri(context, imageUri);
        }else {
            imageManager = new ImageManagerForExternalCameraApp(context);
        }
        return imageManager;
    }

}
