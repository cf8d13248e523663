/*
 * Collects section icon URLs not yet stored as multimedia, for download after a sync. Only the
 * default path is active, under the default section flag that also gates this class in the
 * executor; the custom set is null and its flag is false.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesSectionAfterSync extends DownloadImagesEntityAfterSyncService {

    private final SectionService sectionService;

    public DownloadImagesSectionAfterSync(Context context) {
        super(context);

        sectionService = new SectionService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<Section> sections = sectionService.retrieveAll().getQueryResult();
        Set<String> urls = new HashSet<>();

        for (Section section: sections) {
            // Blank and already-saved URLs are skipped; duplicates across sections collapse in the
            // set.
            if (!TextUtils.isEmpty(section.getUrlIconDownload()) && !isDownloadedImage(section.getUrlIconDownload())) {
                urls.add(section.getUrlIconDownload());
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
        return getSystemParameters().isDownloadAfterExtractionDefaultImageSection();
    }
}
