/*
 * Action attached to the sign-in notification and run when the user taps it. execute loads the
 * stored service class and starts sign-in from an activity. Success cancels the notification, and
 * failure shows a toast with the error message. Companion.postSignInNotification builds that
 * notification with an ActionSignIn for the same class, and both sides use one notification id,
 * which ties posting to cancelling.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.retrofit.R;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import io.reactivex.functions.Consumer;

public final class ActionSignIn extends GenericAction {
    /**
     * Stored as a name rather than a Class, and reloaded with Class.forName on each execute.
     */
    private final String serviceClassName;

    public ActionSignIn(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    public final String getServiceClassName() {
        return serviceClassName;
    }

    public ActionSignIn() {
        this(null);
    }

    @Override
    public void execute(final Context context) {
        // A null name, as from the no-argument constructor, makes execute do nothing; a class that
        // can't be loaded is printed.
        if (this.serviceClassName == null) return;
        try {
            final Class serviceClass = Class.forName(this.serviceClassName);
            RxGoogleAuth.handleSignInIfNeededFromActivity(serviceClass)
                    .subscribe(new Consumer<String>() {
                        @Override public final void accept(String it) {
                            NotificationInfo.cancelNotification(context, NOTIFICATION_ID);
                        }
                    }, new Consumer<Throwable>() {
                        @Override public final void accept(Throwable it) {
                            Util.showToast(CommonApplication.getInstance(), "Action Sign In: " + it.getMessage());
                        }
                    });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same id for every service class, used both to post and to cancel.
     */
    private final static String NOTIFICATION_ID = "needsignin";

    public static final Companion Companion = new Companion();
    public final static class Companion {
        public final void postSignInNotification(Class<?> serviceClass) {
            // The text names the service when it carries RetrofitFenvolia. A ServiceName of Notes
            // ends the text with "needs you to sign in to Notes. Click here.", and with no
            // annotation the text ends with "needs you to sign in. Click here."
            RetrofitFenvolia fenvoliaAnnotation = Util.getAnnotation(serviceClass, RetrofitFenvolia.class);
            String serviceName = fenvoliaAnnotation != null?fenvoliaAnnotation.ServiceName():null;
            String forServiceText = serviceName != null?" to " + serviceName :"";
            new NotificationInfo(CommonApplication.getInstance()).setTitle("Sign In Needed").setId(NOTIFICATION_ID).setText(Util.getAppName() + " needs you to sign in" + forServiceText + ". Click here.").setAction(new ActionSignIn(serviceClass.getName())).setChannelId("Google Sign In").setPriority(2).setVibrationPattern("0,500,200,1000").setDefaultSound().setStatusBarIcon(R.drawable.account_alert).notifyAutomaticType();
        }

        private Companion() {
        }
    }

    public static final void postSignInNotification(Class<?> serviceClass) {
        Companion.postSignInNotification(serviceClass);
    }
}
