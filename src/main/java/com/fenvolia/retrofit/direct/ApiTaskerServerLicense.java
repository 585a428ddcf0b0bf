/*
 * Declares the license server's endpoints as a Retrofit interface whose calls each return an
 * RxJava Single, and exposes one shared implementation through the static companion field. Callers
 * reach it as companion.getClient(); the implementation is built from
 * ClientArgsTaskerServerLicense when Companion is first initialized.
 */
package com.fenvolia.retrofit.direct;

import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@RetrofitFenvolia(BaseUrl = "https://taskernet.com/_ah/api/license/v1/",ServiceName = "TaskerLicenseServer")
public interface ApiTaskerServerLicense {
    @POST("delete")
    Single<ResponseTaskerServerLicense> delete(@Body RequestDeleteLicenses requestDeleteLicenses);

    @GET("generate/{number}")
    Single<ResponseGeneratedLicenses> generate(@Path("number") int numberOfLicenses);

    /**
     * key fills the path segment and androidId becomes a query parameter, so check("K1", "id")
     * requests check/K1?androidId=id.
     */
    @GET("check/{key}")
    Single<ResponseTaskerServerLicense> check(@Path("key") String key, @Query("androidId") String androidId);

    @GET("check")
    Single<ResponseLicenseList> getAll();

    @GET("reset/{key}")
    Single<ResponseTaskerServerLicense> reset(@Path("key") String key);

    ApiTaskerServerLicense.Companion companion = ApiTaskerServerLicense.Companion.INSTANCE;
    final class Companion {
        static final ApiTaskerServerLicense.Companion INSTANCE;
        /**
         * Initialized before the static block assigns INSTANCE, so the client exists once
         * Companion is loaded and every getClient call returns that same object.
         */
        private final static ApiTaskerServerLicense client = (ApiTaskerServerLicense) Client.getClient((ClientArgs)(new ClientArgsTaskerServerLicense()));
        public final ApiTaskerServerLicense getClient() {
            return client;
        }

        private Companion() {
        }

        static {
            ApiTaskerServerLicense.Companion instance = new ApiTaskerServerLicense.Companion();
            INSTANCE = instance;
        }
    }
}
