package com.cynerix.ivs.chat.ui

import android.content.res.ColorStateList
import androidx.core.content.res.ResourcesCompat
import com.cynerix.ivs.common.Configuration
import com.cynerix.app.R

/**
 * Updates the raise hand section when the teacher allows or disallows the user to speak.
 */
internal fun ChatFragment.invokeWithFlag(teacherAllowsUser: Boolean) {
    // Nothing on the raise hand layout changes while chat is disabled.
    if (!Configuration.isChatEnabled)
        return
    with (binding.handRaiseLayout) {
        // Permission was revoked while this student's hand was raised, so the button reverts to
        // its raise-hand look and the raised state is cleared.
        if (viewModel.isHandRaised && !teacherAllowsUser) {
            with (binding.handRaiseLayout.btnRaise) {
                setTextColor(ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.white, null)))
                background = ResourcesCompat.getDrawable(resources, R.drawable.rounded_corner_retry_background, null)
                text = getString(R.string.raise_hand)
            }
            viewModel.isHandRaised = false
        }
        if (!teacherAllowsUser) {
            // Clear the raised hands list
            viewModel.handRaiseListLiveData.value = ArrayList()
            handRaiseAdapter.updateList(ArrayList())
            // Posted to the list view, so the adapter refresh runs later on the UI thread rather
            // than inline.
            binding.handRaiseLayout.rvRaise.post { handRaiseAdapter.notifyDataSetChanged() }
        }
        feedback.text = getString(
            if (!teacherAllowsUser) R.string.teacher_has_not_allowed else R.string.you_can_speak_to_your_teacher
        )
        handRaiseMessage.text = getString(
            if (!teacherAllowsUser) R.string.hand_raises else R.string.when_teacher_allows
        )
        handRaiseMessage.setTextColor(
            ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources,
                    if (teacherAllowsUser) R.color.adda_black else R.color.grey,
                    null
                )
            )
        )
        // The button is clickable only while the teacher allows speaking.
        btnRaise.isEnabled = teacherAllowsUser
        btnRaise.background = ResourcesCompat.getDrawable(
            resources,
            if (teacherAllowsUser) {
                // Only reached when allowed: a raised hand gets the retry style, others the primary
                // style.
                if (viewModel.isHandRaised) R.drawable.rounded_corner_retry_bg
                else R.drawable.rounded_corner_primary_bg
            } else R.drawable.rounded_corner_grey_bg,
            null
        )
    }
}
