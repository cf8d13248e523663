package com.cyvavik.umovandroid.imageloader;

/**
 * Told by ImageLoader when loading an image starts, succeeds or fails.
 */
public interface ImageLoaderListener {

    void onLoadStarted();

    void onLoadSuccess();

    void onLoadError();

}
