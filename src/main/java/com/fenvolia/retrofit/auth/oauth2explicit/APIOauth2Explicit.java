/*
 * Declares the two token endpoints used by the explicit OAuth2 flow. Both are POSTs whose target
 * URL and request body the caller supplies at call time, and each emits its parsed response as an
 * Observable.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

@RetrofitFenvolia(ServiceName = "OAuth2 Explicit")
public interface APIOauth2Explicit {
    @POST
    Observable<RefreshTokenResult> getRefreshToken(@Url String url, @Body RequestBody body);
    @POST
    Observable<AccessTokenResult> getAccessToken(@Url String url, @Body RequestBody body);
}
