/*
 * Adapts a flow of announcement lists into a flow of success resources, routing each source value
 * through an AnnouncementMapCollector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class AnnouncementMapFlow(
    private val source: Flow<List<AnnouncementData>>,
) : Flow<Resource<List<AnnouncementData>>> {
    override suspend fun collect(collector: FlowCollector<Resource<List<AnnouncementData>>>) {
        // Each collect call collects the source again with a fresh wrapper.
        source.collect(AnnouncementMapCollector(collector))
        return Unit
    }
}
