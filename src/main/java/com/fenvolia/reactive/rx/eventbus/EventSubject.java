/*
 * Bridges the default greenrobot EventBus to an RxJava PublishSubject. Construction registers the
 * object, and each non-null event passed to onReceiveEvent is emitted. complete ends the stream,
 * unregisters the object and sets the completed flag.
 */
package com.fenvolia.reactive.rx.eventbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventSubject<T> {
    private boolean completed = false;
    PublishSubject<T> subject;
    public EventSubject() {
        subject = PublishSubject.create();
        EventBus.getDefault().register(this);
    }
    public static <T> Observable<T> observe(EventSubject<T> subject) {
        return subject.buildObservable();
    }

    private Observable<T> buildObservable(){
        // Disposing any subscriber calls complete, which ends the stream for every other
        // subscriber too.
        return subject.doOnDispose(this::complete);
    }

    @Subscribe
    public void onReceiveEvent(T value) {
        // Null events are skipped, since RxJava subjects reject null values.
        if(value!=null)
            subject.onNext(value);
    }

    public void complete() {
        subject.onComplete();
        EventBus.getDefault().unregister(this);
        completed = true;
    }
}
