/*
 * Sits between a source flow of announcement lists and a downstream collector, forwarding each
 * list unchanged inside Resource.Success.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class AnnouncementFlowCollector(
    private val collector: FlowCollector<Resource.Success<List<AnnouncementData>>>
) : FlowCollector<List<AnnouncementData>> {

    override suspend fun emit(value: List<AnnouncementData>) {
        // No error state is produced here; failures from the source propagate as exceptions.
        collector.emit(Resource.Success(value))
    }
}
