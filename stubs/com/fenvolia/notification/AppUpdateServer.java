package com.fenvolia.notification;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app-update host that AppUpdateChecker reads (appupdates.example is not a real
 * server): a small HTTP server on 127.0.0.1 that serves, for any package,
 * GET /AppUpdates/&lt;package&gt;/version (the version it was given, as plain text) and
 * GET /AppUpdates/&lt;package&gt;/content (the JSON it was given). Point the checker at it with
 * AppUpdateChecker.setBaseUrl(server.getBaseUrl()).
 */
public final class AppUpdateServer {
    private final HttpServer server;
    private volatile int version;
    private volatile String content = "";

    private AppUpdateServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static AppUpdateServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AppUpdateServer updateServer = new AppUpdateServer(httpServer);
        httpServer.createContext("/AppUpdates/", updateServer::handle);
        httpServer.start();
        return updateServer;
    }

    /** The version and content served from now on. */
    public void setUpdate(int version, String content) {
        this.version = version;
        this.content = content;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/AppUpdates/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if (path.endsWith("/version")) body = Integer.toString(version);
        else if (path.endsWith("/content")) body = content;
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body != null && path.endsWith("/content") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
