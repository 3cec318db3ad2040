/*
 * Stores a package's section category through the use case's cache update, passing both values
 * unchanged and switching no dispatcher.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.mappings.SectionCategories

internal suspend inline fun PurchaseActivityViewModel.updateSectionCategoryToCacheInner(packageId: Int,
                                                                              sectionCategory: SectionCategories) {
  myContentUseCase.updateSectionCategoryToCache(packageId, sectionCategory)
}
