/*
 * Builds the title for the material items and fields screen from the shared TaskExecutionManager.
 * The constructors load system parameters, the task execution manager, the custom theme and
 * multimedia links, and discard each result.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class HeaderService {

    public HeaderService(Activity activity) {
        this(activity, null, null);
    }

    public HeaderService(Activity activity, TextView titleTextView, ImageView versionControlImageView) {
        new SystemParametersService(activity).getSystemParameters();
        TaskExecutionManager.getInstance();
        new CustomThemeService(activity).getCustomTheme();
        new MultimediaLinksService(activity);

    }

    /**
     * Uses the current section's description when a section list is in use, otherwise the current
     * activity task's description.
     */
    public String getTitleForMaterialItemsAndFieldsScreen() {
        String result;
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        if (taskExecutionManager.isUsingSectionList())
            result = taskExecutionManager.getCurrentSection().getDescription();
        else
            result = taskExecutionManager.getCurrentActivityTask().getDescription();

        return result;
    }


}
