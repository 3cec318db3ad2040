package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.MyContentDataDao
import kotlinx.coroutines.flow.FlowCollector

internal class ExamSpecificCategoriesSecondCollector(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<MyContentDataDao> {

    /**
     * Passes on each row's categories; nothing is stored here.
     */
    override suspend fun emit(value: MyContentDataDao) {
        collector.emit(value.getCategories())
    }
}
