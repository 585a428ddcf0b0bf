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

import org.apache.http.a.c.f;
import org.apache.http.a.c.h;
import org.apache.http.aa;

import org.apache.http.g.l;
import org.apache.http.h.b_2;
import org.apache.http.h.c_2;
import org.apache.http.impl.a.k;
import org.apache.http.impl.b.p;
import org.apache.http.j.a_2;
import org.apache.http.j.e;
import org.apache.http.s;
import org.apache.http.y;

@SuppressWarnings("deprecation")
public class HttpRequest {
	
	public interface HttpRequestRetryAction
	{
		public void doAction(int nRetry);
	}
	
	public static class Header extends Pair<String, String>
	{

		public Header(String first, String second) {
			super(first, second);
		}
		
	}
	public static class Headers extends ArrayList<Header>
	{
		
	}
	k httpClient = null;
	s response = null;
	h httpPost = null;
	f httpGet = null;
	e localContext;
    WebView webView;
    AsyncOperation.Callbacks.Caller caller;

    private static void getHtml(WebView webView) {
        webView.loadUrl("javascript:window.HtmlViewer.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }

    public HttpRequest() {
        this(false);
    }
    public void clearCookies(){
        httpClient.D().b();
    }
	public HttpRequest(boolean followRedirects)
	{


		
		b_2 httpParameters = new b_2();

		int timeoutConnection = 10000;
		c_2.c(httpParameters, timeoutConnection);
		int timeoutSocket = 10000;
		c_2.a(httpParameters, timeoutSocket);
		k httpClientTemp = new k(httpParameters);
        // Create local HTTP httpContext
        localContext = new a_2();
        if (followRedirects) {
            org.apache.http.conn.ssl.f sslSocketFactory = org.apache.http.conn.ssl.f.a();
            org.apache.http.conn.b.i schemeRegistry = new org.apache.http.conn.b.i();
            schemeRegistry.a(new org.apache.http.conn.b.e("https", sslSocketFactory, 443));
            p ccm = new p(httpClientTemp.q(), schemeRegistry);
            httpClient = new k(ccm, httpClientTemp.q());
        } else
        {
            httpClient = httpClientTemp;
        }

	}

    public HttpResult sendPost(final String url, final List<y> data, final String textData, final String contentType, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception {
        return sendPost(url,data,textData,null,contentType,nTries,timeoutSeconds,actionForRetries);
    }

    public HttpResult sendPost(final String url, final List<y> data, final String textData, final File file, final String contentType, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception {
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

    private String ret;
    public String sendPost(String url, List<y> data, String textData, File file, String contentType, y... headers) throws aa, IOException
	{
        ret = null;
        httpClient.q().a("http.protocol.cookie-policy", "rfc2109");
		httpPost = new h(url);
		response = null;
		httpPost.b("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.215 Safari/535.1");
		httpPost.b("Accept", "application/json,text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        if (file!=null)
        {
            httpPost.b("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
            httpPost.b("accept-encoding", "gzip");
        }
		if (contentType!=null)
			httpPost.b("Content-Type", contentType);
		else
			httpPost.b("Content-Type", "application/x-www-form-urlencoded");

		
		if (headers!=null)
		{
			for (y header : headers)
			{
				httpPost.b(header.d(), header.e());
			}
		}
		org.apache.http.e.a_2 entity = null;
		try {
            if (textData!=null)
            {
                entity = new org.apache.http.e.h(textData, "UTF-8");
            }
            else if (data!=null)
            {
                entity = new org.apache.http.a.b.a_2(data,"UTF-8");
            }
            else if (file!=null)
            {
                entity = new org.apache.http.e.f(file,contentType);
            }
            else
            {
                entity = new org.apache.http.e.h("", "UTF-8");
            }
		} catch (UnsupportedEncodingException e) {
		}

		httpPost.a(entity);
		response = (s) httpClient.b(httpPost, localContext);
		
		if (response != null)
		{
		    ret = org.apache.http.k.f.b(response.b());
		}
		
		return ret;
	}

	public void abort()
	{
		try{
		      if(httpClient!= null){
		    	  System.out.println("Abort.");
		    	  httpPost.h();
		      }
		    }catch(Exception e){
		      System.out.println("Foursquare Intents"+e);
		    }
	}

    public HttpResult sendGet(final String url, final List<y> data, int nTries, int timeoutSeconds, final HttpRequestRetryAction actionForRetries) throws Exception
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
	public HttpResult sendGet(String url) throws aa, IOException
	{
		return sendGet(url, null);
	}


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


    public String sendNew(String urlString, String method, Header... headers) throws IOException {
        HttpURLConnection urlConnection = getHttpURLConnection(urlString, method, headers);
        try {
            InputStream in = urlConnection.getInputStream();

            return readStream(in);

        } finally {
            urlConnection.disconnect();
        }
    }

    private HttpURLConnection getHttpURLConnection(String urlString, String method, Header[] headers) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(method);
        for (Header header : headers) {
            urlConnection.setRequestProperty(header.first, header.second);
        }
        return urlConnection;
    }

    public OutputStream getOutputStream(String uri,String method, Header... headers) throws IOException {
        HttpURLConnection urlConnection = getHttpURLConnection(uri, method, headers);
        try {
            return urlConnection.getOutputStream();

        } finally {
            urlConnection.disconnect();
        }
    }

    public HttpResult sendGetWebView(final Context context, final String urlString, int maxWaitMillis) throws IOException {
        return sendGetWebView(context, urlString, maxWaitMillis, 0);
    }
    public HttpResult sendGetWebView(final Context context, final String urlString, int maxWaitMillis,final int delayAfterLoadingMs) throws IOException {
        if (Util.isEmpty(urlString)) {
            return new HttpResult("No source").setSuccess(false);
        }
        String html = (String) BundleTask.getNoExceptionsStatic(maxWaitMillis, new ItemConsumer<AsyncOperation.Callbacks.Caller>() {
            @Override
            public void run(final AsyncOperation.Callbacks.Caller caller) {
                new Dispatcher().dispatch(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest.this.caller = caller;
                        webView = new WebView(context);
                        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(final WebView view, String url) {
                                super.onPageFinished(view, url);
                                if(delayAfterLoadingMs>0) {
                                    final int delay = delayAfterLoadingMs;
                                    RxSchedulers.runOnMainThread(()->{
                                        Util.sleep(delay);
                                        RxSchedulers.runOnBackground(()->getHtml(view));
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
        return new HttpResult(html);
    }

    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer responseStringBuilder = new StringBuffer();
        String responseLine;
        while ((responseLine = reader.readLine()) != null) {
            responseStringBuilder.append(responseLine);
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
    public HttpResult sendGetNoExceptions(String url)
	{
		try {
			return sendGet(url, null);
		} catch (aa | IOException e) {
		    return new HttpResult(null);
		}
	}
	public HttpResult sendGet(String url, List<y> data, y... headers) throws aa, IOException
	{
		if (data==null) data = new ArrayList<>();
        data.add(new l("v","20140704"));
		url = data!=null ? url + (url.contains("?") ? "&" : "?") + org.apache.http.a.f.e.a(data, "UTF-8") : url;
		
		httpGet = new f(url);
		if (headers!=null)
		{
			for (y header : headers)
			{
				httpGet.b(header.d(), header.e());
			}
		}
		response = (s) httpClient.b(httpGet);
		if (response != null)
		{
		    ret = org.apache.http.k.f.a(response.b(), "UTF-8");
		}
		
		HttpResult httpResult = new HttpResult(ret);
		httpResult.setRetries(0);
		return httpResult;
	}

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
