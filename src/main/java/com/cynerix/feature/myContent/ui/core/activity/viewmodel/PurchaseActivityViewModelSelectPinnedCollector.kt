package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import uimodel.ChildPackageUIModel

public class PurchaseActivityViewModelSelectPinnedCollector(private val collector:
    FlowCollector<List<ChildPackageUIModel>>) : FlowCollector<List<PackageDomainModel>> {
  override suspend fun emit(it: List<PackageDomainModel>) {
    // Only the mapping runs on IO. Emitting from inside withContext would break flow context
    // preservation and throw.
    val mapped: List<ChildPackageUIModel> = withContext(Dispatchers.IO) {
      it.map{ChildPackageUIMapper().map(it) }
    }
    // An empty input list still emits an empty list downstream.
    collector.emit(mapped)
  }
}
