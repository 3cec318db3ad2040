/*
 * Wraps each list of manage-exams domain models a source flow emits in a success resource and
 * forwards it downstream.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class ManageExamsMapCollector<T>(
    private val downstream: FlowCollector<Resource<ArrayList<ManageExamsDomainModel>>>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Assumes each value is an ArrayList of these models.
        downstream.emit(Resource.Success(value as java.util.ArrayList<ManageExamsDomainModel>))
        return Unit
    }
}
