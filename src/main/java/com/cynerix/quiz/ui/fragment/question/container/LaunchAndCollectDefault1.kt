/*
 * Mirrors a nullable UiText flow onto the optionalInfo view, collecting on the main thread only
 * while the owner is at least in minActiveState. The caller stays suspended until the owner's
 * lifecycle is destroyed.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionContainerBinding

/**
 * This is a suspend function, so it must be called from a coroutine.
 */
private suspend fun launchAndCollectDefault1(owner: LifecycleOwner,
                                             minActiveState: Lifecycle.State,
                                             flow: Flow<UiText?>,
                                             binding: QuestionContainerBinding
) {
    owner.repeatOnLifecycle(minActiveState) {
        // Collect on the main thread while the owner is at least in minActiveState
        withContext(Dispatchers.Main.immediate) {
            flow.collect {
                // A null value hides the view but leaves its old text in place; the next non-null
                // value overwrites it.
                if (it == null) {
                    ViewUtils.hide(binding.optionalInfo)
                } else {
                    ViewUtils.show(binding.optionalInfo)
                    // The text is resolved with the view's own context, so no fragment reference
                    // is needed.
                    binding.optionalInfo.text = it.asString(binding.optionalInfo.context)
                }
            }
        }
    }
}
