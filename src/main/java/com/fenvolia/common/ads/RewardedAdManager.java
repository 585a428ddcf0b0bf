/*
 * Shows a rewarded video on request and moves a stored unlock time forward by one day per reward.
 * loadRewardedAd runs loadRewardedAdIfAllowed, which settles consent and refuses while unlock time
 * remains. It then stores a fresh SingleSubject, shows a wait dialog and starts the load. The
 * lazily created RewardedVideoAd reports back through this listener, which dismisses the dialog
 * and completes the subject, with the first outcome winning. rewardSubject and progressDialog are
 * per-instance state, while rewardDate and its LongPreference are static and shared by all
 * managers; resume, pause and destroy forward activity lifecycle to the SDK object.
 */
package com.fenvolia.common.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.LongPreference;
import com.fenvolia.common.billing.BillingUtil;
import com.fenvolia.common.dialogs.WaitDialog;
import com.fenvolia.reactive.rx.util.UtilRxKt;

import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.subjects.SingleSubject;

import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class RewardedAdManager implements RewardedVideoAdListener {
    /**
     * Static, so every manager and getRemainingDays read the same stored unlock time.
     */
    public static final RewardDate rewardDate;
    /**
     * Holds the unlock time in epoch milliseconds under the adsTimeUntilUnlocked key.
     */
    private static final LongPreference rewardDatePref;
    /**
     * Property reference for the rewardedVideoAd lazy property, read in getRewardedVideoAd.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RewardedAdManager.class), "rewardedVideoAd", "getRewardedVideoAd()Lcom/google/android/gms/ads/reward/RewardedVideoAd;"))};
    private final Activity activity;
    private final String adUnit;
    /**
     * Replaced on each load; listener callbacks target the latest subject and do nothing while it
     * is null.
     */
    private SingleSubject<RewardItem> rewardSubject;
    private final Lazy<RewardedVideoAd> rewardedVideoAdLazy;
    /**
     * Shown when a load starts and dismissed on load, close, leave, failure, and by doFinally on
     * the reward Single.
     */
    private WaitDialog progressDialog;

    public final Activity getActivity() {
        return activity;
    }

    public final String getAdUnit() {
        return adUnit;
    }

    public RewardedAdManager(Activity context, String adUnit) {
        this.activity = context;
        this.adUnit = adUnit;
        // The SDK object is not fetched until getRewardedVideoAd is first called.
        this.rewardedVideoAdLazy = LazyKt.lazy(new RewardedVideoAdCreator());
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // If onRewarded already completed the subject, withRewardSubject drops this error;
        // otherwise the load ends as not watched.
        dismissAndReportDenied();
    }

    private final void dismissAndReportDenied() {
        WaitDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        emitError("User didn't watch the ad");
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        dismissAndReportDenied();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        WaitDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Shows the ad as soon as it has loaded, right after the wait dialog closes.
        getRewardedVideoAd().show();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        String rewardType = rewardItem.getType();
        if (rewardType != null) {
            // String switch: the hash code picks a case and equals confirms it. Both coins and
            // days add one day; any other type adds nothing but still succeeds.
            switch (rewardType.hashCode()) {
                case 94839810:
                    if (rewardType.equals("coins")) {
                        rewardDate.addDays(1);
                        break;
                    }
                    break;
                case 3076183:
                    if (rewardType.equals("days")) {
                        rewardDate.addDays(1);
                        break;
                    }
                    break;
            }
        }
        // Emits the reward after the stored date has been moved.
        emitSuccess(rewardItem);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        WaitDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Example: code 2 gives "The ad could not load because of a network error. Please try
        // again".
        emitError(rewardDate.getErrorMessage(errorCode));
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    private final void emitSuccess(RewardItem rewardItem) {
        withRewardSubject(new RewardSuccessEmitter(rewardItem));
    }

    private final void emitError(String message) {
        withRewardSubject(new RewardErrorEmitter(message));
    }

    // Runs the action only while the current subject has not emitted yet
    private final void withRewardSubject(Function1<? super SingleSubject<RewardItem>, Unit> action) {
        SingleSubject<RewardItem> subject = this.rewardSubject;
        if (subject != null) {
            // A SingleSubject takes one terminal event; this check also keeps a late close or
            // leave from replacing a success.
            if (!subject.hasValue() && !subject.hasThrowable()) {
                action.invoke(subject);
            }
        }
    }

    public final void setProgressDialog(WaitDialog dialog) {
        this.progressDialog = dialog;
    }

    public final WaitDialog getProgressDialog() {
        return this.progressDialog;
    }

    public final void setRewardSubject(SingleSubject<RewardItem> subject) {
        this.rewardSubject = subject;
    }

    public final Single<RewardItem> loadRewardedAd() {
        // loadRewardedAdIfAllowed blocks on consent and may show the consent dialog, so it is run
        // through flatMapInBackground.
        return UtilRxKt.flatMapInBackground(new RewardedAdLoader());
    }

    private final Single<RewardItem> loadRewardedAdIfAllowed() {
        // If the saved status does not allow ads, the dialog is shown and this thread waits;
        // UNKNOWN, e.g. after Learn More, ends the load with an error whose message is null.
        if (!AdsConsent.consent.shouldShowAds().blockingGet().booleanValue()) {
            ConsentStatus consentStatus = AdsConsent.consent.askForConsent(this.activity).blockingGet();
            if (!AdsConsentKt.getShowAds(consentStatus)) {
                return Single.error(new RuntimeException((String) null));
            }
        }
        BillingUtil.refresh(BillingUtil.getDefault());
        // Example: one hour left is 3,600,000 ms, which rounds up to 1 day, so the load is
        // refused; only an expired unlock time reaches the ad.
        if (rewardDate.getRemainingDays() > 0) {
            return Single.error(new RuntimeException("You can only unlock 1 day at a time. Come back tomorrow :)"));
        }
        final SingleSubject<RewardItem> rewardSubject2 = SingleSubject.create();
        // doFinally dismisses the wait dialog once the subscriber gets a success or error or
        // disposes, covering paths where no callback dismissed it.
        Single<RewardItem> reward = rewardSubject2.doFinally(new Action() {
            @Override
            public final void run() {
                WaitDialog progressDialog = RewardedAdManager.this.getProgressDialog();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        // Stored before the load starts so the first callback finds it.
        this.rewardSubject = rewardSubject2;
        this.progressDialog = WaitDialog.show(this.activity, "Loading Ad...");
        final AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Adds the npa extra only when the saved status is NON_PERSONALIZED.
        AdsConsentKt.addNonPersonalizedExtras(requestBuilder);
        // These devices get test ads from the SDK instead of live ones.
        requestBuilder.addTestDevice("54C6D4696FE1313C59E1E675D9B6D941");
        requestBuilder.addTestDevice("2B8BCC03DA3A0694CE2CBF6F0475B0DC");
        requestBuilder.addTestDevice("B8D11993616CB7328A9F50A969DA7E05");
        AdRequest request = requestBuilder.build();
        // The load is handed to subscribeOnMainThread; reward is returned before the ad loads and
        // completes later through the listener.
        UtilRxKt.subscribeOnMainThread(new RewardedAdLoadInBackground(request));
        return reward;
    }

    public final RewardedVideoAd getRewardedVideoAd() {
        // The first call creates the SDK object and registers this manager as its listener.
        Lazy<RewardedVideoAd> lazy = this.rewardedVideoAdLazy;
        KProperty property = $$delegatedProperties[0];
        return lazy.getValue();
    }

    public final void resumeRewardedAd() {
        // Each lifecycle method passes the activity to the SDK object, creating it first if
        // needed.
        getRewardedVideoAd().resume(this.activity);
    }

    public final void pauseRewardedAd() {
        getRewardedVideoAd().pause(this.activity);
    }

    public final void destroyRewardedAd() {
        getRewardedVideoAd().destroy(this.activity);
    }

    public static final long getRemainingDays() {
        return rewardDate.getRemainingDays();
    }

    public static final String getRemainingMessage() {
        return rewardDate.getRemainingMessage();
    }

    /**
     * Completes a subject with the reward; reached through withRewardSubject.
     */
    static final class RewardSuccessEmitter extends Lambda<Unit> implements Function1<SingleSubject<RewardItem>, Unit> {
        final RewardItem rewardItem;

        RewardSuccessEmitter(RewardItem rewardItem) {
            super(1);
            this.rewardItem = rewardItem;
        }

        @Override
        public Unit invoke(SingleSubject<RewardItem> subject) {
            emitRewardSuccess(subject);
            return Unit.INSTANCE;
        }

        public final void emitRewardSuccess(SingleSubject<RewardItem> receiver) {
            receiver.onSuccess(this.rewardItem);
        }
    }

    /**
     * Fails a subject with a RuntimeException carrying the message.
     */
    static final class RewardErrorEmitter extends Lambda<Unit> implements Function1<SingleSubject<RewardItem>, Unit> {
        final String message;

        RewardErrorEmitter(String message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(SingleSubject<RewardItem> subject) {
            emitRewardError(subject);
            return Unit.INSTANCE;
        }

        public final void emitRewardError(SingleSubject<RewardItem> receiver) {
            receiver.onError(new RuntimeException(this.message));
        }
    }

    private final class RewardedVideoAdCreator extends Lambda<RewardedVideoAd> implements Function0<RewardedVideoAd> {
        RewardedVideoAdCreator() {
            super(0);
        }

        @Override
        public RewardedVideoAd invoke() {
            return createRewardedVideoAd();
        }

        public final RewardedVideoAd createRewardedVideoAd() {
            // Gets the SDK's rewarded video instance for this activity and makes this manager its
            // listener, so the callbacks above arrive here.
            RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance((Context) RewardedAdManager.this.getActivity());
            rewardedVideoAd.setRewardedVideoAdListener(RewardedAdManager.this);
            return rewardedVideoAd;
        }
    }

    private final class RewardedAdLoader extends Lambda<Single<RewardItem>> implements Function0<Single<RewardItem>> {
        RewardedAdLoader() {
            super(0);
        }

        @Override
        public Single<RewardItem> invoke() {
            return loadRewardedAdIfAllowed();
        }
    }

    /**
     * Deferred loadAd call carrying the built request and the ad unit given to the constructor.
     */
    private final class RewardedAdLoadInBackground extends Lambda<Unit> implements Function0<Unit> {
        private final AdRequest request;

        RewardedAdLoadInBackground(AdRequest request) {
            super(0);
            this.request = request;
        }

        @Override
        public Unit invoke() {
            getRewardedVideoAd().loadAd(getAdUnit(), request);
            return Unit.INSTANCE;
        }
    }

    public static final class RewardDate {
        static final KProperty[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RewardDate.class), "currentRewardDate", "getCurrentRewardDate()J"))};

        public final long getRemainingDays() {
            // Rounds positive remaining time up to whole days of 86,400,000 ms; zero or negative
            // gives 0. Example: 25 hours is 90,000,000 ms, 1.04 days, so 2.
            long remainingTime = AppUtilsKt.timeDifference(new Date(getRewardDate()), new Date());
            long days = 0;
            if (remainingTime > 0) {
                days = (long) Math.ceil(((double) remainingTime) / 8.64E7d);
            }
            return days;
        }

        public final long getRemainingHours() {
            // Same rounding in hours of 3,600,000 ms; for example, 90 minutes gives 2 and an
            // elapsed unlock time gives 0.
            long remainingTime = AppUtilsKt.timeDifference(new Date(getRewardDate()), new Date());
            double ceil = Math.ceil(((double) remainingTime) / 3600000.0d);
            if (remainingTime <= 0) {
                ceil = 0.0d;
            }
            return (long) ceil;
        }

        public final String getRemainingMessage() {
            return "You can use the app for free for " + getRemainingHours() + " more hours! Come back after that to unlock more days!";
        }

        public final void addDays(int days) {
            // The L literal makes the product long; one day adds 86,400,000 ms to the stored time,
            // not to now.
            setRewardDate(getRewardDate() + days * 86400000L);
        }

        public final String getErrorMessage(int errorCode) {
            String startMessage;
            String finalMessage;
            // Codes 0 to 3 get their own text; 0, 2 and 3 add " Please try again", while code 1
            // and unknown codes add nothing. Example: code 7 gives "Ad failed to load with error
            // code 7".
            switch (errorCode) {
                case 0:
                    startMessage = "There was an internal error requesting the ad.";
                    break;
                case 1:
                    startMessage = "The ad request was invalid. Please contact the app's developer.";
                    break;
                case 2:
                    startMessage = "The ad could not load because of a network error.";
                    break;
                case 3:
                    startMessage = "No ad is available at this time.";
                    break;
                default:
                    startMessage = "Ad failed to load with error code " + errorCode;
                    break;
            }
            switch (errorCode) {
                case 0:
                    finalMessage = " Please try again";
                    break;
                case 1:
                    finalMessage = "";
                    break;
                case 2:
                    finalMessage = " Please try again";
                    break;
                case 3:
                    finalMessage = " Please try again";
                    break;
                default:
                    finalMessage = "";
                    break;
            }
            return startMessage + finalMessage;
        }

        private RewardDate() {
        }

        public final void setRewardDate(long value) {
            // Writes through the LongPreference delegate, keyed by the property reference above.
            getRewardDatePref().setValue(this, $$delegatedProperties[0], value);
        }

        public final long getRewardDate() {
            return getRewardDatePref().getValue(this, $$delegatedProperties[0]);
        }
    }

    /**
     * Check on the stored unlock time, passed to rewardDatePref in the static block.
     */
    static final class RewardDateClamp extends Lambda<Long> implements Function1<Long, Long> {
        public static final RewardDateClamp INSTANCE = new RewardDateClamp();

        RewardDateClamp() {
            super(1);
        }

        @Override
        public Long invoke(Long time) {
            return Long.valueOf(clampRewardDate(time.longValue()));
        }

        // A stored date in the past or more than a day ahead is reset to now
        public final long clampRewardDate(long time) {
            long currentTimeMillis = new Date().getTime();
            // Example with now at T: a stored T + 3,600,000 is kept, while T + 90,000,000 or T - 1
            // is written back as T, leaving 0 remaining days.
            if (time > 86400000 + currentTimeMillis || time < currentTimeMillis) {
                RewardedAdManager.rewardDate.setRewardDate(currentTimeMillis);
                return currentTimeMillis;
            }
            return time;
        }
    }

    private static LongPreference getRewardDatePref() {
        return rewardDatePref;
    }

    static {
        rewardDate = new RewardDate();
        // Kotlin default-argument constructor: the second argument uses its default
        rewardDatePref = new LongPreference(new Date().getTime(), null, "adsTimeUntilUnlocked", RewardDateClamp.INSTANCE, 2, null);
    }
}
