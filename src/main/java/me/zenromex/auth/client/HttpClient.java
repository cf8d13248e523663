/*
 * Sends GET and POST requests over HttpsURLConnection and returns each response body as one
 * string, or null when opening, sending or reading fails. The constructor installs a JVM-wide
 * default hostname verifier and SSL socket factory whose trust manager accepts every certificate,
 * so these defaults reach every HttpsURLConnection created afterwards, not only this client's.
 * When a non-empty pin set has been given through setSslPinningPublicKeys, connectionFor connects
 * early and compares a Base64 SHA-256 hash of each server certificate's public key with that set
 * before returning the connection. Failures are logged through SLF4J instead of being passed to
 * callers.
 */
package me.zenromex.auth.client;

import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import me.zenromex.auth.client.exception.InvalidSSLCertificateException;

/**
 * Client for get and post HTTPS requests
 *
 */
public class HttpClient {

    private static final String HTTP = "http";

    private static final String HTTPS = "https";
    
    /**
     * Used only to decode response bodies in readInputResponse; request bodies are written by
     * DataOutputStream.writeBytes and take no charset.
     */
    private static final Charset DEFAULT_AUTH_CHARSET = Charset.forName("UTF-8");

    /**
     * Base64 SHA-256 hashes of accepted public keys; null or empty turns pinning off for every
     * request.
     */
    private Set<String> sslPinningPublicKeys;
    
