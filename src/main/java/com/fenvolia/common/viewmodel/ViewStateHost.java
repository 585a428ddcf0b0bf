/*
 * Contract for an object that owns a view state, publishes it through a PublishSubject, handles
 * incoming intents and keeps a list of pending activity results. Its nested helpers create that
 * pending list and emit boolean events.
 */
package com.fenvolia.common.viewmodel;

import android.content.Intent;

import com.fenvolia.common8.activity.ActivityResultData;

import java.util.ArrayList;

import io.reactivex.subjects.PublishSubject;

public interface ViewStateHost<TViewState extends BaseViewState> {
    public static final PublishSubjectFactory publisherFactory = PublishSubjectFactory.INSTANCE;

    public final static class ViewStateHostHelpers{
        public static <TViewState extends BaseViewState> void publishEvent(ViewStateHost<TViewState> viewStateHost, PublishSubject<Boolean> publishEventSubject) {
            publishEventSubject.onNext(true);
        }
        /**
         * Creates an empty list, stores it through setPendingItems and returns it, so the host and
         * the caller share one instance.
         */
        public static <TViewState extends BaseViewState> ArrayList<ActivityResultData> createPendingList(final ViewStateHost<TViewState> viewStateHost) {
            ArrayList<ActivityResultData> createList = new ArrayList<>();
            viewStateHost.setPendingItems(createList);
            return createList;
        }
    }

    int getPendingCount();

    ArrayList<ActivityResultData> getPendingItems();

    PublishSubject<TViewState> getStatePublisher();

    TViewState getViewState();

    void handleIntent(Intent intent);

    void setPendingItems(ArrayList<ActivityResultData> arrayList);

    public final static class PublishSubjectFactory {
        static final PublishSubjectFactory INSTANCE = new PublishSubjectFactory();

        private PublishSubjectFactory() {
        }

        public final PublishSubject<Boolean> createPublisher() {
            // Each call builds a new subject; a PublishSubject only delivers to observers that
            // subscribed before an emission.
            return PublishSubject.create();
        }
    }
}
