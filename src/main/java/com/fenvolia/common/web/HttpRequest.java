/*
 * Performs HTTP requests in three ways. Apache HttpClient POST and GET calls run with optional
 * retries. HttpURLConnection is used for plain reads and streamed uploads. A WebView loads a page
 * or raw HTML and returns the rendered markup through a JavaScript bridge. The Apache calls share
 * one client and one local context, and every call overwrites the fields httpPost, httpGet,
 * response and ret, so abort acts on whatever was sent last. The retrying overloads delegate to
 * the single-shot ones through Util.retry, and text results are wrapped in HttpResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.common.AsyncOperation;
import com.fenvolia.common.BundleTask;
import com.fenvolia.common.Dispatcher;
import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.callback.ThrowingFunction;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.ParseException;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

@SuppressWarnings("deprecation")
public class HttpRequest {
	
	/**
	 * Runs before each repeat attempt and receives its try number; it never runs before the first
	 * attempt. It must be non-null whenever a retry can happen.
	 */
	public interface HttpRequestRetryAction
	{
		public void doAction(int nRetry);
	}
	
	/**
	 * Name/value pair for the HttpURLConnection paths. getHttpURLConnection passes first as the
	 * header name and second as its value to setRequestProperty.
	 */
	public static class Header extends Pair<String, String>
	{

		public Header(String first, String second) {
			super(first, second);
		}
		
	}
	public static class Headers extends ArrayList<Header>
	{
		
	}
	/**
	 * The constructor sets these fields, and every Apache request overwrites them. Only
	 * sendGetWebView sets webView and caller, and the JavaScript bridge reads caller.
	 */
	DefaultHttpClient httpClient = null;
	HttpResponse response = null;
	HttpPost httpPost = null;
	HttpGet httpGet = null;
	HttpContext localContext;
    WebView webView;
    AsyncOperation.Callbacks.Caller caller;

    /**
     * Runs script in the page that wraps the inner HTML of the html element in html tags. The
     * script passes the markup to the object registered as HtmlViewer, which is
     * MyJavaScriptInterface, so it ends in caller.setResult.
     */
    private static void getHtml(WebView webView) {
        webView.loadUrl("javascript:window.HtmlViewer.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }

    public HttpRequest() {
        this(false);
    }
    /**
     * Empties the shared client's cookie store, so later requests on this instance start without
     * stored cookies.
     */
    public void clearCookies(){
        httpClient.getCookieStore().clear();
    }
	/**
	 * Both timeouts are 10000 ms: 10 seconds to connect and 10 seconds waiting for data. When
	 * followRedirects is true, the client is rebuilt on a SingleClientConnManager with http on
	 * port 80 and https on port 443, keeping the same timeout parameters. Otherwise the first
	 * client is used as is.
	 */
	public HttpRequest(boolean followRedirects)
	{


		
		BasicHttpParams httpParameters = new BasicHttpParams();

		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpClientTemp = new DefaultHttpClient(httpParameters);
        // Create local HTTP httpContext
        localContext = new BasicHttpContext();
        if (followRedirects) {
            org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            org.apache.http.conn.scheme.SchemeRegistry schemeRegistry = new org.apache.http.conn.scheme.SchemeRegistry();
            schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("https", sslSocketFactory, 443));
            SingleClientConnManager ccm = new SingleClientConnManager(httpClientTemp.getParams(), schemeRegistry);
            httpClient = new DefaultHttpClient(ccm, httpClientTemp.getParams());
        } else
        {
            httpClient = httpClientTemp;
        }

	}

    /**
     * Same as the full retrying sendPost, with no file.
     */
    public HttpResult sendPost(final String url, final List<NameValuePair> data, final String textData, final String contentType, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception {
        return sendPost(url,data,textData,null,contentType,nTries,timeoutSeconds,actionForRetries);
    }

    /**
     * Each try calls the single-shot sendPost, and actionForRetries runs first whenever tryNumber
     * is above zero. timeoutSeconds is converted to milliseconds for Util.retry, so 15 becomes
     * 15000. A null string from Util.retry gives null instead of an HttpResult.
     */
    public HttpResult sendPost(final String url, final List<NameValuePair> data, final String textData, final File file, final String contentType, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception {
        String result = Util.retry(new ThrowingFunction<Integer, String>() {
            @Override
            public String call(Integer tryNumber) throws Exception {
                if (tryNumber > 0) {
                    actionForRetries.doAction(tryNumber);
                }
                return sendPost(url, data, textData, file, contentType);
            }
        }, nTries, timeoutSeconds * 1000);
        if (result == null) return null;
        return new HttpResult(result);
    }

    /**
     * Body text of the latest Apache request, shared by sendPost and sendGet.
     */
    private String ret;
    /**
     * Sends one POST. The default User-Agent, Accept and Content-Type headers are set first, so
     * extra headers with the same names replace them. Content-Type falls back to form-urlencoded
     * when contentType is null. The body is chosen in this order: textData as UTF-8 text, else
     * data as a URL-encoded form, else file with contentType, else an empty string. For example,
     * if both textData and data are given, only textData is sent.
     */
    public String sendPost(String url, List<NameValuePair> data, String textData, File file, String contentType, NameValuePair... headers) throws ParseException, IOException
	{
        ret = null;
        // Reapplied on every POST: cookies on the shared client follow the RFC 2109 policy.
        httpClient.getParams().setParameter("http.protocol.cookie-policy", "rfc2109");
		httpPost = new HttpPost(url);
		response = null;
		httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.215 Safari/535.1");
		httpPost.setHeader("Accept", "application/json,text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        // A file upload also puts the file name in Content-Disposition and asks for a gzip-encoded
        // response.
        if (file!=null)
        {
            httpPost.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
            httpPost.setHeader("accept-encoding", "gzip");
        }
		if (contentType!=null)
			httpPost.setHeader("Content-Type", contentType);
		else
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		
		if (headers!=null)
		{
			for (NameValuePair header : headers)
			{
				httpPost.setHeader(header.getName(), header.getValue());
			}
		}
		// UTF-8 is a charset every Java platform must support, so the catch below is not expected
		// to run.
		org.apache.http.entity.AbstractHttpEntity entity = null;
		try {
            if (textData!=null)
            {
                entity = new org.apache.http.entity.StringEntity(textData, "UTF-8");
            }
            else if (data!=null)
            {
                entity = new org.apache.http.client.entity.UrlEncodedFormEntity(data,"UTF-8");
            }
            else if (file!=null)
            {
                entity = new org.apache.http.entity.FileEntity(file,contentType);
            }
            else
            {
                entity = new org.apache.http.entity.StringEntity("", "UTF-8");
            }
		} catch (UnsupportedEncodingException e) {
		}

		httpPost.setEntity(entity);
		// Every POST is sent with the shared localContext, while sendGet executes without it.
		response = (HttpResponse) httpClient.execute(httpPost, localContext);
		
		if (response != null)
		{
		    // The whole body is read into memory using the charset the response declares, or
		    // ISO-8859-1 when it declares none.
		    ret = org.apache.http.util.EntityUtils.toString(response.getEntity());
		}
		
		return ret;
	}

	/**
	 * Aborts the most recent POST and GET started on this instance. Any exception is printed to
	 * standard output and swallowed.
	 */
	public void abort()
	{
		try{
		      if(httpPost!= null) httpPost.abort();
		      if(httpGet!= null) httpGet.abort();
		    }catch(Exception e){
		      System.out.println("Foursquare Intents"+e);
		    }
	}

    /**
     * Retrying GET with query parameters. As with sendPost, actionForRetries runs only when
     * tryNumber is above zero, and timeoutSeconds becomes milliseconds. A result whose body is
     * null is returned as null, not as an unsuccessful HttpResult.
     */
    public HttpResult sendGet(final String url, final List<NameValuePair> data, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception
	{
        HttpResult result = Util.retry(new ThrowingFunction<Integer, HttpResult>() {
            @Override
            public HttpResult call(Integer tryNumber) throws Exception {
                if (tryNumber > 0) {
                    actionForRetries.doAction(tryNumber);
                }
                return sendGet(url, data);
            }
        }, nTries, timeoutSeconds * 1000);
        if (result == null || result.getResult() == null) return null;
        return result;
	}
    /**
     * Same as the overload above without parameters; the single-shot sendGet still appends the v
     * pair.
     */
    public HttpResult sendGet(final String url, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception
    {
        HttpResult result = Util.retry(new ThrowingFunction<Integer, HttpResult>() {
            @Override
            public HttpResult call(Integer tryNumber) throws Exception {
                if (tryNumber > 0) {
                    actionForRetries.doAction(tryNumber);
                }
                return sendGet(url);
            }
        }, nTries, timeoutSeconds * 1000);
        if (result == null || result.getResult() == null) return null;
        return result;
    }
	/**
	 * Passes null data, which the full overload turns into a list holding only the v pair.
	 */
	public HttpResult sendGet(String url) throws ParseException, IOException
	{
		return sendGet(url, null);
	}


    /**
     * Reads the body through an HttpURLConnection set up by Util.configureConnection, and
     * disconnects even when reading throws. getInputStream throws an IOException for error status
     * codes, so those reach the caller as exceptions.
     */
    public HttpResult sendGetNew(String uri) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        Util.configureConnection(url,urlConnection);
        urlConnection.setRequestMethod("GET");
        try {
            InputStream in = urlConnection.getInputStream();

            return new HttpResult(readStream(in));

        } finally {
            urlConnection.disconnect();
        }
    }


    /**
     * Like sendGetNew, but the method and headers are chosen by the caller and
     * Util.configureConnection is not applied. Returns the body text.
     */
    public String sendNew(String urlString, String method, Header... headers) throws IOException {
        HttpURLConnection urlConnection = getHttpURLConnection(urlString, method, headers);
        try {
            InputStream in = urlConnection.getInputStream();

            return readStream(in);

        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * Creates the connection without connecting it. A call with no header arguments passes an
     * empty array, so no headers are added.
     */
    private HttpURLConnection getHttpURLConnection(String urlString, String method, Header[] headers) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(method);
        for (Header header : headers) {
            urlConnection.setRequestProperty(header.first, header.second);
        }
        return urlConnection;
    }

    /**
     * Returns a stream into the request body of an output-enabled connection.
     */
    public OutputStream getOutputStream(String uri,String method, Header... headers) throws IOException {
        final HttpURLConnection urlConnection = getHttpURLConnection(uri, method, headers);
        urlConnection.setDoOutput(true);
        // The connection stays open while the caller writes; closing the stream sends the request
        return new FilterOutputStream(urlConnection.getOutputStream()) {
            // FilterOutputStream writes an array one byte at a time by default, so the whole slice
            // is forwarded in one call instead.
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                // super.close flushes and closes the body stream. getResponseCode then waits for
                // the server's reply, so the upload is complete before returning. disconnect runs
                // even if either step throws. The status code is not checked.
                try {
                    super.close();
                    urlConnection.getResponseCode();
                } finally {
                    urlConnection.disconnect();
                }
            }
        };
    }

    /**
     * No extra wait after the page finishes loading.
     */
    public HttpResult sendGetWebView(final Context context, final String urlString, int maxWaitMillis) throws IOException {
        return sendGetWebView(context, urlString, maxWaitMillis, 0);
    }
    /**
     * The html comes from caller.setResult, which MyJavaScriptInterface calls when the page script
     * runs. maxWaitMillis is passed to BundleTask.getNoExceptionsStatic for each of the two waits,
     * so a page that never reports can hold this call for two such waits.
     */
    public HttpResult sendGetWebView(final Context context, final String urlString, int maxWaitMillis,final int delayAfterLoadingMs) throws IOException {
        // An empty URL gives a result whose text is "No source" but whose success flag is false,
        // because setSuccess overrides the value the constructor derived.
        if (Util.isEmpty(urlString)) {
            return new HttpResult("No source").setSuccess(false);
        }
        String html = (String) BundleTask.getNoExceptionsStatic(maxWaitMillis, new ItemConsumer<AsyncOperation.Callbacks.Caller>() {
            @Override
            public void run(final AsyncOperation.Callbacks.Caller caller) {
                new Dispatcher().dispatch(new Runnable() {
                    @Override
                    public void run() {
                        // Kept in a field so the JavaScript bridge, which has no other link to
                        // this call, can hand the html back through it.
                        HttpRequest.this.caller = caller;
                        webView = new WebView(context);
                        // The name HtmlViewer must match the object used by the script that
                        // getHtml sends. JavaScript and DOM storage are enabled so page scripts
                        // run before the markup is read.
                        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(final WebView view, String url) {
                                super.onPageFinished(view, url);
                                // With a delay, the sleep runs through runOnBackground, off the
                                // WebView callback, and getHtml is then posted with
                                // runOnMainThread. For example, 2000 reads the markup two seconds
                                // after onPageFinished; with 0 it is read at once.
                                if(delayAfterLoadingMs>0) {
                                    final int delay = delayAfterLoadingMs;
                                    RxSchedulers.runOnBackground(()->{
                                        Util.sleep(delay);
                                        RxSchedulers.runOnMainThread(()->getHtml(view));
                                    });
                                }
                                else {
                                    getHtml(view);
                                }
                            }
                        });
                        if (!urlString.startsWith("file://") && !urlString.startsWith("http")) {
                            webView.loadDataWithBaseURL("blarg://ignored", urlString, "text/html; charset=utf-8", "UTF-8", "");
                        } else {
                            webView.loadUrl(urlString);
                        }
                    }

                });
            }
        });
        if (html==null){
            // Page did not report in time: ask the already loaded page for its html again
            html = (String) BundleTask.getNoExceptionsStatic(maxWaitMillis, caller-> new Dispatcher().dispatch(()->{
                this.caller=caller;
                getHtml(webView);
            }));
        }
        // Posted after the loads above, so it ends this call's WebView once its html is in
        new Dispatcher().dispatch(() -> webView.destroy());
        // A null html after both waits gives an HttpResult whose success flag is false.
        return new HttpResult(html);
    }

    /**
     * Joins lines with "\n" and adds no trailing newline, so lines "a" and "b" give "a\nb", and
     * \r\n endings become \n. The reader uses the platform default charset, and the input stream
     * is closed after the last line.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer responseStringBuilder = new StringBuffer();
        String responseLine;
        String separator = "";
        while ((responseLine = reader.readLine()) != null) {
            responseStringBuilder.append(separator).append(responseLine);
            separator = "\n";
        }
        in.close();
        return responseStringBuilder.toString();
    }

    private class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void getHtml(String html)
        {
            caller.setResult(html);
        }

    }
    /**
     * A ParseException or IOException becomes an HttpResult with null text, so its success flag is
     * false. Other exceptions still propagate.
     */
    public HttpResult sendGetNoExceptions(String url)
	{
		try {
			return sendGet(url, null);
		} catch (ParseException | IOException e) {
		    return new HttpResult(null);
		}
	}
	public HttpResult sendGet(String url, List<NameValuePair> data, NameValuePair... headers) throws ParseException, IOException
	{
		data = data==null ? new ArrayList<>() : new ArrayList<>(data);
        data.add(new BasicNameValuePair("v","20140704"));
		url = data!=null ? url + (url.contains("?") ? "&" : "?") + org.apache.http.client.utils.URLEncodedUtils.format(data, "UTF-8") : url;
		
		httpGet = new HttpGet(url);
		if (headers!=null)
		{
			for (NameValuePair header : headers)
			{
				httpGet.setHeader(header.getName(), header.getValue());
			}
		}
		// Executed without localContext, unlike sendPost.
		response = (HttpResponse) httpClient.execute(httpGet);
		if (response != null)
		{
		    ret = org.apache.http.util.EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		
		HttpResult httpResult = new HttpResult(ret);
		httpResult.setRetries(0);
		return httpResult;
	}

    /**
     * Connects with redirects followed and returns the raw body stream only for status 200; any
     * other code returns null. A URL that does not give an HTTP connection, such as a file URL,
     * throws before connecting. Any failure while connecting is rethrown as IOException "Error
     * connecting" without the original cause. The caller owns the returned stream and must close
     * it.
     */
    public InputStream getHttpStream(String urlString) throws IOException {
        java.net.URL url = new java.net.URL(urlString);
        java.net.URLConnection conn = url.openConnection();
        Util.configureConnection(url,conn);
        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        }
        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                return httpConn.getInputStream();
            }
        } catch (Exception ex) {
            throw new IOException("Error connecting");
        }
        return null;
    }
}
