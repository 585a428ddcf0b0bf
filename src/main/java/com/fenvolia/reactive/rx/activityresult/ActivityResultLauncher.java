/*
 * Specialises ResultLauncher for activity launches. Subclasses supply three things: how to build
 * the Intent, how to convert the returned Intent, and an optional fallback value. Each new
 * LaunchResultFragment is linked back to its launcher, and the fragment hands Intent building,
 * conversion and the no-data case to it. A non-null fallback turns an OK result without data into
 * a success instead of an error.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;

public abstract class ActivityResultLauncher<TPublish> extends ResultLauncher<StartArgs, TPublish, ActivityResultLauncher.LaunchResultFragment<TPublish>> {
    protected abstract Intent createIntent(StartArgs args);
    protected abstract TPublish convertResult(Intent result) throws Exception;
    @Override
    protected LaunchResultFragment<TPublish> getNewFragment() {
        return buildFragment();
    }

    protected TPublish getFallbackResult(){
        return null;
    }

    public ActivityResultLauncher(android.support.v4.app.FragmentActivity activity) {
        super(activity);
    }

    protected LaunchResultFragment<TPublish> buildFragment() {
        // newFragment is the hook for a custom fragment class. setLauncher must follow it, because
        // each fragment callback calls through launcher.
        LaunchResultFragment<TPublish> result = newFragment();
        result.setLauncher(this);
        return result;
    }

    protected LaunchResultFragment<TPublish> newFragment() {
        return new LaunchResultFragment<>();
    }

    public static class LaunchResultFragment<TPublish> extends ResultFragment<StartArgs, TPublish>{

        private ActivityResultLauncher<TPublish> launcher;
        @Override
        protected Intent getIntent(StartArgs args) {
            return launcher.createIntent(args);
        }

        @Override
        protected TPublish convertResults(Intent intent) throws Exception {
            return launcher.convertResult(intent);
        }

        public void setLauncher(ActivityResultLauncher<TPublish> launcher) {
            this.launcher = launcher;
        }

        @Override
        protected void handleNoResultData() {
            // A null return means there is no fallback, so the base class reports a "No result
            // data" error.
            TPublish fallback = launcher.getFallbackResult();
            if (fallback==null)
                super.handleNoResultData();
            else
                announce(fallback);
        }

        @Override
        protected String getResultNotOkMessage() {
            // Becomes the message of the ResultNotOkException raised for any non-OK result code.
            return "Cancelled";
        }
    }
}
