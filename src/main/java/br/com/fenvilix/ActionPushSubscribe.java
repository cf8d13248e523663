package br.com.fenvilix;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;

/** Registers the device and its push token with the push server. */
final class ActionPushSubscribe {

    private ActionPushSubscribe() {
    }

    /** Keeps the token, sends the device data and broadcasts action.REGISTRATION_RESULT with them. */
    static void sendRegistrationToServer(Context context, String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        Fenvilix.prefs(context).edit().putString(Fenvilix.KEY_TOKEN, token).apply();
        FenvilixDeviceInfo info = FenvilixDeviceInfo.current(context);
        try {
            Fenvilix.post(context, "/devices", info.toJSON());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putParcelable(Fenvilix.EXTRA_DEVICE_INFO, info);
        Fenvilix.sendResult(context, "action.REGISTRATION", result);
    }
}
