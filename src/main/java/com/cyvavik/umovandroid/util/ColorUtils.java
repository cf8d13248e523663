/*
 * Brightens or darkens an ARGB color by adding the same amount to each of its red, green and blue
 * bytes while keeping alpha.
 */
package com.cyvavik.umovandroid.util;

public class ColorUtils {

    public static int addBrightnessToColor(int brightness, int color) {
        // The signed shift makes this negative for alpha of 0x80 or more, but the left shift by 24
        // below restores the original top byte exactly.
        int alpha = (color & 0xff000000) >> 24;
        int brightnessRed = addBrightnessToColorComponent(brightness, (color & 0x00ff0000) >> 16);
        int brightnessGreen = addBrightnessToColorComponent(brightness, (color & 0x0000ff00) >> 8);
        int brightnessBlue = addBrightnessToColorComponent(brightness, (color & 0x000000ff));

        alpha = alpha << 24;
        // With brightness 40, 0xFF20F010 gives red 72, green 280 clamped to 255 and blue 56, so
        // the result is 0xFF48FF38.
        int resultColor = alpha | (brightnessRed << 16) | (brightnessGreen << 8) | brightnessBlue;
        return resultColor;
    }

    private static int addBrightnessToColorComponent(int brightness, int colorComponent) {
        int resultColorComponent = colorComponent + brightness;

        if (resultColorComponent > 255) {
            resultColorComponent = 255;
        }

        if (resultColorComponent < 0) {
            resultColorComponent = 0;
        }
        return resultColorComponent;
    }

}
