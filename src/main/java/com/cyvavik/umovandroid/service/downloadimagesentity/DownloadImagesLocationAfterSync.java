/*
 * Collects location icon URLs not yet saved as multimedia, for download after a sync. The default
 * and custom flags both come from system parameters, but the custom set is null, so only the
 * default flag changes the result. The executor creates this class under a separate, general
 * location flag.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.LocationService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesLocationAfterSync extends DownloadImagesEntityAfterSyncService {

    private final LocationService locationService;

    public DownloadImagesLocationAfterSync(Context context) {
        super(context);

        locationService = new LocationService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<Location> locations = locationService.retrieveAll().getQueryResult();
        Set<String> urls = new HashSet<>();

        for (Location location: locations) {
            // A URL is added only if it is non-blank and absent from multimedia links; the set
            // holds each URL once, even when several locations share it.
            if (!TextUtils.isEmpty(location.getUrlIconDownload()) && !isDownloadedImage(location.getUrlIconDownload())) {
                urls.add(location.getUrlIconDownload());
            }
        }
        return urls;
    }

    @Override
    public boolean isDownloadImagesCustom() {
        return getSystemParameters().isDownloadAfterExtractionCustomImageLocation();
    }

    @Override
    public boolean isDownloadImagesDefault() {
        return getSystemParameters().isDownloadAfterExtractionDefaultImageLocation();
    }
}
