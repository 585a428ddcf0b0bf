/*
 * Headless fragment that starts an activity and turns its result into a Single.
 * startActivityForResult stores the arguments, creates a fresh SingleSubject and sends the
 * request. Later, onActivityResult filters by request code and routes the outcome to success or
 * error. Subclasses decide how the Intent is built and how result data is converted. The stored
 * args and subject are the state shared between those two calls.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

public abstract class ResultFragment<TArgs extends StartArgs, TPublish> extends Fragment {
    SingleSubject<TPublish> publishSubject;
    private TArgs args;

    public SingleSubject<TPublish> getPublishSubject() {
        return publishSubject;
    }

    protected abstract TPublish convertResults(Intent intent) throws Exception;

    public static class ResultNotOkException extends RuntimeException {
        public ResultNotOkException(String message) {
            super(message);
        }
    }

    public Single<TPublish> startActivityForResult(TArgs args) {
        this.args = args;
        // A new subject on each call means a later call on this fragment replaces the Single that
        // the earlier call returned.
        publishSubject = SingleSubject.create();
        startActivityForResultSpecific(args);
        return publishSubject;
    }

    protected void startActivityForResultSpecific(TArgs args) {
        startActivityForResult(getIntent(args), args.getRequestCode());
    }

    abstract protected Intent getIntent(TArgs args);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for another request code, or results that arrive before any start, are ignored.
        if (args == null || requestCode != args.getRequestCode()) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handleResultNotOk(intent);
        } else {
            if (intent == null) {
                handleNoResultData();
            } else {
                try {
                    // A conversion exception becomes an error on the Single instead of escaping
                    // the callback.
                    announce(convertResults(intent));
                } catch (Exception e) {
                    onError(e);
                }
            }
        }
    }

    protected void handleNoResultData() {
        onError(new Exception("No result data"));
    }

    protected void handleResultNotOk(Intent intent) {
        // Any non-OK code, including a cancel, ends the Single with this exception.
        onError(new ResultNotOkException(getResultNotOkMessage()));
    }

    protected abstract String getResultNotOkMessage();

    protected void onError(Throwable t) {
        // With no subscriber attached, the error is dropped rather than delivered.
        if (publishSubject != null && publishSubject.hasObservers()) {
            publishSubject.onError(t);
        }
    }

    protected void announce(TPublish item) {
        publishSubject.onSuccess(item);
    }

}
