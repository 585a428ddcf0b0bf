/*
 * Records the user's ad-consent answer and tells the ad code whether ads, and which kind, may run.
 * The static methods delegate to one ConsentStore, which saves the ConsentStatus name in a string
 * preference and rebuilds it with valueOf. askForConsent shows a three-button dialog through
 * singleInBackground and waits for the answer with blockingGet. It then posts the status to the
 * default EventBus and saves it. shouldShowAds and shouldShowNonPersonalizedAds map the
 * needsToAnswer flag through the saved status, so both emit false until Yes or No has been stored.
 */
package com.fenvolia.common.ads;

import android.app.Activity;

import com.fenvolia.common.StringPreference;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.UtilRxKt;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.greenrobot.eventbus.EventBus;

public final class AdsConsent {
    /**
     * Page opened by the dialog's third button, read through getPrivacyUrl.
     */
    private static String consentUrl = "https://developer.example/adcompanies.html";
    /**
     * Shared store used by the static methods here, by AdsConsentKt and by RewardedAdManager.
     */
    public static final ConsentStore consent = new ConsentStore();
    // Kotlin default-argument constructor: only the key is given, the other arguments use their defaults
    private static final StringPreference userConsentPref = new StringPreference(null, null, "admobuserConsented", null, 11, null);

    public static final StringPreference getConsentPref() {
        return userConsentPref;
    }

    public static final String getConsentUrl() {
        return consentUrl;
    }

    /**
     * The returned Single waits for the dialog answer and saves the result on success.
     */
    public static final Single<ConsentStatus> requestConsent(Activity activity) {
        return consent.askForConsent(activity);
    }

    /**
     * Answers with the saved status wrapped in a Single; getStatusSingle shows no dialog for
     * either flag value.
     */
    public static final Single<ConsentStatus> getConsentStatus(boolean showIfNeeded) {
        return consent.getStatusSingle(showIfNeeded);
    }

    public static final Single<Boolean> shouldShowAds() {
        return consent.shouldShowAds();
    }

