/*
 * Shows a URL multimedia field, building on the web component's view. When the field is set to
 * open URLs in a browser, it shows the icon button, tints it and, in more-panel mode, fires the
 * image's click at once. Clicking builds a browser action from the answer, and sharing sends the
 * same answer as multimedia URL content.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShareContentField;
import com.cyvavik.umovandroid.action.ActionTTMultiMediaURLButton;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.type.ShareContentFieldType;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

public class TTMultiMediaURLNew extends TTMultiMediaWebNew {

    public TTMultiMediaURLNew(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean morePanelMode) {
        View componentView = super.createView(activity, morePanelMode);

        if (isComponentViewCreated()) {
            // Only browser mode reveals the button; other modes keep whatever the parent set up,
            // such as the embedded WebView.
            if (getSectionField().mustOpenUrlOnBrowser()) {
                LinearLayout layoutMultimediaButton = componentView.findViewById(R.id.ttMultimediaButtonLayout);
                layoutMultimediaButton.setVisibility(View.VISIBLE);
                configureIconColor();

                // callOnClick runs the listener already attached to mediaImageView, so the URL
                // opens as soon as the panel view is built, without a tap.
                if (morePanelMode) {
                    mediaImageView.callOnClick();
                }
            }
        }
        return componentView;
    }

    @Override
    public Bitmap getImage() {
        return BitmapSingletonIcons.getInstance().getIconUrl();
    }

    @Override
    public LinkedAction getOnClickAction() {
        // Opening mode "N" becomes the new-tab flag. A null or empty answer yields no click action
        // (null).
        boolean isWebOpeningModeInNewTab = getSectionField().getWebOpeningMode().equals("N");
        if (TextUtils.isEmpty(getAnswer())) {
            return null;
        }

        // The answer goes through addPrefixForOpenUrlWithDriveEmbedded before being handed to the
        // action.
        return new ActionTTMultiMediaURLButton(activity2, addPrefixForOpenUrlWithDriveEmbedded(getAnswer()), isWebOpeningModeInNewTab);
    }

    @Override
    public LinkedAction getOnLongPressAction() {
        return null;
    }

    @Override
    public boolean isShareContent() {
        return getSectionField().isShareField();
    }

    @Override
    public View.OnClickListener onClickShareContent() {
        // getAnswer is read when the share button is tapped, not when the listener is made, so the
        // latest answer is shared.
        return view -> new ActionShareContentField(activity2, getAnswer(), ShareContentFieldType.SHARE_MULTIMEDIA_URL).doAction();
    }
}
