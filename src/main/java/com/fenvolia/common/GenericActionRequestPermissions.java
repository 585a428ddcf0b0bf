/*
 * Requests runtime permissions through an activity supplied to a callback handed to
 * ActivityRunnerKt.runOnActivity. The callback receives an ActivityBlankRx. If any permission
 * should show the permission dialog, it opens the app's settings page. Otherwise it requests every
 * permission and records them with AppUtilsKt.setPermissionsAsked.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerKt;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class GenericActionRequestPermissions extends GenericAction {
    private final String[] permissions;

    /**
     * The varargs array is stored as passed, and getPermissions hands that same array to the
     * callback.
     */
    public GenericActionRequestPermissions(String... permissions){
        super();
        this.permissions = permissions;
    }

    public final String[] getPermissions() {
        return permissions;
    }

    public static final Companion Companion = new Companion(null);

    @Override
    public void execute(Context context) {
        final class PermissionActionCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                applyPermissionAction((ActivityBlankRx)obj);
                return Unit.INSTANCE;
            }

            /**
             * Stops at the first permission for which shouldShowPermissionDialog answers true.
             * Example: with {A, B} where only B answers true, the settings page opens and nothing
             * is requested. If neither answers true, both are requested in one call.
             */
            public final void applyPermissionAction(ActivityBlankRx activityBlankRx) {
                boolean showOptions = false;
                for (String permission : getPermissions()) {
                    if (AppUtilsKt.shouldShowPermissionDialog(activityBlankRx, permission)) {
                        showOptions = true;
                        break;
                    }
                }
                if (showOptions) {
                    // Send the user to the app's system settings page
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activityBlankRx.getPackageName(), null);
                    intent.setData(uri);
                    activityBlankRx.startActivity(intent);
                } else {
                    // 123 is the request code. setPermissionsAsked runs after the request and is
                    // given a copy of the array.
                    activityBlankRx.requestPermissions(getPermissions(), 123);
                    String[] requestedPermissions = getPermissions();
                    AppUtilsKt.setPermissionsAsked(Arrays.copyOf(requestedPermissions, requestedPermissions.length));
                }
            }

            PermissionActionCallback() {
                // Arity 1 matches the Function1 that runOnActivity is given.
                super(1);
            }
        }
        ActivityRunnerKt.runOnActivity(new PermissionActionCallback());
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
