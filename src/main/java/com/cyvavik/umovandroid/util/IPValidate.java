package com.cyvavik.umovandroid.util;

import java.util.regex.Pattern;

/**
 * Tells whether an address (without protocol) names its host by an IPv4 address, such as
 * "10.0.0.5", "10.0.0.5:8080" or "10.0.0.5/servlet", rather than by a host name.
 */
public class IPValidate {

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    private static final Pattern IP_ADDRESS_HOST = Pattern.compile(
            "^" + OCTET + "\\." + OCTET + "\\." + OCTET + "\\." + OCTET + "([:/?#].*)?$");

    public boolean isIPAddress(String address) {
        return address != null && IP_ADDRESS_HOST.matcher(address.trim()).matches();
    }
}
