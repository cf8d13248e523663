/*
 * Builds one hit record from the intent extras filled by Fenvilix.hit and posts it to the hits
 * endpoint. "device" is this installation's alias, while "alias" is the one carried by the push.
 * "time" is when the worker handles the intent, not when hit was called.
 */
package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends one hit (what the user did with a push) to the push server. */
final class ActionTrackEvents {

    private ActionTrackEvents() {
    }

    static void handleActionTrackAction(Context context, Intent intent) {
        try {
            // An extra missing from the intent reads as null, and put with null leaves that field
            // out of the body.
            JSONObject hit = new JSONObject()
                    .put("device", Fenvilix.getAlias(context))
                    .put("alias", intent.getStringExtra(FenvilixHitUtils.Fields.ALIAS))
                    .put("pushId", intent.getStringExtra(FenvilixHitUtils.Fields.PUSH_ID))
                    .put("component", intent.getStringExtra(Fenvilix.EXTRA_COMPONENT))
                    .put("value", intent.getStringExtra(Fenvilix.EXTRA_VALUE))
                    .put("action", intent.getStringExtra(Fenvilix.EXTRA_ACTION))
                    .put("extra", intent.getStringExtra(Fenvilix.EXTRA_EXTRA))
                    .put("time", System.currentTimeMillis());
            // The returned status is ignored, so a hit whose post fails is not retried.
            Fenvilix.post(context, "/hits", hit);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
