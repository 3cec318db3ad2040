/*
 * Receives a section-category resource and returns without acting on it.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.core.data.Resource

internal suspend fun PurchaseListingActivity.collectSectionCategoriesResult(
    value: Resource<SectionCategories>
) {
    return
}
