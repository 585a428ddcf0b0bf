/*
 * An activity that hands the intent it was launched with to the generic-action service and then
 * finishes at once. createIntent takes the service's intent for an action, with all its extras,
 * and points its component at this activity instead.
 */
package com.fenvolia.common.genericactions;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvolia.common.CommonApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityGenericActions extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceGenericActions.startAction(getIntent());
        // Finishing right after the hand-off means the activity does no work of its own.
        finish();
    }

    public static final Intent createIntent(GenericAction notificationAction) {
        return Companion.createIntent(notificationAction);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(GenericAction notificationAction) {
            Intrinsics.checkParameterIsNotNull(notificationAction, "notificationAction");
            Intent startForegroundIntent = ServiceGenericActions.createIntent(notificationAction);
            // The extras stay as the service built them, so onCreate can pass this same intent
            // back to the service unchanged.
            startForegroundIntent.setComponent(new ComponentName(CommonApplication.getInstance(), ActivityGenericActions.class));
            return startForegroundIntent;
        }
    }
}
