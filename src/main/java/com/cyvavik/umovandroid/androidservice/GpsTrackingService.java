/*
 * Foreground service that keeps a GpsTrackingProvider from GpsTrackingServiceManager receiving
 * updates. onCreate takes the current provider and starts it on a worker thread. Each start
 * command swaps the provider when the manager's provider type differs, or restarts the current one
 * when the justUpdateProvider extra is set, also on a new thread. The run* methods synchronize on
 * the service, so stop-then-start sequences from different threads do not interleave. The
 * destroyed flag blocks starts after onDestroy.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class GpsTrackingService extends Service {

    private final AtomicBoolean alreadyRunning = new AtomicBoolean(false);

    /**
     * Volatile because worker threads replace it in runChangeProvider while the main thread reads
     * it in mustChangeProvider.
     */
    private volatile GpsTrackingProvider gpsTrackingProvider;

    /**
     * Set in onDestroy and read by worker threads before any start, so updates that were queued
     * but not yet begun are skipped.
     */
    private volatile boolean destroyed;

    private void changeProvider(){
        new Thread(this::runChangeProvider).start();
    }

    private void finishProviderUpdates(boolean runOnNewThread){
        if (gpsTrackingProvider != null) {
            if (runOnNewThread) {
                new Thread(this::runFinishProviderUpdates).start();
            } else {
                gpsTrackingProvider.removeUpdates();
            }
        }
    }

    /**
     * Stops the old provider, takes the manager's current one, and starts it with fresh
     * parameters, all under the lock.
     */
    synchronized void runChangeProvider(){
        finishProviderUpdates(false);
        gpsTrackingProvider = GpsTrackingServiceManager.getInstance().getGpsTrackingProvider();
        startProviderUpdates(false);
    }

    private synchronized void runFinishProviderUpdates(){
        finishProviderUpdates(false);
    }

    private synchronized void runRestartProvider(){
        finishProviderUpdates(false);
        startProviderUpdates(false);
    }

    /**
     * destroyed is checked again inside the lock, because onDestroy may run between the thread's
     * creation and this call.
     */
    synchronized void runStartProviderUpdates(){
        if (!destroyed) {
            gpsTrackingProvider.startUpdates();
        }
    }

    private boolean mustChangeProvider(){
        // Compares provider types, not instances. A provider of the same type with new parameters
        // is not swapped. That case relies on the justUpdateProvider extra to restart it.
        return (gpsTrackingProvider.getProviderType() != GpsTrackingServiceManager.getInstance().getGpsTrackingProvider().getProviderType());
    }

    private boolean mustRestartCurrentProvider(Intent intent){
        if (intent != null) {
            return (intent.getBooleanExtra("justUpdateProvider", false));
        }else {
            return false;
        }
    }

    private void restartProvider(){
        new Thread(this::runRestartProvider).start();
    }

    private void startProviderUpdates(boolean runOnNewThread){
        if (gpsTrackingProvider != null && !destroyed) {
            // Parameters are pushed on the calling thread before updates start, so every start or
            // restart uses the manager's latest parameters.
            gpsTrackingProvider.setGpsTrackingParameters(GpsTrackingServiceManager.getInstance().getGpsTrackingParameters());
            if (runOnNewThread) {
                new Thread(this::runStartProviderUpdates).start();
            } else {
                gpsTrackingProvider.startUpdates();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gpsTrackingProvider = GpsTrackingServiceManager.getInstance().getGpsTrackingProvider();
        startProviderUpdates(true);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        alreadyRunning.set(false);
        // Set before the stop thread is launched, so any start still pending sees it and does
        // nothing.
        destroyed = true;
        finishProviderUpdates(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A provider change takes precedence. When both apply, only the change runs, and it also
        // applies new parameters.
        if (mustChangeProvider()) {
            changeProvider();
        }else if (mustRestartCurrentProvider(intent)) {
            restartProvider();
        }

        // The foreground notification is posted only on the first start command of this instance.
        if (!alreadyRunning.getAndSet(true)) {
            startForeground(1111,new LocalNotificationService(this).
                    createFastForegroundNotification(getString(R.string.gpsTracking), R.drawable.icon_lollipop));
        }
        return START_NOT_STICKY;
    }
}
