package br.com.fenvilix;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the pushes and the token changes of the messaging service. A push that carries a push
 * id goes to the inbox and is reported as received; then {@link #handleMessage} shows it. Apps
 * extend this service and override handleMessage for their own pushes.
 */
public class FenvilixMessagingListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Fenvilix.register(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = toBundle(remoteMessage.getData());
        String pushId = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.PUSH_ID, data);
        if (!pushId.isEmpty()) {
            FenvilixMessageDAO.save(FenvilixDatabase.open(this), FenvilixMessage.fromPayload(data));
            String alias = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.ALIAS, data);
            Fenvilix.hit(this, alias, pushId, null, null, FenvilixHitUtils.Action.RECEIVED, null);
        }
        handleMessage(remoteMessage);
    }

    /** Shows the push as a notification. */
    public void handleMessage(RemoteMessage remoteMessage) {
        new FenvilixNotificationManager(this).onMessageReceived(remoteMessage.getFrom(), toBundle(remoteMessage.getData()));
    }

    static Bundle toBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
