/*
 * Collects master-group icon URLs not yet stored as multimedia, for download after a sync. Custom
 * download is off and its getter returns null, so only default icons are gathered. They are gated
 * by the same default flag the executor checks before creating this class.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.MasterGroupService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesMasterGroupAfterSync extends DownloadImagesEntityAfterSyncService {

    private final MasterGroupService masterGroupService;

    public DownloadImagesMasterGroupAfterSync(Context context) {
        super(context);

        this.masterGroupService = new MasterGroupService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<MasterGroup> masterGroups = masterGroupService.retrieveAll().getQueryResult();
        Set<String> urls = new HashSet<>();

        for (MasterGroup masterGroup: masterGroups) {
            // Blank URLs are rejected first, so only non-blank ones trigger the full read of
            // multimedia links inside isDownloadedImage.
            if (!TextUtils.isEmpty(masterGroup.getUrlIconDownload()) && !isDownloadedImage(masterGroup.getUrlIconDownload())) {
                urls.add(masterGroup.getUrlIconDownload());
            }
        }
        return urls;
    }

    @Override
    public boolean isDownloadImagesCustom() {
        return false;
    }

    @Override
    public boolean isDownloadImagesDefault() {
        return getSystemParameters().isDownloadAfterExtractionDefaultImageMasterGroup();
    }
}
