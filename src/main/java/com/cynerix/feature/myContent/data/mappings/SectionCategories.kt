/*
 * Gives each section kind an id from 1 to 16 and turns a stored id back into its section, with one
 * fixed fallback.
 */
package com.cynerix.feature.myContent.data.mappings

enum class SectionCategories(val id: Int) {
    RECENTLY_VIEWED_PACKAGE(1),
    YOUR_COURSES(2),
    YOUR_EXAMS(3),
    YOUR_COURSES_WITH_MANAGE_EXAM(4),
    MANAGE_EXAMS(5),
    LIVE_CLASSES_MATERIAL(6),
    CONTINUE_MATERIAL(7),
    COMING_SOON(8),
    LIVE_CLASSES(9),
    PARENT_PACKAGES(10),
    CHILD_PACKAGES(11),
    CHILD_PACKAGES_WITH_MULTI_CATEGORIES(12),
    CHILD_PINNED_PACKAGES(13),
    PINNED_LIVE_CLASSES(14),
    BATCH_PACKAGES(15),
    COMING_SOON_EXTENDED(16);

    companion object {
        fun findById(categoryId: Int?): SectionCategories {
            // Null or an unknown id gives MANAGE_EXAMS. For example, findById(20) and
            // findById(null) both return MANAGE_EXAMS.
            return values().firstOrNull { it.id == categoryId && categoryId != null }
                ?: MANAGE_EXAMS
        }
    }
}
