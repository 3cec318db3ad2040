/*
 * Saves each category list for its exam, then passes the list downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import kotlinx.coroutines.flow.FlowCollector

internal class ExamSpecificCategoriesCollector(
    private val collector: FlowCollector<List<String>>,
    private val impl: MyContentRepositoryImpl,
    private val examId: String
) : FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        // The save comes first, so if it throws, the downstream collector never sees that list.
        impl.localDataSource.updateExamCategories(value, examId = examId)
        collector.emit(value)
    }
}
