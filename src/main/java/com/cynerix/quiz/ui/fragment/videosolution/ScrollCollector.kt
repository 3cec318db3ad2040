/*
 * Turns each emitted position into a delayed scroll of the container's list, but only once the
 * list shows items and the position is in range.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.FlowCollector
import databinding.VideoSolutionContainerBinding

class ScrollCollector(private val binding: VideoSolutionContainerBinding, private val fragment: VideoSolutionContainerFragment) :
    FlowCollector<Int> {
    /**
     * emit returns at once and the scroll runs on the view's handler at least 100 ms later, so
     * quick emissions each queue their own scroll.
     */
    override suspend fun emit(value: Int) {
        // Any layout manager other than a LinearLayoutManager, or none at all, yields -1, which
        // equals NO_POSITION and stops the scroll.
        val layoutManager = binding.recyclerView.layoutManager
        val firstVisibleItemPosition = if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            -1
        }
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && fragment.videoSolutionViewModel.itemCount() != 0) {
            // A target past the item count is dropped.
            if (value <= fragment.videoSolutionViewModel.itemCount() && layoutManager != null) {
                // Scroll to the target after a short delay; a preciseScroll of 0 adds no extra
                // scroll past it.
                binding.recyclerView.postDelayed(
                    fragment.ScrollToPositionRunnable(
                        binding,
                        value,
                        0,
                        layoutManager
                    ),
                    100
                )
            }
        }
    }

}
