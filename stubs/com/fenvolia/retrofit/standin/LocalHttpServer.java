package com.fenvolia.retrofit.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in base: a small HTTP server on 127.0.0.1 (a free port) for the stand-ins of the outside
 * servers that the app talks to. Each subclass answers its own paths in answer.
 */
public abstract class LocalHttpServer {
    private HttpServer server;

    public LocalHttpServer start() throws IOException {
        // Port 0 asks the system for a free port, so getUrl and stop work only after start has set
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                InputStream body = exchange.getRequestBody();
                // Google's HTTP client gzips request bodies
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(body);
                answer(exchange, exchange.getRequestURI().getPath(), parseForm(query == null ? "" : query), readBody(body));
            } catch (RuntimeException e) {
                // Only runtime failures become a 500 reply; an IOException from answer leaves the
                // handler, though the finally block still closes the exchange.
                send(exchange, 500, "{\"error\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The server's root, "http://127.0.0.1:<port>/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected abstract void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException;

    protected static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    /**
     * Fields of a form body or query (a=b&c=d), or of a JSON object body.
     */
    protected static Map<String, String> parseFields(String body) throws UnsupportedEncodingException {
        if (!body.trim().startsWith("{")) return parseForm(body);
        Map<String, String> fields = new HashMap<>();
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        for (String key : json.keySet()) {
            if (!json.get(key).isJsonNull()) fields.put(key, json.get(key).getAsString());
        }
        return fields;
    }

    protected static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads to the end of the stream, then decodes all of the body as UTF-8.
        for (int read; (read = in.read(buffer)) > 0; ) bytes.write(buffer, 0, read);
        return bytes.toString("UTF-8");
    }
}
