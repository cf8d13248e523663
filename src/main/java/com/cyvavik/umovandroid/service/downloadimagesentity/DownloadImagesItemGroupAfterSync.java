/*
 * Collects item-group icon URLs not yet stored as multimedia, for download after a sync. Only the
 * default path is used: custom URLs are null and the custom flag is false. The same default flag
 * gates both this class's merge and its creation in the executor, so when it runs, the default set
 * is used whenever it is non-empty.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesItemGroupAfterSync extends DownloadImagesEntityAfterSyncService {

    private final ItemGroupService itemGroupService;

    public DownloadImagesItemGroupAfterSync(Context context) {
        super(context);

        itemGroupService = new ItemGroupService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<ItemGroup> itemGroups = itemGroupService.retrieveAll().getQueryResult();
        Set<String> urls = new HashSet<>();

        for (ItemGroup itemGroup: itemGroups) {
            // Empty URLs and URLs already in multimedia links are left out; the set holds each
            // once.
            if (!TextUtils.isEmpty(itemGroup.getUrlIconDownload()) && !isDownloadedImage(itemGroup.getUrlIconDownload())) {
                urls.add(itemGroup.getUrlIconDownload());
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
        return getSystemParameters().isDownloadAfterExtractionDefaultImageItemGroup();
    }
}
