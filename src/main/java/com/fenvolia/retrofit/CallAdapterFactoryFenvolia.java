/*
 * Wraps RxJava2's call adapter so that service methods returning Single or Observable get extra
 * headers and query parameters from their method annotations, errors mapped by the service's
 * ErrorHandler, and optional main-thread delivery. Retrofit asks get for each service method. get
 * gathers the call-level parameters, resolves the body converter and error handler, and returns an
 * adapter whose adapt runs for every call. When parameters exist, adapt replaces the Retrofit call
 * with a CallWithParameters, which rebuilds the request and runs it through the Retrofit's own
 * call factory, before the Rx adapter takes over.
 */
package com.fenvolia.retrofit;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.interceptor.call.InterceptorCall;
import com.fenvolia.retrofit.interceptor.call.InterceptorCallDefaultQueryParameters;
import com.fenvolia.retrofit.interceptor.client.InterceptorCustomHeaders;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Adapts the Single and Observable return types of a service. The call runs on the io scheduler
 * with the headers and query parameters that its method's call-level interceptors add. A failure
 * reaches the subscriber through onError (ErrorHandling.ReturnAsError) as the service's
 * ErrorHandler gives it, and results arrive on the main thread when the args' onNextInUIThread
 * says so.
 */
public class CallAdapterFactoryFenvolia extends CallAdapter.Factory {
    private final ClientArgs<?> clientArgs;
    /**
     * createWithScheduler builds a synchronous Rx factory: each subscription runs Call.execute on
     * the io scheduler. That is why CallWithParameters needs only execute.
     */
    private final CallAdapter.Factory rxFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

    private CallAdapterFactoryFenvolia(ClientArgs<?> clientArgs) {
        this.clientArgs = clientArgs;
    }

