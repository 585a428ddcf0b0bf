/*
 * Tests ActivitySelectImages, a screen that lists image paths in a RecyclerView, adds one through
 * a content picker, removes one through an options sheet and returns the list. The first test runs
 * a full round trip: Factory.createWithPaths blocks a caller thread while a blank activity starts
 * the screen for a result. The result the screen sets is then fed back to that blank activity, so
 * the caller gets the final list. The other tests open the screen directly from a newIntentTo
 * intent and check removal, and that scroll position and list mode carry over to a new instance.
 */
package com.fenvolia.common.browseforstuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.R;
import com.fenvolia.common.viewmodel.ListMode;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectImagesTest {
    /**
     * Wraps the paths in SelectedImages, puts them in an intent and runs the screen up to resumed.
     */
    private static ActivityController<ActivitySelectImages> open(String... paths) {
        SelectedImages given = new SelectedImages();
        for (String path : paths) {
            given.add(new SelectedImage(path));
        }
        Intent intent = AppUtilsKt.newIntentTo(given, ActivitySelectImages.class);
        return Robolectric.buildActivity(ActivitySelectImages.class, intent).setup();
    }

    /**
     * Idles first so pending adapter changes and layout are applied before the list is read.
     */
    private static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Reads textViewPath from each attached row in order; only rows laid out on screen are
     * counted, which is enough for the short lists used here.
     */
    private static List<String> shownPaths(Activity activity) {
        RecyclerView list = list(activity);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            paths.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewPath)).getText().toString());
        }
        return paths;
    }

    private static List<String> paths(SelectedImages images) {
        List<String> paths = new ArrayList<>();
        for (SelectedImage image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }

    @Test
    public void showsTheGivenImagesAddsAPickedOneAndReturnsTheList() throws Exception {
        AtomicReference<SelectedImages> returned = new AtomicReference<>();
        // createWithPaths blocks until the screen answers, so it runs on its own thread.
        Thread caller = new Thread(() -> returned.set(ActivitySelectImages.Factory.createWithPaths("/pictures/a.png", "/pictures/b.png")));
        caller.start();
        ActivityController<ActivityBlankRx> blank = ActivityRunnerTest.launchRequestedBlankActivity();
        ShadowActivity.IntentForResult started = null;
        // Polls for at most about 5 s until the blank activity has started the screen for a
        // result.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(blank.get()).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        // The screen is built from the exact intent the blank activity sent, so it gets the two
        // given paths.
        ActivitySelectImages activity = Robolectric.buildActivity(ActivitySelectImages.class, started.intent).setup().get();
        assertEquals(Arrays.asList("/pictures/a.png", "/pictures/b.png"), shownPaths(activity));

        activity.getBinding().addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A picked content URI is kept as its full URI string and appended after the existing
        // paths.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///storage/pictures/c.png")));
        assertEquals(Arrays.asList("/pictures/a.png", "/pictures/b.png", "file:///storage/pictures/c.png"), shownPaths(activity));

        // Done sets the result and finishes; that result is handed to the blank activity next,
        // which releases the caller thread.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        shadowOf(blank.get()).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Bounded join so a caller that never returns fails the test instead of hanging it.
        caller.join(5000);
        assertEquals(Arrays.asList("/pictures/a.png", "/pictures/b.png", "file:///storage/pictures/c.png"), paths(returned.get()));
    }

    @Test
    public void aTouchedImageOffersItsOptionsAndRemoveTakesItOut() {
        ActivitySelectImages activity = open("/pictures/a.png", "/pictures/b.png").get();
        // Touching the first row opens an options dialog for that image.
        list(activity).getChildAt(0).performClick();

        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sheet's RecyclerView is measured and laid out at 480 by 800 so its option rows exist
        // as children.
        RecyclerView options = (RecyclerView) shadowOf(sheet).getView();
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 480, 800);
        // The second option row is "Remove image".
        assertEquals("Remove image", ((TextView) options.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());
        options.getChildAt(1).performClick();

        // Removing the first image leaves only b on screen.
        assertEquals(Arrays.asList("/pictures/b.png"), shownPaths(activity));
    }

    @Test
    public void theListPositionAndListModeSurviveANewScreen() {
        // Sixty paths give the grid enough rows to scroll well past its first screen.
        String[] paths = new String[60];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "/pictures/" + i + ".png";
        }
        ActivityController<ActivitySelectImages> first = open(paths);
        list(first.get()).scrollToPosition(40);
        int firstShown = ((GridLayoutManager) list(first.get()).getLayoutManager()).findFirstVisibleItemPosition();
        // Switches the view model's state to list mode before the screen is torn down.
        first.get().getModel().getState().setListMode(ListMode.List);
        // Full teardown without saved-state hand-over, so whatever the new screen restores comes
        // from state kept outside this instance.
        first.pause().stop().destroy();

        ActivitySelectImages second = open(paths).get();
        RecyclerView list = list(second);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        // Guards that the scroll really moved, otherwise the equality below would pass trivially.
        assertTrue(firstShown > 0);
        assertEquals(firstShown, layout.findFirstVisibleItemPosition());
        // List mode shows one column with each row's path text visible.
        assertEquals(1, layout.getSpanCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.textViewPath).getVisibility());
    }
}
