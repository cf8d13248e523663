/*
 * Writes a multimedia image as a PNG to a path built from the multimedia id, then sends that id to
 * the printer app for printing. If the printer app is not installed, an action to download it runs
 * instead. Any failure while writing or launching is only logged.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cyvavik.umovandroid.model.eca.binder.ActivityHistoryItemBinder;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActionGetAndShareMultimediaImage extends LinkedAction {

    /**
     * Extra set to true alongside the id, marking the request as an image print.
     */
    private final String IS_PRINT_MULTIMEDIA_IMAGE = "isPrintMultimediaImage";

    private final MultimediaLinksService multimediaLinksService;
    private final File image;
    private final String multimediaId;

    public ActionGetAndShareMultimediaImage(Activity activity, File image, String multimediaId) {
        super(activity, true);
        this.image = image;
        this.multimediaId = multimediaId;
        this.multimediaLinksService = new MultimediaLinksService(activity);
    }

    private void saveImageInStorage() throws FileNotFoundException, IOException {

        File file = new File(ActivityHistoryItemBinder.mountRootPath());
        // Creates the root folder if it is absent; a file already at the id's path is overwritten
        // by the stream below.
        if (!(file.exists())) {
            file.mkdir();
        }

        String fileTempName = ActivityHistoryItemBinder.mountFilePath(multimediaId);
        File fileTemp = new File(fileTempName);
        Bitmap bitmap = multimediaLinksService.decodeBitmap(image, 0, 0);

        FileOutputStream oWriter = new FileOutputStream(fileTemp);
        // The finally block closes the stream even if compression throws, and the exception still
        // reaches the catch in doAction.
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oWriter);

            oWriter.flush();
        } finally {
            oWriter.close();
        }

    }

    @Override
    public void doAction() {

        try {
            saveImageInStorage();

            // The image is saved before this check, so it is written even when the printer app is
            // missing.
            if(UMovUtils.isAppInstalled(getActivity(), "me.zenromex.umovprinterandroid")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, multimediaId);
                intent.putExtra(IS_PRINT_MULTIMEDIA_IMAGE, Boolean.TRUE);
                intent.setType("text/umovme");

                getActivity().startActivity(intent);
            } else {
                ActionDownloadUmovPrinter actionDownloadUmovPrinter = new ActionDownloadUmovPrinter(getActivity());
                actionDownloadUmovPrinter.executeOnCurrentThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
