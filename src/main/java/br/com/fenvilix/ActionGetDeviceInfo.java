package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Broadcasts the device data as the push server knows them. */
final class ActionGetDeviceInfo {

    private ActionGetDeviceInfo() {
    }

    static void handleActionGetDeviceUserInfo(Context context, Intent intent) {
        Bundle result = new Bundle();
        result.putParcelable(Fenvilix.EXTRA_DEVICE_INFO, FenvilixDeviceInfo.current(context));
        Fenvilix.sendResult(context, "action.GET_DEVICE_USER_INFO", result);
    }
}
