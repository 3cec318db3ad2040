/*
 * Sorts calendar date items by date, earliest first; observeScreenState uses it before showing the
 * timeline.
 */
package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.modules.timeline.model.CalendarDateItem

import java.util.Comparator

/** Order by timeline date key (ascending) */
class DateKeyComparator : Comparator<CalendarDateItem> {
    override fun compare(o1: CalendarDateItem, o2: CalendarDateItem): Int =
        compareValues(o1.date, o2.date)
}
