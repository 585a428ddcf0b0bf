package com.fenvolia.autogmail.standin;

import com.fenvolia.retrofit.standin.LocalHttpServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the Gmail REST API (v1) that the Gmail client of GmailClientUtil calls, on
 * 127.0.0.1, with an in-memory mailbox: messages.list with q and paging, messages.get (raw),
 * messages.send, threads.trash, threads.delete and the batch endpoint. Point the app at it with
 * the system property GmailClientUtil.ROOT_URL_SETTING set to getUrl().
 * A query is a list of words that must all match: from:, to:, subject: or plain text anywhere.
 */
public class GmailStandIn extends LocalHttpServer {
    /**
     * Ten matches per page when maxResults is absent, where Gmail's messages.list defaults to 100.
     */
    public static final int PAGE_SIZE = 10;
    private static final String API = "/gmail/v1/users/me/";
    private static final String UNAUTHORIZED = error(401, "Request had invalid authentication credentials.");
    private final Map<String, Stored> mailbox = new LinkedHashMap<>();
    private int lastId;

    private static class Stored {
        String id, threadId;
        List<String> labelIds = new ArrayList<>();
        byte[] raw;
        MimeMessage mime;
    }

    /** Puts a message (RFC 2822 text) into the inbox and returns its id. */
    public synchronized String addMessage(String rfc2822, String threadId) {
        Stored stored = store(rfc2822.getBytes(StandardCharsets.UTF_8), threadId);
        stored.labelIds.add("INBOX");
        return stored.id;
    }

    /** The ids of the messages of a thread and the labels of each, or null when the thread is gone. */
    public synchronized Map<String, List<String>> getThread(String threadId) {
        Map<String, List<String>> labels = new LinkedHashMap<>();
        for (Stored stored : mailbox.values()) {
            if (stored.threadId.equals(threadId)) labels.put(stored.id, new ArrayList<>(stored.labelIds));
        }
        return labels.isEmpty() ? null : labels;
    }

    /** The raw text of a stored message. */
    public synchronized String getRaw(String id) {
        return new String(mailbox.get(id).raw, StandardCharsets.UTF_8);
    }

    private Stored store(byte[] raw, String threadId) {
        Stored stored = new Stored();
        stored.id = String.format(Locale.US, "%016x", 0x18c0000000000000L + ++lastId);
        stored.threadId = threadId != null ? threadId : stored.id;
        stored.raw = raw;
        try {
            stored.mime = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a mail message: " + e);
        }
        mailbox.put(stored.id, stored);
        return stored;
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // A batch carries the credentials on each of its requests, or on the batch itself
        if (path.equals("/batch") || path.startsWith("/batch/")) {
            answerBatch(exchange, body, authorization);
            return;
        }
        if (!isAuthorized(authorization)) {
            send(exchange, 401, UNAUTHORIZED);
            return;
        }
        String[] answer = handle(exchange.getRequestMethod(), path, query, body);
        int code = Integer.parseInt(answer[0]);
        if (answer[1] == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            send(exchange, code, answer[1]);
        }
    }

    private static boolean isAuthorized(String authorization) {
        // Any Bearer header with a non-empty token passes, whereas Gmail checks the token itself
        // and rejects unknown or expired ones.
        return authorization != null && authorization.startsWith("Bearer ") && authorization.length() > 7;
    }

    /** Answers one API call: {status code, JSON body or null}. */
    private synchronized String[] handle(String method, String path, Map<String, String> query, String body) {
        if (!path.startsWith(API)) return answer(404, error(404, "Not Found"));
        String[] parts = path.substring(API.length()).split("/");
        if (parts[0].equals("messages")) {
            if (parts.length == 1 && method.equals("GET")) return answer(200, list(query));
            if (parts.length == 2 && parts[1].equals("send") && method.equals("POST")) return send(body);
            if (parts.length == 2 && method.equals("GET")) {
                Stored stored = mailbox.get(parts[1]);
                // Always answers in raw form and ignores the format parameter, whereas Gmail's
                // default format is full, with a parsed payload and no raw field.
                return stored == null ? answer(404, error(404, "Requested entity was not found.")) : answer(200, toJson(stored, true).toString());
            }
        }
        if (parts[0].equals("threads") && parts.length >= 2 && getThread(parts[1]) != null) {
            if (parts.length == 3 && parts[2].equals("trash") && method.equals("POST")) {
                JsonArray messages = new JsonArray();
                for (Stored stored : mailbox.values()) {
                    if (!stored.threadId.equals(parts[1])) continue;
                    stored.labelIds.remove("INBOX");
                    if (!stored.labelIds.contains("TRASH")) stored.labelIds.add("TRASH");
                    messages.add(toJson(stored, false));
                }
                JsonObject thread = new JsonObject();
                thread.addProperty("id", parts[1]);
                thread.add("messages", messages);
                return answer(200, thread.toString());
            }
            if (parts.length == 2 && method.equals("DELETE")) {
                mailbox.values().removeIf(stored -> stored.threadId.equals(parts[1]));
                return answer(204, null);
            }
        } else if (parts[0].equals("threads")) {
            return answer(404, error(404, "Requested entity was not found."));
        }
        return answer(400, error(400, "Unsupported call " + method + " " + path));
    }

