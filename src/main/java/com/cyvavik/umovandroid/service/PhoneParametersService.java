/*
 * Reads device state for the app: automatic time and time-zone settings checked against system
 * parameters, GPS, network location and NFC availability, free external storage against a
 * configured minimum, battery level, network type, build and package details, and a device id
 * cached in shared preferences. Most methods wrap a single platform service or Build field.
 * automaticDateAndTimeSettingsValidation combines the system parameters, a feature toggle and the
 * device's GMT offset into a status object with a localized message.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.SystemParameters;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneParametersService extends Service {

    public PhoneParametersService(Context context) {
        super(context);
    }

    private String getFormattedGMTFromDevice() {
        // The raw offset excludes daylight saving, so the result is the zone's standard offset.
        int rawOffset = TimeZone.getDefault().getRawOffset();
        int rawOffsetInHours = rawOffset / (1000 * 60 * 60);
        // Example: for -3h30m the raw offset is -12600000 ms, giving hours -3 and remainder -210 %
        // 60 = -30; after Math.abs this formats as GMT-03:30, since %+03d keeps the sign and pads
        // to two digits.
        int rawOffsetInHoursRemainder = (rawOffset / (1000 * 60)) % 60;

        return String.format(Locale.getDefault(), "GMT%+03d:%02d", rawOffsetInHours,
                Math.abs(rawOffsetInHoursRemainder));
    }

    private String getWrongTimeZoneMessage(String correctTimeZoneId, String correctTimeZoneGMT) {
        String currentTimeZoneId = TimeZone.getDefault().getID();
        String currentTimeZoneGMT = getFormattedGMTFromDevice();

        // Arguments follow the resource placeholders: the device zone id and offset, then the
        // expected ones.
        return getContext().getString(R.string.wrongTimeZoneMessage,
                currentTimeZoneId, currentTimeZoneGMT, correctTimeZoneId, correctTimeZoneGMT);
    }

    private boolean isCorrectGMT(String deviceTimeZoneGMT) {
        // An empty or null configured offset counts as a mismatch.
        if (TextUtils.isEmpty(deviceTimeZoneGMT))
            return false;

        // The comparison is on formatted text, so the configured value must use the same GMT±HH:MM
        // form to match.
        return  deviceTimeZoneGMT.equalsIgnoreCase(getFormattedGMTFromDevice());
    }

    public GeneralStatusMessageAndData automaticDateAndTimeSettingsValidation(boolean validateGMT) {
        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        FeatureToggle featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();

        // When this parameter is off, the check passes without reading any device settings.
        if (systemParameters.isAutomaticDateTimeSettings()) {
            // Both automatic time and automatic time zone must read "1"; either one off fails with
            // a single message asking to enable both.
            boolean isAutoTimeEnabled = Settings.Global.getString(getContext().getContentResolver(), Settings.Global.AUTO_TIME).equals("1");
            boolean isAutoTimeZoneEnabled = Settings.Global.getString(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE).equals("1");
            if (!isAutoTimeEnabled || !isAutoTimeZoneEnabled) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.allowAutomaticTimeZoneAndDateAndTimeAndroidSettings));
            } else {
                // The offset comparison runs only when the caller asks for it and the feature
                // toggle allows it; otherwise the automatic settings alone pass.
                if (!validateGMT || !featureToggle.isEnableGMTValidation()) {
                    result.setOk(true);
                    return result;
                }

                if (isCorrectGMT(systemParameters.getTimeZoneGMT()))
                    result.setOk(true);
                else {
                    result.setOk(false);
                    result.setMessage(getWrongTimeZoneMessage(systemParameters.getTimeZoneId(), systemParameters.getTimeZoneGMT()));
                }
            }
        } else {
            result.setOk(true);
        }
        return result;
    }

    public boolean hasGPS() {
        LocationManager lm = getLocationManager();
        return hasGpsProvider(lm);
    }

    public boolean isGPSEnabled() {
        LocationManager lm = getLocationManager();
        return hasGpsProvider(lm) && hasEnabledGpsProvider(lm);
    }

    private boolean hasEnabledGpsProvider(LocationManager lm) {
        // getProviders(true) lists only enabled providers, while getAllProviders includes disabled
        // ones, so hasGPS can be true while GPS is off.
        return lm.getProviders(true).contains(LocationManager.GPS_PROVIDER);
    }

    private boolean hasGpsProvider(LocationManager lm) {
        return lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public boolean isNFCEnabled() {
        NfcAdapter nfcAdapter = ((NfcManager) getContext().getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();

        // False both when the device has no NFC adapter and when NFC is switched off.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public boolean isAvailableSpaceInSDCard() {
        try {
            long availableSpaceInSDCard = getAvailableSpaceInSdCard();
            int minimumFreeSpaceInSDCard = new SystemParametersService(getContext()).getSystemParameters().getAvailableSpaceInSdCard();
            // The free space is in whole megabytes, as computed by getAvailableSpaceInSdCard.
            return availableSpaceInSDCard >= minimumFreeSpaceInSDCard;
        } catch (Exception e) {
            // On any failure the check falls through to true, so an unreadable volume does not
            // block the caller.
            Log.e("uMov", e.toString());
        }
        return true;
    }

    public boolean isNetworkEnabled() {
        LocationManager lm = getLocationManager();
        List<String> providers = lm.getProviders(true);
        return providers.contains(LocationManager.NETWORK_PROVIDER);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public String getDeviceId() {
        // ANDROID_ID is read once and saved, then later calls return the saved value; an empty
        // saved value triggers a fresh read and save.
        String savedDeviceId = getSavedPreferences(R.string.device_preferences, R.string.device_id);
        if (StringUtils.isEmpty(savedDeviceId)) {
            savedDeviceId = getuMovDeviceId();
            savePreferences(savedDeviceId, R.string.device_preferences, R.string.device_id);
        }
        return savedDeviceId;
    }

    public String getuMovDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void savePreferences(String deviceId, int preferences, int preferencesKey) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getString(preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getContext().getString(preferencesKey), deviceId);
        // commit writes synchronously, so the id is stored before the method returns.
        editor.commit();
    }

    private String getSavedPreferences(int preferences, int preferencesKey) {
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getString(preferences), Context.MODE_PRIVATE);
            return sharedPreferences.getString(getContext().getString(preferencesKey), "");
        } catch (Exception e) {
            // Any read failure yields an empty string, which getDeviceId treats as not yet saved.
            return "";
        }
    }

    public String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Throws when the package manager cannot find this package name.
     */
    public String getCurrentVersionInstalled(Activity activity) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
        return packageInfo.versionName;
    }

    public int getDeviceBatteryLevel() {
        BatteryManager bm = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        // Returns the remaining capacity as an integer percentage.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public long getAvailableSpaceInSdCard() {
        long SDAvailSize;

        StatFs stat = new StatFs(getContext().getExternalFilesDir(null).getPath());
        // The product is a long, so large volumes do not overflow; for example, 500000 free blocks
        // of 4096 bytes is 2048000000 bytes, which integer division turns into 1953 MB.
        SDAvailSize = stat.getAvailableBlocksLong()
                * stat.getBlockSizeLong();
        // Bytes to megabytes
        SDAvailSize = SDAvailSize / (1048576);
        return SDAvailSize;
    }

    public String getNetworkInterface() {

        String networkInterface = "NoNetwork";
        try {
            ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Availability rather than an active connection decides the result, and Wi-Fi wins
            // when both are available. Mobile data is reported as "3G" whatever its generation,
            // and no usable network or a failure leaves "NoNetwork".
            if ((wifi != null) && wifi.isAvailable()) {
                networkInterface = "WiFi";
            } else if ((mobile != null) && mobile.isAvailable()) {
                networkInterface = "3G";
            }
        } catch (Exception e) {
            // Keep the default value when the network state can't be read
        }
        return networkInterface;
    }

    public boolean isMotoG() {
        // Brand and model must both match, ignoring case.
        return getBrand().equalsIgnoreCase("motorola") && getBuildModel().equalsIgnoreCase("XT1032");
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getBuildModel() {
        return Build.MODEL;
    }

    public int getAPILevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getChipId() {
        return "UNAVAILABLE_CHIP_ID";
    }

    public int getImageMaxSizeIconByScreenDensity(SystemParameters systemParameters) {
        int dimen = getContext().getResources().getDimensionPixelSize(R.dimen.imageMaxSizeIconByScreenDensity);

        // Halves the density-based pixel size when small icon downloads are configured; for
        // example, 96 becomes 48, and integer division rounds odd sizes down.
        if (systemParameters.isUsesSmallSizeForIconDownloads())
            dimen = dimen / 2;
        return dimen;
    }
}
