package com.qihoo.gamecenter.djsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for 360's pay config server: an HTTP server on loopback that answers every GET with
 * the config JSON it is given. The manifest meta-data QHOPENSDK_CONFIG_URL points at its port.
 */
public class ConfigServer {
    public static final int PORT = 18360;
    private static HttpServer server;
    private static volatile String config = "{}";

    /** Starts the server when it is not running, and serves the given JSON from now on. */
    public static synchronized void serve(String json) throws IOException {
        config = json;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body = config.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
