/*
 * Feeds pager position pairs from the flow into a PagerPositionCollector bound to the calling
 * scope, suspending until the flow completes.
 */
package com.cynerix.quiz.ui.fragment.question.container

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import com.cynerix.app.databinding.QuestionContainerBinding

suspend fun CoroutineScope.collectPagerPosition(
    flow: Flow<Pair<Int, Boolean>>, binding: QuestionContainerBinding
) = flow.collect(PagerPositionCollector(this, binding))
