/*
 * Turns a flow of exam entities into a flow of their category lists by wrapping each collector in
 * ExamSpecificCategoriesSecondCollector; nothing is stored on the way.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExamSpecificCategoriesSecondFlow(
    private val source: Flow<ManageExamEntity>
): Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(ExamSpecificCategoriesSecondCollector(
            collector = collector
        ))
    }
}
