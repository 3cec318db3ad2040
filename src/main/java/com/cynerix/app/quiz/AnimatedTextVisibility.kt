/*
 * Hides then re-shows text: sets the shared state false, suspends 250 ms, then sets it true, so
 * observers see both transitions.
 */
package com.cynerix.app.quiz

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class AnimatedTextVisibility(
    private val isVisible: MutableState<Boolean>,
) {
    suspend fun animate() {
        OMRGuidelinesDialog.setBooleanState(isVisible, false)
        delay(250)
        OMRGuidelinesDialog.setBooleanState(isVisible, true)
    }
}
