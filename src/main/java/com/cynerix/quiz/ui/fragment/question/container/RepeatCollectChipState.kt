/*
 * Drives the question container's status chip from a flow of chip states, restarting collection
 * whenever the lifecycle reaches the given state again. Hidden fades the chip out. Each message
 * type picks a text color, a background color and an icon, applies the message text, then fades
 * the chip back in. Both fades last 500 ms and hand off to runnables on the fragment class.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import state.ChipState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.cynerix.app.R.color as ColorIds
import com.cynerix.app.R.drawable as DrawableIds
import databinding.QuestionContainerBinding

/**
 * Collects the chip state on the main immediate dispatcher each time the lifecycle reaches [minActiveState],
 * fading the chip out when hidden and styling it by message type otherwise.
 */
suspend fun LifecycleOwner.repeatCollectChipState(
    minActiveState: Lifecycle.State,
    flow: Flow<ChipState>,
    binding: QuestionContainerBinding,
    fragment: QuestionContainerFragment,
) {
    // repeatOnLifecycle cancels this block when the lifecycle falls below minActiveState and runs
    // it anew when it rises again, so the flow is collected from scratch each time.
    repeatOnLifecycle(minActiveState) {
        // Chip updates run on the main thread, and the immediate dispatcher skips a repost when
        // already on it.
        withContext(Dispatchers.Main.immediate) {
            flow.collect { chipState ->
                if (chipState == ChipState.Hidden) {
                    // The end action runs only after the fade to zero alpha finishes.
                    binding.chip.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .withEndAction(QuestionContainerFragment.InternetInfoRunnable(binding))
                } else if (chipState is ChipState.Message) {
                    // Each Triple holds the text and icon color, the background color and the icon
                    // drawable; states that are neither Hidden nor a Message change nothing.
                    val data = when (chipState) {
                        ChipState.Message.Error -> {
                            Triple(
                                ColorIds.red_900,
                                ColorIds.g_red_400,
                                DrawableIds.ic_alert_info
                            )
                        }

                        ChipState.Message.Warning -> {
                            Triple(
                                ColorIds.g_yellow_900,
                                ColorIds.g_yellow_400,
                                DrawableIds.ic_warning
                            )
                        }

                        ChipState.Message.Success -> {
                            Triple(
                                ColorIds.green_900,
                                ColorIds.green_400,
                                DrawableIds.q_ic_success
                            )
                        }
                    }
                    val chip = binding.chip
                    chip.text = chipState.text.asString(fragment.requireContext())
                    // The text color also tints the icon, so the two match.
                    val color = ContextCompat.getColor(fragment.requireContext(), data.first)
                    chip.setTextColor(color)
                    chip.chipIconTint = ColorStateList.valueOf(color)
                    chip.setChipBackgroundColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                fragment.requireContext(),
                                data.second
                            )
                        )
                    )
                    chip.chipIcon = ContextCompat.getDrawable(
                        fragment.requireContext(),
                        data.third
                    )
                    // ChipRunnable runs as the fade-in starts, before alpha reaches 1.
                    chip.animate()
                        .alpha(1f)
                        .setDuration(500)
                        .withStartAction(QuestionContainerFragment.ChipRunnable(chip))
                }
            }
        }
    }
}
