package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.ImageView;

import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.squareup.picasso.Callback;

/**
 * Downloads (or loads from the device, once downloaded) one image of a carousel into its view, in
 * original size. The listener follows the load, so the carousel can show progress and retry.
 */
public class ActionDownloadImage extends LinkedAction {

    private final String url;
    private final ImageView imageView;
    private final ImageLoaderListener imageLoaderListener;
    private final MultimediaLinksService linksService;
    private final Callback picassoCallback;

    public ActionDownloadImage(Activity activity, String url, ImageView imageView, ImageLoaderListener imageLoaderListener,
                               MultimediaLinksService linksService, Callback picassoCallback) {
        super(activity, false);
        this.url = url;
        this.imageView = imageView;
        this.imageLoaderListener = imageLoaderListener;
        this.linksService = linksService;
        this.picassoCallback = picassoCallback;
    }

    @Override
    public void doAction() {
        // The view is touched, so the load starts on the UI thread (at once when already there).
        getActivity().runOnUiThread(() -> linksService.setImageByUrlOrDefaultImage(null, url, imageView, true,
                imageLoaderListener, 0, 0, 0, picassoCallback));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
