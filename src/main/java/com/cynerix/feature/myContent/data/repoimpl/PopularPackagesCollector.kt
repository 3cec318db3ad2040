/*
 * Passes every value it receives to the downstream collector unchanged, only casting it to a list
 * of ExamDetail, so order and content stay the same.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal class PopularPackagesCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<in List<com.cynerix.modules.search.content.repo.model.ExamDetail>>
) :
    kotlinx.coroutines.flow.FlowCollector<T> {

    override suspend fun emit(value: T) {
        downstream.emit(value as List<com.cynerix.modules.search.content.repo.model.ExamDetail>)
    }
}
