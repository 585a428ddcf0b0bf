/*
 * Checks that a Retrofit service annotated with AuthorizationGoogle sends a Bearer token for its
 * scope, by calling a local HttpServer that records the Authorization header of each request. A
 * fresh server on a free port is started before each test and stopped after it. callProfile builds
 * the client with Client.getClient against that server and waits for the call to end. With a
 * signed-in account whose scope is marked as authorized, the header must equal "Bearer " followed
 * by the token that GoogleAuthUtil gives for "oauth2:" plus the scope. With no account, the call
 * fails with ExceptionGoogleAuth and no request reaches the server.
 */
package com.fenvolia.retrofit.interceptor.client;

import android.app.Application;

import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.MainLooperWait;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.StandInAccounts;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import okhttp3.ResponseBody;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterceptorAnnotationAuthorizationGoogleTest {
    private static final String SCOPE = "https://mail.google.com/";

    @AuthorizationGoogle(Scopes = SCOPE)
    @RetrofitFenvolia(ServiceName = "Gmail")
    interface MailApi {
        @GET("profile")
        Single<ResponseBody> profile();
    }

    private HttpServer server;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it
     * afterwards; it stays null when no request arrives.
     */
    private volatile String authorization;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which callProfile reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // A length of -1 sends no body, which is all that profile() needs to succeed.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private TestObserver<ResponseBody> callProfile() throws InterruptedException {
        TestObserver<ResponseBody> call = Client.getClient(new ClientArgs<MailApi>() {
            @Override
            public Class<MailApi> getServiceClass() {
                return MailApi.class;
            }

            @Override
            public String getBaseUrl() {
                // Retrofit rejects a base URL without a trailing slash, and the relative "profile"
                // resolves under it to .../users/me/profile.
                return "http://127.0.0.1:" + server.getAddress().getPort() + "/gmail/v1/users/me/";
            }
        }).profile().test();
        MainLooperWait.await(call);
        return call;
    }

    @Test
    public void addsTheTokenOfTheSignedInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccounts.setAccount(app, "user@example.com", "User");
        // Both the account and the authorized scope are set up, so the header can be built without
        // any sign-in step.
        RxGoogleAuth.setScopeAuthorized("user@example.com", SCOPE);

        callProfile().assertNoErrors();

        assertEquals("Bearer " + GoogleAuthUtil.getToken(app, "user@example.com", "oauth2:" + SCOPE), authorization);
    }

    @Test
    public void failsWithoutASignedInAccount() throws Exception {
        TestObserver<ResponseBody> call = callProfile();

        assertTrue(call.errors().get(0) instanceof ExceptionGoogleAuth);
        // A null header means the request never reached the server, so the failure came before any
        // request was sent.
        assertEquals(null, authorization);
    }
}
