/*
 * Drives Client.getClient against a local com.sun HttpServer to check what a built request carries
 * and how answers and errors come back. Each test builds an API from an annotated interface plus
 * Args, whose base URL points at the server's random port. The server handler records the last
 * path, query and headers in volatile fields, which the test thread reads after
 * MainLooperWait.await returns. Answers are delivered on the main looper, so every test must run
 * that looper until the observer terminates.
 */
package com.fenvolia.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * Filled from the server's fixed JSON body, whose only field is answer.
     */
    public static class Answer {
        String answer;
    }

    /**
     * Header-key service. The key goes into the Authorization header after KeyName and also
     * replaces SECRET_KEY_PATH_VARIABLE in the path. The class-level format=json query is joined
     * by the method-level page=1.
     */
    @RetrofitFenvolia(ServiceName = "Header key")
    @AuthorizationSecretKey(KeyName = "Key")
    @DefaultQueryParameters(Parameters = @DefaultQueryParameter(Key = "format", Value = "json"))
    interface HeaderKeyApi {
        @GET("items/SECRET_KEY_PATH_VARIABLE/list")
        @DefaultQueryParameters(Parameters = @DefaultQueryParameter(Key = "page", Value = "1"))
        Single<Answer> list();
    }

    /**
     * Query-key service: the key travels as the api_key query parameter, and failures pass through
     * ServiceErrorHandler.
     */
    @RetrofitFenvolia(ServiceName = "Query key", ErrorHandler = ServiceErrorHandler.class)
    @AuthorizationSecretKey(KeyName = "api_key", ParameterType = AuthorizationSecretKey.ParameterType.Query)
    interface QueryKeyApi {
        @GET("items")
        Observable<Answer> items();

        @GET("missing")
        Observable<Answer> missing();
    }

    public static class ServiceError extends RuntimeException {
        ServiceError(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Wraps any failure in a ServiceError whose message is the service name plus " failed". It
     * keeps the original error as cause, so the test can reach the HttpException and its 404.
     */
    public static class ServiceErrorHandler extends ErrorHandler {
        @Override
        public Throwable handleError(ClientArgs<?> clientArgs, Throwable error) {
            return new ServiceError(clientArgs.getServiceName() + " failed", error);
        }
    }

    /**
     * Inner, not static, so getBaseUrl can read the server started for the current test. Every
     * request also gets the X-Client header and the lang=en query that the first test looks for.
     */
    private class Args<T> extends ClientArgs<T> {
        private final Class<T> serviceClass;

        Args(Class<T> serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public Class<T> getServiceClass() {
            return serviceClass;
        }

        @Override
        public String getBaseUrl() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        }

        @Override
        public String getSecretKey() {
            return "s3cret";
        }

        @Override
        public void addCustomHeaders(HashMap<String, String> customHeaders) {
            customHeaders.put("X-Client", "test");
        }

        @Override
        public void addDefaultQueryParameters(HashMap<String, String> customQueryParameters) {
            customQueryParameters.put("lang", "en");
        }
    }

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; each
     * request overwrites the values of the one before.
     */
    private volatile String path;
    private volatile String query;
    private volatile Headers headers;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which Args reads back through server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getQuery();
            headers = exchange.getRequestHeaders();
            byte[] body = "{\"answer\":\"yes\"}".getBytes(StandardCharsets.UTF_8);
            // Any path ending in /missing gets a 404 with the same body, which reaches the client
            // as an HttpException.
            exchange.sendResponseHeaders(path.endsWith("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendsWhatArgsAndAnnotationsAskForAndAnswersOnTheMainThread() throws Exception {
        HeaderKeyApi api = Client.getClient(new Args<>(HeaderKeyApi.class));
        Thread[] answeredOn = new Thread[1];
        TestObserver<Answer> observer = api.list().doOnSuccess(answer -> answeredOn[0] = Thread.currentThread()).test();
        MainLooperWait.await(observer);

        observer.assertNoErrors();
        assertEquals("yes", observer.values().get(0).answer);
        // doOnSuccess recorded the delivery thread: the answer arrived on the main looper's
        // thread, which MainLooperWait was running.
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        assertEquals("/api/items/s3cret/list", path);
        assertEquals("Key s3cret", headers.getFirst("Authorization"));
        assertEquals("test", headers.getFirst("X-Client"));
        // Query order isn't fixed, so each parameter is matched as a whole &-delimited token.
        // Padding the query with & on both sides lets the first and last parameters match too, and
        // stops page=1 from matching page=10.
        for (String parameter : new String[]{"format=json", "page=1", "lang=en"}) {
            assertTrue(query + " has " + parameter, ("&" + query + "&").contains("&" + parameter + "&"));
        }
    }

    @Test
    public void sendsTheKeyAsQueryAndHandsErrorsToTheServiceErrorHandler() throws Exception {
        QueryKeyApi api = Client.getClient(new Args<>(QueryKeyApi.class));
        TestObserver<Answer> items = api.items().test();
        MainLooperWait.await(items);
        items.assertValueCount(1);
        assertTrue(query, query.contains("api_key=s3cret"));
        // With ParameterType Query, no Authorization header is sent.
        assertEquals(null, headers.getFirst("Authorization"));

        TestObserver<Answer> missing = api.missing().test();
        MainLooperWait.await(missing);
        // The 404 reaches the subscriber only through the handler: as a ServiceError named after
        // ServiceName, with the HttpException and its code as cause.
        missing.assertError(error -> error instanceof ServiceError
                && error.getMessage().equals("Query key failed")
                && ((HttpException) error.getCause()).code() == 404);
    }
}
