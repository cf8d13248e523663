/*
 * Runs one entity's post-sync image download: subclasses supply default and custom URL sets plus a
 * flag for each, and doDownload merges the enabled, non-empty sets and hands them to a requester.
 * System parameters are read once in the constructor and reach subclasses through
 * getSystemParameters.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import com.cyvavik.umovandroid.service.SystemParametersService;
import android.content.Context;


import com.cyvavik.umovandroid.model.MultimediaLinks;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DownloadImagesEntityAfterSyncService {

    private final MultimediaLinksService multimediaLinksService;
    private final SystemParameters systemParameters;
    private final Context context;

    public DownloadImagesEntityAfterSyncService(Context context) {
        this.context = context;
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.multimediaLinksService = new MultimediaLinksService(context);
    }

    public abstract Set<String> getUrlImagesCustom();

    public abstract Set<String> getUrlImagesDefault();

    public abstract boolean isDownloadImagesCustom();

    public abstract boolean isDownloadImagesDefault();

    /**
     * When the merged set is empty, no requester, queue or worker is created.
     */
    public void doDownload() {
        Set<String> urlsForDownload = getAllUrlsForDownload();

        if (!urlsForDownload.isEmpty()) {
            new DownloadImagesEntityRequester(context, urlsForDownload).doDownload();
        }
    }

    /**
     * A set is added only if its flag is true and it is non-null and non-empty; for example, a
     * custom flag of true with a null custom set contributes nothing. Both getters run before the
     * flags are checked, so the default lookup runs even when its flag is false. The HashSet
     * collapses URLs found in both sets.
     */
    public Set<String> getAllUrlsForDownload() {
        Set<String> allUrlsForDownload = new HashSet<>();

        Set<String> urlsDefault = getUrlImagesDefault();
        Set<String> urlsCustom = getUrlImagesCustom();

        if (isDownloadImagesDefault() && urlsDefault != null && !urlsDefault.isEmpty()) {
            allUrlsForDownload.addAll(getUrlImagesDefault());
        }

        if (isDownloadImagesCustom() && urlsCustom != null && !urlsCustom.isEmpty()) {
            allUrlsForDownload.addAll(getUrlImagesCustom());
        }

        return allUrlsForDownload;
    }

    public SystemParameters getSystemParameters() {
        return systemParameters;
    }

    /**
     * Scans every stored multimedia link, comparing URLs exactly; returns false when there are no
     * links.
     */
    public boolean isDownloadedImage(String url) {
        List<MultimediaLinks> multimediaLinks = multimediaLinksService.retrieveAll().getQueryResult();

        if (multimediaLinks != null && !multimediaLinks.isEmpty()) {
            for (MultimediaLinks multimediaLink: multimediaLinks) {
                if (multimediaLink.getUrl().equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

}
