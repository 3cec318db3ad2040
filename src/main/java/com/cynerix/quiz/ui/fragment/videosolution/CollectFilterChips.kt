/*
 * Shows or hides the filter chips in the binding to match each filter set the flow emits,
 * collecting only while the lifecycle is at least minActiveState.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.popup.FilterPopup
import databinding.VideoSolutionContainerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun collectFilterChips(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<Set<FilterPopup.FilterItem>>,
    filterList: MutableSet<FilterPopup.FilterItem>,
    binding: VideoSolutionContainerBinding
) {
    // Collection is cancelled below that state and starts over when the state is reached again.
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            flow.collect(FilterChipCollector(this, filterList, binding))
        }
    }
}
