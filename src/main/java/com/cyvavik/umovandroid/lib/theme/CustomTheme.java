/*
 * Holds mutable theme settings: a primary colour, a field-icon flag, a gray-substitution flag and
 * the selected button and icon colour group. getColorByButtonGroup turns the selected group into a
 * concrete colour resource through the given Android Context. The three group constants are
 * compile-time constant instance fields, which lets them serve as switch case labels.
 */
package com.cyvavik.umovandroid.lib.theme;

import android.content.Context;

import com.cyvavik.gorgulho.R;

public class CustomTheme {

    public final int BUTTONS_ICONS_GROUP_WHITE = 1;
    public final int BUTTONS_ICONS_GROUP_PRIMARY = 2;
    public final int BUTTONS_ICONS_GROUP_SYSTEM_GRAY = 3;
    public int componentsPrimaryColor;
    /**
     * With no setter call, buttons and icons use the primary group.
     */
    public int buttonsIconsGroup = BUTTONS_ICONS_GROUP_PRIMARY;
    public boolean showFieldTypeIcon;
    public boolean primaryColorUpdatedFromWhiteToDefaultSystemGray;

    public boolean isShowFieldTypeIcon() {
        return showFieldTypeIcon;
    }

    public void setShowFieldTypeIcon(boolean showFieldTypeIcon) {
        this.showFieldTypeIcon = showFieldTypeIcon;
    }

    public int getComponentsPrimaryColor() {
        return componentsPrimaryColor;
    }

    public void setComponentsPrimaryColor(int componentsPrimaryColor) {
        this.componentsPrimaryColor = componentsPrimaryColor;
    }

    public int getButtonsIconsGroup() {
        return buttonsIconsGroup;
    }

    public void setButtonsIconsGroup(int buttonsIconsGroup) {
        this.buttonsIconsGroup = buttonsIconsGroup;
    }

    public boolean isPrimaryColorUpdatedFromWhiteToDefaultSystemGray() {
        return primaryColorUpdatedFromWhiteToDefaultSystemGray;
    }

    public void setPrimaryColorUpdatedFromWhiteToDefaultSystemGray(boolean primaryColorUpdatedFromWhiteToDefaultSystemGray) {
        this.primaryColorUpdatedFromWhiteToDefaultSystemGray = primaryColorUpdatedFromWhiteToDefaultSystemGray;
    }

    public int getColorByButtonGroup(Context context) {
        // WHITE maps to neutral_color_high_pure, PRIMARY to neutral_color_low_pure and SYSTEM_GRAY
        // to neutral_color_low_medium. Any other group value returns 0, which as an ARGB int is
        // fully transparent black.
        switch(getButtonsIconsGroup()) {
            case BUTTONS_ICONS_GROUP_WHITE:
                return context.getColor(R.color.neutral_color_high_pure);
            case BUTTONS_ICONS_GROUP_PRIMARY:
                return context.getColor(R.color.neutral_color_low_pure);
            case BUTTONS_ICONS_GROUP_SYSTEM_GRAY:
                return context.getColor(R.color.neutral_color_low_medium);
            default:
                return 0;
        }
    }
}
