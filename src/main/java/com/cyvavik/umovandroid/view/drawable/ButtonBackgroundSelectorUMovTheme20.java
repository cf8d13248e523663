package com.cyvavik.umovandroid.view.drawable;

import android.graphics.drawable.StateListDrawable;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;

/**
 * Button background of the theme: one ButtonBackgroundUMovTheme20 per state, the pressed and the
 * disabled ones tested before the plain enabled one.
 */
public class ButtonBackgroundSelectorUMovTheme20 extends StateListDrawable {

	public ButtonBackgroundSelectorUMovTheme20(CustomTheme customTheme) {
		addState(new int[] {-android.R.attr.state_enabled},
				new ButtonBackgroundUMovTheme20(ButtonBackgroundUMovTheme20.STATUS_DISABLED, customTheme));
		addState(new int[] {android.R.attr.state_pressed},
				new ButtonBackgroundUMovTheme20(ButtonBackgroundUMovTheme20.STATUS_PRESSED, customTheme));
		addState(new int[] {},
				new ButtonBackgroundUMovTheme20(ButtonBackgroundUMovTheme20.STATUS_ENABLED, customTheme));
	}
}
