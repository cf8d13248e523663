/*
 * Shows a video multimedia field as a tappable icon, using the shared download-then-open handling
 * of TTMultimediaOthersMediaTypes. After the base view is built, it only reveals the button layout
 * and tints the icon.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

public class TTMultiMediaVideoNew extends TTMultimediaOthersMediaTypes {

    public TTMultiMediaVideoNew(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean morePanelMode) {
        View componentView = super.createView(activity, morePanelMode);

        // Skipped when the base class did not create the view, so no lookup runs on an unbuilt
        // layout.
        if (isComponentViewCreated()) {
            LinearLayout layoutMultimediaButton = componentView.findViewById(R.id.ttMultimediaButtonLayout);
            layoutMultimediaButton.setVisibility(View.VISIBLE);
            configureIconColor();
        }

        return componentView;
    }

    @Override
    public Bitmap getImage() {
        return BitmapSingletonIcons.getInstance().getIconVideo();
    }
}
