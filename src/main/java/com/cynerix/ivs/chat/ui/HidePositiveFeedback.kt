/*
 * Waits three seconds in the calling coroutine, then hides the feedback layout.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.app.databinding.RaiseHandLayoutBinding
import com.cynerix.quiz.ui.utils.hide
import kotlinx.coroutines.delay

internal suspend fun RaiseHandLayoutBinding.hidePositiveFeedback() {
    delay(3000)
    feedbackLayout.hide()
}
