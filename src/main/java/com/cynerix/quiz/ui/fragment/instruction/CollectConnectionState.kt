/*
 * Shows the connection banner on the instruction screen from a flow of connection states.
 * Collection runs only while the owner's lifecycle is at least minActiveState, and a fresh collect
 * starts each time the lifecycle returns to that state. A null state hides the banner. Connected
 * or NotConnected shows it, choosing a matching colour pair, icon and message from resources.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.data.utils.Quintuple
import com.cynerix.quiz.databinding.FragmentInstructionBinding
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes

suspend fun collectConnectionState(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    connectionState: Flow<InstructionViewModel.ConnectionState?>,
    binding: FragmentInstructionBinding,
    fragment: InstructionFragment
) {
    // repeatOnLifecycle suspends until the owner is destroyed, so the caller's coroutine does not
    // resume while the screen lives. It cancels the block when the lifecycle drops below
    // minActiveState and relaunches it on return.
    owner.repeatOnLifecycle(minActiveState) {
        // View changes must run on the main thread, and the immediate dispatcher skips a
        // redispatch when already there, so each state is applied without an extra post.
        withContext(Dispatchers.Main.immediate) {
            connectionState.collect {
                if (it == null) ViewUtils.hide(binding.internetInfoLayout)
                else {
                    ViewUtils.show(binding.internetInfoLayout)
                    // The when covers both non-null states, so no else branch is needed; the fifth
                    // Quintuple slot is Unit filler and is discarded by the underscore.
                    val (icColorRes, bgColorRes, iconDrawable, messageRes, _) =
                        when (it) {
                            InstructionViewModel.ConnectionState.Connected -> Quintuple(
                                ColorRes.green_900,
                                ColorRes.green_400,
                                DrawableIds.q_ic_success,
                                StringRes.q_you_are_back_online_instruction,
                                Unit
                            )

                            InstructionViewModel.ConnectionState.NotConnected -> Quintuple(
                                ColorRes.red_900,
                                ColorRes.g_red_400,
                                DrawableIds.ic_alert_info,
                                StringRes.q_you_are_offline_instruction,
                                Unit
                            )
                        }
                    // The darker colour tints both the icon and the text, while the lighter one
                    // tints the banner background, for example green_900 on green_400 for
                    // Connected.
                    val icColor = ContextCompat.getColor(fragment.requireContext(), icColorRes)
                    binding.apply {
                        infoIcon.setImageResource(iconDrawable)
                        infoIcon.imageTintList = ColorStateList.valueOf(icColor)
                        infoText.setText(messageRes)
                        infoText.setTextColor(icColor)
                        internetInfoLayout.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(fragment.requireContext(), bgColorRes)
                        )
                    }
                }
            }
        }
    }
}
