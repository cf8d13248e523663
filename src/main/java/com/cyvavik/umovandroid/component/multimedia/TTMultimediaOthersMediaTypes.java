/*
 * Base for media fields that are downloaded when tapped and then opened, such as PDF and video. A
 * click returns a download action that carries the answer and subtype and uses this component as
 * its callback. The callbacks then drive the UI. While downloading, taps are disabled and a
 * progress bar and message are shown, using the PDF-specific widgets for subtype "P". On error,
 * taps are restored and an error text is shown. On success, taps are restored, the image takes the
 * theme colour, the progress bars are hidden and the file is opened.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.view.View;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.action.ActionDownloadOthersMediaTypes;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;

public abstract class TTMultimediaOthersMediaTypes extends TTMultiMediaNew implements MultimediaLinksService.MediaDownloadCallback {

    public TTMultimediaOthersMediaTypes(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    public LinkedAction getOnClickAction() {
        // Passing this as the callback routes download progress, error and success back to the
        // methods below.
        return new ActionDownloadOthersMediaTypes(activity2, getAnswer(), getSectionField().getSubType(), this);
    }

    @Override
    public LinkedAction getOnLongPressAction() {
        return null;
    }

    @Override
    public void onDowloadProgress() {
        // Clearing the listener stops a second tap from starting another download while one is
        // running; both onDownloadError and onDownloadSuccess restore it.
        mediaImageView.setOnClickListener(null);
        // "P", in any case, selects the PDF progress bar and message; every other subtype uses the
        // generic ones.
        if (!"P".equalsIgnoreCase(sectionField.getSubType())) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadMessage.setText(LanguageService.getValue(activity2, "general.downloadingFile"));
            downloadMessage.setVisibility(View.VISIBLE);
        } else {
            pdfProgressBar.setVisibility(View.VISIBLE);
            paintProgressBarWithPrimaryColorTheme(pdfProgressBar);
            pdfDownloadMessage.setText(LanguageService.getValue(activity2, "general.downloadingFile"));
            pdfDownloadMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadError() {
        mediaImageView.setOnClickListener(this);
        // Both bars are hidden and both messages are set whatever the subtype, so there is no need
        // to track which pair the progress step used.
        downloadProgressBar.setVisibility(View.GONE);
        pdfProgressBar.setVisibility(View.GONE);
        downloadMessage.setText(LanguageService.getValue(activity2, "general.downloadError"));
        pdfDownloadMessage.setText(LanguageService.getValue(activity2, "general.downloadError"));
    }

    @Override
    public void onDownloadSuccess(File file) {
        mediaImageView.setOnClickListener(this);

        CustomThemeService themeService = new CustomThemeService(activity2);
        CustomTheme customTheme = themeService.getCustomTheme();
        mediaImageView.setBackgroundColor(customTheme.getComponentsPrimaryColor());

        downloadProgressBar.setVisibility(View.GONE);
        pdfProgressBar.setVisibility(View.GONE);

        // Only messages currently on screen get the success text; isShown is also false if a
        // parent view is hidden.
        if (downloadMessage.isShown()) {
            downloadMessage.setText(LanguageService.getValue(activity2, "general.downloadSuccess"));
        }

        if (pdfDownloadMessage.isShown())
            pdfDownloadMessage.setText(LanguageService.getValue(activity2, "general.downloadSuccess"));

        // The file is opened only after the UI reset, using the field description and subtype.
        new MultimediaLinksService(activity2).openMultimediaFile(file, getSectionField().getDescription(), getSectionField().getSubType());
    }


    private void paintProgressBarWithPrimaryColorTheme(ProgressBar progressBar) {
        CustomThemeService themeService = new CustomThemeService(activity2);
        CustomTheme customTheme = themeService.getCustomTheme();
        // SRC_IN replaces the spinner's colours with the theme primary colour while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(customTheme.getComponentsPrimaryColor(),
                android.graphics.PorterDuff.Mode.SRC_IN);
    }

}
