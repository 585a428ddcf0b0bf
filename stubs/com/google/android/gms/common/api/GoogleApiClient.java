package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' GoogleApiClient (not the real library): holds the context and the
 * options of the APIs it was built with; connect() succeeds at once, as there is no service to
 * reach.
 */
public class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Object> options;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        options = new HashMap<>(builder.options);
        connected = builder.autoManage;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) options.get(api);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> options = new HashMap<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The client is built connected; connecting never fails, so the listener is not called. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