    private String list(Map<String, String> query) {
        List<Stored> matches = new ArrayList<>();
        for (Stored stored : mailbox.values()) {
            // Trashed messages are always left out and includeSpamTrash is ignored, whereas Gmail
            // leaves out trash and spam only by default.
            if (!stored.labelIds.contains("TRASH") && matches(stored, query.get("q"))) matches.add(stored);
        }
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : PAGE_SIZE;
        JsonObject response = new JsonObject();
        if (start < matches.size()) {
            JsonArray messages = new JsonArray();
            for (Stored stored : matches.subList(start, Math.min(matches.size(), start + size))) {
                JsonObject message = new JsonObject();
                message.addProperty("id", stored.id);
                message.addProperty("threadId", stored.threadId);
                messages.add(message);
            }
            response.add("messages", messages);
        }
        // The page token is the decimal offset of the next match, so "10" follows a first page of
        // ten, whereas Gmail's tokens are opaque strings.
        if (start + size < matches.size()) response.addProperty("nextPageToken", Integer.toString(start + size));
        // The count is exact here, not an estimate.
        response.addProperty("resultSizeEstimate", matches.size());
        return response.toString();
    }

    private static boolean matches(Stored stored, String q) {
        if (q == null || q.trim().isEmpty()) return true;
        try {
            for (String word : q.trim().toLowerCase(Locale.US).split("\\s+")) {
                String text;
                // Only from:, to: and subject: are known here; any other Gmail operator, such as
                // is:unread or label:, is searched for as plain text.
                if (word.startsWith("from:")) {
                    text = addresses(stored.mime.getFrom());
                    word = word.substring(5);
                } else if (word.startsWith("to:")) {
                    text = addresses(stored.mime.getRecipients(Message.RecipientType.TO));
                    word = word.substring(3);
                } else if (word.startsWith("subject:")) {
                    text = String.valueOf(stored.mime.getSubject());
                    word = word.substring(8);
                } else {
                    text = String.valueOf(stored.mime.getSubject()) + " " + addresses(stored.mime.getFrom()) + " " + body(stored);
                }
                if (!text.toLowerCase(Locale.US).contains(word)) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String addresses(Address[] addresses) {
        StringBuilder text = new StringBuilder();
        if (addresses != null) for (Address address : addresses) text.append(address).append(' ');
        return text.toString();
    }

    private static String body(Stored stored) throws Exception {
        Object content = stored.mime.getContent();
        return content instanceof String ? (String) content : "";
    }

    private String[] send(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (!request.has("raw")) return answer(400, error(400, "'raw' RFC822 payload message string or uploading message via /upload/* URL required"));
        Stored stored;
        try {
            String threadId = request.has("threadId") ? request.get("threadId").getAsString() : null;
            stored = store(Base64.getUrlDecoder().decode(request.get("raw").getAsString()), threadId);
            if (stored.mime.getAllRecipients() == null) {
                mailbox.remove(stored.id);
                return answer(400, error(400, "Invalid To header"));
            }
        } catch (IllegalArgumentException | javax.mail.MessagingException e) {
            return answer(400, error(400, "Invalid message: " + e.getMessage()));
        }
        stored.labelIds.add("SENT");
        return answer(200, toJson(stored, false).toString());
    }

    private static JsonObject toJson(Stored stored, boolean raw) {
        JsonObject message = new JsonObject();
        message.addProperty("id", stored.id);
        message.addProperty("threadId", stored.threadId);
        JsonArray labels = new JsonArray();
        for (String label : stored.labelIds) labels.add(label);
        message.add("labelIds", labels);
        if (raw) {
            String text;
            try {
                text = body(stored).replaceAll("\\s+", " ").trim();
            } catch (Exception e) {
                text = "";
            }
            // A multipart message gets an empty snippet here, while Gmail gives snippets for such
            // messages too.
            message.addProperty("snippet", text.length() > 100 ? text.substring(0, 100) : text);
            message.addProperty("sizeEstimate", stored.raw.length);
            message.addProperty("raw", Base64.getUrlEncoder().encodeToString(stored.raw));
        }
        return message;
    }

    /** A multipart/mixed batch: each part holds one HTTP request, answered in one part each, in order. */
    private void answerBatch(HttpExchange exchange, String body, String batchAuthorization) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        StringBuilder response = new StringBuilder();
        String responseBoundary = "batch_standin_" + Long.toHexString(System.nanoTime());
        int index = 0;
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String request = part.substring(headersEnd + 4);
            int requestBodyStart = request.indexOf("\r\n\r\n");
            String requestBody = requestBodyStart < 0 ? "" : request.substring(requestBodyStart + 4).trim();
            String[] lines = (requestBodyStart < 0 ? request : request.substring(0, requestBodyStart)).split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String authorization = batchAuthorization;
            for (String line : lines) {
                if (line.toLowerCase(Locale.US).startsWith("authorization:")) authorization = line.substring(14).trim();
            }
            URI uri = URI.create(requestLine[1]);
            String[] answer = isAuthorized(authorization) ? handle(requestLine[0], uri.getPath(), parseForm(uri.getRawQuery() == null ? "" : uri.getRawQuery()), requestBody)
                    : answer(401, UNAUTHORIZED);
            // Every status but 200 is written with the reason Error, so 204 and 404 both read as
            // Error instead of their usual reason phrases.
            response.append("--").append(responseBoundary).append("\r\n")
                    .append("Content-Type: application/http\r\n")
                    .append("Content-ID: <response-").append(++index).append(">\r\n\r\n")
                    .append("HTTP/1.1 ").append(answer[0]).append(answer[0].equals("200") ? " OK" : " Error").append("\r\n")
                    .append("Content-Type: application/json; charset=UTF-8\r\n\r\n")
                    .append(answer[1] == null ? "" : answer[1]).append("\r\n");
        }
        response.append("--").append(responseBoundary).append("--\r\n");
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "multipart/mixed; boundary=" + responseBoundary);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] answer(int code, String json) {
        return new String[]{Integer.toString(code), json};
    }

    /**
     * The body holds only code and message, while Google's APIs also send a status and an errors
     * list.
     */
    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject wrapper = new JsonObject();
        wrapper.add("error", error);
        return wrapper.toString();
    }
}
