/*
 * Paints a flat button fill whose color is chosen once, from a status code, at construction.
 */
package com.cyvavik.umovandroid.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.cyvavik.umovandroid.lib.theme.ColorUtils;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

public class ButtonBackgroundUMovTheme20 extends Drawable{

	public static final int STATUS_ENABLED = 1;
	public static final int STATUS_PRESSED = 2;
	public static final int STATUS_DISABLED = 3;
	
	private PaintDrawable paintDrawable;
	private int status;
		
	public ButtonBackgroundUMovTheme20(int status, CustomTheme customTheme) {
		
		this.status = status;
		
		// Pressed uses the theme's primary color shifted by -60 through addBrightnessToColor,
		// disabled uses a fixed gray, and enabled uses the primary color as is; any other status
		// matches no case and leaves paintDrawable null.
		switch (status) {
		case STATUS_PRESSED: {
			paintDrawable = new PaintDrawable(ColorUtils.addBrightnessToColor(-60, customTheme.getComponentsPrimaryColor()));
			break;
		}
		case STATUS_DISABLED:{
			paintDrawable = new PaintDrawable(0xFF999999);
			break;
		}
		case STATUS_ENABLED:{
			paintDrawable = new PaintDrawable(customTheme.getComponentsPrimaryColor());
			break;
		}
		
		}
		
		
		
	}

	@Override
	public void draw(Canvas canvas) {
		
		// Bounds are copied onto the inner drawable on every draw, so it follows later size
		// changes.
		paintDrawable.setBounds(copyBounds());
		paintDrawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() {
		// 0 equals PixelFormat.UNKNOWN.
		return 0;
	}
	
}
