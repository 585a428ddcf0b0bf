/*
 * Runs a blank activity whose creation and destruction are exposed as RxJava Singles, so code
 * outside any screen can borrow an activity and wait for it to finish. A static, lazily built list
 * of ActivityHolder entries links each launch to its activity. startWithFlags appends a holder and
 * then starts the activity from the application context. onCreate binds the most recently added
 * holder and emits on its activitySubject, and onDestroy emits on its finishSubject and removes
 * the holder. finishRx finishes the activity and returns that finish Single, and activity results
 * are passed on to a fragment that ResultLauncher looks up by request code.
 */
package com.fenvolia.reactive;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.activityresult.ResultLauncher;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public class ActivityBlankRx extends AppCompatActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Shared by every instance and built by ActivitiesFactory on the first getValue, so holders
     * outlive the activity instances they describe.
     */
    private static final Lazy activitiesAndSubjects$delegate = LazyKt.lazy(ActivitiesFactory.INSTANCE);

    public static final Lazy getActivitiesAndSubjectsDelegate() {
        return activitiesAndSubjects$delegate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment that ResultLauncher finds for this request code;
        // when none is found, only the base class sees the result.
        Fragment fragment = ResultLauncher.findResultFragmentStatic(this, requestCode);
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 19 and above the window is allowed to draw beyond the screen limits.
        if (AndroidVersion.isAtLeast(19)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        Util.prepareActivity(this);
        // Binds to the newest holder, which startWithFlags added just before starting this
        // activity. If the list is empty, as when the activity is launched without startWithFlags,
        // the activity finishes at once and nothing emits.
        ActivityHolder activityHolder = Companion.getActivitiesAndSubjectsOf(companion).getLast();
        if (activityHolder != null) {
            activityHolder.setActivity(this);
            // Subscribers waiting on the Single from startWithFlags receive the activity here.
            activityHolder.getActivitySubject().onSuccess(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Looked up by activity rather than with getLast, since a later launch may have appended
        // newer holders by now.
        ActivityHolder activityHolder = Companion.getActivitiesAndSubjectsOf(companion).findByActivity(this);
        if (activityHolder != null) {
            SingleSubject<ActivityBlankRx> finishSubject = activityHolder.getFinishSubject();
            // Emitting before removal lets finishRx callers receive the activity; SingleSubject
            // keeps the value, so later subscribers get it too.
            finishSubject.onSuccess(this);
            // Removing the holder keeps the list from growing with each launch and lets getLast
            // fall back to the previous entry.
            Companion.getActivitiesAndSubjectsOf(companion).remove(activityHolder);
        }
    }

    /**
     * Finishes the activity and returns a Single that emits it once onDestroy has run.
     */
    public final Single<ActivityBlankRx> finishRx() {
        Single activitySingle;
        // Once destroyed, onDestroy has already emitted and removed the holder, so the lookup
        // below would fail; an immediate Single is returned instead.
        if (isDestroyed()) {
            activitySingle = Single.just(this);
            Intrinsics.checkExpressionValueIsNotNull(activitySingle, "Single.just(this)");
            return activitySingle;
        }
        // super.finish only requests finishing, and onDestroy comes later, so the holder is still
        // in the list for the lookup below.
        super.finish();
        ActivityHolder activityHolder = Companion.getActivitiesAndSubjectsOf(companion).findByActivity(this);
        if (activityHolder != null) {
            activitySingle = activityHolder.getFinishSubject();
            if (activitySingle != null) {
                return activitySingle;
            }
        }
        // Fallback when no holder matches, such as an activity that onCreate never bound; it emits
        // right away without waiting for destruction.
        activitySingle = Single.just(this);
        Intrinsics.checkExpressionValueIsNotNull(activitySingle, "Single.just(this)");
        return activitySingle;
    }

    public static final Single<ActivityBlankRx> start() {
        return Companion.startWithFlags$default(companion, null, 1, null);
    }

    /**
     * Holder list whose Object overrides of contains, indexOf, lastIndexOf and remove turn any
     * argument that is not an ActivityHolder into false or -1 without touching the list, so
     * remove("x") returns false and the size stays the same.
     */
    static final class ActivitiesAndSubjects extends ArrayList<ActivityBlankRx.ActivityHolder> {

        public ActivitiesAndSubjects() {
        }

        public boolean containsHolder(ActivityBlankRx.ActivityHolder holder) {
            return super.contains(holder);
        }

        public int count() {
            return super.size();
        }

        public int indexOfHolder(ActivityBlankRx.ActivityHolder holder) {
            return super.indexOf(holder);
        }

        public int lastIndexOfHolder(ActivityBlankRx.ActivityHolder holder) {
            return super.lastIndexOf(holder);
        }

        @Override
        public final boolean contains(Object obj) {
            if (obj instanceof ActivityBlankRx.ActivityHolder) {
                return containsHolder((ActivityBlankRx.ActivityHolder) obj);
            }
            return false;
        }

        public boolean removeHolder(ActivityBlankRx.ActivityHolder holder) {
            return super.remove(holder);
        }

        @Override
        public final int size() {
            return count();
        }

        @Override
        public final int indexOf(Object obj) {
            if (obj instanceof ActivityBlankRx.ActivityHolder) {
                return indexOfHolder((ActivityBlankRx.ActivityHolder) obj);
            }
            return -1;
        }

        @Override
        public final int lastIndexOf(Object obj) {
            if (obj instanceof ActivityBlankRx.ActivityHolder) {
                return lastIndexOfHolder((ActivityBlankRx.ActivityHolder) obj);
            }
            return -1;
        }

        @Override
        public final boolean remove(Object obj) {
            if (obj instanceof ActivityBlankRx.ActivityHolder) {
                return removeHolder((ActivityBlankRx.ActivityHolder) obj);
            }
            return false;
        }

        /**
         * Returns null instead of throwing on an empty list, which is what lets onCreate detect a
         * launch with no holder.
         */
        public final ActivityBlankRx.ActivityHolder getLast() {
            int size = size();
            if (size > 0) {
                return get(size - 1);
            }
            return null;
        }

        /**
         * Linear scan comparing with equals; holders whose activity is still null (launched but
         * not yet created) are skipped, so a pending launch never matches.
         */
        public final ActivityBlankRx.ActivityHolder findByActivity(ActivityBlankRx activityBlankRx) {
            Intrinsics.checkParameterIsNotNull(activityBlankRx, "activityBlankRx");
            for (ActivityBlankRx.ActivityHolder activityHolder : this) {
                if (activityHolder != null) {
                    ActivityBlankRx activity = activityHolder.getActivity();
                    if (activity != null && Intrinsics.areEqual(activityBlankRx, activity)) {
                        return activityHolder;
                    }
                }
            }
            return null;
        }
    }

    /**
     * One launch: activity is null until onCreate binds it, activitySubject emits on creation and
     * finishSubject on destruction.
     */
    private static final class ActivityHolder {

        private ActivityBlankRx activity;
        private final SingleSubject<ActivityBlankRx> activitySubject = SingleSubject.create();
        private SingleSubject<ActivityBlankRx> finishSubject = SingleSubject.create();

        public final ActivityBlankRx getActivity() {
            return this.activity;
        }

        public final void setActivity(ActivityBlankRx activityBlankRx) {
            this.activity = activityBlankRx;
        }

        public final SingleSubject<ActivityBlankRx> getActivitySubject() {
            return this.activitySubject;
        }

        public final SingleSubject<ActivityBlankRx> getFinishSubject() {
            return this.finishSubject;
        }
    }

    public static final class Companion {

        static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "activityAndSubjects",
                "getActivityAndSubjects()Lcom/fenvolia/reactive/ActivityBlankRx$ActivitiesAndSubjects;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final ActivitiesAndSubjects getActivitiesAndSubjectsOf(Companion companion) {
            return companion.getActivitiesAndSubjects();
        }

        /**
         * Adds no-history and exclude-from-recents to the base new-task flags, so the activity is
         * not kept once left and does not appear in the recents list.
         */
        public final Single<ActivityBlankRx> startWithoutHistory() {
            return startWithFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        /**
         * Default-argument bridge: when bit 0 of mask is set, extraFlags was omitted and is replaced
         * by null.
         */
        public static Single startWithFlags$default(Companion companion, Integer extraFlags, int mask, Object marker) {
            if ((mask & 1) != 0) {
                extraFlags = null;
            }
            return companion.startWithFlags(extraFlags);
        }

        /**
         * The holder is added before the activity starts so that onCreate finds it with getLast.
         * The base flags are always set, and extraFlags only adds to them. The returned value emits
         * the activity from its onCreate.
         */
        public final Single<ActivityBlankRx> startWithFlags(Integer extraFlags) {
            ActivityHolder activityHolder = new ActivityHolder();
            getActivitiesAndSubjects().add(activityHolder);
            Intent intent = new Intent(CommonApplication.getInstance(), ActivityBlankRx.class);
            // setFlags replaces any flags already on the intent; NEW_TASK is needed because the
            // start comes from the application context rather than an activity, and with
            // MULTIPLE_TASK each launch gets a new task instead of reusing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Example: startWithoutHistory passes NO_HISTORY | EXCLUDE_FROM_RECENTS, so the intent
            // carries all four flags.
            if (extraFlags != null) {
                intent.addFlags(extraFlags.intValue());
            }
            CommonApplication.getInstance().startActivity(intent);
            // Because SingleSubject keeps its success value, a caller that subscribes after
            // onCreate has run still receives the activity.
            return activityHolder.getActivitySubject();
        }

        private final ActivitiesAndSubjects getActivitiesAndSubjects() {
            // The first call runs ActivitiesFactory; later calls return the same list.
            Lazy delegate = ActivityBlankRx.getActivitiesAndSubjectsDelegate();
            return (ActivitiesAndSubjects) delegate.getValue();
        }
    }
}
