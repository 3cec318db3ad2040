/*
 * Suspends for one second, then clears the view model's publishing flag.
 */
package com.cynerix.ivs.stages

import kotlinx.coroutines.delay

internal suspend fun IVSStagesFragment.delayThenStopPublishing() {
    delay(1000)
    viewModel.publishing = false
}
