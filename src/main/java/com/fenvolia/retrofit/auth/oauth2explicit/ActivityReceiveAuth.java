/*
 * Handles the authorization redirect when it launches this activity. It takes the service name
 * from the URI authority and the code and state from the query, then hands them to the waiting
 * auth manager.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolia.common.Util;

import java.util.Map;

public class ActivityReceiveAuth extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (intent == null) return;
            Uri uri = intent.getData();
            if (uri == null) return;
            String service = uri.getAuthority();
            if (Util.isEmpty(service)) return;
            AuthDetails authDetails = new AuthDetails().setService(service);
            Map<String, String> query = Util.parseQuery(uri.getQuery());
            authDetails.setCode(query.get("code"));
            authDetails.setState(query.get("state"));
            AuthManagerOAuth2Explicit.announce(authDetails);
        } finally {
            // Runs on every path, including the early returns, so the activity never stays open.
            finish();
        }

    }
}
