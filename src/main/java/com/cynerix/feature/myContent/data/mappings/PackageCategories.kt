/*
 * Maps package kinds to a numeric id, a display label and a server tag, and turns a tag string
 * back into its kind.
 */
package com.cynerix.feature.myContent.data.mappings

enum class PackageCategories(val id: Int, val displayName: String, val tag: String) {
    TEST_SERIES(1, "Test Series", "TEST_SERIES"),
    BOOKS(2, "Books", "BOOKS"),
    MAGAZINES(3, "Magazines", "MAGAZINES"),
    /**
     * The tag is "EBOOKS", not the entry name, so lookups must use this string.
     */
    E_BOOKS(4, "EBooks", "EBOOKS"),
    VIDEO_COURSES(5, "Video Courses", "VIDEOS"),
    MODELS_3D(5, "3D Learning", "MODELS_3D"),
    LIVE_CLASS(6, "Live Classes", "ONLINE_LIVE_CLASSES");

    companion object {
        /**
         * Compares the string with the tags of the entries listed below. Null or any other string
         * gives null; for example, "VIDEOS" returns VIDEO_COURSES.
         */
        fun findByTag(categoryTag: String?): PackageCategories? {
            return when (categoryTag) {
                LIVE_CLASS.tag -> LIVE_CLASS
                VIDEO_COURSES.tag -> VIDEO_COURSES
                E_BOOKS.tag -> E_BOOKS
                TEST_SERIES.tag -> TEST_SERIES
                BOOKS.tag -> BOOKS
                MODELS_3D.tag -> MODELS_3D
                else -> null
            }
        }
    }
}
