/*
 * Declares the Retrofit endpoints of the text-to-speech REST service. A POST turns a
 * RequestSynthesize into audio and a GET lists the voices; both send the API key as the key query
 * parameter and return an RxJava Single.
 */
package com.fenvolia.retrofit.wavenet;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import io.reactivex.Single;

@RetrofitFenvolia(ServiceName = "WaveNet", BaseUrl = "https://texttospeech.googleapis.com/v1/")
public interface APIWaveNet {
    final class Companion {
        private Companion() {}

        static final Companion INSTANCE = new Companion();
        private static final APIWaveNet client = Client.getClient(new ClientArgsWaveNet());

        public final APIWaveNet getClient() {
            return client;
        }
    }

    Companion COMPANION = Companion.INSTANCE;

    /**
     * The leading ./ keeps text:synthesize a relative path, so the colon is not read as a URL
     * scheme.
     */
    @POST("./text:synthesize")
    public Single<ResponseSynthesize> synthesize(@Query(value = "key") String key,@Body RequestSynthesize requestSynthesize);

    @GET("voices")
    public Single<ResponseVoices> voices(@Query(value = "key") String key);
}
