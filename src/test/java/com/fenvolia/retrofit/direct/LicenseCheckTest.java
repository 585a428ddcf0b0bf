/*
 * Runs the license calls of DirectPurchase against a local LicenseServerStandIn under Robolectric
 * and checks what each one reports. The server's URL goes into the system property named by
 * ClientArgsTaskerServerLicense.BASE_URL_SETTING. Each call is awaited with MainLooperWait before
 * its result is asserted.
 */
package com.fenvolia.retrofit.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.fenvolia.retrofit.MainLooperWait;
import com.fenvolia.retrofit.standin.LicenseServerStandIn;

import io.reactivex.observers.TestObserver;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
    /**
     * Static, so one server serves every test in the class and is never stopped here; the system
     * property keeps pointing at it.
     */
    private static LicenseServerStandIn server;

    @Before
    public void pointAtTheStandIn() throws IOException {
        // Only the first test starts the server and sets the property, and later tests reuse both.
        if (server == null) {
            server = new LicenseServerStandIn();
            server.start();
            System.setProperty(ClientArgsTaskerServerLicense.BASE_URL_SETTING, server.getUrl());
        }
    }

    @Test
    public void checkIsRefusedAndReleaseAndListAnswerAsTheServerSays() throws Exception {
        // The grant comes first because the second test shows that checkLicense ends in an error
        // while READ_PHONE_STATE is denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        DirectPurchase purchase = DirectPurchaseKt.getDirectPurchase();

        TestObserver<ResponseTaskerServerLicense> check = purchase.checkLicense("KEY-1234").test();
        MainLooperWait.await(check);
        check.assertValue(response -> !response.getSuccess());
        assertFalse(purchase.getLastLicenseCheck());

        TestObserver<ResponseTaskerServerLicense> release = purchase.releaseKey("KEY-1234").test();
        MainLooperWait.await(release);
        release.assertValue(response -> !response.getSuccess());

        // The list goes through the shared client directly, not through DirectPurchase, and
        // getResult of its one response must be empty.
        TestObserver<ResponseLicenseList> list = ApiTaskerServerLicense.companion.getClient().getAll().test();
        MainLooperWait.await(list);
        assertEquals(0, ApiTaskerServerLicenseKt.getResult(list.values().get(0)).size());
    }

    @Test
    public void checkWithoutPhoneStatePermissionFailsAndStaysUnlicensed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
        DirectPurchase purchase = DirectPurchaseKt.getDirectPurchase();
        TestObserver<ResponseTaskerServerLicense> check = purchase.checkLicense("KEY-1234").test();
        MainLooperWait.await(check);
        // The message is compared exactly, so rewording it breaks this test.
        check.assertError(error -> "Needs Phone State permissions".equals(error.getMessage()));
        assertFalse(purchase.getLastLicenseCheck());
    }
}
