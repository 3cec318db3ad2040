/*
 * Wraps each list a source flow emits in a success resource and forwards it to the downstream
 * collector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class AnnouncementMapCollector<T>(
    private val downstream: FlowCollector<Resource<List<AnnouncementData>>>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Assumes each value is a list of announcements.
        downstream.emit(Resource.Success(value as List<AnnouncementData>))
        return Unit
    }
}
