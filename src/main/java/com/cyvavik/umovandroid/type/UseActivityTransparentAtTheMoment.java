package com.cyvavik.umovandroid.type;

/**
 * Enum que identifica a utilização da activity transparente
 */
public enum UseActivityTransparentAtTheMoment {
    /**
     * Keys 0 and 1 tell which use the transparent activity is serving right now.
     */
    FAKE_GPS_VALIDATION(0),
    SEND_SMS_SERVICE(1);

    public final int key;


    UseActivityTransparentAtTheMoment(final int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
