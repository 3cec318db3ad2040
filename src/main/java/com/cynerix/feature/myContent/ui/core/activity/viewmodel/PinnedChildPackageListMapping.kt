/*
 * Converts a list of package domain models to UI models on the IO dispatcher, keeping their size
 * and order.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun mapPinnedChildPackages(list: List<PackageDomainModel>): List<PackageUiModel> =
    withContext(Dispatchers.IO) {
        // A new mapper is built for every element, and an empty list gives an empty result.
        list.map { LiveClassesPackageUIMapper().map(it) }
    }
