/*
 * Tests AdsConsent's consent dialog and saved status. Before any answer the status is UNKNOWN and
 * ads stay off. Yes and No save PERSONALIZED and NON_PERSONALIZED, and both let ads show. Learn
 * More opens the consent page and leaves the status UNKNOWN. The helper polls for the dialog and
 * presses a button picked by its text, not its position.
 */
package com.fenvolia.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Asks for consent, presses the button with the given text and waits for the answer. */
    private ConsentStatus answer(String buttonText) throws InterruptedException {
        // Subscribing starts the request that shows the dialog.
        TestObserver<ConsentStatus> observer = AdsConsent.requestConsent(activity).test();
        AlertDialog dialog = null;
        // Idles the main looper in 10 ms steps; a dialog that exists but is not showing counts as
        // not yet shown.
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                dialog = null;
                Thread.sleep(10);
            }
        }
        // All three button slots are checked because only the button text, not its slot, is relied
        // on.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && buttonText.contentEquals(button.getText())) button.performClick();
        }
        // Waits for the first emitted status; values().get(0) throws if none arrived in about 5 s.
        for (int i = 0; i < 500 && observer.valueCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            observer.await(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return observer.values().get(0);
    }

    @Test
    public void theAnswerIsSavedAndDecidesWhetherAdsShow() throws Exception {
        assertEquals(ConsentStatus.UNKNOWN, AdsConsent.getConsentStatus(false).blockingGet());
        // With no answer saved, no ads are shown.
        assertFalse(AdsConsent.shouldShowAds().blockingGet());

        assertEquals(ConsentStatus.PERSONALIZED, answer("Yes"));
        assertEquals(ConsentStatus.PERSONALIZED, AdsConsent.getConsentStatus(false).blockingGet());
        assertTrue(AdsConsent.shouldShowAds().blockingGet());

        assertEquals(ConsentStatus.NON_PERSONALIZED, answer("No"));
        assertEquals(ConsentStatus.NON_PERSONALIZED, AdsConsent.getConsentStatus(false).blockingGet());
        // No still allows ads; the next line shows they are the non-personalized kind.
        assertTrue(AdsConsent.shouldShowAds().blockingGet());
        // consent is a static field of AdsConsent, read directly here.
        assertTrue(AdsConsent.consent.shouldShowNonPersonalizedAds().blockingGet());
    }

    @Test
    public void learnMoreOpensTheConsentPage() throws Exception {
        assertEquals(ConsentStatus.UNKNOWN, answer("Learn More"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The page opened is the intent's data, equal to getConsentUrl().
        assertEquals(AdsConsent.getConsentUrl(), opened.getDataString());
        assertFalse(AdsConsent.shouldShowAds().blockingGet());
    }
}
