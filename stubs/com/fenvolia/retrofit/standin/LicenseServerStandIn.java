package com.fenvolia.retrofit.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the licence server of ApiTaskerServerLicense, on 127.0.0.1. It holds no licence
 * and grants none: check/{key} and reset/{key} refuse with {"success":false}, check lists no
 * licence, delete refuses, generate is forbidden (403).
 */
public class LicenseServerStandIn extends LocalHttpServer {
    private static final String REFUSED = "{\"success\":false}";

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        if (path.matches(".*/(check|reset)/[^/]+") || path.endsWith("/delete")) {
            send(exchange, 200, REFUSED);
        } else if (path.endsWith("/check")) {
            send(exchange, 200, "{\"licenses\":[]}");
        } else if (path.matches(".*/generate/[^/]+")) {
            send(exchange, 403, "{\"error\":{\"errors\":[{\"reason\":\"forbidden\",\"message\":\"Not allowed to generate licences\"}],\"code\":403,\"message\":\"Not allowed to generate licences\"}}");
        } else {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
        }
    }
}
