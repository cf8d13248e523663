/*
 * Plays the app's raw beep resource as an alert, through a new SoundPlayerService created on each
 * call with the context given at construction.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.SoundPlayerService;

public class MediaPlayerImpl {
	public final Context context;

	public MediaPlayerImpl(Context context) {
		this.context = context;
	}

	public void playAlertSound() {
		SoundPlayerService soundPlayer = new SoundPlayerService(this.context, R.raw.beep);
		soundPlayer.playSound();
	}

}
