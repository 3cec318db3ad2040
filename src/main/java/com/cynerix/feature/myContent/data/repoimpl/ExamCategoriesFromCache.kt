package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.MyContentDataDao

internal fun examSpecificCategories(value: MyContentDataDao): List<String> {
    // Returns the DAO's category names as given, with no filtering, deduplication or sorting.
    return value.categoryNames()
}
