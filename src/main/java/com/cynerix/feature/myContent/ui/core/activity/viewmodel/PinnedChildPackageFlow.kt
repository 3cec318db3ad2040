/*
 * Turns each emitted list of package domain models into UI models on the IO dispatcher, and
 * reports any failure to analytics.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal fun Flow<List<PackageDomainModel>>.pinnedChildPackageUiModels(): Flow<List<PackageUiModel>> =
    map { list -> mapPinnedChildPackages(list) }
        .catch { e -> logPinnedChildPackageListError(e) }
