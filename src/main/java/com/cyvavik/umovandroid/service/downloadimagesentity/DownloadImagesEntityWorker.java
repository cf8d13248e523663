/*
 * Saves downloaded bitmaps as multimedia through MultimediaLinksService, one file per URL. The
 * requester calls onDownloadSuccess on a background thread. Each bitmap is re-encoded to JPEG in
 * memory and passed as a stream along with its URL, and the file name is the multimedia id taken
 * from that URL.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class DownloadImagesEntityWorker {

    private final MultimediaLinksService multimediaLinksService;

    public DownloadImagesEntityWorker(Context context) {
        multimediaLinksService = new MultimediaLinksService(context);
    }

    private InputStream getInputStreamForSave(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail. The whole image is held in memory as bytes before
        // saving, whatever format the server sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    private void saveFileInExternalStorage(DownloadImagesEntityModel downloadImagesEntityModel) {
        String url = downloadImagesEntityModel.getUrlsForDownload();
        String fileName = multimediaLinksService.extractMultimediaIdFromUrl(url);

        InputStream inputStream = getInputStreamForSave(downloadImagesEntityModel.getBitmapsForSave());
        multimediaLinksService.saveMultimedia(inputStream, fileName, false, downloadImagesEntityModel.getUrlsForDownload());
    }

    /**
     * Entries are saved in list order, and each save is followed by its success log.
     */
    public void onDownloadSuccess(List<DownloadImagesEntityModel> downloadImagesEntityModels) {
        for (DownloadImagesEntityModel downloadImagesEntityModel : downloadImagesEntityModels) {
            saveFileInExternalStorage(downloadImagesEntityModel);
            Log.i("uMov", "# Download com sucesso:" + downloadImagesEntityModel.getUrlsForDownload());
        }
    }

}
