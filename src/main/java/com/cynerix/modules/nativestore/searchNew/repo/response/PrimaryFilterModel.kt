/*
 * Mutable filter entry holding a label, a tag and a selection flag that defaults to selected.
 */
package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep

@Keep
data class PrimaryFilterModel(
    var filter: String = "",
    var filterTag: String = "",
    var isSelected: Boolean = true
)
