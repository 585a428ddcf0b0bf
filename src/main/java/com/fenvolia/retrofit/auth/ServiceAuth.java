/*
 * Service that runs while authorization is in progress, started and stopped through static helpers
 * that build an intent against the application instance. It reports itself as foreground for any
 * context, with the app name as its title and a fixed Authorizing... text.
 */
package com.fenvolia.retrofit.auth;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.service.BaseService;
import com.fenvolia.retrofit.R;

public class ServiceAuth extends BaseService {
    public static void start() {
        CommonApplication.getInstance().startService(getServiceIntent());
    }

    public static void stop() {
        CommonApplication.getInstance().stopService(getServiceIntent());
    }

    private static Intent getServiceIntent() {
        return new Intent(CommonApplication.getInstance(), ServiceAuth.class);
    }

    @Override
    public boolean isForegroundOn(Context context) {
        return true;
    }

    @Override
    protected String getServiceTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getNotificationText() {
        return "Authorizing...";
    }

}
