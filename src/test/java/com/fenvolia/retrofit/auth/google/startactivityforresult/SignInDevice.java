/*
 * Plays the device for sign-in tests. start builds and remembers activities; runUntil steps the
 * device on every turn while MainLooperWait keeps the looper running; await subscribes a Single
 * and runs until it ends. Each step idles the looper, builds any ordinary activities that were
 * started, and answers every pending sign-in screen request from the remembered activities.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.retrofit.MainLooperWait;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that plays the device while a sign-in flow runs on its threads: it runs the main
 * looper, creates the activities the code starts, and hands the stand-in sign-in screen's answer
 * back to the activity that asked for it.
 */
public final class SignInDevice {
    /**
     * Every activity started here, in start order; step scans them for pending sign-in requests.
     */
    private final List<Activity> activities = new ArrayList<>();
    private int signInScreens;

    /** How many times the sign-in screen was shown. */
    public int signInScreens() {
        return signInScreens;
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is ready to start
        // others.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        activities.add(activity);
        return activity;
    }

    /** Subscribes on the main thread and runs the device until the single ends. */
    public <T> TestObserver<T> await(Single<T> single) {
        TestObserver<T> observer = single.test();
        // Stops on either a value or an error.
        runUntil(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    public void runUntil(BooleanSupplier done) {
        MainLooperWait.runUntil(() -> {
            step();
            return done.getAsBoolean();
        });
        // A last step handles anything still pending when the final condition check passed.
        step();
    }

    private static boolean isSignInScreen(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(SignInActivity.class.getName());
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents with no component are skipped, and so is the sign-in screen, which is
            // answered below through the result path.
            if (started.getComponent() == null || isSignInScreen(started)) continue;
            try {
                start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // The scan runs from newest to oldest, and each activity gets at most one request answered
        // per step.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity requester = activities.get(i);
            ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
            if (request == null || !isSignInScreen(request.intent)) continue;
            signInScreens++;
            // Building the sign-in activity produces its result, which is handed back to the
            // requester as onActivityResult would receive it.
            Activity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
            shadowOf(requester).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
