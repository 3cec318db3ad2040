/*
 * When the effect leaves the composition or restarts, dispose calls cancelScope on the view model
 * it was built with.
 */
package com.cynerix.modules.timeline.viewholder

import androidx.compose.runtime.DisposableEffectResult
import com.cynerix.modules.timeline.FreeLiveClassSingleViewModel

class TimerStripDisposable(
    private val model: FreeLiveClassSingleViewModel
) : DisposableEffectResult {

    override fun dispose() {
        model.cancelScope()
    }
}
