/*
 * Enforces public-key pinning for HTTPS connections to the backend host. validate decides whether
 * a connection needs checking. If it does, isTrustedDomain hashes each server certificate's public
 * key with SHA-256 and compares the Base64 form against the key set that AppRuntime keeps in
 * shared preferences. updatePublicKeys fills that set, and loadCertificates calls it only when
 * pinning is on and no keys are stored yet. mustAppGoOutWhenHasSslError clears the set and sends
 * the user back to the login screen.
 */
package com.cyvavik.umovandroid.sslpinning;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class SSLPinningService {

    public final Context context;
    public final SettingsProperties settingsProperties;

    public SSLPinningService(Context context){
        this.context = context;
        settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
    }

    /**
     * Connects first, because the server certificates are only available after the handshake.
     * Returns true as soon as any certificate in the chain matches, so matching an intermediate or
     * root key is enough. Any exception, including a failed handshake, is printed and gives false.
     */
    private boolean isTrustedDomain(Set<String> publicKeys, HttpsURLConnection httpsConnection) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            httpsConnection.connect();
            Certificate[] certificates = httpsConnection.getServerCertificates();
            for (Certificate certificate : certificates) {
                PublicKey publicKey = certificate.getPublicKey();
                byte[] encoded = publicKey.getEncoded();
                md.update(encoded, 0, encoded.length);
                // digest() resets the MessageDigest, so each certificate's key is hashed on its
                // own instead of being added to the bytes of the keys before it.
                byte[] digest = md.digest();
                if (publicKeys.contains(Base64.encodeToString(digest, Base64.NO_WRAP)))
                    return true;
            }
            return false;
        }
        catch(Throwable t){
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Evaluated left to right with short-circuiting. It returns true without network access when
     * pinning is off or keys are already stored. Only otherwise does it fetch the keys, and then
     * it returns whether that fetch succeeded.
     */
    public boolean loadCertificates(){
        return (!settingsProperties.isVerifySSLPinning() ||
                !AppRuntime.getInstance().getPublicKeysFromSharedPreferences().isEmpty() ||
                updatePublicKeys());
    }

    /**
     * Passing null drops the stored pinned keys, so the next loadCertificates fetches them again.
     * The sync result is flagged as an invalid login before the message is shown and the app
     * returns to the login screen.
     */
    public void mustAppGoOutWhenHasSslError(SyncResult syncResult){
        AppRuntime.getInstance().setPublicKeysInSharedPreferences(null);
        ClearDataService clearDataService = new ClearDataService(context);
        final String message = context.getString(R.string.certificateErrorMessage);
        syncResult.setInvalidLoginFromInsideApplication(true);
        clearDataService.showMessageAndBackToLoginScreen(message, false);
    }

    public boolean updatePublicKeys(){
        try {
            HttpConnector httpConnector = new HttpConnector(context);
            // Pinning is bypassed for this request because it is the request that supplies the
            // keys to pin against.
            httpConnector.setForceByPassSslPinning(true);
            HttpConnectorResult result = httpConnector.connect(this.settingsProperties.getUrlUmovCertificates(), "");
            if(result.isSuccess()) {
                Gson gson = new Gson();
                CertificateResponse[] certificateResponses = gson.fromJson(result.getReceivedDataAsString(), CertificateResponse[].class);
                // The set collapses duplicate keys in the response. On any failure, including an
                // unsuccessful response, the stored keys stay as they were and false is returned.
                Set<String> publicKeys = new HashSet<>();
                for (CertificateResponse certificateResponse : certificateResponses) {
                    publicKeys.add(certificateResponse.getKey());
                }
                AppRuntime.getInstance().setPublicKeysInSharedPreferences(publicKeys);
                return true;
            }
        }
        catch(Throwable t){
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true, meaning the connection is allowed, without any check when pinning is disabled,
     * when the URL does not start with https, or when it does not contain the backend host
     * substring. Only URLs that pass all three tests reach the key check. The cast relies on a
     * connection for an https URL being an HttpsURLConnection.
     */
    public boolean validate(HttpURLConnection connection, String url){
        if(!this.settingsProperties.isVerifySSLPinning() ||
                !url.startsWith("https") ||
                !url.contains("backend.example")) return true;

        // Get pinned public keys from shared preferences
        Set<String> publicKeys = AppRuntime.getInstance().getPublicKeysFromSharedPreferences();
        return isTrustedDomain(publicKeys, (HttpsURLConnection) connection);
    }
}
