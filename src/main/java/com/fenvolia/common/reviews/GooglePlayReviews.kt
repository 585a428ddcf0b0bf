/*
 * Wraps the Play in-app review flow in coroutines and keeps a per-Context flag that a review was
 * requested. askToReviewOnGooglePlay returns early unless AutoAppsHelper allows it, suspends for
 * review info, sets the flag, then suspends until the launched flow completes.
 */
package com.fenvolia.common.reviews

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenvolia.autoapps.AutoAppsHelper
import com.fenvolia.common.BooleanPreference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private val hasAskedToReviewPreference = BooleanPreference(
    false, "", "hasaskedreview", null
)

var Context.hasAskedToReviewOnGooglePlay: Boolean by hasAskedToReviewPreference

private suspend fun ReviewManager.requestReviewInfo() =
    suspendCoroutine<ReviewInfo> { con ->
        requestReviewFlow().addOnCompleteListener {
            if (it.isSuccessful)
                // A failed request rethrows its exception in the caller, so the flag is never set
                // in that case.
                con.resume(it.result!!)
            else
                con.resumeWithException(it.exception!!)
        }
    }

private suspend fun ReviewManager.launchReviewFlowAndWait(activity: Activity, reviewInfo: ReviewInfo) =
    suspendCoroutine<Unit> { con ->
        launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
            // Resumes on any completion, success or failure, because the flow does not report
            // whether a review was left.
            con.resume(Unit)
        }
    }

suspend fun askToReviewOnGooglePlay(activity: Activity) {
    if (!AutoAppsHelper.canAskForReview(activity)) return
    val reviewManager = ReviewManagerFactory.create(activity)
    val request = reviewManager.requestReviewInfo()
    // Set only after review info arrives, and before the flow is shown.
    activity.hasAskedToReviewOnGooglePlay = true
    reviewManager.launchReviewFlowAndWait(activity, request)
}
