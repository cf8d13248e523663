// Stand-in for Firebase Messaging (RemoteMessage): a push message read from the intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle == null ? new Bundle() : bundle; }

    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("google.to"); }
    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }
    public String getMessageType() { return bundle.getString("message_type"); }
    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    public long getSentTime() { Object v = bundle.get("google.sent_time"); return v instanceof Long ? (Long) v : v instanceof String ? Long.parseLong((String) v) : 0L; }
    /**
     * Any value other than "high", even a missing one, gives 2 here; the library returns 0 for an
     * unknown priority.
     */
    public int getPriority() { return "high".equals(bundle.getString("google.priority")) ? 1 : 2; }

    /** The data payload: every extra that is not one of the message's own keys. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> m = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object v = bundle.get(key);
                if (v instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    m.put(key, (String) v);
                }
            }
            data = m;
        }
        return data;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();
        public Builder(String to) { bundle.putString("google.to", to); }
        public Builder addData(String key, String value) { data.put(key, value); return this; }
        public Builder setData(Map<String, String> data) { this.data.clear(); this.data.putAll(data); return this; }
        public Builder setMessageId(String id) { bundle.putString("google.message_id", id); return this; }
        public RemoteMessage build() {
            Bundle b = new Bundle(bundle);
            for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
            return new RemoteMessage(b);
        }
    }
}
