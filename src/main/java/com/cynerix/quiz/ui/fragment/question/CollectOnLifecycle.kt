/*
 * Calls collectFlowInMain for the flow and binding each time owner reaches minActiveState, and
 * cancels it whenever the lifecycle drops below that state.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.QuestionBinding
import kotlinx.coroutines.flow.Flow

suspend fun BaseQuestionFragment.collectOnLifecycle(owner: LifecycleOwner,minActiveState: Lifecycle.State,flow: Flow<*>,binding: QuestionBinding) =
    owner.repeatOnLifecycle(state = minActiveState) {
        collectFlowInMain(flow,binding)
    }
