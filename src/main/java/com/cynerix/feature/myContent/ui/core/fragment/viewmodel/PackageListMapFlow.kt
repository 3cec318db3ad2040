/*
 * Adapts a flow of content item lists into a flow of Resource.Success lists of package UI models.
 * Each item goes through the view model's parentPackageUIMapper. Collecting this flow collects the
 * upstream flow, and each upstream list yields exactly one emission with items in their original
 * order.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class PackageListMapFlow(private val flow: Flow<List<MyContentItem>>,
                         private val myContentFragmentViewModel: MyContentFragmentViewModel) : Flow<Resource.Success<List<PackageUiModel>>> {

    override suspend fun collect(collector: FlowCollector<Resource.Success<List<PackageUiModel>>>) {

        flow.collect(object : FlowCollector<List<MyContentItem>> {
            override suspend fun emit(value: List<MyContentItem>) {
                val list: MutableList<PackageUiModel> = ArrayList()
                for (myContent in value) {
                    list.add(myContentFragmentViewModel.parentPackageUIMapper.map(myContent))

                }
                // An empty upstream list still emits a Success holding an empty list; toList hands
                // the collector a read-only list.
                collector.emit(
                    Resource.Success(
                        list.toList()
                    ))
            }
        }
        )
    }
}
