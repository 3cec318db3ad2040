package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class ManageExamsMapCollector<T>(private val downstream: FlowCollector<Resource<SectionCategories>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is checked at runtime, so a null or non-SectionCategories value throws here.
        downstream.emit(Resource.Success(value as SectionCategories))
    }
}
