/*
 * Paints a solid resource color, then overlays a thin gradient band along the top that runs from a
 * darker shade of that color into the plain color.
 */
package com.cyvavik.umovandroid.view.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.util.ColorUtils;

public class ActivityBackground extends Drawable {
	
	private final int backgroundColor;
	private final GradientDrawable shadow;
	
	public ActivityBackground(Context context){
		backgroundColor = context.getResources().getColor(R.color.neutral_color_high_pure);
		
		// The shade is the background color run through addBrightnessToColor with -25, and it
		// becomes the gradient's top color.
		int shadowColor = ColorUtils.addBrightnessToColor(-25, backgroundColor);
		
		shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{shadowColor, backgroundColor});
		
	}

	@Override
	public void draw(Canvas canvas) {
		
		canvas.drawColor(backgroundColor);		
		Rect bounds = getBounds();
		
		// The band is 2.5% of the height, so a height of 800 px gives (int) 20.0 = 20 px.
		shadow.setBounds(0, 0, bounds.right, (int) (bounds.height()*0.025));
		shadow.draw(canvas);
		
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
	
}
