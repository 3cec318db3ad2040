/*
 * Maps every item of one PagingData from a stored entity to a domain model.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity

internal fun MyContentRepositoryImpl.continuePackagesPaging(
    pagingData: PagingData<ContinueLearningEntity>
): PagingData<PackageDomainModel> {
    // PagingData.map takes a suspending transform, so loadPackageItem can switch to the IO
    // dispatcher for each item.
    return pagingData.map { entity ->
        loadPackageItem(entity)
    }
}
