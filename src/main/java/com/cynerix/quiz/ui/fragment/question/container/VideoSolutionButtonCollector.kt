/*
 * Shows or hides the video solution button each time the collected nullable String changes.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class VideoSolutionButtonCollector(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        with(binding.videoSolBtn) {
            // Only nullness counts here: any non-null value shows the button whatever its content,
            // and null hides it.
            if (value == null) hide() else show()
        }
    }
}
