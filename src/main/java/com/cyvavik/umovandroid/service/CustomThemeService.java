/*
 * Holds the active visual theme in a static field shared by every instance. It derives colours,
 * icon drawables and tinted text from that theme. loadCustomTheme fills the field from the first
 * stored theme, or from a new theme seeded from settings properties when none is stored.
 * setCustomTheme replaces it directly. Until one of these runs, getCustomTheme returns null, and
 * the theme-based getters dereference it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.dao.CustomThemeDAO;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.util.List;

public class CustomThemeService extends CrudService<CustomTheme> {

    /**
     * Static, so every CustomThemeService instance and caller sees the same theme.
     */
    public static CustomTheme currentTheme;

    public CustomThemeService(Context context) {
        super(new CustomThemeDAO(context));
    }

    /**
     * Splits the int into alpha, red, green and blue bytes and rebuilds it with Color.argb. For
     * example, 0x7F336699 gives alpha 127, red 51, green 102 and blue 153.
     */
    private int getColorInARGB(int color){
        int alpha = (color & 0xff000000) >> 24;
        int red = (color & 0x00ff0000) >> 16;
        int green = (color & 0x0000ff00) >> 8;
        int blue = (color & 0x000000ff);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * A setting of 0 means unset and keeps the theme's own value, so only non-zero settings
     * override.
     */
    private void loadCustomThemeAttributesFromSettingsProperties(CustomTheme customTheme){
        SettingsPropertiesService settingsPropertiesService = SettingsPropertiesService.getInstance();
        SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();

        customTheme.setComponentsPrimaryColor(settingsProperties.getCustomThemeComponentsPrimaryColor() == 0 ?
                customTheme.getComponentsPrimaryColor() : settingsProperties.getCustomThemeComponentsPrimaryColor());

        customTheme.setButtonsIconsGroup(settingsProperties.getCustomThemeButtonsIconsGroup() == 0 ?
                customTheme.getButtonsIconsGroup() : settingsProperties.getCustomThemeButtonsIconsGroup());
    }

    /**
     * Only the first stored theme is used. Settings overrides apply only to a newly created,
     * unsaved theme, not to a stored one.
     */
    private CustomTheme loadOrCreateCustomTheme(){
        DataResult<CustomTheme> dataResult = retrieveAll();
        List<CustomTheme> queryResult = dataResult.getQueryResult();

        if(queryResult.isEmpty()){
            CustomTheme customTheme = new CustomTheme();

            loadCustomThemeAttributesFromSettingsProperties(customTheme);

            return customTheme;
        }

        return queryResult.get(0);
    }

    /**
     * Unknown group numbers fall back to the same colour as group 1.
     */
    public int getColorByButtonsIconsGroup(){
        int buttonsIconsGroup = getCustomTheme().getButtonsIconsGroup();
        switch (buttonsIconsGroup){
            case 1: // white icons
                return getContext().getResources().getColor(R.color.neutral_color_high_pure);

            case 2: // black icons
                return getContext().getResources().getColor(R.color.neutral_color_low_pure);

            case 3: // gray icons
                return getContext().getResources().getColor(R.color.neutral_color_low_medium);

            default:
                return getContext().getResources().getColor(R.color.neutral_color_high_pure);
        }
    }

    public int getComponentsPrimaryColorInARGB(){
        return getColorInARGB(getCustomTheme().getComponentsPrimaryColor());
    }

    public CustomTheme getCustomTheme(){
        return currentTheme;
    }

    /**
     * Appends the group suffix to the base name, so "ic_save" in group 2 becomes "ic_save_black".
     * Any other group keeps the bare name. getIdentifier returns 0 when no drawable has that name.
     */
    public int getDrawableIdByButtonsIconsGroup(String drawableName){
        String groupSuffix = "";

        int buttonsIconsGroup = getCustomTheme().getButtonsIconsGroup();
        switch (buttonsIconsGroup){
            case 1:
                groupSuffix = "_white";
                break;

            case 2:
                groupSuffix = "_black";
                break;

            case 3:
                groupSuffix = "_gray";
                break;
        }

        String drawableNameWithSuffix = drawableName + groupSuffix;
        return getContext().getResources().getIdentifier(drawableNameWithSuffix, "drawable", getContext().getPackageName());
    }

    public SpannableString getTextWithThemePrimaryColor(final String text){
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text in the raw primary colour, without the ARGB rebuild used
        // by getComponentsPrimaryColorInARGB.
        spannableString.setSpan(new ForegroundColorSpan(getCustomTheme().getComponentsPrimaryColor()), 0, spannableString.length(), 0);
        return spannableString;
    }

    public void loadCustomTheme(){
        currentTheme = loadOrCreateCustomTheme();
    }

    public void setCustomTheme(CustomTheme customTheme){
        currentTheme = customTheme;
    }
}
