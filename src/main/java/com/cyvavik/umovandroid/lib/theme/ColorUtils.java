/*
 * Builds packed ARGB colour ints, either replacing the alpha byte or shifting the red, green and
 * blue channels by a brightness delta. Each channel is clamped to 0..255, and the alpha byte
 * passes through unchanged.
 */
package com.cyvavik.umovandroid.lib.theme;

public class ColorUtils {

	public static int setAlphaChannelToColor(int alphaChannel, int color) {
		int alphaChannelSetColor = 255;
		
		// Clearing the old alpha before OR-ing gives, e.g., alpha 128 with 0xFF336699 →
		// 0x80336699; alphaChannel is expected in 0..255.
		color = color & 0xffffff;
		alphaChannelSetColor = (alphaChannel << 24) | color;
		
		return alphaChannelSetColor;
	}
	
	private static int addBrightnessToColorComponent(int brightness, int colorComponent) {
		
		int brightnessAddedColorComponent = 0;
		
		colorComponent += brightness;
		
		// Clamping keeps the channel in one byte, e.g. 200 + 100 → 255 and 20 − 50 → 0.
		if(colorComponent > 255) {
			colorComponent = 255;
		} 

		if(colorComponent < 0) {
			colorComponent = 0;
		} 
		
		brightnessAddedColorComponent = colorComponent;
		
		return brightnessAddedColorComponent;
		
	}
	
	public static int addBrightnessToColor(int brightness, int colorWithoutAlphaChannel) {
		int colorWithModifiedBrightness;
		
		int alphaChannel;
		int red;
		int green;
		int blue;
		
		int alphaChannelMask = 0xff000000;
		int redMask = 0x00ff0000;
		int greenMask = 0x0000ff00;
		int blueMask = 0x000000ff;
		
		alphaChannel = (colorWithoutAlphaChannel & alphaChannelMask);
		// The signed shift sign-extends, so alpha 0xFF becomes −1, but shifting it back left by 24
		// at the end restores 0xFF000000.
		alphaChannel = alphaChannel >> 24;
		
		red = (colorWithoutAlphaChannel & redMask) >> 16;
		red = addBrightnessToColorComponent(brightness, red);
		
		green = (colorWithoutAlphaChannel & greenMask) >> 8;
		green = addBrightnessToColorComponent(brightness, green);
		
		blue = colorWithoutAlphaChannel & blueMask;
		blue = addBrightnessToColorComponent(brightness, blue);
		
		colorWithModifiedBrightness = (alphaChannel << 24) | red << 16 | green << 8 | blue;
		
		return colorWithModifiedBrightness;
		
	}	
	
}
