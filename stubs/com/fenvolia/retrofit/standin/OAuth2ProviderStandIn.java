package com.fenvolia.retrofit.standin;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Credentials;

/**
 * Stand-in for an OAuth2 provider (authorization-code flow), on 127.0.0.1, with one registered
 * client. Its codes and tokens are random and its own:
 * - GET authorize?client_id&response_type=code&redirect_uri&scope&state: redirects (302) to
 *   redirect_uri?code=<a new code>&state=<the state it was given>.
 * - POST token, with the client's Basic authorization and a form or JSON body:
 *   grant_type=authorization_code with code and redirect_uri answers an access and a refresh
 *   token (the code works once); grant_type=refresh_token with refresh_token answers a new access
 *   token.
 * - GET me with "Authorization: Bearer <access token>": the client and scope of a live token, else
 *   401.
 * Access tokens live expiresIn seconds (setExpiresIn).
 */
public class OAuth2ProviderStandIn extends LocalHttpServer {
    private final String clientId;
    private final String clientSecret;
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    private volatile long expiresIn = 3600;

    public OAuth2ProviderStandIn(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        if (path.endsWith("/authorize")) {
            // OAuth 2.0 reports an unsupported response_type by redirecting to redirect_uri with
            // an error parameter; this stub answers 400 itself instead.
            if (!clientId.equals(query.get("client_id")) || !"code".equals(query.get("response_type"))) {
                send(exchange, 400, "{\"error\":\"unauthorized_client\"}");
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, new String[]{query.get("redirect_uri"), query.get("scope")});
            redirect(exchange, Uri.parse(query.get("redirect_uri")).buildUpon()
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("state", query.get("state")).build().toString());
        } else if (path.endsWith("/token") && "POST".equals(exchange.getRequestMethod())) {
            // Only the Basic authorization header is accepted here, though OAuth 2.0 also lets a
            // client send client_id and client_secret in the form body.
            if (!Credentials.basic(clientId, clientSecret).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\":\"invalid_client\"}");
                return;
            }
            Map<String, String> fields = parseFields(body);
            String grantType = String.valueOf(fields.get("grant_type"));
            JsonObject answer;
            if (grantType.equals("authorization_code")) {
                String[] grant = fields.get("code") == null ? null : codes.remove(fields.get("code"));
                if (grant == null || !grant[0].equals(fields.get("redirect_uri"))) {
                    send(exchange, 400, "{\"error\":\"invalid_grant\"}");
                    return;
                }
                String refreshToken = UUID.randomUUID().toString();
                refreshTokens.put(refreshToken, grant[1]);
                answer = newAccessToken(grant[1]);
                answer.addProperty("refresh_token", refreshToken);
            } else if (grantType.equals("refresh_token")) {
                String scope = fields.get("refresh_token") == null ? null : refreshTokens.get(fields.get("refresh_token"));
                if (scope == null) {
                    send(exchange, 400, "{\"error\":\"invalid_grant\"}");
                    return;
                }
                answer = newAccessToken(scope);
            } else {
                send(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
                return;
            }
            send(exchange, 200, answer.toString());
        } else if (path.endsWith("/me")) {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            Object[] token = authorization.startsWith("Bearer ") ? accessTokens.get(authorization.substring(7)) : null;
            if (token == null || System.currentTimeMillis() > (Long) token[1]) {
                send(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            JsonObject me = new JsonObject();
            me.addProperty("client_id", clientId);
            me.addProperty("scope", (String) token[0]);
            send(exchange, 200, me.toString());
        } else {
            send(exchange, 404, "{\"error\":\"not_found\"}");
        }
    }

    private JsonObject newAccessToken(String scope) {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, new Object[]{scope, System.currentTimeMillis() + expiresIn * 1000});
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("scope", scope);
        answer.addProperty("expires_in", expiresIn);
        return answer;
    }
}
