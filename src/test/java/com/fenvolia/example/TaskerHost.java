/*
 * main passes the command to a Robolectric run through a system property. Run then creates a
 * TaskerHost inside the sandbox, and play parses the command, starts a GmailStandIn with two
 * seeded inbox threads, signs in, and drives one or more edit-and-fire or query sequences,
 * printing each bundle, blurb and result. Every wait goes through runUntil, which keeps the main
 * looper turning and builds whatever the app starts, so broadcasts, activities and services all
 * move forward as the host waits. Completion intents are collected by the receiver registered in
 * the constructor, and each fire reads only the one that arrives after it was sent.
 */
package com.fenvolia.example;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;

import com.fenvolia.autogmail.standin.GmailStandIn;
import com.fenvolia.autogmail.util.GmailApi;
import com.fenvolia.autogmail.util.GmailClientUtil;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.retrofit.MainLooperWait;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ActionSignIn;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.google.android.gms.auth.StandInAccounts;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Tasker's part (Tasker is in no registry) against the app, under Robolectric, which plays
 * Android: finds the plug-in's edit screens by their labels as Tasker lists them, edits a setting
 * (opens the screen, fills it in, goes back and keeps the bundle and blurb), fires it
 * (FIRE_SETTING, then the completion intent with the variables or %errmsg/%err) and queries the
 * condition (QUERY_CONDITION). It also plays the device: it runs the main looper and creates the
 * activities and services the app starts. Run it with the README's start command.
 */
public class TaskerHost {
    /**
     * Action strings of the plug-in protocol: the two edit actions locate the screens, and the
     * fire and query actions are sent as ordered broadcasts to the app's package.
     */
    public static final String EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    public static final String EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
    public static final String FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    public static final String QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";
    public static final String ACCOUNT = "me@example.com";
    /**
     * Name of the system property that carries the command from main into the Robolectric run.
     */
    private static final String COMMAND = "com.fenvolia.example.command";
    /**
     * Action of the completion intent handed to the plug-in, which the constructor's receiver
     * catches.
     */
    private static final String COMPLETED = "com.fenvolia.example.COMPLETED";
    /** Command-line names of the inputs and the keys of their preferences on the edit screens. */
    private static final Map<String, String> KEYS = Map.of("to", "config_GmailRecipient", "subject", "config_GmailSubject",
            "text", "config_GmailText", "query", "config_GmailQuery", "limit", "config_GmailNumberOfResults",
            "thread", "threadId", "permanently", "deletePermanently");

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Completion intents kept in arrival order; fire reads them by index, so entries are only ever
     * appended.
     */
    private final List<Intent> completions = new CopyOnWriteArrayList<>();

