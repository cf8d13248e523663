/*
 * Uploads pending media files to the server in size-limited packages, one media at a time, and
 * asks the server to assemble each one after all its bytes are sent. sync blocks overlapping runs
 * with the synchronizing flag and calls sendMedias, which walks the sendable records and hands
 * each to sendMedia. When the run ends, sync clears the notifications and the tasks-screen status,
 * then reschedules itself through a one-shot Timer 60 seconds later unless every media went
 * through. packageSizeLimit is shared by all medias of one run: a partial server receipt lowers
 * it, and later medias keep the smaller size until the next sendMedias resets it to 0.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MediaSyncResult;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaSyncController {
    /**
     * Created lazily by getInstance and cleared by releaseInstance.
     */
    public static MediaSyncController instance;
    public final ServiceProvider serviceProvider;
    /**
     * Volatile so that isSynchronizing on other threads sees the current value; it is set only
     * through startSynchronizing and cleared at the end of sync.
     */
    public volatile boolean synchronizing;
    public final UMovUtils utils;
    public SendingMediaShowStatusCallback sendingMediaStatusCallback;
    /**
     * When null, sendMedia reports progress through notifications instead of this dialog;
     * getInstance resets it to null on every call, so setProcessingDialog must be called after
     * getInstance.
     */
    public ProcessingDialog processingDialog;
    /**
     * Holds the pending one-shot delayed sync; it is replaced and cancelled only under the class
     * lock in scheduleSync and cancelScheduledSync.
     */
    public Timer syncTimer;
    /**
     * Upper bound on the package size, learned from the server's bytesReceived after a partial
     * upload; 0 means no bound.
     */
    public int packageSizeLimit;

    private MediaSyncController() {
        Context context = getContext();
        this.serviceProvider = new ServiceProvider(context);
        utils = new UMovUtils(context);
    }

    /**
     * Clamps the package to the bytes still unsent. Example: a 1200-byte media with 1000 bytes
     * sent and a package size of 500 gives 200.
     */
    private int calculateCurrentPackageSize(int packageSize, byte[] mediaBytes, MediaHistorical mediaHistorical) {
        int currentPackageSize = packageSize;
        if (currentPackageSize > (mediaBytes.length - mediaHistorical.getBytesSent())) {
            currentPackageSize = mediaBytes.length - mediaHistorical.getBytesSent();
        }
        return currentPackageSize;
    }

    /**
     * Starts from the system parameter maximum, where 0 means the whole media goes as one package,
     * then caps it by packageSizeLimit when that is positive. Example: parameter 500000 with limit
     * 200000 gives 200000; parameter 0 for a 300000-byte file with limit 0 gives 300000.
     */
    private int calculateMaxPackageSizeForCurrentMedia(byte[] mediaBytes) {
        SystemParametersService systemParameterService = serviceProvider.getService(SystemParametersService.class);
        int packageSize = systemParameterService.getSystemParameters().getMediaPartMaxSize();
        if (packageSize == 0) {
            packageSize = mediaBytes.length;
        }
        if (packageSize > packageSizeLimit && packageSizeLimit > 0) {
            packageSize = packageSizeLimit;
        }
        return packageSize;
    }

    /**
     * Posts to the main looper because sync runs on a background thread; nothing happens unless
     * the feature toggle is on and a callback is registered, and exceptions from the callback are
     * printed and swallowed.
     */
    private void dismissMediasRemainingOnTasksScreen() {
        FeatureToggleService featureToggleService = new FeatureToggleService(getContext());
        if (featureToggleService.getFeatureToggle().isShowMediaSyncStatusOnTasksScreen() && sendingMediaStatusCallback != null) {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendingMediaStatusCallback.dismissMediaStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Adds each byte as a signed value from -128 to 127 into a long; sendMedia passes this sum to
     * synchronizePackage with every package.
     */
    private long getChecksum(byte[] bytes) {
        long ck = 0;
        for (int i = 0; i < bytes.length; i++) {
            ck += bytes[i];
        }
        return ck;
    }

    private Context getContext() {
        return UMovApplication.getInstance().getApplicationContext();
    }

    /**
     * get a singleton instance of this controller
     *
     * @return the controller instance
     */
    public static MediaSyncController getInstance() {
        // Builds the controller on first use, taking the application context for its service
        // provider and utils.
        if (instance == null) {
            instance = new MediaSyncController();
        }
        // The dialog is cleared for every caller, so progress falls back to notifications unless
        // setProcessingDialog is called afterwards.
        instance.processingDialog = null;
        return instance;
    }

    /**
     * Renders the bundled error drawable as a JPEG at quality 100 to replace a media file that
     * could not be read; on any failure it returns an empty array, which makes sendMedia skip the
     * package loop.
     */
    private byte[] loadBytesFromNoImageErrorDrawable() {
        //recupera bytes da imagem que indica erro :|
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] mediaBytes;
        try {
            Bitmap bitMap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.no_image_error);
            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            mediaBytes = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            mediaBytes = new byte[0];
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mediaBytes;
    }

    /**
     * Retries only a failed package that the server partly received: status false, some but not
     * all bytes received, and tryCount at most 3. Example: a 500-byte package with 200 bytes
     * received on the first try (tryCount 1) is retried at 200 bytes.
     */
    private boolean mustRetryPackageSending(MediaSyncResult mediaSyncResult, int tryCount, int packageSize) {
        return !mediaSyncResult.getStatus() && tryCount <= 3 && mediaSyncResult.getBytesReceived() > 0 && mediaSyncResult.getBytesReceived() < packageSize;
    }

    /**
     * True when the read failed again after three failures were already recorded, so the
     * placeholder image is sent instead.
     */
    private boolean mustSendNoImageError(ReadBytesResult readBytesResult, MediaHistorical mediaHistorical) {
        return !readBytesResult.isSuccess() && mediaHistorical.getNoImageErrorCounter() == 3;
    }

    /**
     * Synchronized test-and-set, so only one caller enters sync at a time; returns false while a
     * run is in progress.
     */
    private synchronized boolean startSynchronizing() {
        if (synchronizing) {
            return false;
        }
        synchronizing = true;
        return true;
    }

    /**
     * Uses the same main-thread posting and the same guards as
     * dismissMediasRemainingOnTasksScreen, and shows the count passed in.
     */
    private void showMediasRemainingOnTasksScreen(final int mediasRemaining) {
        FeatureToggleService featureToggleService = new FeatureToggleService(getContext());
        if (featureToggleService.getFeatureToggle().isShowMediaSyncStatusOnTasksScreen() && sendingMediaStatusCallback != null) {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendingMediaStatusCallback.showMediaStatus(mediasRemaining);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Records the sync status for the current media, with the package number taken as
     * lastPackageSent + 1 out of the computed package count, then raises a notification whose id
     * depends on the media type.
     */
    private void showNotification(MediaHistorical mediaHistorical, int mediaCount, int mediasRemaining, int packageSize, byte[] mediaBytes) {
        MediaHistoricalReadyToBeSentService mediaHistoricalService = getServiceProvider().getService(MediaHistoricalReadyToBeSentService.class);
        int packagesCount = mediaHistoricalService.calculatePackagesCountToSendMedia(mediaHistorical, packageSize, mediaBytes);
        int currentPackage = mediaHistorical.getLastPackageSent() + 1;

        mediaHistoricalService.createMediaSyncStatus(mediaCount, mediasRemaining, currentPackage, packagesCount, packageSize);

        // notification id by media type
        int notificationType = mediaHistorical.getMediaType();
        // Types 0 to 3 get distinct ids, which stopNotifications cancels; any other type uses id
        // 0.
        switch (notificationType) {
            case 0:
                notificationType = 666;
                break;
            case 1:
                notificationType = 555;
                break;
            case 2:
                notificationType = 888;
                break;
            case 3:
                notificationType = 999;
                break;
            default:
                notificationType = 0;
                break;
        }
        new LocalNotificationService(getContext().getString(R.string.sendingMedias), notificationType).sendNotification();
    }

    /**
     * Cancels the four per-media-type notification ids used by showNotification once a run ends.
     */
    private void stopNotifications() {
        getContext();
        new LocalNotificationService("", 555).stopNotification();
        new LocalNotificationService("", 666).stopNotification();
        new LocalNotificationService("", 888).stopNotification();
        new LocalNotificationService("", 999).stopNotification();
    }

    /**
     * stops a scheduled synchronization, if exists one.
     */
    public void cancelScheduledSync() {
        // Locks on the class object, the same lock scheduleSync takes, so cancelling and replacing
        // the timer do not interleave.
        synchronized (getClass()) {
            if (syncTimer != null) {
                syncTimer.cancel();
            }
        }
    }

    /**
     * The services provider
     *
     * @return a service provider
     */
    public ServiceProvider getServiceProvider() {
        return this.serviceProvider;
    }

    /**
     * This method is used to check if the application is already
     * synchronizing the data
     *
     * @return true is this controller is synchronizing the data, false otherwise
     */
    public boolean isSynchronizing() {
        return synchronizing;
    }

    /**
     * Release the singleton instance
     */
    public void releaseInstance() {
        // Cancels any pending timer before dropping the static reference, so the old instance does
        // not fire a sync later; the next getInstance builds a fresh controller.
        cancelScheduledSync();
        instance = null;
    }

    /**
     * A schedule synchronization that will be executed in 60 seconds
     */
    public void scheduleSync() {
        synchronized (getClass()) {
            // Drops any earlier pending timer, so at most one delayed sync is queued at a time.
            cancelScheduledSync();
            syncTimer = new Timer();
            syncTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Fires once after 60000 ms and starts a new thread for sync, which may
                    // schedule itself again.
                    sendMediasAsynchronously();
                }
            }, 60000);
        }
    }

    /**
     * Sends one media in packages and returns true only when the server confirms assembling it. A
     * failed file read raises the media's error counter and returns false, so the media is tried
     * again in a later run. After three recorded failures, the next attempt sends a placeholder
     * image and reports the path to Crashlytics.
     */
    public boolean sendMedia(MediaHistorical mediaHistorical, int mediasRemaining, int mediaCounter, int mediasToSend, MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService) {
        //Mostra na tela das tarefas o total de mídias que ainda restam para serem enviadas
        showMediasRemainingOnTasksScreen(mediasRemaining);


        ReadBytesResult readBytesResult = utils.getBytesFromFile(mediaHistorical.getFileNameWithPath());
        if (!readBytesResult.isSuccess() && mediaHistorical.getNoImageErrorCounter() != 3) { //nao carregou os bytes da imagem e ainda nao esgotou as tentativas. tenta no proximo ciclo de sincronizacao
            int noImageErrorCounter = mediaHistorical.getNoImageErrorCounter() + 1;
            // Counts above 3 are never stored, so after three failures the next failed read takes
            // the placeholder branch below.
            if (noImageErrorCounter <= 3) {
                mediaHistorical.setNoImageErrorCounter(noImageErrorCounter);
                mediaHistoricalReadyToBeSentService.update(mediaHistorical);
            }

            return false;
        }

        if (mustSendNoImageError(readBytesResult, mediaHistorical)) {

            readBytesResult.setData(loadBytesFromNoImageErrorDrawable());

            Exception exception = new Exception("Não foi possível carregar a imagem do path " + mediaHistorical.getFileNameWithPath() + ". Uma imagem padrão será enviada. Quantidade de tentativas com erro: " + mediaHistorical.getNoImageErrorCounter());
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        //Permite enviar varios pedaços da mesma mídia.
        byte[] mediaBytes = null;
        // Computed once per media; a partial receipt can lower it inside the loop.
        int packageSize = calculateMaxPackageSizeForCurrentMedia(readBytesResult.getData());
        int retryCount = 0;
        boolean mediaIsSent = false;
        // bytesSent is read back from mediaHistorical on every pass, so the loop advances only as
        // that value grows; it ends when all bytes are sent or when a failed package may not be
        // retried.
        while (mediaHistorical.getBytesSent() < readBytesResult.getData().length) {

            ProcessingDialog dialog = this.processingDialog;
            if (dialog == null) {

                // Passes mediasRemaining - 1 so that the notification count leaves out the media
                // being sent.
                showNotification(mediaHistorical, mediaCounter, mediasRemaining - 1, packageSize, readBytesResult.getData());
            } else {

                dialog.setMode(ProcessingDialog.MODE_SENDING_MEDIAS, mediaCounter + "/" + mediasToSend);
            }

            int currentPackageSize = calculateCurrentPackageSize(packageSize, readBytesResult.getData(), mediaHistorical);

            // Reuses the buffer while the package size stays the same; a new one is allocated for
            // a shorter final package or after the size is lowered.
            if (mediaBytes == null || mediaBytes.length != currentPackageSize) {
                mediaBytes = new byte[currentPackageSize];
            }

            // Copies the next unsent slice, starting at bytesSent.
            System.arraycopy(readBytesResult.getData(), mediaHistorical.getBytesSent(), mediaBytes, 0, mediaBytes.length);

            long checksum = getChecksum(mediaBytes);
            // Package numbers continue from lastPackageSent.
            MediaSyncResult result = mediaHistoricalReadyToBeSentService.synchronizePackage(mediaHistorical, mediaHistorical.getLastPackageSent() + 1, mediaBytes, checksum);
            mediaIsSent = result.getStatus();
            if (result.getStatus()) {
                retryCount = 0;
            } else if (mustRetryPackageSending(result, retryCount + 1, currentPackageSize)) {
                // The received byte count becomes both the current size and the limit kept for the
                // later medias of this run.
                packageSizeLimit = result.getBytesReceived();
                packageSize = packageSizeLimit;
                retryCount += 2;
            } else {
                break;
            }
        }

        // Also reached after a break; the media is assembled only when every byte was sent, and
        // that result then replaces the last package status.
        if (readBytesResult.getData().length == mediaHistorical.getBytesSent()) {
            //apos enviado todas as partes montar a midia no servidor.
            mediaIsSent = mediaHistoricalReadyToBeSentService.mountMedia(mediaHistorical).getStatus();
            readBytesResult.setData(null); //libera espaco do garbage collection
        }

        return mediaIsSent;
    }

    /**
     * Sends all pending medias to server
     */
    public boolean sendMedias() {
        MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = serviceProvider.getService(MediaHistoricalReadyToBeSentService.class);
        // Clears the limit learned in the previous run, so each run starts from the system
        // parameter size.
        packageSizeLimit = 0;

        List<MediaHistorical> mediaHistoricals = mediaHistoricalReadyToBeSentService.retrieveRecordsThatCanBeSent().getQueryResult();

        // Counts down only on success, so failed medias stay in the remaining count shown for
        // later medias.
        int mediasRemaining = mediaHistoricals.size();
        boolean allMediasSent = true;

        int mediaCounter = 0;
        // A failed media does not stop the loop; later medias are still attempted.
        for (MediaHistorical mediaHistorical : mediaHistoricals) {

            mediaCounter++;
            //envia a midia para o servidor
            boolean mediaWasSent = sendMedia(mediaHistorical, mediasRemaining, mediaCounter, mediaHistoricals.size(), mediaHistoricalReadyToBeSentService);
            if (mediaWasSent) {
                mediasRemaining--;//Foi enviada com sucesso, então resta uma a menos para ser enviada
            } else {

                allMediasSent = false;//Não foi possível enviar todas as mídias
            }
        }

        return allMediasSent;
    }

    /**
     * This method is used to call the sync method in a asynchronously way
     */
    public void sendMediasAsynchronously() {
        // Runs sync on a new thread on every call; startSynchronizing turns away overlapping
        // threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        }).start();
    }

    public void setProcessingDialog(ProcessingDialog processingDialog) {
        this.processingDialog = processingDialog;
    }

    /**
     * Sets the callback to call the routines to show and hide the medias remaining on tasks screen
     *
     * @param statusCallback the controller to show the medias that remain to be synced
     */
    public void setSendingMediaShowStatusCallback(SendingMediaShowStatusCallback statusCallback) {
        this.sendingMediaStatusCallback = statusCallback;
    }

    /**
     * This method is used to made the the synchronization with the server
     */
    public void sync() {
        //verifica se ainda não detectou uma sincronização em andamento
        // startSynchronizing stops overlapping runs. The flag is cleared in the finally block even
        // when sending throws.
        if (startSynchronizing()) {
            // Removes any pending delayed sync, because this run reschedules itself if needed.
            cancelScheduledSync();

            // reschedules unless every media was sent
            boolean somethingToSend = true;
            try {
                // An exception while sending leaves somethingToSend true, so the finally block
                // reschedules.
                boolean allDataWasSent = sendMedias();
                if (allDataWasSent) {
                    somethingToSend = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stopNotifications();
                dismissMediasRemainingOnTasksScreen();
                // Cleared before scheduleSync so that the next delayed run can enter.
                synchronizing = false;
                if (somethingToSend) {
                    scheduleSync();
                }
            }
        }
    }


}
