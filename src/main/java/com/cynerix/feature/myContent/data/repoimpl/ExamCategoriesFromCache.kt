package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity

internal fun examSpecificCategories(value: ManageExamEntity): List<String> {
    // Returns the exam's stored category names as given, with no filtering, deduplication or sorting.
    return value.categories.orEmpty()
}
