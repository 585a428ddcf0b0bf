package com.fenvolia.reactive.rx.eventbus;

import io.reactivex.q;

/**
 * Subject whose observeSingle completes it, and unregisters it, when an event arrives.
 */
public class EventSingle<T> extends EventSubject<T> {
    public static <T> q<T> observeSingle(EventSingle<T> subject) {
        return EventSubject.observe(subject)
                .a(any -> completeOnEvent(subject, any))
                .c();
    }

    /**
     * The event value is ignored. Its arrival is only the signal to complete.
     */
    private static void completeOnEvent(EventSingle subject, Object any) throws Exception {
        subject.complete();
    }
}
