/*
 * Tests ServiceGenericActions, which receives a GenericAction in a service start intent, runs it,
 * and settles the Completable that runAction returned. Each test plays the system: it takes the
 * intent runAction started and builds the service with it. RecordText stores its text in a static
 * field, so the test can see that the action rebuilt from the intent really ran. An intent naming
 * a non-action class must fail the waiting Completable, and an action attached to a notification
 * must reach the service through ActivityGenericActions.
 */
package com.fenvolia.common.genericactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;

@RunWith(RobolectricTestRunner.class)
public class ServiceGenericActionsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Records the text it carried once it runs, wherever the JSON rebuilt it. */
    public static final class RecordText extends GenericAction {
        /**
         * Static because the object that runs is rebuilt from the intent, not the one the test
         * made; each test resets it first.
         */
        static final AtomicReference<String> ran = new AtomicReference<>();
        private final String text;

        public RecordText(String text) {
            this.text = text;
        }

        @Override
        public void execute(Context context) {
            ran.set(text);
        }
    }

    /** Runs the service the way the system does with the intent that was started. */
    private void runStartedService() {
        // The next service start made on the application context, which runAction should have
        // issued.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(ServiceGenericActions.class.getName(), started.getComponent().getClassName());
        // Runs the service as the system would, with flags 0 and start id 1.
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
    }

    @Test
    public void runActionExecutesTheActionAndCompletes() {
        RecordText.ran.set(null);
        Completable done = ServiceGenericActions.runAction(new RecordText("hello"));
        runStartedService();

        assertTrue(done.blockingAwait(10, TimeUnit.SECONDS));
        assertEquals("hello", RecordText.ran.get());
    }

    @Test
    public void anIntentWithoutAGenericActionFailsTheWaitingAction() {
        RecordText action = new RecordText("never");
        Completable done = ServiceGenericActions.runAction(action);
        Intent started = shadowOf(context).getNextStartedService();
        // Replacing the class-name extra with String leaves the service without a GenericAction to
        // rebuild.
        started.putExtra("EXTRA_CLASS_NAME", String.class.getName());
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);

        // blockingGet returns the error rather than throwing it; the message names this action's
        // id.
        Throwable error = done.blockingGet(10, TimeUnit.SECONDS);
        assertEquals("Generic Action Not Found: " + action.getId(), error.getMessage());
    }

    @Test
    public void aNotificationActionRunsThroughActivityGenericActions() throws InterruptedException {
        RecordText.ran.set(null);
        new NotificationInfo(context).setId("action").setTitle("Touch me")
                .setActionActivity(new RecordText("from notification")).notifyAutomaticType();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // The saved intent of the content PendingIntent is what touching the notification would
        // launch.
        Intent touched = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<ActivityGenericActions> activity = Robolectric.buildActivity(ActivityGenericActions.class, touched).create();
        // The activity finishes during create, after handing the action to the service started
        // next.
        assertTrue(activity.get().isFinishing());
        runStartedService();

        // The service runs the action on its own worker thread.
        for (int i = 0; i < 100 && RecordText.ran.get() == null; i++) Thread.sleep(100);
        assertEquals("from notification", RecordText.ran.get());
    }
}
