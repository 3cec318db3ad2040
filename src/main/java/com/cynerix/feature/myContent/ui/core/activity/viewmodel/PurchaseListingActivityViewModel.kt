package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ParentPackagesCollector(
  private val collector: FlowCollector<PagingData<PackageUiModel>>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : FlowCollector<PagingData<PackageDomainModel>> {
  /**
   * PagingData.map defers the mapper to each item as pages pass through, so this call does no
   * mapping work itself.
   */
  override suspend fun emit(value: PagingData<PackageDomainModel>) {
    // Each page item is mapped from its domain form to its UI form
    collector.emit(value.map { packageDomainModel ->
      model.parentPackageUIMapper.map(packageDomainModel)
    })
  }
}

class ParentPackageCategoriesCollector(
  private val collector: FlowCollector<Resource<List<String>>>
) : FlowCollector<List<String>> {
  override suspend fun emit(value: List<String>) {
    // Every list, including an empty one, becomes Success. This flow never emits a loading state.
    collector.emit(Resource.Success(value))
  }
}

class OneChildPackageCollector(
  private val collector: FlowCollector<PackageUiModel>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : FlowCollector<PackageDomainModel> {
  override suspend fun emit(value: PackageDomainModel) {
    // Mapping runs on the IO dispatcher before the result is passed on
    val packageUiModel = withContext(Dispatchers.IO) {
      model.childPackageUIMapper.map(value)
    }
    // Emitting after withContext returns keeps the emission in the collector's own context, as
    // Flow requires. Emitting from inside the IO block would break that rule.
    collector.emit(packageUiModel)
  }
}

class ParentPackagesFlow(
  private val upstream: Flow<PagingData<PackageDomainModel>>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : Flow<PagingData<PackageUiModel>> {
  override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
    // Each collect subscribes to upstream anew, and nothing is shared between collectors.
    upstream.collect(ParentPackagesCollector(collector, model))
  }
}

class ParentPackageCategoriesFlow(
  private val upstream: Flow<List<String>>
) : Flow<Resource<List<String>>> {
  override suspend fun collect(collector: FlowCollector<Resource<List<String>>>) {
    upstream.collect(ParentPackageCategoriesCollector(collector))
  }
}

class OneChildPackageFlow(
  private val upstream: Flow<PackageDomainModel>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : Flow<PackageUiModel> {
  override suspend fun collect(collector: FlowCollector<PackageUiModel>) {
    upstream.collect(OneChildPackageCollector(collector, model))
  }
}

internal class ChildPackagesCountErrorHandler() {
  /**
   * Only logs the failure. Nothing is emitted to the collector, so the count stream ends without a
   * value for this error.
   */
  suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
  }
}

internal class OneChildPackageErrorHandler() {
  /**
   * Only logs the failure. Downstream gets no package for it, and the flow ends without one.
   */
  suspend operator fun invoke(collector: FlowCollector<PackageUiModel>, e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
  }
}

internal class ParentPackageCategoriesErrorHandler() {
  suspend operator fun invoke(
    collector: FlowCollector<Resource<List<String>>>,
    e: Throwable
  ) {
    // The error reaches the collector before logging. If this emit throws, the log call is
    // skipped.
    collector.emit(Resource.Error(e))
    AnalyticsLogger.getInstance().logException(e)
  }
}
