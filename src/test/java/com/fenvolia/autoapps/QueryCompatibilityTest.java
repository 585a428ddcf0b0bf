/*
 * Checks the compatibility reply. A query for the app's own package must produce, as the last
 * broadcast sent, action RESPONSE with the package name and an is-unlocked flag set to false.
 * withStrings swaps chosen string resources to drive the receiver down its failure paths: a
 * checker class that cannot be created, and a public key that the licence check rejects.
 */
package com.fenvolia.autoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.fenvolia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QueryCompatibilityTest {
    private static final String RESPONSE = "com.fenvolia.autoapps.ACTION_RESPONSE_COMPATIBILITY";
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent lastReply() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the newest broadcast, so each check must run straight after the action that should
        // have replied.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals(RESPONSE, reply.getAction());
        assertEquals(app.getPackageName(), reply.getStringExtra(AutoAppsUtil.EXTRA_PACKAGE_NAME));
        assertTrue(reply.hasExtra(AutoAppsUtil.EXTRA_IS_UNLOCKED));
        return reply;
    }

    @Test
    public void queryGetsTheLockedReplyFromTheAppsReceiver() {
        // The query is itself a broadcast, so the main looper must run before the receiver
        // answers.
        new QueryCompatibilityAction(app).send(new PackageQueryData(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The true default means that only an explicit false passes.
        assertFalse(lastReply().getBooleanExtra(AutoAppsUtil.EXTRA_IS_UNLOCKED, true));
    }

    /** The app's own resources with some strings set otherwise. */
    private ContextWrapper withStrings(Map<Integer, String> strings) {
        Resources base = app.getResources();
        // Only getString(int) is overridden; resources read through any other method still come
        // from the app.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                // Ids not in the map fall through, so overriding is_lite_class leaves public_key
                // as the app defines it.
                return strings.containsKey(id) ? strings.get(id) : super.getString(id);
            }
        };
        // Only getResources is swapped. Broadcasts sent through the wrapper still reach the app,
        // so lastReply sees them.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void replyStaysLockedWithAnUncreatableCheckerOrThroughTheLicenceCheck() {
        Intent query = new Intent("com.fenvolia.autoapps.ACTION_QUERY_COMPATIBILITY");
        // onReceive is called directly and the reply is recorded as soon as it is sent, so no
        // looper run is needed.
        new BroadcastReceiverAutoApps().onReceive(withStrings(Map.of(R.string.is_lite_class, "com.fenvolia.autoapps.NoSuchChecker")), query);
        assertFalse(lastReply().getBooleanExtra(AutoAppsUtil.EXTRA_IS_UNLOCKED, true));

        // A fresh wrapper in which only public_key differs, so is_lite_class keeps the app's own
        // value.
        new BroadcastReceiverAutoApps().onReceive(withStrings(Map.of(R.string.public_key, "key")), query);
        assertFalse(lastReply().getBooleanExtra(AutoAppsUtil.EXTRA_IS_UNLOCKED, true));
    }
}
