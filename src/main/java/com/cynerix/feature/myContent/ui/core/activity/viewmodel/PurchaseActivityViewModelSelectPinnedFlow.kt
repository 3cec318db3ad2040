package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import uimodel.ChildPackageUIModel

/**
 * Cold wrapper: each collect starts a new upstream collection and converts every emitted list.
 */
public class PurchaseActivityViewModelSelectPinnedFlow(private val flow:
    Flow<List<PackageDomainModel>>) : Flow<List<ChildPackageUIModel>> {
  override suspend fun collect(collector: FlowCollector<List<ChildPackageUIModel>>) {
    flow.collect(PurchaseActivityViewModelSelectPinnedCollector(collector))
  }
}
