/*
 * Switches to the immediate main dispatcher, skipping a redispatch when already on main, then
 * collects question states with this fragment.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun BaseQuestionFragment.collectQuestionStatesOnMain(flow: Flow<*>) {
    withContext(Dispatchers.Main.immediate) { collectQuestionStates(flow, this@collectQuestionStatesOnMain) }
}
