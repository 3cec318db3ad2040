package com.cynerix.feature.myContent.ui.core.fragment.adapter

/** The horizontal content cards inside a section row (live now, continue learning). */
class PagedContentAdapter : ContentPagingAdapter("pagedContentAdapter")
