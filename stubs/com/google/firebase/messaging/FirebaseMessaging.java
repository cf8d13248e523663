// Stand-in for Firebase Messaging (FirebaseMessaging): hands out a token of this installation made here (no network) and keeps the topic list.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;
    private boolean autoInitEnabled = true;
    private final Set<String> topics = new LinkedHashSet<>();

    FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() { return INSTANCE; }

    /**
     * Returns an already completed task; a new random token is made on the first call and after
     * deleteToken.
     */
    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) { topics.add(topic); return Tasks.forResult(null); }
    public synchronized Task<Void> unsubscribeFromTopic(String topic) { topics.remove(topic); return Tasks.forResult(null); }
    public boolean isAutoInitEnabled() { return autoInitEnabled; }
    public void setAutoInitEnabled(boolean enable) { autoInitEnabled = enable; }
}
