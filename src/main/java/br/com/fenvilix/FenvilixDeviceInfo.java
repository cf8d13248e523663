/*
 * Snapshot of this installation, sent to the push server at registration and returned in the
 * registration broadcast. current fills it from the SDK preferences, the package manager and
 * Build. toJSON gives the body posted to the server. The Parcel constructor and writeToParcel let
 * it travel inside a Bundle. Both parcel methods handle the eight fields in one shared order, so a
 * field added to one must go at the same position in the other.
 */
package br.com.fenvilix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the push server knows of this installation: its alias, push token and device data.
 */
public class FenvilixDeviceInfo implements Parcelable {

    public String alias;
    public String token;
    public String appPackage;
    public String appVersion;
    public String manufacturer;
    public String model;
    public String osVersion;
    public String msisdn;

    public FenvilixDeviceInfo() {
    }

    /** The current data of this device, under the stored alias and token. */
    public static FenvilixDeviceInfo current(Context context) {
        FenvilixDeviceInfo info = new FenvilixDeviceInfo();
        info.alias = Fenvilix.getAlias(context);
        // Read from preferences, so the token must be stored before this call, as
        // sendRegistrationToServer does.
        info.token = Fenvilix.prefs(context).getString(Fenvilix.KEY_TOKEN, null);
        // Null until something stores the KEY_MSISDN preference.
        info.msisdn = Fenvilix.prefs(context).getString(Fenvilix.KEY_MSISDN, null);
        info.appPackage = context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reading this app's own package normally succeeds; if it fails, the version is sent
            // as absent.
            info.appVersion = null;
        }
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }

    public JSONObject toJSON() throws JSONException {
        // put with a null value drops the key, so unset fields such as msisdn are left out of the
        // body.
        return new JSONObject().put("alias", alias).put("token", token).put("appPackage", appPackage)
                .put("appVersion", appVersion).put("manufacturer", manufacturer).put("model", model)
                .put("osVersion", osVersion).put("msisdn", msisdn);
    }

    protected FenvilixDeviceInfo(Parcel in) {
        // Must read in exactly the order of writeToParcel; one mismatch shifts every later field.
        alias = in.readString();
        token = in.readString();
        appPackage = in.readString();
        appVersion = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        osVersion = in.readString();
        msisdn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alias);
        dest.writeString(token);
        dest.writeString(appPackage);
        dest.writeString(appVersion);
        dest.writeString(manufacturer);
        dest.writeString(model);
        dest.writeString(osVersion);
        dest.writeString(msisdn);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    public static final Creator<FenvilixDeviceInfo> CREATOR = new Creator<FenvilixDeviceInfo>() {
        @Override
        public FenvilixDeviceInfo createFromParcel(Parcel in) {
            return new FenvilixDeviceInfo(in);
        }

        @Override
        public FenvilixDeviceInfo[] newArray(int size) {
            return new FenvilixDeviceInfo[size];
        }
    };
}
