/*
 * Draws a focus ring as four gradient strips, one per edge, each starting at the given color on
 * the outer edge and fading inward, leaving the middle unpainted; the strips are placed from the
 * current bounds on each draw and overlap at the corners.
 */
package com.cyvavik.umovandroid.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.cyvavik.umovandroid.lib.theme.ColorUtils;

public class FocusedButtonRectangle extends Drawable {
	
	/**
	 * Width of each strip in pixels, used as given.
	 */
	private static final int THICKNESS = 14;
	
	private GradientDrawable leftBorder;
	private GradientDrawable rightBorder;
	private GradientDrawable topBorder;
	private GradientDrawable bottomBorder;
	
	public FocusedButtonRectangle(int color, int radius){
		
		// This is the end color of every gradient; each orientation puts the first color, the
		// given one, on the outer edge.
		int transparent = ColorUtils.setAlphaChannelToColor(0, color);
		
		leftBorder = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {color, transparent});
		leftBorder.setCornerRadius(radius);
		
		rightBorder = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {color, transparent});
		rightBorder.setCornerRadius(radius);
		
		topBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, transparent});
		topBorder.setCornerRadius(radius);
		
		bottomBorder = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color, transparent});
		bottomBorder.setCornerRadius(radius);
		
	}

	@Override
	public void draw(Canvas canvas) {
		
		Rect bounds = getBounds();
		
		// With bounds (0, 0, 200, 100), the strips span x 0–14 and 186–200 at full height, then y
		// 0–14 and 86–100 at full width.
		leftBorder.setBounds(bounds.left, bounds.top, bounds.left + THICKNESS, bounds.bottom);
		leftBorder.draw(canvas);
		
		rightBorder.setBounds(bounds.right - THICKNESS, bounds.top, bounds.right, bounds.bottom);
		rightBorder.draw(canvas);
		
		topBorder.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + THICKNESS);
		topBorder.draw(canvas);
		
		bottomBorder.setBounds(bounds.left, bounds.bottom - THICKNESS, bounds.right, bounds.bottom);
		bottomBorder.draw(canvas);
		
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() {
		// Translucent because the strips fade and the interior is never painted.
		return PixelFormat.TRANSLUCENT;
	}
	
}
