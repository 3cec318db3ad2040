package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each content-listing entry to its list of category names.
 */
internal fun Flow<ContentListingParams>.toCategories(): Flow<List<String>> {
    // Emits one category list per entry, in order, with nothing filtered.
    return map {
        it.categories.orEmpty()
    }
}
