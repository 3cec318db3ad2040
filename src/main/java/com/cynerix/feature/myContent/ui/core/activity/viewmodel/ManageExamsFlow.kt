/*
 * Adapts an untyped upstream flow into Resource-wrapped section categories. Each collect call
 * hands the downstream collector to a mapping collector, which subscribes to upstream again and
 * casts and wraps each value as it arrives; each upstream value yields one downstream value.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

// Wraps every upstream value in Resource.Success.
class ManageExamsFlow(private val upstream: Flow<Any?>) : Flow<Resource<SectionCategories>> {
    override suspend fun collect(collector: FlowCollector<Resource<SectionCategories>>) {
        upstream.collect(ManageExamsMapCollector(collector))
    }

    class ManageExamsMapCollector<T>(private val downstream: FlowCollector<Resource<SectionCategories>>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast is checked against SectionCategories, not T, so any other value or null
            // throws out of collect.
            downstream.emit(Resource.Success(value as SectionCategories))
        }
    }
}
