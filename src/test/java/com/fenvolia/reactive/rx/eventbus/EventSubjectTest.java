/*
 * Checks the bridges from the default EventBus into Rx. EventSubject.observe forwards every posted
 * event until the observer disposes, and disposing unregisters the subject from the bus.
 * EventSingle is registered while waiting, emits only the first posted event, and then
 * unregisters.
 */
package com.fenvolia.reactive.rx.eventbus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class EventSubjectTest {
    @Test
    public void postedEventsReachTheSubjectUntilItIsDisposed() {
        EventSubject<String> subject = new EventSubject<>();
        TestObserver<String> events = EventSubject.observe(subject).test();

        EventBus.getDefault().post("first");
        EventBus.getDefault().post("second");
        // The values are asserted right after posting without waiting, so delivery here is
        // synchronous. Values recorded before dispose stay recorded.
        events.dispose();

        events.assertValues("first", "second");
        assertFalse(EventBus.getDefault().isRegistered(subject));
    }

    @Test
    public void singleGivesTheFirstEventAndUnregisters() {
        EventSingle<String> subject = new EventSingle<>();
        TestObserver<String> event = EventSingle.observeSingle(subject).test();
        assertTrue(EventBus.getDefault().isRegistered(subject));

        EventBus.getDefault().post("only");
        // Posted after the single has unregistered, so it reaches no subscriber and the result
        // stays just "only".
        EventBus.getDefault().post("later");

        event.assertResult("only");
        assertFalse(EventBus.getDefault().isRegistered(subject));
    }
}
