/*
 * Counts configuration activity starts in a persisted integer and, once 50 is reached and
 * AutoAppsHelper allows it, launches a Play review request in a lazily created scope.
 */
package com.fenvolia.common.tasker

import com.fenvolia.autoapps.AutoAppsHelper
import com.fenvolia.common.IntPreference
import com.fenvolia.common.coroutines.CloseableScope
import com.fenvolia.common.reviews.askToReviewOnGooglePlay
import kotlinx.coroutines.launch

class HelperPreferenceActivitySingle(val preferenceActivitySingle:PreferenceActivitySingle<*>) {
    private var timesStarted: Int by IntPreference(
        0, "", "timesStartedConfigActivityTotal"
    )

    private val coroutineScope:CloseableScope by lazy {
        CloseableScope()
    }
    private fun askForReviewIfNeeded() {
        if(!AutoAppsHelper.canAskForReview(preferenceActivitySingle)) return
        // countTimesStarted increments first, so the 50th start is the first to pass this check.
        if(timesStarted < 50) return
        coroutineScope.launch {
            askToReviewOnGooglePlay(preferenceActivitySingle)
        }
    }

    fun countTimesStarted() {
        timesStarted++
        askForReviewIfNeeded()
    }
}
