/*
 * Restyles the hand-raise button for the raised or lowered state given by the flag, hiding the
 * progress bar either way. The raised state uses the primary color and the lower-hand label. The
 * lowered state uses white and the raise-hand label, asks the player activity to open the stage
 * for userId2 with false, and reports the active user as changed.
 */
package com.cynerix.ivs.chat.ui

import android.content.res.ColorStateList
import androidx.core.content.res.ResourcesCompat
import com.cynerix.app.R
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.player.ui.IVSPlayerActivity

fun ChatFragment.handleRaiseHandButton(it: Boolean) {
    binding.handRaiseLayout.apply {
        if (it) {
            progressBar.setVisibleOrGone(false)
            btnRaise.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        btnRaise.resources,
                        R.color.colorPrimary_ivs,
                        null
                    )
                )
            )
            btnRaise.background =
                ResourcesCompat.getDrawable(btnRaise.resources, R.drawable.rounded_corner_retry_bg, null)
            btnRaise.text = getString(R.string.lower_hand)
        } else {
            progressBar.setVisibleOrGone(false)
            btnRaise.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        btnRaise.resources,
                        R.color.white,
                        null
                    )
                )
            )
            btnRaise.background =
                ResourcesCompat.getDrawable(
                    btnRaise.resources,
                    R.drawable.rounded_corner_retry_background,
                    null
                )
            btnRaise.text = getString(R.string.raise_hand)
            (requireActivity() as? IVSPlayerActivity)?.openStageInPlayer(
                viewModel.userId2,
                false
            )
            (requireActivity() as? IVSPlayerActivity)?.onStageChanged(viewModel.activeUser) // Notify changes
        }
    }
}
