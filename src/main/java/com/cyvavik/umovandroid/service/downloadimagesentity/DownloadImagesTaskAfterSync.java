/*
 * Collects task icon URLs not yet saved as multimedia, for download after a sync. The default task
 * flag decides whether they are used. The custom task flag is read, but the custom set is null, so
 * it adds nothing. The executor creates this class under a general task flag.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesTaskAfterSync extends DownloadImagesEntityAfterSyncService {

    private final TaskService taskService;

    public DownloadImagesTaskAfterSync(Context context) {
        super(context);

        this.taskService = new TaskService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<Task> tasks = taskService.retrieveAll().getQueryResult();

        Set<String> urls = new HashSet<>();

        for (Task task: tasks) {
            // Skips blank URLs and URLs already in multimedia links; the set keeps shared icons
            // once.
            if (!TextUtils.isEmpty(task.getUrlIconDownload()) && !isDownloadedImage(task.getUrlIconDownload())) {
                urls.add(task.getUrlIconDownload());
            }
        }
        return urls;
    }

    @Override
    public boolean isDownloadImagesCustom() {
        return getSystemParameters().isDownloadAfterExtractionCustomImageTask();
    }

    @Override
    public boolean isDownloadImagesDefault() {
        return getSystemParameters().isDownloadAfterExtractionDefaultImageTask();
    }

}
