/*
 * Takes each upstream value, fetches its strip list from the repository and passes that list
 * downstream, suspending until the downstream collector accepts it.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.SubjectSummary
import kotlinx.coroutines.flow.FlowCollector

internal class StripListFlowCollector<T>(
    private val collector: FlowCollector<List<SubjectSummary>>,
    private val repository: ExamDataRepositoryImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a String makes this cast throw ClassCastException.
        val summaries: List<SubjectSummary> = repository.getStripList(value as String)
        collector.emit(summaries)
    }
}
