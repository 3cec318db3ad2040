package com.cynerix.modules.exam.data.datasource.db.entity.model

/**
 * Each key carries a distinct fixed integer id, separate from its ordinal.
 */
enum class ExamCommonDataKey(val id: Int) {
    LAST_SYNC_TIME(1),

    NAVIGATION_DATA(2),

    RESPONSE_HEADER_RECEIVED_TIME(3),

    CACHED_EXAM_ID(4),

    LANGUAGES_IN_CATEGORY(5);

    /**
     * The empty companion allows extensions on ExamCommonDataKey.Companion.
     */
    companion object
}
