/*
 * Audio multimedia component: after the inherited view setup it reveals the button layout and
 * tints the icon background with the theme color, and it supplies the shared audio icon that the
 * base class paints on the button.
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

public class TTMultiMediaAudioNew extends TTMultimediaOthersMediaTypes {


    public TTMultiMediaAudioNew(Field sectionField, TaskExecutionManager taskExecutionManager) {
        super(sectionField, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean hasFocus) {

        View view = super.createView(activity, hasFocus);

        if (isComponentViewCreated()) {

           LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.ttMultimediaButtonLayout);
           buttonLayout.setVisibility(View.VISIBLE);

			// Needs activity2, which the base createView sets, so it must stay after the super
			// call.
			configureIconColor();

        }

        return view;
    }

	@Override
	public Bitmap getImage() {
        return BitmapSingletonIcons.getInstance().getIconAudio();
	}

}
