package com.cyvavik.umovandroid.sslpinning;

/**
 * One entry of the certificates list served at urlUmovCertificates (a JSON array): key is the
 * Base64 SHA-256 digest of a pinned server public key.
 */
public class CertificateResponse {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
