/*
 * Wraps each batch list from an upstream flow in Resource.Success and forwards it to the
 * downstream collector, one emission per list, empty lists included.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class BatchSuccessCollector(private val downstream: FlowCollector<Resource.Success<List<BatchData>>>) :
    FlowCollector<List<BatchData>> {
    override suspend fun emit(value: List<BatchData>) {
        downstream.emit(Resource.Success(value))
    }
}
