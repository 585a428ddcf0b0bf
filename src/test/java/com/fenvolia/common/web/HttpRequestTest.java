/*
 * Tests HttpRequest end to end against a loopback HttpServer that is started fresh for each test
 * on a free port. Three endpoints shape the cases. /echo writes back one line describing the
 * method, URI, two headers and body, and also queues that line in seen for requests whose answer
 * is not read. /flaky drops connections until its counter passes four. /slow signals that it was
 * reached and then holds its answer for eight seconds. The tests cover GET with a query and a
 * retry callback, POST of form pairs, text and a file, the no-exception wrappers, aborting, a
 * streamed PUT, and the WebView path, whose loads must come from the main thread.
 */
package com.fenvolia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HttpRequestTest.ThreadRecordingWebView.class)
public class HttpRequestTest {
    /** Robolectric's WebView, noting the thread each load comes from. */
    @Implements(WebView.class)
    public static class ThreadRecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances itself; the WebView test clears
         * the list before relying on it.
         */
        static final List<Thread> loadThreads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating, so the list shows which thread asked for each load.
            loadThreads.add(Thread.currentThread());
            super.loadUrl(url);
        }
    }

    private HttpServer server;
    private String base;
    /** What the server saw: "METHOD path?query | header values | body", one a request. */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    /**
     * Counts every connection to /flaky, whether it comes from the HTTP client's own resends or
     * from HttpRequest's retries.
     */
    private final AtomicInteger flakyHits = new AtomicInteger();
    /**
     * Lets the abort test wait until the GET is really in flight before aborting it.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the system pick a free port, which base reads back below; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The whole body is read before answering; a GET gives an empty string, so its line
            // ends with "| ".
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // A missing header prints as "null", because getFirst returns null when the header is
            // absent.
            String line = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " | " + exchange.getRequestHeaders().getFirst("X-Token")
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " | " + body;
            seen.add(line);
            answer(exchange, line);
        });
        server.createContext("/flaky", exchange -> {
            // the first try gets no answer at all (HttpClient itself sends a request up to four times)
            if (flakyHits.incrementAndGet() <= 4) exchange.close();
            else answer(exchange, "second try");
        });
        server.createContext("/slow", exchange -> {
            slowStarted.countDown();
            try {
                // The sleep far outlasts the three-second wait in abortStopsARunningGet, so only
                // abort can end that GET in time.
                Thread.sleep(8000);
                answer(exchange, "late");
            } catch (Exception ignored) {
            }
        });
        // With no executor set, the server runs every handler on its one dispatch thread; a cached
        // pool keeps a sleeping /slow from holding up other exchanges.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops at end of stream, where read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is set up front, so the body goes out with a fixed Content-Length; closing
        // the exchange completes it.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void getSendsQueryAndHeadersAndRetriesAFailedTry() throws Exception {
        HttpRequest request = new HttpRequest();
        List<NameValuePair> data = new ArrayList<>(Arrays.asList(new BasicNameValuePair("q", "a b")));
        HttpResult result = request.sendGet(base + "/echo", data, new BasicNameValuePair("X-Token", "t1"));
        // The space in "a b" arrives form-encoded as "+", HttpRequest appends one more pair after
        // the caller's, a GET carries no Content-Type, and the body is empty.
        assertEquals("GET /echo?q=a+b&v=20140704 | t1 null | ", result.getResult());

        List<Integer> retries = new ArrayList<>();
        // retries::add records each retry number the callback receives; the expected [1] means the
        // request succeeded after exactly one retry.
        HttpResult retried = request.sendGet(base + "/flaky", 3, 5, retries::add);
        assertEquals("second try", retried.getResult());
        assertEquals(Arrays.asList(1), retries);
        // Even with no data pairs, the extra query pair is still sent.
        assertEquals("GET /echo?v=20140704 | null null | ", new HttpRequest(true).sendGet(base + "/echo").getResult());
    }

    @Test
    public void postSendsFormPairsTextAndAFile() throws Exception {
        HttpRequest request = new HttpRequest();
        List<NameValuePair> pairs = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
        // Form pairs are URL-encoded as the body with the form content type, and the trailing
        // header argument is sent as X-Token.
        assertEquals("POST /echo | t2 application/x-www-form-urlencoded | a=1&b=x+y",
                request.sendPost(base + "/echo", pairs, null, null, null, new BasicNameValuePair("X-Token", "t2")));
        // With no pairs, the text is sent as the body under the content type given.
        assertEquals("POST /echo | null text/plain | some text",
                request.sendPost(base + "/echo", null, "some text", null, "text/plain"));

        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        // With only a file, the file's bytes become the body under the content type given.
        assertEquals("POST /echo | null text/csv | file content",
                request.sendPost(base + "/echo", null, null, file, "text/csv"));
    }

    @Test
    public void noExceptionFormsGiveTheirFallback() throws Exception {
        // Stopping the server first makes the connection fail; the no-exception form returns a
        // result with null text and isSuccess false instead of throwing.
        server.stop(0);
        HttpResult result = new HttpRequest().sendGetNoExceptions(base + "/echo");
        assertNull(result.getResult());
        assertFalse(result.isSuccess());
        // An empty page also yields an unsuccessful result rather than an exception.
        assertFalse(new HttpRequest().sendGetWebView(RuntimeEnvironment.getApplication(), "", 100).isSuccess());
    }

    @Test
    public void abortStopsARunningGet() throws Exception {
        HttpRequest request = new HttpRequest();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch ended = new CountDownLatch(1);
        // sendGet blocks, so it runs on its own thread, which stores any throwable for the test
        // thread to check.
        Thread thread = new Thread(() -> {
            try {
                request.sendGet(base + "/slow");
            } catch (Throwable e) {
                failure.set(e);
            }
            ended.countDown();
        });
        thread.start();
        // Aborting only after the server has the request means abort has to cut an open
        // connection, not cancel one that has not started.
        assertTrue(slowStarted.await(5, TimeUnit.SECONDS));
        request.abort();
        assertTrue("the GET ends well before the server answers", ended.await(3, TimeUnit.SECONDS));
        // The aborted GET surfaces as an IOException thrown from sendGet.
        assertTrue(failure.get() instanceof IOException);
    }

    @Test
    public void outputStreamSendsWhatIsWrittenOnClose() throws Exception {
        // Nothing reaches the server until close, so the check reads the server's record in seen
        // rather than any response.
        OutputStream out = new HttpRequest().getOutputStream(base + "/echo", "PUT", new HttpRequest.Header("X-Token", "t3"));
        out.write("streamed body".getBytes(StandardCharsets.UTF_8));
        out.close();
        // poll with a timeout makes a request that never arrives fail the test instead of hanging
        // it.
        assertEquals("PUT /echo | t3 null | streamed body", seen.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void webViewGivesThePageHtmlAfterTheDelayFromTheMainThread() throws Exception {
        HttpRequest request = new HttpRequest();
        AtomicReference<HttpResult> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // sendGetWebView blocks until the page answers, so it runs off the main thread while this
        // thread keeps the main looper turning.
        new Thread(() -> {
            try {
                result.set(request.sendGetWebView(RuntimeEnvironment.getApplication(), "<p>hi</p>", 5000, 50));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            done.countDown();
        }).start();
        // Polls until request.webView is set, idling the main looper on each pass because the
        // WebView is created there; the loop gives up after 500 passes of 10 ms.
        for (int i = 0; i < 500 && request.webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        WebView webView = request.webView;
        ShadowWebView shadow = shadowOf(webView);
        // The page is loaded as data with a base URL, not fetched over the network.
        assertEquals("<p>hi</p>", shadow.getLastLoadDataWithBaseURL().data);

        // Robolectric's WebView runs no page: report it loaded, then wait out the delay
        ThreadRecordingWebView.loadThreads.clear();
        shadow.getWebViewClient().onPageFinished(webView, "blarg://ignored");
        // Waits until the delayed load has been posted and run on the main looper.
        for (int i = 0; i < 500 && ThreadRecordingWebView.loadThreads.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The delayed step asks the page for its HTML by loading a javascript: URL that calls the
        // HtmlViewer interface.
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.HtmlViewer.getHtml("));
        assertSame(Looper.getMainLooper().getThread(), ThreadRecordingWebView.loadThreads.get(0));

        // ... and play the page's script answering through the JavaScript interface
        Object viewer = shadow.getJavascriptInterface("HtmlViewer");
        // Reflection is needed because the interface object's class is not accessible from this
        // test.
        Method getHtml = viewer.getClass().getDeclaredMethod("getHtml", String.class);
        getHtml.setAccessible(true);
        getHtml.invoke(viewer, "<html><p>hi</p></html>");
        // The result is only delivered after the interface call, so the test waits for the
        // background thread to finish.
        if (!done.await(5, TimeUnit.SECONDS)) fail("no result");
        assertEquals("<html><p>hi</p></html>", result.get().getResult());
    }
}
