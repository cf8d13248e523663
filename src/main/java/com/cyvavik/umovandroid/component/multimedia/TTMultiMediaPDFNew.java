/*
 * Shows a PDF multimedia field that the user taps to open, with the tap and download handling
 * inherited from TTMultimediaOthersMediaTypes. After the base view is built, it reveals the button
 * layout and an italic "tap to show file" message, and colours the media image background
 * according to whether the answer's file is already on the compilation path. Expression values
 * fill the answer from the model description and keep the full JSON as the last value set.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

public class TTMultiMediaPDFNew extends TTMultimediaOthersMediaTypes {

    public TTMultiMediaPDFNew(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean morePanelMode) {
        View componentView = super.createView(activity, morePanelMode);

        // The widget lookups only run when the base class actually created the view; otherwise the
        // view is returned untouched.
        if (isComponentViewCreated()) {
            LinearLayout layoutMultimediaButton = componentView.findViewById(R.id.ttMultimediaButtonLayout);
            layoutMultimediaButton.setVisibility(View.VISIBLE);

            pdfDownloadMessage.setVisibility(View.VISIBLE);
            pdfDownloadMessage.setText(activity.getResources().getString(R.string.tapToShowFile));
            pdfDownloadMessage.setTypeface(pdfDownloadMessage.getTypeface(), Typeface.ITALIC);

            MultimediaLinksService mediaService = new MultimediaLinksService(activity);
            // An empty answer short-circuits, so the existence check is never asked about an empty
            // path. Empty or missing files get the neutral colour; an existing file gets the theme
            // primary colour, the same colour onDownloadSuccess applies after a download.
            if (TextUtils.isEmpty(getAnswer()) || !mediaService.mediaExistsOnCompilationPath(getAnswer())) {
                mediaImageView.setBackgroundColor(activity.getColor(R.color.neutral_color_low_medium));
            } else {
                CustomThemeService themeService = new CustomThemeService(activity);
                CustomTheme customTheme = themeService.getCustomTheme();
                mediaImageView.setBackgroundColor(customTheme.getComponentsPrimaryColor());
            }
        }

        return componentView;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        try {
            // toSimpleModel runs first, so if it throws, neither the last value nor the answer
            // changes. Any exception is printed here and not passed on to the caller.
            SimpleModel simpleModel = expressionValue.toSimpleModel();
            setLastValueSettedByValueExpressions(expressionValue.toJsonString());
            setAnswer(simpleModel.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getImage() {
        return BitmapSingletonIcons.getInstance().getIconPdf();
    }
}
