/*
 * Covers the Greet action plug-in from firing to completion. A FIRE_SETTING broadcast reaches
 * GreetFireReceiver, which starts GreetService; the service runs the action and broadcasts the
 * completion intent with result code -1 and the action's variables. A failed result is signalled
 * with a code derived from its error id, plus error variables. It posts a notification only when
 * "config_notify_action_errors" is on. HeldService holds each run on shared semaphores to show
 * that the service stops itself only after its last running action finishes.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvolia.common.tasker.TestPlugins.GreetAction;
import com.fenvolia.common.tasker.TestPlugins.GreetFireReceiver;
import com.fenvolia.common.tasker.TestPlugins.GreetService;
import com.fenvolia.retrofit.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class TaskerFireTest {
    private final TaskerHostForTests host = new TaskerHostForTests();
    private final Context context = host.context;
    /**
     * Registered at construction, so every completion broadcast sent during a test is collected in
     * order.
     */
    private final List<Intent> completions = host.collect(TaskerHostForTests.ACTION_COMPLETED);

    @Test
    public void fireSettingRunsTheActionInItsServiceAndSignalsResultAndVariables() {
        context.registerReceiver(new GreetFireReceiver(), new IntentFilter(BroadcastReceiverFire.ACTION_FIRE_SETTING), Context.RECEIVER_EXPORTED);
        GreetAction setting = new GreetAction(context);
        // The name goes straight into the bundle that fireIntent copies into the broadcast.
        setting.getTaskerBundle().putString(TestPlugins.KEY_NAME, "Ann");

        context.sendBroadcast(host.fireIntent(setting));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service instead of running it, so the test takes the
        // intent from the queue and runs the service by hand with it.
        Intent started = shadowOf(host.context).getNextStartedService();
        assertEquals(GreetService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GreetService.class, started).create().startCommand(0, 1);

        MainLooperWait.runUntil(() -> !completions.isEmpty());
        Intent done = completions.get(0);
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        assertEquals("Hello Ann", vars.getString("%ttgreeting"));
        // The letters of "Ann" come back as an array variable, so %ttletters1 is "A" and
        // %ttletters3 is "n".
        assertEquals("A", vars.getString("%ttletters1"));
        assertEquals("n", vars.getString("%ttletters3"));
        assertNull(vars.getString("%errmsg"));
    }

    @Test
    public void failureSignalsItsCodeAndErrorVariablesAndNotifiesOnlyWhenTheSettingIsOn() {
        // No name is set, so fireBase returns a failure.
        GreetAction action = new GreetAction(context, host.fireIntent(new GreetAction(context)));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ActionFireResult failure = action.fireBase();

        ServiceLongRunningTaskerAction.signalFinish(context, action, failure);
        MainLooperWait.runUntil(() -> completions.size() == 1);
        Intent done = completions.get(0);
        // The error code is the absolute hash of the error id "noname". The completion's result
        // code is that code plus 10, while %err holds the code itself.
        int code = Math.abs("noname".hashCode());
        assertEquals(code + 10, done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        assertEquals("No name given", vars.getString("%errmsg"));
        assertEquals(Integer.toString(code), vars.getString("%err"));
        assertNull(vars.getString("%ttgreeting"));
        // The notification preference is off by default, so the failure is signalled but not
        // notified.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // commit is synchronous, so the next signalFinish already sees the setting switched on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("config_notify_action_errors", true).commit();
        ServiceLongRunningTaskerAction.signalFinish(context, action, failure);
        MainLooperWait.runUntil(() -> completions.size() == 2);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Runs each action only once the test lets it go, and counts the finishes. */
    public static class HeldService extends GreetService {
        /**
         * Both semaphores are static and start with no permits. Each release of go lets exactly
         * one held run continue, and finished gains one permit per completed finish.
         */
        static final Semaphore go = new Semaphore(0), finished = new Semaphore(0);

        @Override
        public void fireTaskerIntent(IntentTaskerActionPlugin action) {
            go.acquireUninterruptibly();
            super.fireTaskerIntent(action);
        }

        @Override
        protected void signalFinish(IntentTaskerActionPlugin action, ActionFireResult result) {
            // The permit is released only after the superclass has finished, so any stop it
            // triggers has already happened when the test wakes.
            super.signalFinish(action, result);
            finished.release();
        }
    }

    @Test
    public void theServiceStopsOnlyWhenItsLastRunningActionFinishes() {
        Intent fire = host.fireIntent(new GreetAction(context));
        // Two start ids share one fire intent. startCommand returns while both runs are blocked on
        // go, so the runs happen off the test thread.
        HeldService service = Robolectric.buildService(HeldService.class, fire).create().startCommand(0, 1).startCommand(0, 2).get();
        HeldService.go.release();
        HeldService.finished.acquireUninterruptibly();
        // One run is still held, so the service must not have stopped yet.
        assertFalse(shadowOf(service).isStoppedBySelf());
        HeldService.go.release();
        HeldService.finished.acquireUninterruptibly();
        // The second finish ends the last running action, so the service must now have stopped
        // itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
