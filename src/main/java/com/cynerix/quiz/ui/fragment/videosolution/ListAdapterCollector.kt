package com.cynerix.quiz.ui.fragment.videosolution

import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import databinding.VideoSolutionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that updates the RecyclerView with a list of video solution items.
 * This class implements the FlowCollector interface, allowing it to collect a flow of
 * video solution items and update the UI accordingly.
 *
 * The binding is used to access the RecyclerView in the UI, and the fragment is used
 * to provide a reference to the VideoSolutionContainerFragment for VideoSolutionItemListener.
 */
class ListAdapterCollector(
    private val coroutineScope: CoroutineScope,
    private val binding: VideoSolutionContainerBinding,
    private val fragment: VideoSolutionContainerFragment
) : FlowCollector<List<VideoSolutionContainerViewModel.VideoSolutionUIItem>?> {
    /**
     * Null and empty lists both hide the RecyclerView. The previous adapter stays attached while
     * hidden.
     */
    override suspend fun emit(questionList: List<VideoSolutionContainerViewModel.VideoSolutionUIItem>?) {
        if (!questionList.isNullOrEmpty()) {
            binding.questionsRv.show()
            // Each emission gets a fresh adapter, so submitList never diffs against the previous
            // list; the whole list is rebound.
            val adapter = VideoSolutionAdapter(VideoSolutionContainerFragment.VideoSolutionItemListener(fragment))
            binding.questionsRv.adapter = adapter
            adapter.submitList(questionList)
        } else {
            binding.questionsRv.hide()
        }
    }
}
