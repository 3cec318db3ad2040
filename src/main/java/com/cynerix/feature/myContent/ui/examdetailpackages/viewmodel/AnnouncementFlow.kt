/*
 * Adapts a plain stream of announcement lists into a stream of Resource.Success values, leaving
 * the wrapping of each list to AnnouncementFlowCollector.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class AnnouncementFlow(
    private val flow: Flow<List<AnnouncementData>>
)
    : Flow<Resource.Success<List<AnnouncementData>>> {
    override suspend fun collect(
        collector: FlowCollector<Resource.Success<List<AnnouncementData>>>
    ) {
        val flowCollector = AnnouncementFlowCollector(collector)
        // Each collect call starts a fresh collection of the source flow.
        flow.collect(flowCollector)
    }
}
