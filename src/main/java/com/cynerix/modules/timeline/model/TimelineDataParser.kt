package com.cynerix.modules.timeline.model

/**
 * Turns the server's free live-class items into the rows the screen and the store keep: each is
 * tagged with the category it was listed under; an item without an id or times is dropped.
 */
class TimelineDataParser {
    fun parse(items: List<FreeLiveClassModel>?, category: String): List<FreeLiveClassModel> =
        items.orEmpty()
            .filter { it.id.isNotEmpty() && it.startTime != null && it.endTime != null }
            .onEach { it.category = category }
}
