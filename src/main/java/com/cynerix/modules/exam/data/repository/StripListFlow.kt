/*
 * Adapts a flow of strings into a flow of subject summary lists, looking up each string through
 * the repository.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.SubjectSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StripListFlow(
    private val upstream: Flow<String>,
    private val repository: ExamDataRepositoryImpl
) : Flow<List<SubjectSummary>> {
    override suspend fun collect(collector: FlowCollector<List<SubjectSummary>>) {
        // Each collect call starts a new upstream collection with its own StripListFlowCollector.
        upstream.collect(StripListFlowCollector(collector, repository))
    }
}
