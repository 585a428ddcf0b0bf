package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Tasker's helper class TaskerPlugin, whose sources are not served by any registry.
 * It holds only the members this project calls, written from their callers. The host (Tasker, or
 * the example and the tests that play its part) puts the extras named here on the intents it
 * sends, and reads back what the plug-in returns.
 */
public class TaskerPlugin {
    /** Bundle of Tasker variables ("%name" to value) that a plug-in hands back to the host. */
    public static final String EXTRA_VARIABLES_BUNDLE = "net.dinglisch.android.tasker.extras.VARIABLES";
    /** Variables the edit screen declares to the host, one "%name\nLabel" string each. */
    public static final String EXTRA_RELEVANT_VARIABLES = "net.dinglisch.android.tasker.extras.RELEVANT_VARIABLES";

    /**
     * Declares on the edit screen's result which variables the plug-in will set.
     */
    public static void addRelevantVariableList(Intent resultIntent, String[] variables) {
        resultIntent.putExtra(EXTRA_RELEVANT_VARIABLES, variables);
    }

    public static class Setting {
        /** Set by the host on FIRE_SETTING: the URI of the intent the plug-in sends when it is done. */
        public static final String EXTRA_PLUGIN_COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT";
        /** Result code on the completion intent: -1 ok, 1 ok with minor failures, 2 failed, above 9 plug-in error. */
        public static final String EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE";
        /** Milliseconds the host should wait for the completion intent, asked for by the edit screen. */
        public static final String EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT";
        /** Result code of the FIRE_SETTING broadcast when the result comes later through signalFinish. */
        public static final int RESULT_CODE_PENDING = 3;

        public static void requestTimeoutMS(Intent resultIntent, int timeoutMS) {
            resultIntent.putExtra(EXTRA_REQUESTED_TIMEOUT, timeoutMS);
        }

        /**
         * Sends the host's completion intent with the result code and variables. Returns false when
         * the fire intent named no completion intent, or an unreadable one.
         */
        public static boolean signalFinish(Context context, Intent originalFireIntent, int resultCode, Bundle variables) {
            String uri = originalFireIntent == null ? null : originalFireIntent.getStringExtra(EXTRA_PLUGIN_COMPLETION_INTENT);
            if (uri == null) return false;
            Intent completion;
            try {
                completion = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            completion.putExtra(EXTRA_RESULT_CODE, resultCode);
            if (variables != null) completion.putExtra(EXTRA_VARIABLES_BUNDLE, variables);
            context.sendBroadcast(completion);
            return true;
        }
    }

    public static class Condition {
        /** Set by the host when it starts a query service: where the result code goes. */
        public static final String EXTRA_RESULT_RECEIVER = "net.dinglisch.android.tasker.extras.RESULT_RECEIVER";

        public static ResultReceiver getResultReceiver(Intent queryIntent) {
            return queryIntent == null ? null : (ResultReceiver) queryIntent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        }
    }

    public static class Event {
        /** Data the plug-in puts on REQUEST_QUERY; the host copies it onto the QUERY_CONDITION it sends then. */
        public static final String PASS_THROUGH_BUNDLE_EXTRA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
        public static final String PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY = "net.dinglisch.android.tasker.MESSAGE_ID";
        private static final AtomicInteger lastMessageId = new AtomicInteger();

        public static Bundle retrievePassThroughData(Intent intent) {
            return intent == null ? null : intent.getBundleExtra(PASS_THROUGH_BUNDLE_EXTRA);
        }

        /**
         * -1 when the intent carries no message id.
         */
        public static int retrievePassThroughMessageID(Intent intent) {
            Bundle data = retrievePassThroughData(intent);
            return data == null ? -1 : data.getInt(PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY, -1);
        }

        public static void addPassThroughData(Intent intent, Bundle data) {
            Bundle passThrough = retrieveOrCreate(intent);
            passThrough.putAll(data);
        }

        /**
         * Gives the request a new message id, unique in this process, and returns it.
         */
        public static int addPassThroughMessageID(Intent intent) {
            int id = lastMessageId.incrementAndGet();
            retrieveOrCreate(intent).putInt(PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY, id);
            return id;
        }

        private static Bundle retrieveOrCreate(Intent intent) {
            Bundle passThrough = retrievePassThroughData(intent);
            if (passThrough == null) {
                passThrough = new Bundle();
                intent.putExtra(PASS_THROUGH_BUNDLE_EXTRA, passThrough);
            }
            return passThrough;
        }
    }
}
