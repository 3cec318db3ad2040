/*
 * Lists store category names, each with a matching string value, plus a membership check for raw
 * strings.
 */
package com.cynerix.modules.nativestore.util

enum class CategoryEnum(val value: String) {
    TEST_SERIES("TEST_SERIES"),
    BOOKS("BOOKS"),
    EBOOKS("EBOOKS"),
    VIDEOS("VIDEOS"),
    MAGAZINES("MAGAZINES"),
    ONLINE_LIVE_CLASSES("ONLINE_LIVE_CLASSES"),
    MODELS_3D("MODELS_3D");

    companion object {
        /**
         * Check if the provided value exists in the enum.
         */
        fun hasValue(value: String?): Boolean {
            // Uses an exact, case-sensitive match, so null returns false.
            return values().any { it.value == value }
        }
    }
}
