/*
 * Checks how HTTPProtocol builds URLs from a stored host. An IP address host gets plain http with
 * the port added, and a host name gets https with no port, whatever scheme the input had. An empty
 * host gives an empty URL. Every test passes true as the second constructor argument.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTTPProtocolTest {

    @Test
    public void anIpAddressHostIsReachedOverPlainHttpWithItsPort() {
        HTTPProtocol protocol = new HTTPProtocol("https://127.0.0.1", true);

        // The input said https, but for an address the result is http, with ":8080" placed before
        // the path.
        assertEquals("http://127.0.0.1:8080/CenterWeb/sync",
                protocol.getCompleteURLWithProtocol(8080, "CenterWeb/sync"));
    }

    @Test
    public void aSecureHostNameGoesOverHttpsWithoutThePort() {
        HTTPProtocol protocol = new HTTPProtocol("http://center.example.com", true);

        // The input said http, but a name gets https and the 8080 port is left out.
        assertEquals("https://center.example.com/CenterWeb/sync",
                protocol.getCompleteURLWithProtocol(8080, "CenterWeb/sync"));
    }

    @Test
    public void aHostNameThatLooksLikeAnAddressIsNoAddress() {
        // The host begins with dotted numbers, yet it goes on as a name and 300 is beyond any
        // address byte, so it is handled as a name and gets https.
        HTTPProtocol protocol = new HTTPProtocol("300.1.1.1.example.com", true);

        assertEquals("https://300.1.1.1.example.com", protocol.getURLWithProtocol());
    }

    @Test
    public void noHostGivesAnEmptyUrl() {
        assertEquals("", new HTTPProtocol("", true).getURLWithProtocol());
    }
}
