/*
 * Stand-in for the published WhatsApp download page (http://www.whatsapp.com/android/) that
 * UpdateChecker reads the latest version from. Serves that page, with a given version, to requests
 * sent through it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 * Run: java -cp target/classes versionpage.VersionPageServer <port> <version>
 */
package versionpage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class VersionPageServer {
    public static final String PATH = "/android/";

    private static HttpServer server;

    /** Serves the page with this version on the port (0 = any free one); returns the bound port. */
    public static synchronized int start(int port, final String version) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = ("<!DOCTYPE html>\n<html><head><title>Android</title></head><body>\n"
                        + "<p class=\"version\" align=\"center\">Version " + version + "</p>\n"
                        + "</body></html>\n").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: VersionPageServer <port> <version>");
            System.exit(2);
        }
        int port = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Version page (version " + args[1] + ") on port " + port + ", path " + PATH);
    }
}