    public static CallAdapterFactoryFenvolia create(ClientArgs clientArgs) {
        return new CallAdapterFactoryFenvolia(clientArgs);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, final Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        // Returning null tells Retrofit to try the next factory, so every other return type is
        // left to other adapters.
        if (rawType != Single.class && rawType != Observable.class) return null;
        // The Rx factory works out the response type from the Single or Observable type argument,
        // and this adapter reuses it unchanged.
        final CallAdapter<Object, Object> rxAdapter = (CallAdapter<Object, Object>) rxFactory.get(returnType, annotations, retrofit);
        // Both maps are filled once here and shared by every call of this method. Nothing in this
        // file writes to them afterwards.
        final HashMap<String, String> headers = new HashMap<>();
        final HashMap<String, String> queryParameters = new HashMap<>();
        // Only this interceptor, built from the method's annotations, is consulted. Whether it
        // puts anything in the maps decides whether calls get wrapped at all.
        InterceptorCall<?, ?> callInterceptor = new InterceptorCallDefaultQueryParameters<>(annotations);
        callInterceptor.addHeaders(headers);
        callInterceptor.addQueryParameters(queryParameters);
        // The converter is resolved now so that CallWithParameters can decode bodies itself.
        // Retrofit throws here if no converter fits the type.
        final Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(rxAdapter.responseType(), annotations);
        // Built once per method rather than per error, so a bad ErrorHandler class fails as soon
        // as the method is resolved.
        final ErrorHandler errorHandler = getErrorHandler();
        final boolean onMainThread = clientArgs.onNextInUIThread();

        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return rxAdapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // With both maps empty the Retrofit call is left untouched and no request rebuild
                // happens.
                if (!headers.isEmpty() || !queryParameters.isEmpty())
                    call = new CallWithParameters(call, retrofit.callFactory(), converter, headers, queryParameters);
                Object adapted = rxAdapter.adapt(call);
                if (adapted instanceof Single) {
                    // Every error, including network failures and the HttpException the Rx adapter
                    // raises for non-2xx answers, is swapped for the handler's result. That result
                    // must not be null, because Single.error rejects null.
                    Single<Object> single = ((Single<Object>) adapted)
                            .onErrorResumeNext((Throwable error) -> Single.error(errorHandler.handleError(clientArgs, error)));
                    // observeOn comes after the error mapping, so items and mapped errors both
                    // arrive on the main thread.
                    return onMainThread ? single.observeOn(AndroidSchedulers.mainThread()) : single;
                }
                // Anything that is not a Single is an Observable, because get lets only those two
                // raw types through.
                Observable<Object> observable = ((Observable<Object>) adapted)
                        .onErrorResumeNext((Throwable error) -> Observable.error(errorHandler.handleError(clientArgs, error)));
                return onMainThread ? observable.observeOn(AndroidSchedulers.mainThread()) : observable;
            }
        };
    }

    /**
     * Without a RetrofitFenvolia annotation, the base ErrorHandler passes errors through
     * unchanged. The named class needs an accessible no-argument constructor; any reflective
     * failure becomes an IllegalArgumentException naming the service.
     */
    private ErrorHandler getErrorHandler() {
        RetrofitFenvolia annotation = Util.getAnnotation(clientArgs.getServiceClass(), RetrofitFenvolia.class);
        if (annotation == null) return new ErrorHandler();
        try {
            return annotation.ErrorHandler().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't create the error handler of " + clientArgs.getServiceName(), e);
        }
    }

    /**
     * A call whose request goes out with added headers and query parameters, through the client's
     * own OkHttp, its answer read with the service's converter. The adapter runs calls
     * synchronously on its scheduler, so only execute is used.
     */
    private static final class CallWithParameters implements Call<Object> {
        private final Call<Object> call;
        private final okhttp3.Call.Factory callFactory;
        private final Converter<ResponseBody, Object> converter;
        private final HashMap<String, String> headers;
        private final HashMap<String, String> queryParameters;
        /**
         * cancel may run on a disposing thread while execute runs on io, so both fields are
         * volatile.
         */
        private volatile okhttp3.Call rawCall;
        private volatile boolean canceled;

        CallWithParameters(Call<Object> call, okhttp3.Call.Factory callFactory, Converter<ResponseBody, Object> converter, HashMap<String, String> headers, HashMap<String, String> queryParameters) {
            this.call = call;
            this.callFactory = callFactory;
            this.converter = converter;
            this.headers = headers;
            this.queryParameters = queryParameters;
        }

        @Override
        public Request request() {
            // The rebuild starts from the Retrofit call's request, so the path, body and the
            // method's own headers stay. addQueryParameter appends rather than replaces: a request
            // with page=1 that gets page=2 ends up with both.
            Request request = call.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
                url.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return InterceptorCustomHeaders.addCustomHeaders(request.newBuilder().url(url.build()), headers).build();
        }

        @Override
        public Response<Object> execute() throws IOException {
            // The Retrofit call factory is the client's OkHttpClient, so client interceptors and
            // timeouts still apply. The wrapped Retrofit call is never executed itself.
            rawCall = callFactory.newCall(request());
            // A cancel that came before rawCall existed is replayed here, so the following execute
            // fails with an IOException instead of sending.
            if (canceled) rawCall.cancel();
            okhttp3.Response rawResponse = rawCall.execute();
            // Non-2xx answers keep their raw body, unconverted, as the error body.
            if (!rawResponse.isSuccessful()) return Response.error(rawResponse.body(), rawResponse);
            // 204 and 205 carry no body to convert, so the body is closed and the success value is
            // null.
            if (rawResponse.code() == 204 || rawResponse.code() == 205) {
                rawResponse.close();
                return Response.success(null, rawResponse);
            }
            // Any exception from convert, such as malformed JSON, reaches the subscriber through
            // the same error mapping.
            return Response.success(converter.convert(rawResponse.body()), rawResponse);
        }

        @Override
        public void enqueue(Callback<Object> callback) {
            throw new UnsupportedOperationException("Calls run through execute");
        }

        @Override
        public boolean isExecuted() {
            // Counts as executed once execute has created the raw call, even if that call then
            // failed.
            return rawCall != null;
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call rawCall = this.rawCall;
            if (rawCall != null) rawCall.cancel();
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<Object> clone() {
            // The Rx adapter clones the call on each subscription. Each clone shares the maps,
            // converter and factory but starts with no raw call and no cancel flag, so every
            // subscriber runs its own request.
            return new CallWithParameters(call.clone(), callFactory, converter, headers, queryParameters);
        }

        @Override
        public Timeout timeout() {
            return call.timeout();
        }
    }
}
