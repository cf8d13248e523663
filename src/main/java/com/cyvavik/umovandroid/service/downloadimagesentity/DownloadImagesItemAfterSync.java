/*
 * Collects item icon URLs not yet saved as multimedia, for download after a sync. The default item
 * flag controls these URLs. The custom item flag is read too, but the custom URL set is null, so
 * it adds nothing in the base merge. The executor only creates this class when its general item
 * flag is set.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.ItemService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesItemAfterSync extends DownloadImagesEntityAfterSyncService {

    private final ItemService itemService;

    public DownloadImagesItemAfterSync(Context context) {
        super(context);

        this.itemService = new ItemService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<Item> items = itemService.retrieveAll().getQueryResult();
        Set<String> urls = new HashSet<>();

        for (Item item: items) {
            // Blank and already-downloaded URLs are skipped; shared icons are kept once.
            if (!TextUtils.isEmpty(item.getUrlIconDownload()) && !isDownloadedImage(item.getUrlIconDownload())) {
                urls.add(item.getUrlIconDownload());
            }
        }
        return urls;
    }

    @Override
    public boolean isDownloadImagesCustom() {
        return getSystemParameters().isDownloadAfterExtractionCustomImageItem();
    }

    @Override
    public boolean isDownloadImagesDefault() {
        return getSystemParameters().isDownloadAfterExtractionDefaultImageItem();
    }
}
