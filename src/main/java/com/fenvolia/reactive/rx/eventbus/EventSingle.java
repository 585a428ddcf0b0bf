/*
 * Turns an event subject into a Single of the first non-null event. Right after that event is
 * delivered, the subject is completed, which also unregisters it from EventBus.
 */
package com.fenvolia.reactive.rx.eventbus;

import io.reactivex.Single;

public class EventSingle<T> extends EventSubject<T> {
    public static <T> Single<T> observeSingle(EventSingle<T> subject) {
        return EventSubject.observe(subject)
                .doAfterNext(any -> completeOnEvent(subject, any))
                .firstOrError();
    }

    private static void completeOnEvent(EventSingle subject, Object any) throws Exception {
        subject.complete();
    }
}
