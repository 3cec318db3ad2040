/*
 * Turns each emitted exam entity into its category list, and forwards an empty list when the
 * entity's categories are null.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import kotlinx.coroutines.flow.FlowCollector

internal class ExamSpecificCategoriesSecondCollector(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<ManageExamEntity> {

    override suspend fun emit(value: ManageExamEntity) {
        collector.emit(value.categories.orEmpty())
    }
}
