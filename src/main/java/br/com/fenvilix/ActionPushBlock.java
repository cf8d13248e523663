package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the showing of pushes off (extra.BLOCK true, the default) or on again. */
final class ActionPushBlock {

    private ActionPushBlock() {
    }

    static void handleActionBlockPush(Context context, Intent intent) {
        boolean block = intent.getBooleanExtra(Fenvilix.EXTRA_BLOCK, true);
        Fenvilix.prefs(context).edit().putBoolean(Fenvilix.KEY_BLOCKED, block).apply();
        try {
            Fenvilix.post(context, "/devices/block", new JSONObject().put("alias", Fenvilix.getAlias(context)).put("blocked", block));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
