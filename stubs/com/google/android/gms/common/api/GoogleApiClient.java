package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient (not the real library): holds the context the
 * stand-in sign-in reads its setting from; connect() succeeds at once, as there is no service to
 * reach, and the options of the added APIs are not needed.
 */
public class GoogleApiClient {
    private final Context context;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        // Calls on a client that is not connected still work here, unlike in Play services, which
        // throws IllegalStateException for them.
        connected = builder.autoManage;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public static final class Builder {
        private final Context context;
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
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