    public static final class ConsentStore {
        /**
         * Property reference handed to the preference's getValue and setValue, so userConsentPref
         * acts as the delegate of the userConsented string.
         */
        static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ConsentStore.class), "userConsented", "getUserConsented()Ljava/lang/String;"))};

        private ConsentStore() {
        }

        /**
         * No saved answer maps to UNKNOWN, which AdsConsentKt treats as no ads of any kind.
         */
        public final ConsentStatus getStatus() {
            ConsentStatus status = loadStatus();
            return status != null ? status : ConsentStatus.UNKNOWN;
        }

        /**
         * Emits true unconditionally, so the two mappers below decide from the saved status; a
         * false value would make both return true.
         */
        public final Single<Boolean> needsToAnswer() {
            return Single.just(true);
        }

        /**
         * Example: with nothing saved, needsToAnswer gives true and the status is UNKNOWN, so
         * getShowAds is false and this emits false.
         */
        public final Single<Boolean> shouldShowAds() {
            return needsToAnswer().map(AdsAllowedMapper.INSTANCE);
        }

        public final Single<Boolean> shouldShowNonPersonalizedAds() {
            return needsToAnswer().map(NonPersonalizedAllowedMapper.INSTANCE);
        }

        public final Single<ConsentStatus> getStatusSingle(boolean showIfNeeded) {
            return Single.just(getStatus());
        }

        public final String getPrivacyUrl() {
            return AdsConsent.getConsentUrl();
        }

        /**
         * doOnSuccess posts and saves whatever status comes back, including UNKNOWN after Learn
         * More or an error, so each call replaces the earlier answer.
         */
        public final Single<ConsentStatus> askForConsent(Activity activity) {
            return UtilRxKt.singleInBackground(new ConsentDialogAction(activity)).doOnSuccess(ConsentStatusPoster.INSTANCE);
        }

        private final void saveUserConsented(String value) {
            AdsConsent.getConsentPref().setValue(AdsConsent.consent, $$delegatedProperties[0], value);
        }

        private final String loadUserConsented() {
            return AdsConsent.getConsentPref().getValue(AdsConsent.consent, $$delegatedProperties[0]);
        }

        private final void saveStatus(ConsentStatus status) {
            // Stores the enum name so loadStatus can rebuild it with valueOf; a null status writes
            // null.
            saveUserConsented(status != null ? status.name() : null);
        }

        private final ConsentStatus loadStatus() {
            String stored = loadUserConsented();
            if (stored != null) {
                // valueOf throws IllegalArgumentException for a stored string that is not an exact
                // constant name.
                return ConsentStatus.valueOf(stored);
            }
            return null;
        }

        /**
         * Body of the background Single built by askForConsent.
         */
        static final class ConsentDialogAction extends Lambda<ConsentStatus> implements Function0<ConsentStatus> {
            final Activity activity;

            ConsentDialogAction(Activity activity) {
                super(0);
                this.activity = activity;
            }

            @Override
            public ConsentStatus invoke() {
                return showConsentDialog();
            }

            /**
             * "Yes" gives PERSONALIZED, and "No" gives NON_PERSONALIZED. Any Throwable, including
             * a failure while showing the dialog, ends as UNKNOWN, which does not allow ads.
             */
            public final ConsentStatus showConsentDialog() {
                ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
                try {
                    // blockingGet waits on the calling thread, as does the dialog below; a false
                    // answer skips the dialog and grants personalized ads.
                    if (!AdsConsent.consent.needsToAnswer().blockingGet().booleanValue()) {
                        return ConsentStatus.PERSONALIZED;
                    }
                    // Blocks until a button is picked; one and two are the Yes and No labels, in
                    // that order.
                    DialogRx.ThreeChoices choice = DialogRx.showThreeChoiceDialog(this.activity, "Ads", "We care about your privacy and data security. The option to use the app for free is possible by showing ads.\n\nYou can always change this option under the 'Help' section.\n\nCan this app use your data to tailor ads for you?", "Yes", "No", "Learn More").blockingGet();
                    if (choice != null) {
                        switch (choice) {
                            case one:
                                return ConsentStatus.PERSONALIZED;
                            case two:
                                return ConsentStatus.NON_PERSONALIZED;
                            default:
                                break;
                        }
                    }
                    // "Learn More" (or no answer) opens the page listing the ad companies
                    Util.openUrl(this.activity, AdsConsent.consent.getPrivacyUrl());
                    // askForConsent still posts and saves this UNKNOWN, so ads stay off until the
                    // user answers Yes or No.
                    return ConsentStatus.UNKNOWN;
                } catch (Throwable th) {
                    return consentStatus;
                }
            }
        }

        /**
         * doOnSuccess hook of askForConsent.
         */
        static final class ConsentStatusPoster implements Consumer<ConsentStatus> {
            public static final ConsentStatusPoster INSTANCE = new ConsentStatusPoster();

            ConsentStatusPoster() {
            }

            @Override
            public final void accept(ConsentStatus it) {
                postStatus(it);
            }

            public final void postStatus(ConsentStatus it) {
                // Subscribers get the status before it is written; the save follows the post.
                EventBus.getDefault().post(it);
                AdsConsent.consent.saveStatus(it);
            }
        }

        static final class AdsAllowedMapper implements Function<Boolean, Boolean> {
            public static final AdsAllowedMapper INSTANCE = new AdsAllowedMapper();

            AdsAllowedMapper() {
            }

            @Override
            public Boolean apply(Boolean it) {
                return Boolean.valueOf(isAdsAllowed(it));
            }

            public final boolean isAdsAllowed(Boolean it) {
                // Short-circuit: false from needsToAnswer allows ads without reading the store,
                // while true requires PERSONALIZED or NON_PERSONALIZED; for example, UNKNOWN gives
                // false.
                return !it.booleanValue() || AdsConsentKt.getShowAds(AdsConsent.consent.getStatus());
            }
        }

        static final class NonPersonalizedAllowedMapper implements Function<Boolean, Boolean> {
            public static final NonPersonalizedAllowedMapper INSTANCE = new NonPersonalizedAllowedMapper();

            NonPersonalizedAllowedMapper() {
            }

            @Override
            public Boolean apply(Boolean it) {
                return Boolean.valueOf(isNonPersonalizedAllowed(it));
            }

            public final boolean isNonPersonalizedAllowed(Boolean it) {
                // True here makes addNonPersonalizedExtras add the npa flag; with needsToAnswer
                // true this holds just for NON_PERSONALIZED.
                return !it.booleanValue() || AdsConsentKt.getShowNonPersonalizedAds(AdsConsent.consent.getStatus());
            }
        }
    }
}
