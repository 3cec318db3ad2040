package com.cynerix.feature.myContent.data.repoimpl

// Maps every pinned child id to a comma, whatever its value
internal object PinnedChildIdSeparator {
    /**
     * The id is never read, so empty or duplicate ids still yield a comma.
     */
    fun mapToComma(id: String): CharSequence = ","
}
