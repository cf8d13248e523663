package br.com.fenvilix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/** Reads the phone number of the SIM, when the app may, keeps it and broadcasts it. */
final class ActionGetMsisdn {

    private ActionGetMsisdn() {
    }

    static void getMsisdn(Context context) {
        String msisdn = null;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                msisdn = telephony.getLine1Number();
            }
        }
        if (msisdn != null && !msisdn.isEmpty()) {
            Fenvilix.prefs(context).edit().putString(Fenvilix.KEY_MSISDN, msisdn).apply();
        }
        Bundle result = new Bundle();
        result.putString(Fenvilix.EXTRA_MSISDN, msisdn);
        Fenvilix.sendResult(context, "action.GET_MSISDN", result);
    }
}
