package com.fenvolia.example;

import android.app.Application;

import com.fenvolia.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, under Robolectric, which plays Android here: the
 * application named in the manifest (AutoMail) is created and its onCreate runs.
 * Run it with the README's start command.
 */
public class TaskerHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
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
        public void run() {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Started " + app.getClass().getName()
                    + " (CommonApplication.getInstance() is it: " + (CommonApplication.getInstance() == app) + ")");
            System.out.println("Default job manager: " + CommonApplication.getDefaultJobManager());
        }
    }
}
