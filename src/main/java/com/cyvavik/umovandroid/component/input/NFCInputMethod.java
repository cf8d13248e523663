/*
 * Drives the NFC button of a field. It shows a gray NFC icon and on click opens WaitingNFCActivity
 * for a result, so the tag read comes back to the calling activity.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

public class NFCInputMethod implements InputMethodInterface, View.OnClickListener{
	
	public final Activity activity;
	public final Field field;
	
	public NFCInputMethod(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_nfc_gray);
	}

	@Override
	public void read() {
		Intent intent = new Intent(activity, WaitingNFCActivity.class);
		// The field's order index is the request code that routes the result to its field; without
		// a field it is 0.
		int actionCode = this.field == null ? 0 : this.field.getOrderIndex();
		activity.startActivityForResult(intent, actionCode);		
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
