package com.fenvolia.reactive.rx.eventbus;

import io.reactivex.l;

import org.greenrobot.eventbus.EventBus;

/**
 * Bridges EventBus posts into a stream. It registers with the default EventBus on creation and
 * unregisters only in complete().
 */
public class EventSubject<T> {
    private boolean completed = false;
    io.reactivex.h.c_2<T> subject;
    public EventSubject() {
        subject = io.reactivex.h.c_2.h();
        EventBus.getDefault().register(this);
    }
    public static <T> l<T> observe(EventSubject<T> subject) {
        return subject.buildObservable();
    }

    private l<T> buildObservable(){
        return subject.b((io.reactivex.d.a_2) this::complete);
    }

    public void onReceiveEvent(T value) {
        // Null events are dropped instead of being passed to the subject.
        if(value!=null)
            subject.onNext(value);
    }

    /**
     * Until this runs, the default EventBus keeps this instance registered.
     */
    public void complete() {
        subject.onComplete();
        EventBus.getDefault().unregister(this);
        completed = true;
    }
}
