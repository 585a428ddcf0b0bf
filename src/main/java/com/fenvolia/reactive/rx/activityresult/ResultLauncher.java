/*
 * Finds or attaches the headless result fragment for a request code and starts the activity
 * through it, returning a Single. Each fragment is tagged with a name built from its request code,
 * so a repeat launch with the same code reuses the fragment already attached to the activity. The
 * fragment lookup and start run inside flatMap, after RxSchedulers.tokenOnMainThread emits.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.Single;

public abstract class ResultLauncher<TArgs extends StartArgs, TPublish, TFragment extends ResultFragment<TArgs, TPublish>> {
    private static final String TAG = "RxStartActivityForResultFragment";
    private android.support.v4.app.FragmentActivity activity;

    public ResultLauncher(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
    }


    public android.support.v4.app.FragmentActivity getActivity() {
        return activity;
    }

    protected Single<TPublish> startActivityForResult(TArgs args) {
        return RxSchedulers.tokenOnMainThread()
                .flatMap(any -> getFragment(args).startActivityForResult(args));
    }

    protected TFragment getFragment(TArgs args) {
        TFragment rxActivityResultFragment = findResultFragment(activity,args.getRequestCode());

        boolean isNewInstance = (rxActivityResultFragment == null);
        if (isNewInstance) {
            rxActivityResultFragment = getNewFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets the add go through even after state is saved.
            // executePendingTransactions attaches the fragment at once, so the caller can start
            // from it straight away.
            fragmentManager.beginTransaction().add(rxActivityResultFragment, getFragmentTag(args.getRequestCode())).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return rxActivityResultFragment;
    }

    protected abstract TFragment getNewFragment();

    public static Fragment findResultFragmentStatic(Activity activity, int requestCode) {
        return activity.getFragmentManager().findFragmentByTag(getFragmentTag(requestCode));
    }

    private static String getFragmentTag(int requestCode) {
        // Example: request code 114 gives the tag "RxStartActivityForResultFragment:114".
        return  TAG + ":" + requestCode;
    }

    private TFragment findResultFragment(Activity activity,int requestCode) {
        // Unchecked cast: a fragment under this tag is assumed to be of this launcher's fragment
        // type.
        return (TFragment) findResultFragmentStatic(activity,requestCode);
    }

}
