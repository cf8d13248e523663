/*
 * Runs the post-sync image download for each entity type whose system-parameter flag is set, one
 * type after another on the calling thread. Each doDownload blocks until its requester has fetched
 * every partition, so a later entity type starts only after the earlier one's downloads finish,
 * although its saving to disk may still be running.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import com.cyvavik.umovandroid.service.SystemParametersService;
import android.content.Context;


import com.cyvavik.umovandroid.model.SystemParameters;

public class DownloadImagesEntityExecutor {

    private final SystemParameters systemParameters;
    private final Context context;

    public DownloadImagesEntityExecutor(Context context) {
        this.context = context;
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
    }

    public void processDownload() {
        if (systemParameters.isDownloadAfterExtractionImageTask()) {
            new DownloadImagesTaskAfterSync(context).doDownload();
        }

        if (systemParameters.isDownloadAfterExtractionImageLocation()) {
            new DownloadImagesLocationAfterSync(context).doDownload();
        }

        // Agent images are gated by the custom agent flag; inside the agent class the default
        // download is always on.
        if (systemParameters.isDownloadAfterExtractionCustomImageAgent()) {
            new DownloadImagesAgentAfterSync(context).doDownload();
        }

        // Items use a general flag here; inside the item class the default and custom item flags
        // then decide what is added.
        if (systemParameters.isDownloadAfterExtractionImageItem()) {
            new DownloadImagesItemAfterSync(context).doDownload();
        }

        if (systemParameters.isDownloadAfterExtractionDefaultImageItemGroup()) {
            new DownloadImagesItemGroupAfterSync(context).doDownload();
        }

        if (systemParameters.isDownloadAfterExtractionDefaultImageMasterGroup()) {
            new DownloadImagesMasterGroupAfterSync(context).doDownload();
        }

        if (systemParameters.isDownloadAfterExtractionDefaultImageActivityTask()) {
            new DownloadImagesActivityTaskAfterSync(context).doDownload();
        }

        if (systemParameters.isDownloadAfterExtractionDefaultImageSection()) {
            new DownloadImagesSectionAfterSync(context).doDownload();
        }
    }

}
