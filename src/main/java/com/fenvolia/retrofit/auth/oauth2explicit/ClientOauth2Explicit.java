/*
 * Performs the token HTTP calls and keeps their results in preferences. Each authorization
 * configuration gets one lazily built Retrofit client whose base URL is the token URL and which
 * adds an Authorization header built from the client id and secret. getRefreshToken exchanges a
 * code only when no refresh token is cached, and getAccessToken returns a cached unexpired token
 * or trades the cached refresh token for a new one; both store what they receive. Bodies are
 * serialized as JSON or as a URL-encoded form, depending on the configured data type.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.net.Uri;

import com.fenvolia.common.JsonConverter;
import com.fenvolia.common.Util;
import com.fenvolia.common.Prefs;
import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.ContentDataType;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenRequestBody;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRefreshInfo;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRequestBody;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRequestHeaders;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientOauth2Explicit extends Client {

    /**
     * One client per authorization configuration, created on its first call and reused after.
     */
    private static HashMap<AuthorizationOAuth2Explicit, APIOauth2Explicit> clients = new HashMap<>();

    /**
     * Returns null both when nothing is stored and when the stored result has an empty refresh
     * token.
     */
    public static String getCachedRefreshToken(AuthorizationOAuth2Explicit authorization) {
        RefreshTokenResult cachedRefreshToken = new TokenCacheRefresh(authorization).get();
        if (cachedRefreshToken != null && Util.isNotEmpty(cachedRefreshToken.getRefresh_token())) {
            return cachedRefreshToken.getRefresh_token();
        }

        return null;
    }

    public static Observable<RefreshTokenResult> getRefreshToken(final AuthorizationOAuth2Explicit authorization, String code) {
        final TokenCacheRefresh tokenCacheRefresh = new TokenCacheRefresh(authorization);
        String cachedRefreshToken = getCachedRefreshToken(authorization);
        // Read before the branch so the cached path returns the whole stored result, not just the
        // token string.
        RefreshTokenResult cachedRefreshResult = tokenCacheRefresh.get();
        if (Util.isEmpty(cachedRefreshToken)) {
            RefreshTokenRefreshInfo refreshTokenInfo = buildRefreshTokenInfo(authorization, code);
            return get(authorization)
                    .getRefreshToken(getUrl(authorization), getBody(authorization.DataType(),refreshTokenInfo.getRefreshTokenRequestBody()))
                    .doOnNext(new Consumer<RefreshTokenResult>() {
                        @Override
                        public void accept(RefreshTokenResult refreshTokenResult) throws Exception {
                            // The refresh response is also stored as the current access token, so
                            // getNonExpiredToken can return it without another request.
                            tokenCacheRefresh.set(refreshTokenResult);
                            new TokenCacheAccess(authorization).set(refreshTokenResult);
                        }
                    });
        } else
            return Observable.just(cachedRefreshResult);
    }

    private static String getUrl(AuthorizationOAuth2Explicit authorization) {
        String tokenUrl = authorization.TokenUrl();
        // Only the path of the token URL is passed as the @Url. An absolute path resolves against
        // the base URL's host and replaces the base path.
        return Uri.parse(tokenUrl).getPath();
    }

    /**
     * Synchronized because the plain HashMap is shared by all callers. Annotation instances
     * compare by their member values, so identical configurations share one client.
     */
    private synchronized static APIOauth2Explicit get(AuthorizationOAuth2Explicit authorization) {
        APIOauth2Explicit client = clients.get(authorization);
        if (client == null)
            clients.put(authorization, client = getClient(new ClientArgsOauth2Explicit(authorization)));
        return client;
    }

    public static AccessTokenResult getNonExpiredToken(AuthorizationOAuth2Explicit authorization) {
        AccessTokenResult accessTokenResult = new TokenCacheAccess(authorization).get();
        // Null covers both cases: no stored token, and a stored token that isExpired reports as
        // expired.
        if (accessTokenResult != null && !accessTokenResult.isExpired())
            return accessTokenResult;
        return null;
    }

    public static Observable<AccessTokenResult> getAccessToken(AuthorizationOAuth2Explicit authorization) {
        final TokenCacheAccess tokenCacheAccess = new TokenCacheAccess(authorization);
        AccessTokenResult accessTokenResult = getNonExpiredToken(authorization);
        if (accessTokenResult != null)
            return Observable.just(accessTokenResult);

        RefreshTokenResult cachedRefreshToken = new TokenCacheRefresh(authorization).get();
        // Without a stored refresh token, no request is made and the observable errors
        // immediately.
        if (Util.isNull(cachedRefreshToken) || Util.isEmpty(cachedRefreshToken.getRefresh_token())) {
            return Observable.error(new ExceptionAuth("Can't get access token without refresh token"));
        }
        return get(authorization)
                .getAccessToken(getUrl(authorization), getBody(authorization.DataType(),buildAccessTokenRequestBody(cachedRefreshToken.getRefresh_token())))
                .doOnNext(new Consumer<AccessTokenResult>() {
                    @Override
                    public void accept(AccessTokenResult accessTokenResult) throws Exception {
                        // Each new access token replaces the stored one.
                        tokenCacheAccess.set(accessTokenResult);
                    }
                });
    }

    /**
     * Pairs a request body built from the code, redirect URL and client credentials with header
     * data built from the same credentials.
     */
    private static RefreshTokenRefreshInfo buildRefreshTokenInfo(AuthorizationOAuth2Explicit authorization, String code) {
        String clientId = authorization.ClientId();
        String clientSecret = authorization.ClientSecret();
        return new RefreshTokenRefreshInfo()
                .setRefreshTokenRequestBody(new RefreshTokenRequestBody(code, authorization.RedirectUrl(), clientId, clientSecret))
                .setRefreshTokenRequestHeaders(new RefreshTokenRequestHeaders(clientId, clientSecret));
    }

    private static AccessTokenRequestBody buildAccessTokenRequestBody(String refresh_token) {
        return new AccessTokenRequestBody(refresh_token);
    }

    private static RequestBody getBody(ContentDataType dataType, Object object) {
        // Serializes the object with the shared JsonConverter and then reparses it, so both output
        // formats start from the same key set.
        String string = JsonConverter.getInstance().toJson(object);
        JSONObject json;
        try {
            json = new JSONObject(string);
            String body;
            switch (dataType) {
                case form:
                    StringBuilder formBuilder = new StringBuilder();

                    // The form joins key=value pairs with &, URL-encoding only the values as
                    // UTF-8. For example, a="x y" and b="1" give a=x+y&b=1. A key whose value
                    // can't be read is skipped.
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            String value = json.getString(key);
                            if (formBuilder.length() > 0) formBuilder.append("&");
                            formBuilder.append(key);
                            formBuilder.append("=");
                            formBuilder.append(URLEncoder.encode(value, "UTF-8"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    body = formBuilder.toString();
                    break;
                case json:
                default:
                    body = json.toString();
                    break;
            }
            // The media type comes from the same data type, so the Content-Type matches the chosen
            // encoding.
            return RequestBody.create(MediaType.parse(dataType.getDataType()), body);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the converter's output can't be parsed as a JSON object, no body is built and
            // null is returned.
            return null;
        }
    }

    /**
     * The credentials header is computed once in the constructor and added to every request made
     * by the client built from these arguments.
     */
    private static class ClientArgsOauth2Explicit extends ClientArgs<APIOauth2Explicit> {
        private AuthorizationOAuth2Explicit oAuth2Explicit;
        private RefreshTokenRequestHeaders refreshTokenRequestHeaders;

        public ClientArgsOauth2Explicit(AuthorizationOAuth2Explicit authorization) {
            super();
            this.oAuth2Explicit = authorization;
            this.refreshTokenRequestHeaders = new RefreshTokenRequestHeaders(oAuth2Explicit.ClientId(), oAuth2Explicit.ClientSecret());
        }

        @Override
        public String getBaseUrl() {
            // Retrofit rejects a base URL whose path does not end in a slash, so one is appended.
            return oAuth2Explicit.TokenUrl() + "/";
        }

        @Override
        public Class<APIOauth2Explicit> getServiceClass() {
            return APIOauth2Explicit.class;
        }

        @Override
        public void addCustomHeaders(HashMap<String, String> additionalHeaders) {
            super.addCustomHeaders(additionalHeaders);
            additionalHeaders.put("Authorization", refreshTokenRequestHeaders.getAuthorization());
        }
    }

    /**
     * Typed per token class, so refresh and access results load back as their own classes through
     * getObjectClass.
     */
    private static abstract class TokenCache<T extends AccessTokenResult> extends Prefs.ObjectCache<T> {
        private AuthorizationOAuth2Explicit oAuth2Explicit;

        public TokenCache(AuthorizationOAuth2Explicit oAuth2Explicit) {
            this.oAuth2Explicit = oAuth2Explicit;
        }

        @Override
        protected String getPrefKeySuffix() {
            // The key suffix joins every configuration value, so changing the client, scopes, URLs
            // or data type reads a different entry.
            return oAuth2Explicit.ClientId() +
                    oAuth2Explicit.ClientSecret() +
                    Util.join(oAuth2Explicit.Scopes(), ",") +
                    oAuth2Explicit.AuthUrl() +
                    oAuth2Explicit.TokenUrl() +
                    oAuth2Explicit.DataType().getDataType();
        }

        @Override
        public void set(T token) {
            // The caller's token object is stamped before saving, so that instance and the stored
            // copy carry the same expiry data.
            token.setExpires_on();
            super.set(token);
        }
    }

    private static class TokenCacheRefresh extends TokenCache<RefreshTokenResult> {

        public TokenCacheRefresh(AuthorizationOAuth2Explicit oAuth2Explicit) {
            super(oAuth2Explicit);
        }

        @Override
        protected Class<RefreshTokenResult> getObjectClass() {
            return RefreshTokenResult.class;
        }
    }

    private static class TokenCacheAccess extends TokenCache<AccessTokenResult> {

        public TokenCacheAccess(AuthorizationOAuth2Explicit oAuth2Explicit) {
            super(oAuth2Explicit);
        }

        @Override
        protected Class<AccessTokenResult> getObjectClass() {
            return AccessTokenResult.class;
        }
    }
}
