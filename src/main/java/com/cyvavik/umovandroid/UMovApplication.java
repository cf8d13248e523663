/*
 * Application singleton that handles start-up and holds app-wide state shared by activities,
 * actions and sync code. onCreate publishes the instance, runs a chronometer runnable through
 * AsyncHelper, installs the expression log writer, registers the FenviLix broadcast receiver and
 * turns off night mode. The heavier loading of settings, preferences, directories, language,
 * theme, execution state and mobile parameters is in performAsyncInitialization, which is reached
 * only through the static runAsyncInitialization. The state lives in plain public fields with
 * matching accessors, none of them synchronized; executeSynchronized gives callers a lock on this
 * instance.
 */
package com.cyvavik.umovandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import chronometer.ChronometerTickRunnable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.expressions.ExpressionLogWriter;
import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.DocumentService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.FenviLixService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.VideoService;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;
import com.cyvavik.umovandroid.view.theme.CustomActivityBackground;



public class UMovApplication extends Application {

    /**
     * Assigned in onCreate and null before then, so getInstance cannot be relied on earlier, for
     * example from attachBaseContext.
     */
    public static UMovApplication instance;
    public Class lastActivityClass;
    public String lastActivity;
    public LanguageOption languageToUpdate;
    public String nfcCollectedValue;

    /**
     * The action that shutdownCurrentAction stops; it may be null, and that case is checked.
     */
    public LinkedAction currentAction;
    public SyncController currentSyncControllerInstance;

    /**
     * Defaults to false, so thereIsNoRunningDataSync reports true until setDataSyncIsRunning(true)
     * is called.
     */
    public boolean dataSyncIsRunning;

    public boolean foregroundServiceErrorOnEmptyService;

    public boolean foregroundServiceErrorOnGpsTracking;
    
    public double downtime;

    public static UMovApplication getInstance() {
        return instance;
    }

