/*
 * Manages a "videos" folder in the app's files directory and builds file paths inside it. The
 * folder lives in a static field set by createDirectory, which has to run before the instance
 * methods, since they read that field.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

public class VideoService {

    public static File videosDirectory;
    public final UMovUtils utils;

    public VideoService(Context context) {
        utils = new UMovUtils(context);
    }

    public static void createDirectory(Context context){
        try {
            //we create the "videos" folder into the app files directory
            videosDirectory = new File(context.getFilesDir().getAbsolutePath() + File.separator +"videos");
            if (!(videosDirectory.exists())) {
                // mkdir creates only this one folder and its result is not checked.
                videosDirectory.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllVideoFiles() {
        utils.deleteDirectory(videosDirectory);
    }

    public String getVideoFileNameWithPath(long videoId) {
        // The id plus the current time in milliseconds, such as "7_<millis>.mp4", gives repeated
        // recordings of one id different files.
        String videoName = videoId + "_" + System.currentTimeMillis() + ".mp4";
        return getVideosDirectoryPath() + File.separator + videoName;
    }

    public String getVideosDirectoryPath() {
        return videosDirectory.getAbsolutePath();
    }

}
