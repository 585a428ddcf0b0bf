/*
 * Drives a minimal ViewModelActivity subclass under Robolectric to check how the activity and its
 * view model work together. The activity binds its layout, passes the launching intent to the
 * model, and draws each state the model pushes through its PublishSubject, showing any error on
 * the state as a toast. A second test checks that the stop-scoped disposable container is emptied
 * on each stop and still accepts new disposables after a restart. NoteModel and NoteActivity are
 * shared fixtures, and start() builds one fully set-up activity for each test.
 */
package com.fenvolia.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ViewModel;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.fenvolia.common8.activity.ActivityResultData;
import com.fenvolia.reactive.databinding.ActivityListBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class ViewModelActivityTest {
    /**
     * Holds the one string that handleState copies into the toolbar title; the error slot used
     * below comes from BaseViewState.
     */
    public static class NoteState extends BaseViewState {
        String text;
    }

    public static class NoteModel extends ViewModel implements ViewStateHost<NoteState>, LifecycleObserver {
        /**
         * A single state object is reused and re-sent on every publish, so the activity always
         * receives the same instance with its fields changed in place.
         */
        final NoteState state = new NoteState();
        final PublishSubject<NoteState> publisher = PublishSubject.create();
        ArrayList<ActivityResultData> pending = new ArrayList<>();

        /**
         * Mutates the shared state before emitting it; a PublishSubject replays nothing, so a
         * subscriber that attaches after an emission never sees that emission.
         */
        void publish(String text) {
            state.text = text;
            publisher.onNext(state);
        }

        @Override public int getPendingCount() { return 0; }
        @Override public ArrayList<ActivityResultData> getPendingItems() { return pending; }
        @Override public void setPendingItems(ArrayList<ActivityResultData> items) { pending = items; }
        @Override public PublishSubject<NoteState> getStatePublisher() { return publisher; }
        @Override public NoteState getViewState() { return state; }
        /**
         * Turns the launch intent's "note" extra into the first published state; if the extra is
         * absent, the text becomes null.
         */
        @Override public void handleIntent(Intent intent) { publish(intent.getStringExtra("note")); }
    }

    /** A screen as a caller of the library writes one: a list layout whose toolbar shows the note. */
    public static class NoteActivity extends ViewModelActivity<NoteModel, ActivityListBinding, NoteState> {
        int initialized;

        @Override protected Class<NoteModel> getViewModelClass() { return NoteModel.class; }
        @Override protected int getViewLayoutResId() { return com.fenvolia.reactive.R.layout.activity_list; }
        @Override protected void onInitialized() { initialized++; }
        @Override protected void handleState(NoteState state) { ((Toolbar) getDataBinding().toolbar).setTitle(state.text); }
    }

    /**
     * setup() takes the activity through create, start and resume, so each test receives an
     * activity that is already bound and subscribed to its model.
     */
    private static ActivityController<NoteActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("note", "first");
        return Robolectric.buildActivity(NoteActivity.class, intent).setup();
    }

    @Test
    public void bindsItsLayoutAndShowsEachStateAndItsError() {
        NoteActivity activity = start().get();
        ActivityListBinding binding = activity.getDataBinding();
        Toolbar toolbar = (Toolbar) binding.toolbar;

        // Checks that the binding holds the very views the activity inflated, not a second
        // inflation of the layout.
        assertSame(activity.findViewById(com.fenvolia.reactive.R.id.listView), binding.listView);
        assertEquals("first", toolbar.getTitle());
        assertEquals(1, activity.initialized);

        NoteModel model = activity.getModel();
        // The error is set before publishing, so one emission carries both new text and an error;
        // the asserts below expect the activity to toast the error and then clear it from the
        // state.
        model.state.setError(new ViewModelStateError("broken"));
        model.publish("second");
        // Draining the main looper lets the emission reach handleState and the toast even if
        // delivery is posted rather than run at once.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("second", toolbar.getTitle());
        assertEquals("broken", ShadowToast.getTextOfLatestToast());
        assertNull(model.state.getError());
        // onInitialized must run once per activity, not again for each later state.
        assertEquals(1, activity.initialized);
    }

    @Test
    public void stopDisposablesKeepWhatIsAddedAfterAStop() {
        ActivityController<NoteActivity> controller = start();
        // never() keeps the subscription open, so isDisposed turns true only if the container
        // disposes it.
        Disposable beforeStop = Observable.never().subscribe();
        controller.get().getDisposablesStop().add(beforeStop);
        // Stopping disposes what was added; restarting brings the activity back, so the same
        // container has to accept new entries again.
        controller.stop().restart();
        Disposable afterStop = Observable.never().subscribe();
        controller.get().getDisposablesStop().add(afterStop);

        assertTrue(beforeStop.isDisposed());
        assertFalse(afterStop.isDisposed());
        controller.stop();
        assertTrue(afterStop.isDisposed());
    }
}
