/*
 * Keeps the app version, fixed in getCurrentVersion, as a stored row and compares it with what was
 * stored before and with a minimal version from system parameters. saveVersion deletes all stored
 * rows and creates one, so getStoredVersion reads back the last saved version.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.VersionDAO;
import com.cyvavik.umovandroid.model.DataResult;

public class VersionService extends CrudService<String> {

    public VersionService(Context context) {
        super(new VersionDAO(context));
    }

    public boolean currentVersionIsMinorThanMinimalVersion() {

        SettingsPropertiesService service = SettingsPropertiesService.getInstance();
        if (service.getSettingsProperties().isDisableMinimalVersionControl()) {
            //there is a settings property that disables this control
            return false;
        }

        boolean result = false;
        // Versions are compared as decimal numbers: with current "10.45" and minimal "10.5", 10.45
        // < 10.5 gives true, while minimal "10.40" gives false.
        double currentVersionDouble = Double.parseDouble(getCurrentVersion());
        String minimalRecommendedVersion = new SystemParametersService(getContext()).getSystemParameters().getMinimalVersion();
        // An empty or unparsable minimal version leaves 0 here, so the check gives false.
        double minimalRecommendedVersionDouble = 0;
        if (!TextUtils.isEmpty(minimalRecommendedVersion)) {
            try {
                minimalRecommendedVersionDouble = Double.parseDouble(minimalRecommendedVersion.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentVersionDouble < minimalRecommendedVersionDouble) {
            result = true;
        }
        return result;

    }

    public int getCurrentDBVersion(){
        // Dropping the dot turns "10.45" into 1045.
        return Integer.parseInt(getCurrentVersion().replace(".", ""));
    }

    /**
     * Version is in "x.yy" format
     */
    public String getCurrentVersion(){
        return "10.45";
    }

    public String getStoredVersion(){
        DataResult<String> vr = retrieveAll();

        if(vr.getQueryResult().size() > 0)
            return vr.getQueryResult().get(0);
        // With no stored rows an empty string comes back, which differs from the current version,
        // so wasVersionChanged gives true.
        return "";
    }

    public DataResult<String> saveCurrentVersion(){
        return saveVersion(getCurrentVersion());
    }

    public DataResult<String> saveVersion(String version){
        // Deleting before creating leaves a single stored version; the returned DataResult
        // combines both outcomes.
        DataResult<String> allDeletion = deleteAll();
        DataResult<String> singleResult = create(version);
        return new DataResult<>(allDeletion, singleResult);
    }

    public boolean wasVersionChanged(){

        return !getStoredVersion().equals(getCurrentVersion());
    }
}
