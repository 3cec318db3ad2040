/*
 * Maps one package domain model to a nullable UI model on the IO dispatcher, using the view
 * model's mapper.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun PurchaseActivityViewModel.toPackageUiModel(model: PackageDomainModel): PackageUiModel? =
    withContext(Dispatchers.IO) {
        continueLearningUIMapper.map(model)
    }
