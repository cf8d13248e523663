/*
 * Maps image-loader events onto a progress bar: the bar is shown when a load starts and hidden on
 * success or error. createImageLoaderListener builds one only for a non-null bar.
 */
package com.cyvavik.umovandroid.service;

import android.view.View;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;

public final class ProgressBarLoaderListener implements ImageLoaderListener {

    private final ProgressBar progressBar;

    public ProgressBarLoaderListener(final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onLoadError() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadSuccess() {
        progressBar.setVisibility(View.GONE);
    }
}
