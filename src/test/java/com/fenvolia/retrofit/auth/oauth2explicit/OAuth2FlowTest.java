/*
 * Runs the explicit OAuth2 flow of AuthManagerOAuth2Explicit against two local
 * OAuth2ProviderStandIn servers, playing both the browser and the system. A default ProxySelector
 * sends requests for the provider hosts to the matching local server, so the authorize URL, the
 * token exchange and the API calls all reach it. It is installed before each test, and the
 * previous selector is restored after. Each flow opens the authorize URL from the started
 * ACTION_VIEW intent and starts ServiceAuth. It then follows the provider's redirect by hand,
 * delivers it to ActivityReceiveAuth and waits on the main looper for the result.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.MainLooperWait;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.standin.OAuth2ProviderStandIn;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;

/**
 * The provider's host name, provider.standin, is routed to the local stand-in through an HTTP
 * proxy, so the annotation's URLs can stay constants.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuth2FlowTest {
    /**
     * The first provider's configuration: its URLs, client and scopes are read from these
     * annotations.
     */
    @RetrofitFenvolia(ServiceName = "Stand-in provider", BaseUrl = "http://provider.standin/")
    @AuthorizationOAuth2Explicit(AuthUrl = "http://provider.standin/authorize", TokenUrl = "http://provider.standin/token",
            ClientId = "client-1", ClientSecret = "secret-1", RedirectUrl = "com.fenvolia.autogmail://provider",
            Scopes = {"read", "write"})
    interface ProviderApi {
        @GET("me")
        Single<Me> me();
    }

    /**
     * Same redirect and scopes as ProviderApi, but another client and host, so each
     * configuration's flow must reach its own server.
     */
    @AuthorizationOAuth2Explicit(AuthUrl = "http://second.standin/authorize", TokenUrl = "http://second.standin/token",
            ClientId = "client-2", ClientSecret = "secret-2", RedirectUrl = "com.fenvolia.autogmail://provider",
            Scopes = {"read", "write"})
    interface SecondApi {
    }

    /**
     * Filled from the provider's me answer; the field names match its JSON keys.
     */
    public static class Me {
        String client_id;
        String scope;
    }

    /**
     * Static and started once, on the first test, so both servers and the selector outlive single
     * tests; only the default selector is swapped per test.
     */
    private static OAuth2ProviderStandIn provider, second;
    private static ProxySelector toProvider;
    private ProxySelector previous;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void routeToProvider() throws IOException {
        if (provider == null) {
            provider = new OAuth2ProviderStandIn("client-1", "secret-1");
            provider.start();
            second = new OAuth2ProviderStandIn("client-2", "secret-2");
            second.start();
            // Hosts other than the two provider names fall through to the system selector captured
            // here.
            final ProxySelector system = ProxySelector.getDefault();
            toProvider = new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Picks the server by host and points the proxy at that server's own port,
                    // read from its URL.
                    OAuth2ProviderStandIn to = "provider.standin".equals(uri.getHost()) ? provider : "second.standin".equals(uri.getHost()) ? second : null;
                    return to == null ? system.select(uri) : Collections.singletonList(
                            new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", URI.create(to.getUrl()).getPort())));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            };
        }
        // Restores the token lifetime that a test may have shortened.
        provider.setExpiresIn(3600);
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(toProvider);
    }

    @After
    public void restoreProxy() {
        ProxySelector.setDefault(previous);
    }

    /**
     * Plays the browser: opens the authorize URL the app asked for and returns where the provider
     * redirects to.
     */
    private Uri openAuthorizeUrlInBrowser(String clientId) throws IOException {
        // authenticate opened the browser with an ACTION_VIEW intent and started ServiceAuth; both
        // are taken from the application's recorded starts.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri authorize = browser.getData();
        assertEquals("/authorize", authorize.getPath());
        assertEquals(clientId, authorize.getQueryParameter("client_id"));
        // The scopes array arrives joined with a space.
        assertEquals("read write", authorize.getQueryParameter("scope"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAuth.class.getName(), service.getComponent().getClassName());
        // startCommand runs the service, which shows its foreground notification while
        // authorization is under way.
        ServiceAuth serviceAuth = Robolectric.buildService(ServiceAuth.class, service).create().startCommand(0, 1).get();
        assertEquals("Authorizing...", shadowOf(shadowOf(serviceAuth).getLastForegroundNotification()).getContentText());
        // Redirects are not followed, so the Location header, the app's redirect URL with code and
        // state, can be handed to the app.
        OkHttpClient browserClient = new OkHttpClient.Builder().followRedirects(false).build();
        return Uri.parse(browserClient.newCall(new Request.Builder().url(authorize.toString()).build()).execute().header("Location"));
    }

    /**
     * Delivers the redirect as the system would: to the activity the manifest registers for it.
     */
    private void deliverRedirect(Uri redirect) {
        Intent intent = new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest really routes the
        // redirect to ActivityReceiveAuth before that activity is built.
        ResolveInfo receiver = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("an activity receives " + redirect, receiver);
        assertEquals(ActivityReceiveAuth.class.getName(), receiver.activityInfo.name);
        // Only create() is run; that step is expected to hand the redirect to the waiting flow.
        Robolectric.buildActivity(ActivityReceiveAuth.class, intent).create();
    }

    /** Authorizes through the configuration of api, playing the browser and the redirect. */
    private TestObserver<AuthDetails> authorize(Class<?> api, String clientId) throws Exception {
        // Subscribed before the browser steps, because subscribing is what starts the browser and
        // the service.
        TestObserver<AuthDetails> flow = new AuthManagerOAuth2Explicit(api).authenticate().test();
        deliverRedirect(openAuthorizeUrlInBrowser(clientId));
        MainLooperWait.await(flow);
        return flow.assertNoErrors();
    }

    @Test
    public void authorizesThenSendsTheTokenAndRefreshesItWhenExpired() throws Exception {
        // An expires_in of 301 leaves 1 s before the client treats the token as expired; the 1.1 s
        // sleep passes that point, so the next call must refresh.
        provider.setExpiresIn(301);
        TestObserver<AuthDetails> flow = authorize(ProviderApi.class, "client-1");
        AuthDetails auth = flow.values().get(0);
        assertNotNull(auth.getRefreshTokenResult().getRefresh_token());
        String firstToken = auth.getAccessTokenResult().getAccess_token();

        // The client counts a token as expired 300 s before the provider's expires_in.
        Thread.sleep(1100);
        // Set back to an hour so the refreshed token stays valid for the API call.
        provider.setExpiresIn(3600);
        // Only the service class is given; the base URL and the authorization come from
        // ProviderApi's annotations.
        TestObserver<Me> me = Client.getClient(new ClientArgs<ProviderApi>() {
            @Override
            public Class<ProviderApi> getServiceClass() {
                return ProviderApi.class;
            }
        }).me().test();
        MainLooperWait.await(me);

        me.assertNoErrors();
        // The me answer reports the scope of the token it received, so the call carried a token
        // the provider accepted.
        assertEquals("read write", me.values().get(0).scope);
        AuthorizationOAuth2Explicit authorization = ProviderApi.class.getAnnotation(AuthorizationOAuth2Explicit.class);
        // The stored token differs from the first, so the client refreshed it.
        assertNotEquals(firstToken, ClientOauth2Explicit.getNonExpiredToken(authorization).getAccess_token());
    }

    @Test
    public void refusesARedirectWithAnotherState() throws Exception {
        // The flow must reject a redirect whose state is not the one it sent.
        TestObserver<AuthDetails> flow = new AuthManagerOAuth2Explicit(ProviderApi.class).authenticate(true).test();
        Uri redirect = openAuthorizeUrlInBrowser("client-1");
        // Keeps the real code but replaces state, so only the state check can fail the flow.
        deliverRedirect(redirect.buildUpon().clearQuery()
                .appendQueryParameter("code", redirect.getQueryParameter("code"))
                .appendQueryParameter("state", "forged").build());
        MainLooperWait.await(flow);
        flow.assertError(error -> error instanceof ExceptionAuth && error.getMessage().equals("State is invalid"));
    }

    @Test
    public void eachConfigurationTalksToItsOwnProvider() throws Exception {
        authorize(ProviderApi.class, "client-1");
        // A second flow with another client. openAuthorizeUrlInBrowser checks its client_id, and
        // assertNoErrors checks that the token exchange succeeded at the second host.
        authorize(SecondApi.class, "client-2");
    }

    @Test
    public void abandoningTheBrowserSignInStopsTheAuthService() {
        // Disposing right after subscribing abandons the flow, and the ServiceAuth it started must
        // then be stopped.
        new AuthManagerOAuth2Explicit(ProviderApi.class).authenticate(true).test().dispose();
        assertEquals(ServiceAuth.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
