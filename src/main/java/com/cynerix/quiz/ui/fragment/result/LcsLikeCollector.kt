/*
 * Shows a like/comment summary on the result screen from a flow of nullable state.
 * `repeatOnLifecycle` starts collecting when `owner` reaches `minActiveState`, cancels when it
 * drops below, and restarts on return, so `run` suspends until the lifecycle is destroyed. A null
 * state hides `lcsGroup`; a non-null one shows it, marks the like button selected and fills the
 * count text.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.LcsUiState
import com.cynerix.app.R.string as StringRes
import vb.ResultBinding

class LcsLikeCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<LcsUiState?>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment,
) {
    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            // `Main.immediate` runs view updates right away when already on the main thread
            // instead of re-posting them.
            withContext(Dispatchers.Main.immediate) {
                flow.collect { state ->
                    // No like/comment state: hide the whole group
                    if (state == null) {
                        ViewUtils.hide(binding.lcs.lcsGroup)
                        return@collect
                    }

                    // Showing again is needed because an earlier null emission may have hidden the
                    // group.
                    ViewUtils.show(binding.lcs.lcsGroup)
                    val like = state.isLiked
                    binding.lcs.likeButton.isSelected = like
                    // The format string receives the like count first, then the comment count.
                    binding.lcs.likeCount.text =
                        fragment.getString(StringRes.q_like_comment_count, state.likeCount, state.commentCount)
                }
            }
        }
    }
}
