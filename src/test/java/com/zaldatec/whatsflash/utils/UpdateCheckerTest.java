/*
 * Serves a page from a local HttpServer and points the http.proxyHost and http.proxyPort
 * properties at it, so the plain http request of UpdateChecker.fetchLatestVersion is answered by
 * that server whatever its URL. serve() must run before each fetch, and tearDown stops the last
 * server and clears both properties so later tests connect directly.
 */
package com.zaldatec.whatsflash.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The version is the text after the page's version marker up to the next tag; no marker gives "0.0.0.0". */
    @Test
    public void readsVersionFromPage() throws Exception {
        // The h1's "Version 1.0" is ignored; the version follows the paragraph with class
        // "version" and align "center", and its surrounding spaces are trimmed.
        serve("<h1>Version 1.0</h1>\n <p class=\"version\" align=\"center\">Version  2.18.101 </p><a>x</a>\n");
        assertEquals("2.18.101", UpdateChecker.fetchLatestVersion());
        // Stopped here because serve() overwrites the field and tearDown only stops the newest
        // server.
        server.stop(0);
        serve("<p class=\"version\">Version 2.18.101</p>");
        assertEquals("0.0.0.0", UpdateChecker.fetchLatestVersion());
    }

    private void serve(String page) throws Exception {
        final byte[] body = page.getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back when setting the proxy port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
