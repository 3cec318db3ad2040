package com.cynerix.modules.search.content.ui.search.viewModel

import com.cynerix.modules.search.content.db.content.SearchTags

/** A tab of the search results, for one content tag. */
class SearchTab(val tag: SearchTags) {
    val tagId: Int get() = tag.id
}
