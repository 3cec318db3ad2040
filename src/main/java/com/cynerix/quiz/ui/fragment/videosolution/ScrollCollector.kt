package com.cynerix.quiz.ui.fragment.videosolution

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.FlowCollector
import databinding.VideoSolutionContainerBinding

class ScrollCollector(private val binding: VideoSolutionContainerBinding, private val fragment: VideoSolutionContainerFragment) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val layoutManager = binding.recyclerView.layoutManager
        // Any other layout manager gives -1, which matches NO_POSITION, so no scroll happens.
        val firstVisibleItemPosition = if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            -1
        }
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && fragment.videoSolutionViewModel.itemCount() != 0) {
            // A target past the item count is dropped. For example, target 10 with first visible 4
            // passes an offset of 6.
            if (value <= fragment.videoSolutionViewModel.itemCount() && layoutManager != null) {
                // Scroll after a short delay by the distance between the target and the first visible item
                binding.recyclerView.postDelayed(
                    VideoSolutionContainerFragment.ScrollToPositionRunnable(
                        binding,
                        value,
                        value - firstVisibleItemPosition,
                        layoutManager
                    ),
                    100
                )
            }
        }
    }

}