    public TaskerHost() {
        // Registered for the whole run, so completions sent between fires are still recorded.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions.add(intent);
            }
        }, new IntentFilter(COMPLETED), Context.RECEIVER_EXPORTED);
    }

    /**
     * Opens the edit screen Tasker lists under the label (with a stored setting, or null for a new
     * one), sets each input on its preference and goes back. Tasker's copy: the result (bundle,
     * blurb, variables), or null when the screen cancelled.
     */
    public Intent edit(String label, Intent stored, Map<String, String> input) throws Exception {
        // Both edit actions are searched, and the last screen whose label matches wins; the label
        // must match one of the app's screens.
        Intent edit = null;
        for (String action : new String[]{EDIT_SETTING, EDIT_CONDITION}) {
            // The query is limited to the app's own package, so only its screens are considered.
            for (ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent(action).setPackage(app.getPackageName()), 0)) {
                if (label.equals(info.loadLabel(app.getPackageManager()).toString()))
                    edit = new Intent(action).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        // A stored setting's extras (bundle and blurb) go onto the edit intent, as the host would
        // pass a saved setting back.
        if (stored != null) edit.putExtras(stored);
        Class<? extends Activity> screenClass = Class.forName(edit.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen through resume; the cast requires the screen to be a
        // PreferenceActivity.
        PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(screenClass, edit).setup().get();
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // Names missing from KEYS are used directly as preference keys.
            Preference preference = screen.findPreference(KEYS.getOrDefault(entry.getKey(), entry.getKey()));
            // Text preferences take the string as it is; any other preference is treated as
            // two-state and is checked only when the value is "true", ignoring case.
            if (preference instanceof EditTextPreference) ((EditTextPreference) preference).setText(entry.getValue());
            else ((TwoStatePreference) preference).setChecked(Boolean.parseBoolean(entry.getValue()));
        }
        // Going back is how the screen finishes and sets its result; idling then lets posted work
        // finish before the result is read.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Any result code other than RESULT_OK, including a cancel, gives null.
        return shadowOf(screen).getResultCode() == Activity.RESULT_OK ? shadowOf(screen).getResultIntent() : null;
    }

    /**
     * Fires the edited setting and waits for the plug-in's completion intent (result code and
     * variables).
     */
    public Intent fire(Intent edited) {
        // The completion intent is serialized as an intent URI string, so the plug-in can rebuild
        // it and send it back when it has finished.
        Intent fire = new Intent(FIRE_SETTING).setPackage(app.getPackageName())
                .putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, edited.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE))
                .putExtra(TaskerPlugin.Setting.EXTRA_PLUGIN_COMPLETION_INTENT, new Intent(COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        // The count is taken before sending, so an earlier completion cannot be mistaken for this
        // fire's.
        int done = completions.size();
        app.sendOrderedBroadcast(fire, null);
        runUntil(() -> completions.size() > done);
        return completions.get(done);
    }

    /** Queries the edited condition; the answer is 16 (satisfied), 17 (not) or 18 (unknown). */
    public int query(Intent edited) {
        Intent query = new Intent(QUERY_CONDITION).setPackage(app.getPackageName())
                .putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, edited.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE));
        // Starts at 0, which is not one of the three answers, so runUntil waits until the final
        // receiver has run.
        int[] answer = {0};
        // The final receiver of an ordered broadcast runs last and sees the result code the
        // plug-in's receiver set.
        app.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultCode();
            }
        }, null, 0, null, null);
        runUntil(() -> answer[0] != 0);
        return answer[0];
    }

    /**
     * The user signs in: the sign-in stand-in names the device's account and the app's sign-in
     * action (the one its sign-in notification carries) runs.
     */
    public void signIn(String account) {
        StandInAccounts.setAccount(app, account, "Me");
        // Runs the sign-in action directly, with the Gmail service class name, instead of through
        // the notification.
        new ActionSignIn(GmailApi.class.getName()).execute(app);
        // Waits until the auth layer reports the account for GmailApi.
        runUntil(() -> account.equals(RxGoogleAuth.getAccountForService(GmailApi.class)));
    }

    /** A Gmail stand-in with an empty mailbox; the app's Gmail client is pointed at it. */
    public static GmailStandIn startGmail() throws Exception {
        GmailStandIn gmail = new GmailStandIn();
        gmail.start();
        System.setProperty(GmailClientUtil.ROOT_URL_SETTING, gmail.getUrl());
        return gmail;
    }

    /** The device: runs the main looper and creates what the app starts, until done. */
    public void runUntil(BooleanSupplier done) {
        // Each check first drains the queues of started activities and services, then asks whether
        // done holds.
        MainLooperWait.runUntil(() -> {
            Intent started;
            try {
                while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                    // The permission dialog (no component) is left unanswered
                    if (started.getComponent() != null) Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                }
                while ((started = shadowOf(app).getNextStartedService()) != null)
                    Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
            } catch (ReflectiveOperationException e) {
                // The check cannot throw checked exceptions, so an unknown class name is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return done.getAsBoolean();
        });
    }

    /** "%name=value" lines of a bundle, sorted. */
    public static String lines(Bundle bundle) {
        TreeSet<String> lines = new TreeSet<>();
        // Each line is indented by two spaces and shows the value's string form; a null bundle
        // gives an empty string.
        if (bundle != null) for (String key : bundle.keySet()) lines.add("  " + key + "=" + bundle.get(key));
        return String.join("\n", lines);
    }

    private void run(String label, Map<String, String> input) throws Exception {
        // Always edits a new setting, with no stored one, before printing and firing it.
        Intent edited = edit(label, null, input);
        System.out.println("Edit " + label + " " + input + ":");
        if (edited == null) {
            System.out.println("  cancelled by the edit screen");
            return;
        }
        System.out.println(lines(edited.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE)) + "\n  blurb: "
                + edited.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB).replace("\n", " | "));
        Intent done = fire(edited);
        System.out.println("Fire " + label + ": result code " + done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0)
                + "\n" + lines(done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE)));
    }

    private void query() throws Exception {
        // The condition screen is opened with no input before it is queried.
        int answer = query(edit("Gmail Event", null, Map.of()));
        System.out.println("Query Gmail Event: " + answer + (answer == 16 ? " (satisfied)" : answer == 17 ? " (unsatisfied)" : " (unknown)"));
    }

    /** Inputs of a command line: "name=value" words; other words continue the value before them. */
    private static Map<String, String> input(String[] words) {
        // A LinkedHashMap keeps the inputs in command-line order, so they print as typed.
        Map<String, String> input = new LinkedHashMap<>();
        String last = null;
        // Starts at 1 to skip the command word.
        for (int i = 1; i < words.length; i++) {
            int equals = words[i].indexOf('=');
            // A name needs at least one character before '='; for example "send to=x subject=Hi
            // there" gives to=x and subject="Hi there", and words before the first name are
            // dropped.
            if (equals > 0) input.put(last = words[i].substring(0, equals), words[i].substring(equals + 1));
            else if (last != null) input.put(last, input.get(last) + " " + words[i]);
        }
        return input;
    }

    void play(String command) throws Exception {
        // Prints whether CommonApplication.getInstance() returns the application Robolectric
        // created.
        System.out.println("Started " + app.getClass().getName()
                + " (CommonApplication.getInstance() is it: " + (CommonApplication.getInstance() == app) + ")");
        String[] words = command.trim().split("\\s+");
        if (words[0].equals("start")) {
            System.out.println("Default job manager: " + CommonApplication.getDefaultJobManager());
            return;
        }
        GmailStandIn gmail = startGmail();
        List<String> threads = new ArrayList<>();
        // Raw message text with CRLF line ends; addMessage returns a thread id, which the delete
        // commands use.
        threads.add(gmail.addMessage("From: Ann <ann@example.com>\r\nTo: " + ACCOUNT + "\r\nCc: carl@example.com\r\nSubject: Lunch\r\n\r\nLunch at noon?\r\n", null));
        threads.add(gmail.addMessage("From: bob@example.com\r\nTo: " + ACCOUNT + "\r\nSubject: Report\r\n\r\nThe report is ready.\r\n", null));
        System.out.println("Gmail stand-in at " + gmail.getUrl() + ", inbox threads " + threads);
        // Signing in happens before any command, so every edit and fire below runs with the
        // account set.
        signIn(ACCOUNT);
        System.out.println("Signed in as " + RxGoogleAuth.getAccountForService(GmailApi.class));
        Map<String, String> input = input(words);
        switch (words[0]) {
            case "send":
                run("Send Email", input);
                break;
            case "get":
                run("Get Emails", input);
                break;
            case "delete":
                run("Delete", input);
                break;
            case "query":
                query();
                break;
            // Runs every action in turn: send, get, delete each seeded thread (the second
            // permanently), get again, then query.
            case "all":
                run("Send Email", Map.of("to", "bob@example.com", "subject", "Hi", "text", "Hello Bob"));
                run("Get Emails", Map.of("query", "to:" + ACCOUNT, "limit", "5"));
                run("Delete", Map.of("thread", threads.get(0)));
                run("Delete", Map.of("thread", threads.get(1), "permanently", "true"));
                run("Get Emails", Map.of());
                query();
                break;
            default:
                // Any other command word, including an empty command, only prints the usage.
                System.out.println("Commands: start, send to= subject= text=, get query= limit=, delete thread= permanently=, query, all");
        }
        gmail.stop();
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A system property: the run's classes are loaded again by Robolectric, without main's statics
        System.setProperty(COMMAND, args.length > 0 ? args[0] : "start");
        // Runs Run under JUnitCore so that the Robolectric runner builds the sandbox; the exit
        // code is 0 only if that run passed.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Not a test: the Robolectric run in which the app lives. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            // Falls back to "start" if the property is not set.
            new TaskerHost().play(System.getProperty(COMMAND, "start"));
        }
    }
}
