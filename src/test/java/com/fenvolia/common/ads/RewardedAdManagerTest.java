/*
 * Tests RewardedAdManager's loads of rewarded ads. A load fails when MobileAds has no rewarded
 * video set. A watched ad unlocks one day and a second load that day is refused. Disposing a
 * waiting load dismisses its progress dialog. MobileAds.setRewardedVideo sets what a load yields
 * and is cleared after every test, and runUntil answers Yes to the consent question a load can
 * raise.
 */
package com.fenvolia.common.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void noAdAgain() {
        // Clears the rewarded video so a reward set in one test cannot reach the next.
        MobileAds.setRewardedVideo(null);
    }

    /**
     * A RewardItem of the given type with an amount of 1.
     */
    private static RewardItem reward(String type) {
        return new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
    }

    /** Runs the main looper until done, saying "Yes" to the ads consent question when it comes. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Idles the main looper in 10 ms steps for at most about 5 s, pressing "Yes" on any
        // showing non-progress AlertDialog along the way.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && "Yes".contentEquals(button.getText())) button.performClick();
                }
            }
            Thread.sleep(10);
        }
    }

    private static TestObserver<RewardItem> load(RewardedAdManager manager) throws InterruptedException {
        TestObserver<RewardItem> loaded = manager.loadRewardedAd().test();
        runUntil(loaded::isTerminated);
        return loaded;
    }

    /**
     * Reads the private rewardSubject by reflection; true once a subscriber waits on it, meaning
     * the load is waiting for the ad's reward.
     */
    private static boolean waitsForReward(RewardedAdManager manager) {
        try {
            java.lang.reflect.Field field = RewardedAdManager.class.getDeclaredField("rewardSubject");
            field.setAccessible(true);
            io.reactivex.subjects.SingleSubject<?> subject = (io.reactivex.subjects.SingleSubject<?>) field.get(manager);
            return subject != null && subject.hasObservers();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The loading indicator counts as shown only when the latest dialog is a showing
     * ProgressDialog.
     */
    private static boolean loadingShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    @Test
    public void withTheStandInsDefaultNoAdLoadsAndNothingUnlocks() throws Exception {
        // With no video set the load fails with the no-ad message, unlocks nothing and leaves no
        // loading dialog.
        load(new RewardedAdManager(activity, "unit")).assertErrorMessage("No ad is available at this time. Please try again");
        assertEquals(0, RewardedAdManager.getRemainingDays());
        assertFalse(loadingShows());
    }

    @Test
    public void aWatchedAdUnlocksOneDayAndOnlyOne() throws Exception {
        RewardItem days = reward("days");
        MobileAds.setRewardedVideo(days);
        RewardedAdManager manager = new RewardedAdManager(activity, "unit");
        // The load emits exactly the reward that was set, and one day becomes available.
        load(manager).assertResult(days);
        assertEquals(1, RewardedAdManager.getRemainingDays());

        // A second load on the same manager is refused and the count stays at 1.
        load(manager).assertErrorMessage("You can only unlock 1 day at a time. Come back tomorrow :)");
        assertEquals(1, RewardedAdManager.getRemainingDays());
    }

    @Test
    public void theLoadingDialogGoesWhenTheWaitIsGivenUp() throws Exception {
        RewardedAdManager manager = new RewardedAdManager(activity, "unit");
        // a destroyed ad reports nothing: this request never gets an answer
        manager.destroyRewardedAd();
        TestObserver<RewardItem> loading = manager.loadRewardedAd().test();
        // the dialog shows before the background work hands on the reward it waits for
        runUntil(() -> loadingShows() && waitsForReward(manager));
        assertTrue(loadingShows());
        // Disposing the subscription must dismiss the dialog; the idle lets the main-thread
        // dismissal run.
        loading.dispose();
        shadowOf(getMainLooper()).idle();
        assertFalse(loadingShows());
    }
}