    /**
     * The defaults are static HttpsURLConnection state, so each new instance reinstalls them, and
     * a failure leaves only a printed stack trace.
     */
    public HttpClient() {
        try {
            setupToTrustSelfSignedCertificate();

        } catch (KeyManagementException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the body for any status code, because getResponseFor reads the error stream when
     * there is one.
     */
    public String get(String url) {
        return getResponseFor(connectionFor(url, "GET"));
    }
    
    /**
     * The request string is sent unencoded after "data=", so the caller must escape it for a form
     * body.
     */
    public String post(String url, String request) {
        return requestFor(request, connectionFor(url, "POST"));
    }

    /**
     * Takes effect on the next connectionFor call; the set is kept, not copied.
     */
    public void setSslPinningPublicKeys(Set<String> publicKeys) {
        this.sslPinningPublicKeys = publicKeys;
    }

    private static void applyHostnameVerifier() {
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                //Accepts any hostname.
                return true;
            }
        });
    }

    private static void applySSLSocket() throws NoSuchAlgorithmException, KeyManagementException {

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Both checks are empty, so no client or server certificate chain is ever rejected at the
        // TLS layer.
        sslContext.init(null, new X509TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] cert, String s) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, new SecureRandom());
        // Only connections opened after this call pick up the factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Returns true when at least one certificate in the server chain, leaf or intermediate, has a
     * public key whose hash is in the set; IOExceptions propagate, while other errors are printed
     * and yield false.
     */
    private boolean areSSLCertificatesValid(Set<String> currentSSLPinningPublicKeys, HttpsURLConnection connection) throws IOException {
        
        boolean correctPublicKey = false;
        
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The handshake must finish before getServerCertificates works, so this call sends
            // nothing yet but fixes the connection; request headers must already be set.
            connection.connect();
            Certificate[] certificates = connection.getServerCertificates();
            for (Certificate certificate : certificates) {
                byte[] publicKeyArray = certificate.getPublicKey().getEncoded();
                // Calculate Pin-SHA256 sum
                digest.update(publicKeyArray, 0, publicKeyArray.length);
                // digest() resets the MessageDigest, so each certificate's hash starts fresh even
                // though one instance serves the whole loop.
                String publicKeySHA256 = Base64.getEncoder().encodeToString(digest.digest());
                if (currentSSLPinningPublicKeys.contains(publicKeySHA256)) {
                    correctPublicKey = true;
                    break;
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        
        return correctPublicKey;
    }

    /**
     * Shorthand with no extra headers.
     */
    private HttpsURLConnection connectionFor(String url, String method) {
        return connectionFor(url, method, null);
    }

    /**
     * Returns a connection with method, output flag and headers in place and pinning checked, or
     * null after logging a malformed URL or an IOException.
     */
    private HttpsURLConnection connectionFor(String url, String method, Map<String, String> header) {
        try {
            URL uri = new URL(url);
            HttpsURLConnection connection = openConnection(uri, url, method);
            // This is essential for POST requests
            if ("POST".equals(method)) {
                // Without this, getOutputStream in requestFor throws a ProtocolException.
                connection.setDoOutput(true);
            }

            // Headers go on before the pinning check, because setting request properties after
            // connect() throws IllegalStateException.
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Pinning runs only when shouldValidateSSLPinning is true; with null or an empty set,
            // no hash comparison happens.
            if (shouldValidateSSLPinning() && !areSSLCertificatesValid(sslPinningPublicKeys, connection)){
                throw new InvalidSSLCertificateException();
            }

            return connection;

        } catch (MalformedURLException e) {
            logErrorMessage("Malformed url: " + url, e);
        } catch (IOException e) {
            logErrorMessage("Connection url is unavailable: " + url, e);
        }
        return null;
    }

    /**
     * A null connection, as returned by connectionFor on failure, gives null without any network
     * work.
     */
    private String getResponseFor(HttpsURLConnection connection) {
        if (connection == null) {
            return null;
        }
        InputStream inputStream = null;

        try {
            // Forces the request to be sent and the status read, so getErrorStream can then report
            // a non-null stream for error responses.
            connection.getResponseCode();
            // getErrorStream is null on success, so 4xx and 5xx bodies come back through the same
            // path as 2xx bodies, with no way for the caller to tell them apart.
            inputStream = connection.getErrorStream();
            if (inputStream == null) {
                inputStream = connection.getInputStream();
            }

            return readInputResponse(inputStream);
            
        } catch (IOException e) {
            logErrorMessage("Connection response input is unavailable", e);

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logErrorMessage("Can't close InputStream", e);
                }
            }
        }

        return null;
    }

    private void logErrorMessage(String message, Throwable throwable) {
        LoggerFactory.getLogger(getClass()).error(message, throwable);
    }

    /**
     * Returns the connection even if setting the method failed, in which case it keeps its default
     * GET; on an IOException from openConnection it returns null.
     */
    private HttpsURLConnection openConnection(URL url, String urlString, String method) {
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            setRequestMethod(connection, urlString, method);

        } catch (IOException e) {
            logErrorMessage("Connection url output is unavailable: " + urlString, e);
        }
        return connection;
    }

    /**
     * Reads all lines of the given {@link InputStream} through a {@link java.io.BufferedReader}
     * and joins them without line breaks.
     */
    private String readInputResponse(InputStream inputStream) throws IOException {
        // Line breaks are dropped: a body "a\nb" comes back as "ab", and an empty body as "".
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, DEFAULT_AUTH_CHARSET));
        StringBuilder buffer = new StringBuilder();

        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            buffer.append(line);
        }

        return buffer.toString();
    }

    /**
     * Sends the request with the pattern data=content and returns the response.
     */
    private String requestFor(String request, HttpsURLConnection connection) {
        // On success the body is returned through getResponseFor on the same connection; any write
        // failure is logged and gives null.
        if (connection == null) {
            return null;
        }
        DataOutputStream outputStream = null;
        try {
            
            outputStream = new DataOutputStream(connection.getOutputStream());
            // String concatenation turns a null request into the literal body "data=null".
            String body = "data=" + request;
            // writeBytes keeps only the low eight bits of each char, so characters above U+00FF
            // are altered on the wire.
            outputStream.writeBytes(body);
            outputStream.flush();

            return getResponseFor(connection);

        } catch (IOException e) {
            logErrorMessage("Connection request output is unavailable", e);

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logErrorMessage("Can't close DataOutputStream writer", e);
                }
            }
        }

        return null;
    }

    /**
     * Both prefixes lead to the same call; a URL starting with neither leaves the connection's
     * default GET, and an unknown method is logged rather than thrown.
     */
    private void setRequestMethod(HttpsURLConnection connection, String url, String method) {

        try {
            if (url.startsWith(HTTPS)) {
                connection.setRequestMethod(method);
            } else if (url.startsWith(HTTP)) {
                connection.setRequestMethod(method);
            }
        } catch (ProtocolException e) {
            logErrorMessage("Invalid request method: " + method, e);
        }
    }

    private static void setupToTrustSelfSignedCertificate() throws NoSuchAlgorithmException, KeyManagementException {

        applyHostnameVerifier();
        applySSLSocket();

    }

    private boolean shouldValidateSSLPinning() {
        return sslPinningPublicKeys != null && !sslPinningPublicKeys.isEmpty();
    }

    /**
     * Like get(url), but sends the given headers; a null map sends none.
     */
    public String get(String url, Map<String, String> header) {
        HttpsURLConnection connection = connectionFor(url, "GET", header);

        return getResponseFor(connection);
    }
}
