/*
 * Sets up how the window treats the system bars and the soft keyboard. When UMovUtils reports
 * Android 15 or higher, it builds a WindowInsetsControllerCompat implementation that fits the
 * running SDK level. It then shows the bars, makes them swipe-revealable with light appearance,
 * and installs an insets listener that pads the content view. Otherwise it only lets the decor
 * view fit the system windows. applyWindowInsets exposes the same padding routine to other
 * listeners.
 */
package com.cyvavik.umovandroid.view.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.core.graphics.Insets;

import com.cyvavik.umovandroid.util.UMovUtils;

public class Android15OrHigherSettings {
    @SuppressLint("RestrictedApi")
    public static void adjustStatusBarNavigationBarAndKeyboard(Activity activity) {
        Window window = activity.getWindow();
        if (UMovUtils.isAndroid15OrHigherVersion()) {
            View decorView = window.getDecorView();
            SoftwareKeyboardControllerCompat softwareKeyboardController = new SoftwareKeyboardControllerCompat(decorView);
            WindowInsetsControllerCompat.Impl controller = null;
            
            // Levels are tested from highest to lowest, so the first match picks the most specific
            // implementation for the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                controller = new WindowInsetsControllerCompat.Impl35(window, softwareKeyboardController);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                controller = new WindowInsetsControllerCompat.Impl30(window, softwareKeyboardController);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                controller = new WindowInsetsControllerCompat.Impl26(window, softwareKeyboardController);
            } else {
                controller = new WindowInsetsControllerCompat.Impl23(window, softwareKeyboardController);
            }
            // The same type mask is read back in applyPaddingForInsets, so the bars shown here are
            // the ones the padding accounts for.
            controller.show(519);
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
            final View mainView = activity.findViewById(android.R.id.content);
            // The listener runs on every insets dispatch, so the padding follows the keyboard
            // opening and closing, not just the first layout.
            ViewCompat.setOnApplyWindowInsetsListener(mainView, Android15OrHigherSettings::applyPaddingForInsets);
        } else {
            // No listener is installed on this path, because the framework's own fitting keeps
            // content clear of the bars.
            WindowCompat.setDecorFitsSystemWindows(window, true);
        }
    }
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return applyPaddingForInsets(view, windowInsetsCompat);
    }

    @SuppressLint("RestrictedApi")
    private static WindowInsetsCompat applyPaddingForInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets barInsets = windowInsetsCompat.getInsets(519);
        Insets imeInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime());
        // the bottom padding follows the larger of the two bottom insets
        int bottomPadding = Math.max(barInsets.bottom, imeInsets.bottom);

        // Example: a bar bottom inset of 48 and an IME bottom inset of 300 give a bottom padding
        // of 300. With the keyboard closed the IME inset is 0, so the padding is 48.
        view.setPadding(barInsets.left, barInsets.top, barInsets.right, bottomPadding);
        // The insets are returned unchanged rather than consumed.
        return windowInsetsCompat;
    }
}
