package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Sends the list of launchable apps on the device to the push server and broadcasts it. */
final class ActionGetAppList {

    private ActionGetAppList() {
    }

    static void handleActionSaveAppsListState(Context context) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launcher, 0);
        ArrayList<String> packages = new ArrayList<>();
        for (ResolveInfo info : activities) {
            String name = info.activityInfo.packageName;
            if (!packages.contains(name)) {
                packages.add(name);
            }
        }
        try {
            Fenvilix.post(context, "/devices/apps",
                    new JSONObject().put("alias", Fenvilix.getAlias(context)).put("apps", new JSONArray(packages)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putStringArrayList("extra.APPS", packages);
        Fenvilix.sendResult(context, "action.GET_APP_LIST", result);
    }
}
