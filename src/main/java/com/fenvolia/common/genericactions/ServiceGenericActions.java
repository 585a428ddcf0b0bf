/*
 * Runs serialized actions in a background intent service and reports each result to the caller
 * that started it. runAction registers a CompletableSubject under the action's id. It then sends
 * an intent carrying the action's bundle, class name and id. onHandleIntent rebuilds the action
 * from those extras, executes it, and completes or fails the subject taken from the shared map.
 * Subjects are removed when taken, so each one completes or fails at most once. Intents sent
 * straight through startAction have no registered subject, and their actions just run.
 */
package com.fenvolia.common.genericactions;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonConverter;
import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common8.IntentSender;
import com.fenvolia.common8.NotificationInfo;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

public class ServiceGenericActions extends IntentService {
    /**
     * Shared between callers and the service worker thread, and reached only through the
     * synchronized getPendingActions.
     */
    private static PendingActions pendingActions;

    private synchronized static PendingActions getPendingActions() {
        if (pendingActions == null) {
            pendingActions = new PendingActions();
        }
        return pendingActions;
    }

    private synchronized static CompletableSubject registerSubject(GenericAction action) {
        final CompletableSubject subject = CompletableSubject.create();
        // Registering a second time under the same id replaces the earlier subject, which this
        // class can then no longer reach.
        getPendingActions().put(action.getId(), subject);
        return subject;
    }


    private synchronized static void takeSubject(String id, ItemConsumer<CompletableSubject> consumer) {
        CompletableSubject subject = getPendingActions().get(id);
        if (subject == null)
            return;
        // The subject is removed before the consumer runs. A later completion or failure for the
        // same id then finds nothing and does nothing.
        getPendingActions().remove(id);
        consumer.run(subject);
    }

    private static void completeAction(GenericAction action) {
        takeSubject(action.getId(), CompletableSubject::onComplete);
    }

    private static void failAction(String id, final Throwable error) {
        takeSubject(id, subject -> {
            emitError(error, subject);
        });
    }

    private static void emitError(Throwable error, CompletableSubject subject) {
        subject.onError(error);
    }


    public static Completable runAction(GenericAction action) {
        // Registered before the start, so an action that finishes at once still finds its subject.
        CompletableSubject subject = registerSubject(action);
        startAction(createIntent(action));
        return subject;
    }

    @TargetApi(26)
    public static void startAction(Intent genericActionIntent) {
        if (genericActionIntent == null) return;
        CommonApplication application = CommonApplication.getInstance();
        // The component is reset here, so an intent that was aimed at ActivityGenericActions runs
        // in this service.
        genericActionIntent.setComponent(new ComponentName(application, ServiceGenericActions.class));
        IntentSender.startService(application,genericActionIntent);
    }

    public static Intent createIntent(GenericAction action) {
        CommonApplication application = CommonApplication.getInstance();
        // deserializeAction returns null unless a JSON payload is present under
        // Util.EXTRA_JSON_PAYLOAD, so the bundle from toBundle must carry it. The class name and
        // id are added beside that payload.
        Bundle data = Util.toBundle(action);
        data.putString("EXTRA_CLASS_NAME", action.getClass().getName());
        data.putString("EXTRA_ID", action.getId());
        Intent genericActionIntent = new Intent(application, ServiceGenericActions.class);
        genericActionIntent.putExtras(data);
        return genericActionIntent;
    }

    public static GenericAction parseIntent(Intent genericActionIntent) {
        if (genericActionIntent == null) return null;
        String id = genericActionIntent.getStringExtra("EXTRA_ID");
        String className = genericActionIntent.getStringExtra("EXTRA_CLASS_NAME");
        String json = genericActionIntent.getStringExtra(Util.EXTRA_JSON_PAYLOAD);
        Bundle extras = genericActionIntent.getExtras();
        return deserializeAction(id, className, json, extras);
    }


    public static GenericAction deserializeAction(String id, String className, String json, Bundle extras) {
        try {
            // An empty id, class name or payload means the action can't be rebuilt. Null is
            // returned, and onHandleIntent then fails the pending subject.
            if (Util.isEmpty(id)) return null;
            if (Util.isEmpty(className)) return null;
            if (Util.isEmpty(json)) return null;
            // The class is loaded without being initialized. It is rejected unless it is a
            // GenericAction subtype, so an intent naming any other class yields null instead of a
            // failed cast.
            Class<?> actionClass = Class.forName(className, false, GenericAction.class.getClassLoader());
            if (!GenericAction.class.isAssignableFrom(actionClass)) return null;
            GenericAction action = (GenericAction) JsonConverter.getInstance().fromJson(json, actionClass);
            if (action == null) return null;
            // The id comes from the extra, not the JSON, so it matches the key under which
            // runAction registered the subject.
            action.setId(id);
            action.setOriginalExtras(extras);
            return action;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ServiceGenericActions() {
        super("ServiceNotificationActions");
    }

    @Override
    protected void onHandleIntent(final Intent genericActionIntent) {
        if (genericActionIntent == null) return;
        // NotificationInfo decides whether a foreground notification is needed, and
        // configureNotification supplies its channel details. This happens before the action runs.
        NotificationInfo.startForegroundServiceIfNeeded(ServiceGenericActions.this, "Background Action", info -> configureNotification(info));

        String id = genericActionIntent.getStringExtra("EXTRA_ID");
        GenericAction action = parseIntent(genericActionIntent);
        if (action == null) {
            // The id is read apart from parsing, so the caller's subject can still be failed when
            // parsing returns null.
            failAction(id, new RuntimeException("Generic Action Not Found: " + id));
            return;
        }
        // completeAction runs only after execute has returned.
        action.execute(ServiceGenericActions.this);
        completeAction(action);
    }


    private static void configureNotification(NotificationInfo info) {
        info
                .setChannelId("generic_background_service")
                .setChannelName("Generic Background")
                .setChannelDescription("Some actions need to be ran in the background which have to create this notification to run");
    }
}
