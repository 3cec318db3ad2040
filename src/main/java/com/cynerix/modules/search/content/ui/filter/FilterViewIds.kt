package com.cynerix.modules.search.content.ui.filter

import com.cynerix.app.R

/** The views of the content filter dialog's layout (content_filter) that it finds by id. */
object FilterViewIds {
    @JvmField
    val resetButton = R.id.reset_button

    @JvmField
    val subCategorySwitcher = R.id.sub_category_switcher
}
