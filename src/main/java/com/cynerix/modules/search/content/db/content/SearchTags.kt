/*
 * Maps numeric content-category ids to labels used in search: each tag pairs an id with a display
 * name, and the companion lookup turns an id back into a label.
 */
package com.cynerix.modules.search.content.db.content

enum class SearchTags(val id: Int, val displayName:String) {
    TEST_SERIES(1 , "Test Series"),
    BOOKS(2 , "Books"),
    MAGAZINES(3 ,  "Magazines"),
    EBOOKS(4 ,  "EBooks"),
    VIDEOS(5 , "Video Courses"),
    ONLINE_LIVE_CLASSES(6 , "Live Classes");



    companion object {

        /**
         * Compares the id against four tag ids, so 5 gives "Video Courses"; ids 2 and 3, unknown
         * ids and null all return null.
         */
        fun getDisplayNameForCategory(categoryId: Int?): String? {
            return when (categoryId) {
                ONLINE_LIVE_CLASSES.id -> {
                    ONLINE_LIVE_CLASSES.displayName
                }
                VIDEOS.id -> {
                    VIDEOS.displayName
                }
                EBOOKS.id -> {
                    EBOOKS.displayName
                }
                TEST_SERIES.id -> {
                    TEST_SERIES.displayName
                }
                else -> {null}
            }
        }
    }
}
