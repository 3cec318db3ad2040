/*
 * Re-exposes a flow of ExamDetail lists unchanged. Each collect call subscribes upstream and
 * passes every emitted list through a PopularPackagesCollector to the caller's collector.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal class PopularPackagesFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<List<com.cynerix.modules.search.content.repo.model.ExamDetail>>
) : kotlinx.coroutines.flow.Flow<List<com.cynerix.modules.search.content.repo.model.ExamDetail>> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<com.cynerix.modules.search.content.repo.model.ExamDetail>>) {
        upstream.collect(PopularPackagesCollector(collector))
    }

}
