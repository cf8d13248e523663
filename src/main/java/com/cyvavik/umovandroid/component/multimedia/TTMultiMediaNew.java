/*
 * Base for the newer multimedia components: it fixes their layout to the shared ttmultimedia_new
 * resource and returns a null image by default, so subclasses that need an icon override getImage.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.graphics.Bitmap;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public abstract class TTMultiMediaNew extends TTMultiMedia {

    public TTMultiMediaNew(Field sectionField, TaskExecutionManager taskExecutionManager) {
        super(sectionField, R.layout.ttmultimedia_new, taskExecutionManager);
    }

	@Override
	public Bitmap getImage() {
		return null;
	}
	
}
