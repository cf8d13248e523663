/*
 * Holds one lazily created, process-wide background drawable for activities.
 * loadActivityBackground fills it, and getBackground returns null until that has run. It uses the
 * stored "BACKGROUND_IMAGE" media file scaled to the default display's size when that file exists,
 * and an ActivityBackground otherwise. releaseInstance drops the holder, so the next getInstance
 * starts empty.
 */
package com.cyvavik.umovandroid.view.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.view.drawable.ActivityBackground;

import java.io.File;

public class CustomActivityBackground {

	private Drawable background;
	private static CustomActivityBackground instance;

	/**
	 * The first call creates the instance; there is no synchronization around this check.
	 */
	public static CustomActivityBackground getInstance() {
		if (instance == null) {
			instance = new CustomActivityBackground();
		}
		return instance;
	}

	/**
	 * After this, getInstance returns a new holder whose background stays null until
	 * loadActivityBackground runs again.
	 */
	public static void releaseInstance() {
		instance = null;
	}

	public Drawable getBackground() {
		return background;
	}

	public void loadActivityBackground(Context context) {
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(context);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// The image is decoded at the default display's current width and height in pixels.
		if (multimediaLinksService.mediaBackgroundImageExistsOnRootPath("BACKGROUND_IMAGE", null)) {
			File backgroundImageFile = multimediaLinksService.getFile("BACKGROUND_IMAGE");
			background = multimediaLinksService.getBitmapDrawable(backgroundImageFile, display.getWidth(),
					display.getHeight());
		} else {
			background = new ActivityBackground(context);
		}
	}

}
