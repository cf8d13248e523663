/*
 * Keeps the single system-parameters record and serves it through a process-wide cache.
 * getSystemParameters fills the static cache lazily under a static lock. When the table is empty,
 * it first seeds a record from hard-coded defaults, overridden by the settings properties file.
 * delete, deleteAll and releaseInstanceSystemParameters drop the cache so the next read reloads
 * from storage, while update writes under the same lock without touching the cache. The other
 * methods read the cached record to decide web-router display, a forced online login on a new day,
 * and logo re-download after URL changes.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.umovandroid.dao.SystemParametersDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class SystemParametersService extends CrudService<SystemParameters> {

    /**
     * Shared by every instance of the service. Holds the first stored record once loaded, and null
     * before that or after a reset.
     */
    public static SystemParameters cachedSystemParameters;

    /**
     * Serialises cache loading in getSystemParameters against writes made through update.
     */
    public static final Object lock = new Object();

    public SystemParametersService(Context context) {
        super(new SystemParametersDAO(context));
    }

    private void createLoadedSystemParameters() {
        SystemParameters systemParameters = new SystemParameters();

        loadInitialSystemParameters(systemParameters);

        DataResult<SystemParameters> result = create(systemParameters);

        if (!result.isOk()) {
            result.getMessage();
        }
    }

    private void loadInitialSystemParameters(SystemParameters systemParameters) {
        // Hard-coded defaults come first; the settings-file step at the end may overwrite the
        // address, port, complement and secure-connection flag.
        systemParameters.setUrl1("sync.fieldapp.example");
        systemParameters.setPort1(80);
        systemParameters.setComplement1("vendor");
        systemParameters.setTimeOutGps(60);
        systemParameters.setTimeTimeOutConnection(60 * 1000);
        systemParameters.setImageSize(2);
        systemParameters.setGpsRetryAfterFinishActivityTimeInSeconds(60);
        systemParameters.setDataCompressionEnable(true);
        systemParameters.setEnableTimeOutConnection(true);
        String strCurrentDate = (new DateFormatter()).convertDateAndTimeToStringInternalFormat(new Date());
        systemParameters.setAppStartTime(strCurrentDate);
        systemParameters.setuMovActivityCreateTime(strCurrentDate);
        systemParameters.setSecureConnection(true);

        loadInitialSystemParametersFromSettingsPropertiesFile(systemParameters);
    }

    private void loadInitialSystemParametersFromSettingsPropertiesFile(SystemParameters systemParameters) {
        SettingsProperties settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

        String serverIP = settingsProperties.getIp();
        int serverPort = settingsProperties.getPort();
        String complement = settingsProperties.getComplement();

        // The address replaces both URL slots only when non-empty. The port is copied to both
        // slots unconditionally, even when zero. The complement replaces both slots when non-null,
        // so an empty string still overwrites. Secure connection always follows the file.
        if (!TextUtils.isEmpty(serverIP)) {
            systemParameters.setUrl1(serverIP);
            systemParameters.setUrl2(serverIP);
        }
        systemParameters.setPort1(serverPort);
        systemParameters.setPort2(serverPort);

        if (complement != null) {
            systemParameters.setComplement1(complement);
            systemParameters.setComplement2(complement);
        }
        systemParameters.setSecureConnection(settingsProperties.isSecureConnection());

        // The environment picks the geolocation endpoint case-insensitively: "dev" and "homo" each
        // get their own host, and any other value gets the third, unprefixed host.
        String environment = settingsProperties.getEnvironment();
        if (environment.equalsIgnoreCase("dev")) {
            systemParameters.setGeoPositionUrl("https://dese-syncgps.fieldapp.example/ServerGPSFieldApp/sync_gps");
        } else {
            if (environment.equalsIgnoreCase("homo")) {
                systemParameters.setGeoPositionUrl("https://homo-syncgps.fieldapp.example/ServerGPSFieldApp/sync_gps");
            } else {
                systemParameters.setGeoPositionUrl("https://syncgps.fieldapp.example/ServerGPSFieldApp/sync_gps");
            }
        }
    }

    /**
     * Clears only the static cache; the stored record stays and is reloaded by the next
     * getSystemParameters call.
     */
    public static void releaseInstanceSystemParameters() {
        cachedSystemParameters = null;
    }

    /**
     * Saves the record before reconfiguring the global image loader. The cache is not cleared
     * here.
     */
    public void afterExtraction(SystemParameters systemParameters) {
        MultimediaLinksService multimediaService = getServiceProvider().getService(MultimediaLinksService.class);

        update(systemParameters);
        multimediaService.configureGlobalImageLoaderSettings();
    }

    @Override
    public DataResult<SystemParameters> deleteAll() {
        // The cache is cleared first, so the next read rebuilds it from storage, seeding defaults
        // again if the table ends up empty.
        cachedSystemParameters = null;

        return super.deleteAll();
    }

    public SystemParameters getSystemParameters() {
        synchronized (lock) {
            // If retrieval throws (for example, get(0) on an empty result), the error is logged
            // and the cache stays null. Null is then returned, and the next call tries again.
            if (cachedSystemParameters == null) {
                if (getRecordsCount() == 0)
                    createLoadedSystemParameters();

                try {
                    cachedSystemParameters = retrieveAll().getQueryResult().get(0);
                } catch (Exception exception) {
                    Log.e("FieldApp", exception.toString());
                }
            }
            return cachedSystemParameters;
        }
    }

    public boolean mustShowWebRouter() {
        SystemParameters systemParameters = getSystemParameters();
        // True only when the show flag is set and at least one routing mode, manual or Google, is
        // allowed.
        return systemParameters.isShowWebRouter() && (systemParameters.isAllowsManualRouting() || systemParameters.isAllowsGoogleRouting());
    }

    public boolean mustSyncOnFirstDayOperation(Login login) {
        SystemParameters systemParameters = getSystemParameters();

        if (systemParameters.isMandatorySyncOnFirstDayOperation()) {
            MobileParameters mobileParameters = (new MobileParametersService(getContext())).getMobileParameters();

            // With no recorded last foreground sync this falls through to false, so a missing
            // history never forces a sync.
            if (!TextUtils.isEmpty(mobileParameters.getLastForegroundSyncDateAndTime())) {
                DateFormatter dateFormatter = new DateFormatter();

                Date lastSyncDate = dateFormatter.convertStringInternalFormatToDate(mobileParameters.getLastForegroundSyncDateAndTime());

                Calendar calendarLastSyncDate = Calendar.getInstance();
                calendarLastSyncDate.setTime(lastSyncDate);
                // Truncates to local midnight so that only calendar days are compared.
                calendarLastSyncDate.set(Calendar.AM_PM, Calendar.AM);
                calendarLastSyncDate.set(Calendar.HOUR_OF_DAY, 0);
                calendarLastSyncDate.set(Calendar.HOUR, 0);
                calendarLastSyncDate.set(Calendar.MINUTE, 0);
                calendarLastSyncDate.set(Calendar.SECOND, 0);
                calendarLastSyncDate.set(Calendar.MILLISECOND, 0);

                Date lastSyncDateResetedToStartOfDay = calendarLastSyncDate.getTime();

                Calendar calendarNewDate = Calendar.getInstance();
                calendarNewDate.setTime(new Date());
                calendarNewDate.set(Calendar.AM_PM, Calendar.AM);
                calendarNewDate.set(Calendar.HOUR_OF_DAY, 0);
                calendarNewDate.set(Calendar.HOUR, 0);
                calendarNewDate.set(Calendar.MINUTE, 0);
                calendarNewDate.set(Calendar.SECOND, 0);
                calendarNewDate.set(Calendar.MILLISECOND, 0);

                Date currentDateResetedToStartOfDay = calendarNewDate.getTime();

                // Example: a last sync at 23:50 yesterday with now at 00:10 gives midnights one
                // day apart, so the result is true. Two syncs on the same day give equal midnights
                // and false.
                boolean isFirstLoginOnNewDay = currentDateResetedToStartOfDay.after(lastSyncDateResetedToStartOfDay);

                // The login, when given, is flagged for online login only on a new day; this
                // method never resets the flag to false.
                if (isFirstLoginOnNewDay && login != null) {
                    login.setForceOnlineLogin(true);
                }

                return isFirstLoginOnNewDay;
            }
        }

        return false;
    }

    /**
     * Compares each incoming URL with the stored logo URL. On a change, a blank stored URL deletes
     * the local logo file and clears its download flag, while a non-blank one marks the logo for
     * download. The flags are set on the cached object and nothing is saved here.
     */
    public void onImageUrlChanges(String url1, String url2) {
        SystemParameters systemParameters = getSystemParameters();

        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());

        if (!url1.equals(systemParameters.getUrlLogo1())) {
            if (TextUtils.isEmpty(systemParameters.getUrlLogo1().trim())) {
                File fileTypeLogo = multimediaLinksService.getFile("LOGO_1");
                fileTypeLogo.delete();
                systemParameters.setMustDownloadLogo1(false);
            } else {
                systemParameters.setMustDownloadLogo1(true);
            }
        }

        if (!url2.equals(systemParameters.getUrlLogo2())) {
            if (TextUtils.isEmpty(systemParameters.getUrlLogo2().trim())) {
                File fileTypeLogo = multimediaLinksService.getFile("LOGO_2");
                fileTypeLogo.delete();
                systemParameters.setMustDownloadLogo2(false);
            } else {
                systemParameters.setMustDownloadLogo2(true);
            }
        }
    }

    @Override
    public DataResult<SystemParameters> delete(SystemParameters object) {
        cachedSystemParameters = null;
        return super.delete(object);
    }

    @Override
    public DataResult<SystemParameters> update(SystemParameters object) {
        synchronized (lock) {
            return super.update(object);
        }
    }
}
