/*
 * Collects the icon URLs of stored activity tasks that are not yet saved as multimedia, so the
 * base class can download them after a sync. Only the default path is active: custom URLs are null
 * and the custom flag is false, so the activity-task default flag alone decides what is
 * downloaded.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesActivityTaskAfterSync extends DownloadImagesEntityAfterSyncService {

    private final ActivityTaskService activityTaskService;

    public DownloadImagesActivityTaskAfterSync(Context context) {
        super(context);

        activityTaskService = new ActivityTaskService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<ActivityTask> activityTasks = activityTaskService.retrieveAll().getQueryResult();
        Set<String> urls = new HashSet<>();

        for (ActivityTask activityTask: activityTasks) {
            // Each candidate is checked with isDownloadedImage, which reloads all multimedia links
            // for every task; the HashSet keeps one entry when several tasks share an icon.
            if (!TextUtils.isEmpty(activityTask.getUrlIconDownload()) && !isDownloadedImage(activityTask.getUrlIconDownload())) {
                urls.add(activityTask.getUrlIconDownload());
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
        return getSystemParameters().isDownloadAfterExtractionDefaultImageActivityTask();
    }
}
