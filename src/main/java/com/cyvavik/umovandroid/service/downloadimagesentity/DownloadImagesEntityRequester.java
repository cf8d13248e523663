/*
 * Downloads a set of image URLs with Volley in partitions and hands the decoded bitmaps to a
 * worker for saving. For each partition, doDownload enqueues one ImageRequest per URL, polls until
 * every future is done, gathers the bitmaps and starts a thread to save them, then moves on. A
 * partition's downloads overlap only with the saving of the partition before it.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import partition.ListPartition;

public class DownloadImagesEntityRequester {

    private final DownloadImagesEntityWorker worker;
    private final DownloadImagesEntityQueue queue;
    private final Set<String> urls;
    private final int imageSize;

    public DownloadImagesEntityRequester(Context context, Set<String> urls) {
        this.urls = urls;
        this.queue = DownloadImagesEntityQueue.getInstance(context);
        this.worker = new DownloadImagesEntityWorker(context);

        // This dimension is both the maximum width and the maximum height, so Volley scales each
        // image down to fit inside a square of that size, keeping its aspect ratio.
        this.imageSize = (int) context.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
    }

    private DownloadImagesEntityModel buildDownloadImagesEntityModel(Bitmap bitmap, String url) {
        DownloadImagesEntityModel downloadImagesEntityModel = new DownloadImagesEntityModel();
        downloadImagesEntityModel.setUrlsForDownload(url);
        downloadImagesEntityModel.setBitmapsForSave(bitmap);
        return downloadImagesEntityModel;
    }

    /**
     * Counts the completed futures and, if any remain, sleeps 100 ms and checks again by
     * recursion, so it returns only when all are done. An empty list returns at once.
     */
    private void isAllFutureDone(List<ResponseResultModel> responseResultModels) {
        if (!responseResultModels.isEmpty()) {
            int doneCount = 0;
            for (ResponseResultModel responseResultModel: responseResultModels) {
                if (responseResultModel.getFuture().isDone()) {
                    doneCount++;
                }
            }
            if (doneCount < responseResultModels.size()) {
                UMovUtils.sleep(100);
                isAllFutureDone(responseResultModels);
            }
        }
    }

    /**
     * Saving runs on a new thread for each partition, so the caller can start the next partition's
     * downloads. A partition with no bitmaps still starts a thread, which saves nothing.
     */
    private void onSuccessIterate(final List<DownloadImagesEntityModel> models) {
        Thread disk = new Thread(new Runnable() {
            @Override
            public void run() {
                worker.onDownloadSuccess(models);
            }
        });
        disk.start();
    }

    private void processResultDownload(List<ResponseResultModel> responseResultModels, List<DownloadImagesEntityModel> downloadImagesEntityModels) {
        for (ResponseResultModel resultModel: responseResultModels) {
            try {
                // The futures are already done here, so a failed request surfaces as
                // ExecutionException. An exception skips only its own URL: the later URLs in
                // this partition are still gathered and saved.
                Bitmap response = resultModel.getFuture().get(3, TimeUnit.SECONDS);
                downloadImagesEntityModels.add(buildDownloadImagesEntityModel(response, resultModel.getUrl()));
            } catch (InterruptedException e) {
                Log.e("uMov", "# Erro ao baixar imagem InterruptedException");
            } catch (ExecutionException e) {
                Log.e("uMov", "# Erro ao baixar imagem ExecutionException");
            } catch (TimeoutException e) {
                Log.e("uMov", "# Erro ao baixar imagem TimeoutException");
            }
        }
    }

    public void doDownload() {
        // The set is copied into a list for the partition. The calling thread is blocked while
        // each partition's futures are polled.
        List<String> urlsPart = new ArrayList<>(urls);
        ListPartition<String> partition = new ListPartition<>(urlsPart);

        for (List<String> url: partition) {
            List<DownloadImagesEntityModel> downloadImagesEntityModels = new ArrayList<>();
            List<ResponseResultModel> responseResultModels = new ArrayList<>();

            for(String downloadUrl: url) {
                // The future is both the success and the error listener, so a failed download also
                // completes it, and the later get throws ExecutionException.
                RequestFuture<Bitmap> future = RequestFuture.newFuture();
                // RGB_565 decodes without alpha, at two bytes per pixel.
                Request<Bitmap> request = new ImageRequest(downloadUrl, future, imageSize, imageSize,
                        ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, future);
                request.setRetryPolicy(new DefaultRetryPolicy());

                queue.addRequestToQueue(request);

                responseResultModels.add(new ResponseResultModel(downloadUrl, future));
            }

            // Order matters: waiting first lets the three-second get return without delay, and the
            // models list is filled before the save thread reads it.
            isAllFutureDone(responseResultModels);
            processResultDownload(responseResultModels, downloadImagesEntityModels);
            onSuccessIterate(downloadImagesEntityModels);
        }
    }

}