    /**
     * Builds a new ChronometerTickRunnable on each call, bound to this application.
     */
    private Runnable getRunnableToRunAsync() {
        return new ChronometerTickRunnable(2, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so that each call below, and anything it triggers, can reach the
        // application through getInstance.
        instance = this;
        
        StrictModeHelper.enableStrictMode();

        // onCreate continues only after runAndWait returns.
        AsyncHelper.runAndWait(getRunnableToRunAsync());

        ExpressionLog.setWriter(new ExpressionLogWriter());
        FenviLixService.getInstance().registerFenviLixBroadcastReceiver(this);

        // Sets the default night mode to 1 and reapplies it to every live delegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Static entry point to the private initialization sequence; nothing in it switches threads,
     * so it runs on whichever thread calls it.
     */
    public static void runAsyncInitialization(UMovApplication application) {
        application.performAsyncInitialization();
    }

    private void performAsyncInitialization() {
        // The steps run strictly one after another, and none is wrapped in a try, so an exception
        // in one skips all the steps after it.
        SettingsPropertiesService.getInstance().loadSettingsProperties();
        AppRuntime.getInstance().loadSharedPreferences(this);
        this.createDirectories();

        // The static current-language load runs before an instance sets the default locale from
        // system parameters and then loads the language.
        LanguageService.loadCurrentLanguage();

        LanguageService languageService = new LanguageService(this);
        languageService.setDefaultLocale(
                new SystemParametersService(this).getSystemParameters().getLocale()
        );
        languageService.loadLanguage();

        new CustomThemeService(this.getApplicationContext()).loadCustomTheme();
        new MultimediaLinksService(this).configureGlobalImageLoaderSettings();
        CustomActivityBackground.getInstance().loadActivityBackground(this);

        new ExecutionStateService(this.getApplicationContext()).loadExecutionState();

        new MobileParametersService(this.getApplicationContext()).loadMobileParameters();
    }

    @Override
    /**
     * Installs MultiDex support so that secondary dex files can be loaded.
     */
    public void attachBaseContext(Context base) {
        // super.attachBaseContext must run first so the application has a base context when
        // MultiDex.install uses it.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Creates the folders for multimedia links, images, audio, video and documents, one service
     * call per folder.
     */
    public void createDirectories() {
        MultimediaLinksService.createDirectories(this);
        ImageService.createDirectory(this);
        AudioPlayerAndRecorderService.createDirectory(this);
        VideoService.createDirectory(this);
        DocumentService.createDirectory(this);
    }

    /**
     * Runs an activity's business setup and, on any exception, reports it, logs it under the
     * "uMov" tag, shows a long toast and finishes the activity.
     */
    public void doOnCreateBusinessOrResetApplication(Activity activity, Bundle savedInstanceState) {
        try {
            // An activity that is not a TTActivityBase throws ClassCastException here, and the
            // catch handles it like any other failure.
            TTActivityBase tractivityBase = (TTActivityBase) activity;
            tractivityBase.onCreateBusiness(savedInstanceState);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("uMov", ex.toString());

            String messageError = activity.getResources().getString(R.string.activityOnCreateError);
            // For example, the activityOnCreateError text, then a space, then the full class name,
            // such as com.cyvavik.umovandroid.UMovMainActivity.
            String toastMessage = messageError + " " + activity.getClass().getName();

            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(activity, toastMessage, duration);
            toast.show();

            activity.finish();
        }
    }

    /**
     * Runs the runnable on the calling thread while holding this application's monitor, so two
     * such calls never overlap, nor does either overlap with other code that synchronizes on the
     * instance.
     */
    public void executeSynchronized(Runnable runnable) {
        synchronized (this) {
            runnable.run();
        }
    }

    public SyncController getCurrentSyncControllerInstance() {
        return this.currentSyncControllerInstance;
    }

    public double getDowntime() {
        return downtime;
    }

    public FeatureToggle getFeatureToggle() {
        return featureToggle;
    }

    /**
     * Null until setFeatureToggle is called, so getFeatureToggle can return null.
     */
    public FeatureToggle featureToggle;

    public LanguageOption getLanguageToUpdate() {
        return languageToUpdate;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public Class getLastActivityClass() {
        return lastActivityClass;
    }

    public String getNFCCollectedValue() {
        return nfcCollectedValue;
    }

    /**
     * Sends media only after a successful sync; passing false does nothing.
     */
    public void manageMediaSyncController(boolean successfull) {
        if (successfull) {
            MediaSyncController.getInstance().sendMediasAsynchronously();
        }
    }

    public void setCurrentAction(LinkedAction action) {
        this.currentAction = action;
    }

    public void setCurrentSyncControllerInstance(SyncController currentSyncControllerInstance) {
        this.currentSyncControllerInstance = currentSyncControllerInstance;
    }

    public void setDataSyncIsRunning(boolean dataSyncIsRunning) {
        this.dataSyncIsRunning = dataSyncIsRunning;
    }

    public void setForegroundServiceErrorOnEmptyService(boolean foregroundServiceErrorOnEmptyService) {
        this.foregroundServiceErrorOnEmptyService = foregroundServiceErrorOnEmptyService;
    }

    public void setForegroundServiceErrorOnGpsTracking(boolean foregroundServiceErrorOnGpsTracking) {
        this.foregroundServiceErrorOnGpsTracking = foregroundServiceErrorOnGpsTracking;
    }

    public void setDowntime(double downtime) {
        this.downtime = downtime;
    }

    public void setFeatureToggle(FeatureToggle featureToggle) {
        this.featureToggle = featureToggle;
    }

    public void setLanguageToUpdate(LanguageOption languageToUpdate) {
        this.languageToUpdate = languageToUpdate;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setLastActivityClass(Class lastActivityClass) {
        this.lastActivityClass = lastActivityClass;
    }

    public void setNFCCollectedValue(String nfcCollectedValue) {
        this.nfcCollectedValue = nfcCollectedValue;
    }

    public void shutdownCurrentAction() {
        if (this.currentAction != null) {
            try {
                // Any exception from this chain, including a null executer, is logged and
                // swallowed, so callers such as UMovMainActivity.onResume continue.
                this.currentAction.getActionExecuter().getSafetyAsyncExecution().shutdownAction();
            } catch (Exception ex) {
                Log.e("uMov", ex.toString());
            }
        }
    }

    public boolean thereIsForegroundSyncControllerRunning() {
        // False when no controller is registered, and true only when the registered one reports a
        // foreground sync.
        return (this.currentSyncControllerInstance != null && this.currentSyncControllerInstance.isForegroundSync());
    }

    public boolean thereIsNoRunningDataSync() {
        return !this.dataSyncIsRunning;
    }
}
