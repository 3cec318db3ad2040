/*
 * Wraps a source flow of category lists so that each collection sends values through
 * ExamSpecificCategoriesCollector, which saves every list under examId before the caller gets it.
 */
package com.cynerix.feature.myContent.data.repoimpl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExamSpecificCategoriesFlow(
    private val source: Flow<List<String>>,
    private val impl: MyContentRepositoryImpl,
    private val examId: String
): Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(ExamSpecificCategoriesCollector(
            collector = collector,
            impl = impl,
            examId = examId
        ))
    }
}
