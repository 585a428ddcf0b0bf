/*
 * Collects stateless helpers used across the library, grouped by the section comments below.
 * Objects cross intents, bundles and activity results as JSON in one extra, written and read with
 * the shared Gson, so both sides must use the same class. Errors flow through handleException,
 * which logs them and passes their stack trace to ActivityLogTabs.logError; showException and
 * notifyException build on it. Several methods are aliases that call one implementation. Toasts
 * are posted to the main thread, so they can be requested from any thread.
 */
package com.fenvolia.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.fenvolia.common.callback.ThrowingFunction;
import com.fenvolia.log.ActivityLogTabs;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole library: text, csv, parsing, JSON payloads in intents and
 * bundles, annotations, error handling and messages, app and system queries.
 */
public final class Util {
    /** The extra (intent or bundle) that holds an object as JSON. */
    public static final String EXTRA_JSON_PAYLOAD = "com.fenvolia.common.EXTRA_JSON_PAYLOAD";
    private static final String TAG = "Util";
    /**
     * 30 seconds, used for both the connect and the read timeout.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 30000;

    private Util() {
    }

    // Strings and null checks

    public static boolean isEmpty(String text) {
        // Spaces count as text here; isNotBlank trims first.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean hasText(String text) {
        return isNotBlank(text);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean allNotNull(Object... values) {
        // A null array gives false, as does any null element; an empty array gives true.
        if (values == null) return false;
        for (Object value : values) {
            if (value == null) return false;
        }
        return true;
    }

    /**
     * Repeats padChar until text is length characters long, at the start when atStart is set and
     * at the end otherwise.
     */
    public static String pad(String text, String padChar, int length, boolean atStart) {
        // Null text pads from empty, and text already at or past length comes back unchanged. A
        // longer padChar can overshoot: text ab, padChar xy and length 5 give xyxyab when padding
        // at the start.
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < length) {
            if (atStart) builder.insert(0, padChar);
            else builder.append(padChar);
        }
        return builder.toString();
    }

    // Split and join

    public static ArrayList<String> getArrayListFromCsv(String text, String separator, boolean keepEmptyEntries) {
        ArrayList<String> list = new ArrayList<>();
        // Null or empty text gives an empty list, not a list with one empty entry.
        if (isEmpty(text)) return list;
        // Pattern.quote makes the separator literal, so | or . is not read as a regex. Limit -1
        // keeps trailing empty entries: a,,b, gives a, empty, b, empty when keepEmptyEntries is
        // set, and a, b otherwise.
        for (String item : text.split(Pattern.quote(separator), -1)) {
            if (keepEmptyEntries || item.length() > 0) list.add(item);
        }
        return list;
    }

    public static <T> String getCsvFromArrayList(List<T> list, String separator, ThrowingFunction<T, String> toString) {
        StringBuilder builder = new StringBuilder();
        if (list == null) return "";
        for (T item : list) {
            if (builder.length() > 0) builder.append(separator);
            try {
                builder.append(toString.call(item));
            } catch (Exception e) {
                // A checked exception from toString is rethrown unchecked and ends the join at
                // that item.
                throw new RuntimeException(e);
            }
        }
        return builder.toString();
    }

    public static String join(String[] items, String separator) {
        return items == null ? "" : join(Arrays.asList(items), separator);
    }

    public static String join(Iterable<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items == null) return "";
        for (String item : items) {
            if (builder.length() > 0) builder.append(separator);
            builder.append(item);
        }
        return builder.toString();
    }

    public static String joinList(ArrayList<String> items, String separator) {
        return join(items, separator);
    }

    public static String joinStrings(String[] items, String separator) {
        return join(items, separator);
    }

    /** Splits on the literal separator and drops empty entries. Null text gives no entries. */
    public static String[] split(String text, String separator) {
        return getArrayListFromCsv(text, separator, false).toArray(new String[0]);
    }

    public static String[] splitStrings(String text, String separator) {
        return split(text, separator);
    }

    public static ArrayList<String> splitList(String text) {
        return getArrayListFromCsv(text, ",", false);
    }

    public static ArrayList<String> toList(String text) {
        return splitList(text);
    }

    // Parsing and encoding

    public static int parseInt(String text, int defaultValue) {
        try {
            // trim lets padded numbers parse. Null text throws inside the try and so returns the
            // default, as do non-digits and values out of int range such as 2147483648.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "true" and "false" in any case; anything else gives defaultValue. */
    public static Boolean parseBoolean(String text, Boolean defaultValue) {
        if (text == null) return defaultValue;
        // Surrounding spaces are ignored, so " TRUE " gives true.
        String value = text.trim();
        if (value.equalsIgnoreCase("true")) return true;
        if (value.equalsIgnoreCase("false")) return false;
        return defaultValue;
    }

    public static String booleanToString(Boolean value) {
        return value == null ? null : value.toString();
    }

    /** Decodes a URL query ("a=1&b=2") into its names and values. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (isEmpty(query)) return result;
        for (String pair : query.split("&")) {
            // Splits at the first =, so later ones stay in the value: a=b=c gives name a and value
            // b=c. A pair with no = gets an empty value.
            int index = pair.indexOf('=');
            String name = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            try {
                // URLDecoder turns + into a space and %xx sequences into characters. A repeated
                // name keeps its last value, while the map keeps the position where the name first
                // appeared.
                result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch does not run.
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public static byte[] decodeBase64(String text) {
        // DEFAULT tolerates line breaks in the input; malformed Base64 throws
        // IllegalArgumentException.
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] bytes) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // Objects to and from Intent and Bundle, as JSON under EXTRA_JSON_PAYLOAD

    public static <T> Intent getIntent(T value) {
        // A null value is written as the JSON text null and reads back as null.
        return new Intent().putExtra(EXTRA_JSON_PAYLOAD, JsonConverter.getInstance().toJson(value));
    }

    public static <T> T getFromIntent(Intent intent, Class<T> clazz) {
        // A missing extra reads as null and gives null without parsing.
        return intent == null ? null : fromJson(intent.getStringExtra(EXTRA_JSON_PAYLOAD), clazz);
    }

    public static Bundle toBundle(Object value) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_JSON_PAYLOAD, JsonConverter.getInstance().toJson(value));
        return bundle;
    }

    public static <T> T fromBundle(Bundle bundle, Class<T> clazz) {
        return bundle == null ? null : fromJson(bundle.getString(EXTRA_JSON_PAYLOAD), clazz);
    }

    private static <T> T fromJson(String json, Class<T> clazz) {
        return json == null ? null : JsonConverter.getInstance().fromJson(json, clazz);
    }

    /** Finishes the activity with RESULT_OK and the value as its JSON payload. */
    public static void sendResult(Activity activity, Object value) {
        // The result is set before finish so the calling activity receives it.
        activity.setResult(Activity.RESULT_OK, getIntent(value));
        activity.finish();
    }

    /**
     * An intent that hands the text on as plain text (the share sheet offers Copy), limited to
     * packageName when given, wrapped in a chooser titled title when chooser is set.
     */
    public static Intent getCopyIntent(String title, String text, String packageName, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) intent.setPackage(packageName);
        // The chooser replaces intent; the package limit stays on the inner intent.
        if (chooser) intent = Intent.createChooser(intent, title);
        // The flag goes on the outermost intent, the chooser when there is one, so the intent can
        // be started from a non-activity context.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    // Reflection

    /** The annotation on the class, its superclasses or its interfaces, or null. */
    public static <A extends Annotation> A getAnnotation(Class<?> clazz, Class<A> annotationClass) {
        // Search order is the class itself, then each interface depth-first, then up the
        // superclass chain. A null class, reached past Object or from an interface's superclass,
        // ends the recursion.
        if (clazz == null) return null;
        A annotation = clazz.getAnnotation(annotationClass);
        if (annotation != null) return annotation;
        for (Class<?> parent : clazz.getInterfaces()) {
            annotation = getAnnotation(parent, annotationClass);
            if (annotation != null) return annotation;
        }
        return getAnnotation(clazz.getSuperclass(), annotationClass);
    }

    public static <A extends Annotation> A findClassAnnotation(Class<?> clazz, Class<A> annotationClass) {
        return getAnnotation(clazz, annotationClass);
    }

    /**
     * Scans an array already fetched, such as a method's or a parameter's annotations, and returns
     * the first of the wanted type.
     */
    public static <A extends Annotation> A findAnnotation(Annotation[] annotations, Class<A> annotationClass) {
        if (annotations == null) return null;
        for (Annotation annotation : annotations) {
            if (annotationClass.isInstance(annotation)) return annotationClass.cast(annotation);
        }
        return null;
    }

    // Errors, messages, UI

    /**
     * The handler gets the errors RxJava cannot deliver to any subscriber. handleException never
     * calls it, because the application's handler itself calls handleException.
     */
    public static void setErrorHandler(Consumer<Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }

    /** Prints the error and keeps it in the app's log. */
    public static void handleException(Context context, Throwable e) {
        // The error is always logged. The log-screen entry needs a context, so a null context
        // skips only that part.
        Log.e(TAG, "Error", e);
        if (context != null) ActivityLogTabs.logError(context, Log.getStackTraceString(e));
    }

    public static void handleException(Throwable e) {
        // Falls back to a wrapper around the application, so callers without a context can still
        // record the error.
        handleException(App.getContext(), e);
    }

    public static void handleError(Context context, Exception e) {
        handleException(context, e);
    }

    public static void reportError(Context context, Exception e) {
        handleException(context, e);
    }

    public static void showException(Context context, Throwable e) {
        handleException(context, e);
        showMessage(context, "Error: " + e.getMessage());
    }

    /**
     * Handles the error and posts a notification about it. The title names the error by the first
     * entry of classNames that the error is an instance of, else by its class.
     */
    public static void notifyException(Context context, HashMap<Class<?>, String> classNames, Throwable e, int iconRes, Intent action, String color, String appName) {
        handleException(context, e);
        String errorName = e.getClass().getSimpleName();
        if (classNames != null) {
            // The first match in the map's iteration order wins, and isInstance also matches
            // subclasses of each key.
            for (Map.Entry<Class<?>, String> entry : classNames.entrySet()) {
                if (entry.getKey().isInstance(e)) {
                    errorName = entry.getValue();
                    break;
                }
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // BigTextStyle shows the full message when the notification is expanded; when collapsed,
        // the same message is shown on one line.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(iconRes).setAutoCancel(true)
                .setContentTitle(appName + ": " + errorName).setContentText(e.getMessage())
                .setStyle(new Notification.BigTextStyle().bigText(e.getMessage()));
        // Notification channels exist from API 26 on. Creating the channel again with the same id
        // keeps the importance the user chose, so this can run on every error.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("errors", "Errors", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("errors");
        }
        // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on text it
        // cannot read.
        if (color != null) builder.setColor(Color.parseColor(color));
        if (action != null) {
            // With request code 0 and FLAG_UPDATE_CURRENT, every error notification shares one
            // PendingIntent whose extras are refreshed; FLAG_IMMUTABLE stops receivers from
            // changing it.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The id is the name's hash, so a second error with the same name replaces the first
        // notification instead of adding another.
        manager.notify(errorName.hashCode(), builder.build());
    }

    public static void showError(Activity activity, String message) {
        showMessage(activity, message);
    }

    public static void showToast(Context context, String text) {
        // Short duration here, long for showMessage; both go through the main-thread post below.
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    private static void toast(final Context context, final String text, final int duration) {
        // A Toast needs a Looper thread, and posting to the main looper lets worker threads call
        // this. The toast appears once the main thread reaches the post.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }

    /** Lets the dialog use the whole width of the screen. */
    public static void adjustDialog(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        // Width fills the screen and height wraps the content; a null dialog or window is ignored.
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Hides the action bar of an activity that only serves as a host. */
    public static void prepareActivity(Activity activity) {
        if (activity.getActionBar() != null) activity.getActionBar().hide();
    }

    // App, system and threads

    public static String getAppName(Context context, String packageName, String defaultName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for a package that is not installed
            // or not visible to this app, which gives defaultName.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defaultName;
        }
    }

    public static String getAppName() {
        Context context = App.getContext();
        // The default is null, so when this app's own lookup fails the name is null.
        return getAppName(context, context.getPackageName(), null);
    }

    /** The version code of this app, 0 when unknown. */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty list gives true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean canShowNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 24 the check is unavailable and notifications count as allowed; the
        // short-circuit keeps the manager from being asked there.
        return Build.VERSION.SDK_INT < 24 || manager.areNotificationsEnabled();
    }

    public static boolean canDrawOverlays() {
        // Below API 23 the overlay permission is granted at install, so true is returned without
        // asking Settings.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(App.getContext());
    }

    public static boolean hasOverlayPermission() {
        return canDrawOverlays();
    }

    public static Intent getOverlayPermissionIntent() {
        // The package: URI opens the settings screen on this app's own entry, and NEW_TASK lets a
        // non-activity context start it.
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + App.getContext().getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The installed apps sorted by name. Hidden apps (no launcher entry) and system apps are left
     * out unless asked for.
     */
    public static AppList getInstalledApps(Context context, boolean showHidden, boolean showSystem) {
        PackageManager pm = context.getPackageManager();
        AppList apps = new AppList();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // flags is a bit field, so a non-zero AND with FLAG_SYSTEM marks a system app.
            if (!showSystem && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            // An app without a launch intent counts as hidden.
            if (!showHidden && pm.getLaunchIntentForPackage(info.packageName) == null) continue;
            apps.add(new AppInfo(info.packageName, pm.getApplicationLabel(info).toString()));
        }
        // Case-insensitive order by label, so apple sorts before Banana; the comparator uses
        // labels already read above.
        Collections.sort(apps, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return apps;
    }

    public static void openUrl(Context context, String url) {
        // Uri.parse does not validate the URL, and startActivity throws ActivityNotFoundException
        // when nothing can handle it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }

    /** Sends the action to this app's own receivers. */
    public static void sendBroadcast(Context context, String action) {
        // setPackage limits delivery to this app's receivers, so other apps' receivers do not get
        // the broadcast.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /** Runs the runnable once, at the next broadcast of the action. The receiver is registered before this returns. */
    public static void runOnBroadcast(final Context context, String action, final Runnable runnable) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregistered through the registering context before the runnable runs, so a
                // later broadcast does not run it again. onReceive runs on the main thread, so the
                // runnable runs there too.
                context.unregisterReceiver(this);
                runnable.run();
            }
        };
        IntentFilter filter = new IntentFilter(action);
        // From API 33 a runtime receiver must say whether it is exported; NOT_EXPORTED limits it
        // to broadcasts from the system and this app.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }

    /** Runs the runnable only the first time this key is seen by this install. */
    public static void runOnce(Context context, String key, Runnable runnable) {
        // The flag is written before the run, so a runnable that throws is not run again on later
        // calls.
        if (Preferences.readBoolean(context, key, false)) return;
        Preferences.writeBoolean(context, key, true);
        runnable.run();
    }

    /** Runs the runnable only while the boolean preference prefKey is on. */
    public static void runWithControlPref(Context context, String prefKey, Runnable runnable) {
        // An unset preference counts as off.
        if (Preferences.readBoolean(context, prefKey, false)) runnable.run();
    }

    public static void configureConnection(URL url, URLConnection connection) {
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        connection.setReadTimeout(CONNECTION_TIMEOUT_MILLIS);
        // A browser-style User-Agent that includes the device's Android release.
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ")");
    }

    /**
     * Calls attempt with the try number (0, 1, ...) until it returns without throwing, nTries
     * times at most, each try given millis to finish. The last try's error is thrown.
     */
    public static <T> T retry(final ThrowingFunction<Integer, T> attempt, int nTries, int millis) throws Exception {
        // One worker thread runs the tries in turn; shutdownNow in finally interrupts any try
        // still running when this method returns or throws.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // Thrown as is when nTries is 0 or less, since the loop never runs.
            Exception last = new IllegalArgumentException("No tries");
            for (int i = 0; i < nTries; i++) {
                final int tryNumber = i;
                Future<T> future = executor.submit(() -> attempt.call(tryNumber));
                try {
                    // The first try that finishes in time returns here, and the finally block
                    // shuts the executor down.
                    return future.get(millis, TimeUnit.MILLISECONDS);
                } catch (ExecutionException e) {
                    // The attempt's own exception is kept without the ExecutionException wrapper;
                    // a cause that is an Error keeps the wrapper.
                    last = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                } catch (java.util.concurrent.TimeoutException e) {
                    // cancel(true) interrupts the timed-out try; it stops only if the attempt
                    // responds to interruption.
                    future.cancel(true);
                    last = e;
                }
            }
            // Only the last try's error is thrown and earlier ones are dropped. For example, three
            // tries that fail with A, then B, then a timeout throw the TimeoutException.
            throw last;
        } finally {
            executor.shutdownNow();
        }
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller can still see the interruption after this
            // early return.
            Thread.currentThread().interrupt();
        }
    }
}
