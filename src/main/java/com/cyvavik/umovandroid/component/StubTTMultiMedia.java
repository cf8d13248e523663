package com.cyvavik.umovandroid.component;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMedia;

// Concrete multimedia component used only to restore multimedia components from a Parcel
public final class StubTTMultiMedia extends TTMultiMedia {
	public StubTTMultiMedia(Parcel in) {
		super(in);
	}
	
	/**
	 * A restored stub has no click or long-press action and no image, so callers get null for
	 * each.
	 */
	@Override
	public final LinkedAction getOnLongPressAction() {
		return null;
	}

	@Override
	public final LinkedAction getOnClickAction() {
		return null;
	}
	
	@Override
	public final Bitmap getImage() {
		return null;
	}
}
