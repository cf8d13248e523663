/*
 * Fallback for fields with no reader. It hides the action button, and read shows the field's tip
 * as the message of a simple dialog with an empty title.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.umovandroid.action.CustomViewOnMessageDialogInterface;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

public class DefaultInputMethod implements InputMethodInterface, View.OnClickListener{
	
	public final Activity activity;
	public final Field field;
	
	public DefaultInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		// With the button gone, a click only reaches read if the view is made visible again
		// elsewhere.
		imageButton.setVisibility(View.GONE);
	}

	@Override
	public void read() {
		MaterialDesignShowMessageService dialog  = MaterialDesignShowMessageService.getInstance();
		// The field's tip is the dialog's message, so read needs a non-null field.
		dialog.showSimpleMessage(this.activity, "", this.field.getTip(), null, false, null,
				new CustomViewOnMessageDialogInterface[0]);
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		read();
	}

}
