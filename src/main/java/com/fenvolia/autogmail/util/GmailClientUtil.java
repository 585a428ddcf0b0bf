/*
 * Static helpers for the Gmail app. createGmailService builds an authorised Gmail client on a
 * transport and JSON factory shared by all clients. The rest route errors to notifications and
 * messages to the app's log tabs.
 */
package com.fenvolia.autogmail.util;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;
import com.fenvolia.autogmail.R;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;

import java.io.IOException;
import java.util.HashMap;

public class GmailClientUtil {
    // Always reports that no service is initialized.
    public static boolean isInitialized(Context context) {
        synchronized (GmailClientUtil.class) {
            return false;
        }
    }

    public static void showErrorNotification(Context context, Throwable e) {
        // Shows the error as a notification with the launcher icon and the app's label.
        Util.notifyException(context, classNames, e, R.drawable.ic_launcher, null, "black", "AutoGMail");
    }

    private static void logToTab(Context context, String message, boolean dismissPrevious, String tag) {
        // Every message goes to the system-logs tab configuration; both callers pass
        // dismissPrevious false, so earlier entries stay.
        ActivityLogTabs.log(context, message, dismissPrevious, R.string.config_system_logs, tag);
    }

    public static void logWithTag(Context context, String log, String actionName) {
        logToTab(context, log, false, actionName);
    }

    public static void logDefault(Context context, String log) {
        // Same as logWithTag with the fixed tag "Get".
        logToTab(context, log, false, "Get");
    }

    private static HashMap<Class<?>, String> classNames = new HashMap<Class<?>, String>();

    /**
     * One transport and one JSON factory serve every client built below.
     */
    private static final HttpTransport httpTransport = new NetHttpTransport();
    private static final JsonFactory jsonFactory = new GsonFactory();
    /**
     * Each createGmailService call overwrites this, so it holds only the most recently built
     * client.
     */
    private static Gmail gmailService;
    /**
     * System property that points the client at another Gmail API root, such as the stand-in on
     * 127.0.0.1; unset, the client talks to Google.
     */
    public static final String ROOT_URL_SETTING = "com.fenvolia.autogmail.gmail.rooturl";

    public static Gmail createGmailService(final String accessToken) {
        Gmail.Builder builder = new Gmail.Builder(
                httpTransport,
                jsonFactory,
                new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                        // The token is captured when the client is built and sent on every request
                        // it makes, so a new token needs a new client.
                        request.getHeaders().setAuthorization("Bearer " + accessToken);
                    }
                })
                .setApplicationName("AutoGmail");
        String rootUrl = System.getProperty(ROOT_URL_SETTING);
        // An unset or empty property leaves the library's default root address in place.
        if (!Util.isEmpty(rootUrl))
            builder.setRootUrl(rootUrl);
        gmailService = builder.build();
        return gmailService;
    }
}
