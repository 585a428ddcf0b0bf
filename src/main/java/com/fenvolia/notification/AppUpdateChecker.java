/*
 * Checks a remote host for in-app announcements and shows them as notifications. checkForUpdates
 * gates on a stored time and then works on a background thread. There it fetches a version number,
 * fetches or reuses the JSON content and parses it into an AppUpdateChecker. It then drops
 * messages already covered by the saved version and shows the newest remaining one. The saved
 * version and content live in Prefs.
 */
package com.fenvolia.notification;

import android.content.Context;

import com.fenvolia.common.JsonConverter;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.web.HttpRequest;

public class AppUpdateChecker {
    private static String baseUrl = "https://appupdates.example/AppUpdates/";
    /**
     * Filled from the parsed JSON and may be absent, hence the null checks below.
     */
    private NotificationDispatcher dispatcher;

    /**
     * Points the checker at another update host, such as the stand-in on 127.0.0.1.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void showLatest(Context context) {
        // Shows the latest message whose version is at most the saved version, which fetchUpdate
        // has already raised by the time this runs.
        if (dispatcher != null)
            dispatcher.showLatest(context, getSavedVersion(context));
    }

    public void dismissUpTo(Context context, int version) {
        if (dispatcher != null)
            dispatcher.dismissUpTo(context, version);
    }

    private static void fetchAsync(final Context context, final ItemConsumer<AppUpdateChecker> consumer) {
        // The network calls run on this new thread, and so does the consumer, including any
        // notification it posts.
        new Thread() {
            public void run() {
                AppUpdateChecker update = fetchUpdate(context);
                consumer.run(update);
            }
        }.start();
    }
    public static void checkForUpdates(Context context) {
        // A 1970 year means the key was never set, so the first run stamps it now and the interval
        // counts from there.
        if (Prefs.getTime(context, "showAppUpdates").year == 1970) Prefs.setTimeNow(context, "showAppUpdates");
        boolean shouldCheckForUpdates = Prefs.isTimeElapsed(context, "showAppUpdates", 3, false, true);
        if (!shouldCheckForUpdates) return;
        fetchAsync(context, new ItemConsumer<AppUpdateChecker>(){
            @Override
            public void run(AppUpdateChecker appUpdateChecker) {
                onFetched(appUpdateChecker);
            }

            public void onFetched(AppUpdateChecker updateChecker) {
                if (updateChecker != null) updateChecker.showLatest(context);
            }
        });
    }

    private static AppUpdateChecker fetchUpdate(Context context) {
        int versionNew = -1;
        try {
            // Any failure or unparsable reply yields -1, and the check then ends with no result.
            versionNew = Util.parseInt(new HttpRequest().sendGet(getVersionUrl(context)).getResult(), -1);
        } catch (Exception e) {
        }
        if (versionNew == -1) return null;
        AppUpdateChecker updates = null;
        try {
            String response;
            int versionSaved = getSavedVersion(context);
            // Content is downloaded only for a newer version; otherwise the cached content is
            // reparsed. The version is saved only once its content is parsed, so if the download
            // fails the next run downloads it again.
            if (versionNew > versionSaved) {
                String contentUrl = getContentUrl(context);
                response = new HttpRequest().sendGet(contentUrl).getResult();
            } else response = getSavedContent(context);

            updates = JsonConverter.getInstance().fromJson(response, AppUpdateChecker.class);
            // Drops messages at or below the previously saved version. Example: saved 3, remote 5.
            // Messages 1 to 3 go, 5 is saved, and showLatest dispatches the last message of
            // version 4 or 5. On the next run, with the remote still at 5, everything up to 5 is
            // dropped and nothing shows.
            if (updates != null) updates.dismissUpTo(context, versionSaved);
            saveContent(context, response);
            if (updates != null && versionNew > versionSaved) saveVersion(context, versionNew);
        } catch (Exception e) {

        }
        return updates;
    }

    private static void saveVersion(Context context, int versionNew) {
        Prefs.putInt(context, "/version", versionNew);
    }

    private static int getSavedVersion(Context context) {
        return Prefs.getInt(context, "/version", -1);
    }

    private static void saveContent(Context context, String content) {
        Prefs.putString(context, "/content", content);
    }

    private static String getSavedContent(Context context) {
        return Prefs.getString(context, "/content");
    }

    private static String getContentUrl(Context context) {
        // Both addresses are the base URL plus the app's package name and a fixed suffix.
        return baseUrl + context.getPackageName() + "/content";
    }

    private static String getVersionUrl(Context context) {
        return baseUrl + context.getPackageName() + "/version";
    }
}
