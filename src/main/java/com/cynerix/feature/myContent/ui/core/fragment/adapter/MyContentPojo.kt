package com.cynerix.feature.myContent.ui.core.fragment.adapter

/**
 * One row of the my-content screen's bookmarks, downloads, doubts and call-expert tabs: its
 * [title], a [count] and the tab [type] ("Bookmarks", "Downloads", "Doubt", "CallExpert") that
 * decides what a tap opens.
 */
data class MyContentPojo(val title: String, val count: Int, val type: String)
