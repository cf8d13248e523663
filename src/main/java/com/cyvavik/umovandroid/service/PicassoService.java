/*
 * Helpers around the Picasso image library: one empties the on-disk cache folder under the app
 * cache directory, and one builds a load callback that hides a progress bar.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import com.squareup.picasso.Callback;

public class PicassoService extends Service {

    public PicassoService(Context context) {
        super(context);
    }

    public boolean clearImageDiskCache() {

        // A fixed folder name inside the app cache directory; when it is absent, the method
        // returns false without deleting anything.
        File dir = new File(getContext().getApplicationContext().getCacheDir(), "picasso-cache");
        if (dir.exists() && dir.isDirectory()) {
            return deleteDir(dir);
        } else {
            return false;
        }
    }

    /**
     * Depth-first, because a directory must be empty before it can be deleted; the first failure
     * stops the walk and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static Callback createPicassoCallback(final ProgressBar progressBar) {
        Callback callback = null;

        // With no progress bar the callback is null; otherwise both success and error hide the
        // bar.
        if (progressBar != null) {
            callback = new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            };
        }

        return callback;
    }
}
