/*
 * Tracks privacy policy consent in two boolean preferences and drives Google sign-out.
 * agreeToPrivacyPolicy asks through a blocking dialog loop until the user agrees or declines.
 * createNotificationIfNotAgreedToPrivacyPolicy posts a persistent notification under the same id,
 * which that dialog cancels. signOut builds options from ArgsGoogleAuth, signs out through
 * handleSignOut and can revoke access afterwards.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.fenvolia.common.App
import com.fenvolia.common.AppUtilsKt
import com.fenvolia.common.BooleanPreference
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common.tasker.ActionFireResult
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.reactive.rx.util.singleInBackground
import com.fenvolia.reactive.rx.util.subscribeInBackground
import com.fenvolia.retrofit.R
import io.reactivex.Single
import java.util.Date

private const val SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email"

/**
 * Set once the user either agrees or declines. createNotificationIfNotAgreedToPrivacyPolicy checks
 * this flag, not the agreement itself.
 */
var answeredToPrivacyPolicy by BooleanPreference(false, "", "answeredToPrivacyPolicy", null)
var agreedToPrivacyPolicy by BooleanPreference(false, "", "agreedToPrivacyPolicyyyyyyyy", null)
/**
 * True only after the isInGDPRDate cutoff and without a stored agreement, so a recorded decline
 * still blocks.
 */
val appShouldBeBlockedByGDPR get() = !agreedToPrivacyPolicy && isInGDPRDate
// 2018-05-25 00:00 UTC
val isInGDPRDate get() = Date().time > 1527206400000

private const val notificationId = "privacypolicyagree"
/**
 * Runs in the background and blocks on each dialog, cancelling the notification and repeating the
 * question until choice one or two is picked.
 */
fun agreeToPrivacyPolicy(activity: Activity): Single<Boolean> = singleInBackground {
    var agreed = false
    while (!agreed) {
        NotificationInfo.cancelNotification(activity, notificationId)
        val answer = DialogRx.showThreeChoiceDialog(
            activity,
            "Privacy Policy",
            "Because of GDPR regulations you need to agree with this app's privacy policy to sign in.\n\nIf you don't agree you'll be signed out.",
            "Agree",
            "Don't Agree",
            "Read Policy"
        ).blockingGet()

        agreed = answer == DialogRx.ThreeChoices.one
        // Stored on every pass, so declining or reading the policy resets an earlier agreement to
        // false.
        agreedToPrivacyPolicy = agreed
        if (agreed) {
            answeredToPrivacyPolicy = true
            return@singleInBackground true
        }

        if (answer == DialogRx.ThreeChoices.two) {
            answeredToPrivacyPolicy = true
            return@singleInBackground false
        }

        // The policy URL is shown as dialog text; without a configured URL, "com.fenvolia.foo"
        // gives ".../foo/privacy-policy".
        val policyUrl = App.getContext().privacyPolicyUrl ?: run {
            val id = activity.packageName
            "https://apps.example/" + id.replace("com.fenvolia.", "") + "/privacy-policy"
        }
        // Blocks until the policy dialog closes, and then the loop asks again.
        DialogRx.showDialogAutoResult(
            activity,
            "Privacy Policy",
            policyUrl,
            true
        ).blockingGet()

    }
    true
}

@JvmOverloads
fun <TDenied : GenericAction?, TAgree : ActionAgreeToPolicy<TDenied>> createNotificationIfNotAgreedToPrivacyPolicy(
    context: Context,
    actionAgreeToPolicy: TAgree,
    conditionsToShow: () -> Boolean = { true }
): Boolean {
    // True means the user already answered. False means a notification may be posted, and neither
    // value says whether they agreed.
    if (answeredToPrivacyPolicy) return true

    subscribeInBackground {
        // conditionsToShow is checked inside the background block, so false is still returned when
        // it skips the notification.
        if(!conditionsToShow()) return@subscribeInBackground
        val notificationInfo = NotificationInfo(context)
        notificationInfo.setId(notificationId)
        notificationInfo.setTitle("Agree to Privacy Policy")
        val mustAgreeBy = if(isInGDPRDate) "" else "by May 25th"
        notificationInfo.setText("Because of GDPR regulations you need to agree to ${AppUtilsKt.getAppName(context)}'s privacy policy ${mustAgreeBy} to continue signed in. Click here.")
        notificationInfo.setPriority(2)
        notificationInfo.setStatusBarIcon(R.drawable.eye)
        notificationInfo.setPersistent(true)
        notificationInfo.setDefaultSound();

        notificationInfo.action = actionAgreeToPolicy
        notificationInfo.actionDelete = ActionAutomaticAgree()

        notificationInfo.notifyAutomaticType()
    }

    return false
}

// Signing out while already signed out counts as a successful result.
private fun handleSignOut(task: Task<Void>): Single<ActionFireResult> = AppUtilsKt.taskToSingle(task).onErrorResumeNext {
    if (it is ApiException && it.statusCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
        Single.just(ActionFireResult())
    } else {
        Single.error<ActionFireResult>(it)
    }
}

/**
 * No server auth code is requested. serverClientId only adds an ID token, and an empty scopes list
 * leaves just the email request.
 */
fun ArgsGoogleAuth.getSignInOptions(account: String): GoogleSignInOptions {
    return ArgsSignIn(
        clientId = serverClientId,
        extraScopes = scopes.toTypedArray(),
        account = account
    ).signInOptions
}

fun RxGoogleAuth.signOut(context: Context, account: String, argsGoogleAuth: ArgsGoogleAuth): Single<ActionFireResult> = singleInBackground {
    val gso = argsGoogleAuth.getSignInOptions(account)
    val gsc = GoogleSignIn.getClient(context, gso)
    // A sign-out error other than SIGN_IN_REQUIRED makes blockingGet throw, which fails the
    // returned Single.
    val signOutResponse = handleSignOut(gsc.signOut()).blockingGet()
    // Revocation runs only after a successful sign-out with isRevokeAccess set, and its result
    // then replaces the sign-out result.
    if(signOutResponse.success && argsGoogleAuth.isRevokeAccess) {
        handleSignOut(gsc.revokeAccess()).blockingGet()
    } else
        signOutResponse
}
