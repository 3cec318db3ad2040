/*
 * Turns a flow of manage-exams domain model lists into a flow of success resources, passing each
 * source value through a ManageExamsMapCollector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class ManageExamsMapFlow(
    private val source: Flow<ArrayList<ManageExamsDomainModel>>,
) : Flow<Resource<ArrayList<ManageExamsDomainModel>>> {
    override suspend fun collect(collector: FlowCollector<Resource<ArrayList<ManageExamsDomainModel>>>) {
        // Collects the source anew for each collector.
        source.collect(ManageExamsMapCollector(collector))
        return Unit
    }
}
