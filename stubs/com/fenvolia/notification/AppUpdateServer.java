package com.fenvolia.notification;

import com.fenvolia.retrofit.standin.LocalHttpServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the app-update host that AppUpdateChecker reads (appupdates.example is not a real
 * server): a small HTTP server on 127.0.0.1 that serves, for any package,
 * GET /AppUpdates/&lt;package&gt;/version (the version it was given) and
 * GET /AppUpdates/&lt;package&gt;/content (the JSON it was given). Point the checker at it with
 * AppUpdateChecker.setBaseUrl(server.getBaseUrl()).
 */
public final class AppUpdateServer extends LocalHttpServer {
    private volatile int version;
    private volatile String content = "";

    /** The version and content served from now on. */
    public void setUpdate(int version, String content) {
        this.version = version;
        this.content = content;
    }

    public String getBaseUrl() {
        return getUrl() + "AppUpdates/";
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        if (path.startsWith("/AppUpdates/") && path.endsWith("/version")) send(exchange, 200, Integer.toString(version));
        else if (path.startsWith("/AppUpdates/") && path.endsWith("/content")) send(exchange, 200, content);
        else send(exchange, 404, "{\"error\":\"Not found\"}");
    }
}
