/*
 * Shows an XML multimedia field either as the default icon button or as a text button, chosen from
 * the field's additional settings. Empty settings, settings that fail to parse and settings
 * without button mode all give the default layout. Button mode shows xmlButton with the configured
 * text and, in more-panel mode, clicks it automatically. A click runs an XML action built from the
 * section field and the current answer.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionTTMultiMediaXMLButton;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsFactory;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsMultimediaXMLField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

public class TTMultiMediaXMLNew extends TTMultiMediaNew {

    public TTMultiMediaXMLNew(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean morePanelMode) {
        View componentView = super.createView(activity, morePanelMode);

        if (isComponentViewCreated()) {
            String additionalSettings = getSectionField().getAdditionalSettings();

            // Without settings there is nothing to parse, so the default layout is used directly.
            if (TextUtils.isEmpty(additionalSettings)) {
                loadDefaultViewMode(componentView);
            } else {
                try {
                    // Any exception from the factory or the cast falls through to the default
                    // layout, so malformed settings still leave a usable field.
                    AdditionalSettingsMultimediaXMLField additionalSettingsField = (AdditionalSettingsMultimediaXMLField) AdditionalSettingsFactory.INSTANCE
                            .createAdditionalSettings(AdditionalSettingsMultimediaXMLField.class, additionalSettings);

                    if (additionalSettingsField.isButtonMode()) {
                        loadAdditionalSettingsButtonViewMode(additionalSettingsField.getButtonText(), morePanelMode);
                    } else {
                        loadDefaultViewMode(componentView);
                    }
                } catch (Exception error) {
                    loadDefaultViewMode(componentView);
                }
            }
        }

        return componentView;
    }

    private void loadDefaultViewMode(View componentView) {
        LinearLayout layoutMultimediaButton = componentView.findViewById(R.id.ttMultimediaButtonLayout);
        layoutMultimediaButton.setVisibility(View.VISIBLE);
        configureIconColor();
    }

    private void loadAdditionalSettingsButtonViewMode(String buttonText, boolean morePanelMode) {
        // In button mode the icon layout is never made visible, so only the text button shows.
        xmlButton.setText(buttonText);
        xmlButton.setVisibility(View.VISIBLE);

        if (morePanelMode) {
            // In more-panel mode the button clicks itself, so the XML action starts without a tap.
            runOnUiThread(() -> xmlButton.performClick());
        }
    }

    @Override
    public Bitmap getImage() {
        return BitmapSingletonIcons.getInstance().getIconXml();
    }

    @Override
    public LinkedAction getOnClickAction() {
        // A new action is built on each call, so it always carries the answer current at click
        // time.
        return new ActionTTMultiMediaXMLButton(activity2, sectionField, getAnswer());
    }

    @Override
    public LinkedAction getOnLongPressAction() {
        return null;
    }
}
