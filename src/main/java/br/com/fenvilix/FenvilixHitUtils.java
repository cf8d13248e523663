package br.com.fenvilix;

import android.os.Bundle;

/**
 * Names of the push payload fields and of the actions reported back as hits.
 */
public final class FenvilixHitUtils {

    public static final class Fields {
        public static final String PUSH_ID = "pushId";
        public static final String ALIAS = "alias";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String URL = "url";
        public static final String VIDEO = "video";
        public static final String EXTRA = "extra";

        private Fields() {
        }
    }

    public static final class Action {
        public static final String RECEIVED = "RECEIVED";
        public static final String OPENED = "OPENED";
        public static final String REDIRECTED = "REDIRECTED";
        public static final String CANCEL = "CANCEL";

        private Action() {
        }
    }

    private FenvilixHitUtils() {
    }

    /** The payload's string value of the field, or "" when the payload or the field is missing. */
    public static String getValueFromPayload(String field, Bundle payload) {
        if (payload == null) {
            return "";
        }
        String value = payload.getString(field);
        return value == null ? "" : value;
    }
}
