/*
 * Splits a server address into its host part and a secure flag, then rebuilds full URLs from them.
 * The scheme is https only when secure is set and the host is not reported as an IP address by
 * IPValidate. Secure URLs never carry an explicit port.
 */
package com.cyvavik.umovandroid.util;

public class HTTPProtocol {

    final public Boolean secure;

    final public String urlWithoutProtocol;

    /**
     * secure must be non-null, because useSecureConnection unboxes it.
     */
    public HTTPProtocol(String url, Boolean secure) {
        urlWithoutProtocol = getURLWithoutProtocol(url);
        this.secure = secure;
    }

    private String getURLWithoutProtocol(String url) {
        String urlWithoutProtocol = url;

        if (urlWithoutProtocol != null) {
            if (urlWithoutProtocol.contains("http://")) {
                urlWithoutProtocol = urlWithoutProtocol.substring("http://".length());
            } else if (urlWithoutProtocol.contains("https://")) {
                urlWithoutProtocol = urlWithoutProtocol.substring("https://".length());
            }
        }

        return urlWithoutProtocol;
    }

    public String getCompleteURLWithProtocol(Integer port, String endpointPath) {
        String protocol = getProtocol();
        String portPart;

        if (useSecureConnection() || port == null) {
            portPart = "";
        } else {
            portPart = ":" + port;
        }

        if (endpointPath != null && endpointPath.length() > 0) {
            endpointPath = "/" + endpointPath;
        } else {
            endpointPath = "";
        }

        return protocol + urlWithoutProtocol + portPart + endpointPath;
    }

    public String getProtocol() {
        String protocol = "";

        // A null or empty host yields no scheme at all.
        if (urlWithoutProtocol != null && !urlWithoutProtocol.equals("")) {
            if (useSecureConnection()) {
                protocol = "https://";
            } else {
                protocol = "http://";
            }
        }

        return protocol;
    }

    public String getURLWithProtocol() {
        return getCompleteURLWithProtocol(null, null);
    }

    public boolean useSecureConnection() {
        IPValidate ipValidate = new IPValidate();
        boolean isIPAddress = ipValidate.isIPAddress(urlWithoutProtocol);
        return secure && !isIPAddress;
    }
}
