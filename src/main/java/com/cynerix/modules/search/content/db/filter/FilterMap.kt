package com.cynerix.modules.search.content.db.filter

/**
 * These are the different ids for different sections in the search filter
 */
enum class FilterMap(val id: Int, val displayName:String) {
    /**
     * Ids run from 1 to 7 in declaration order, one per filter section.
     */
    COURSE(1 , "Exam Category"),
    EXAM_TYPE(2 , "Exams"),
    FACULTY(3 , "Faculty"),
    LANGUAGE(4 , "Language"),
    CATEGORY(5 , "Tags"),
    TIME(6 , "Time (Year)"),
    SORT_BY(7 , "Sort By")




}
