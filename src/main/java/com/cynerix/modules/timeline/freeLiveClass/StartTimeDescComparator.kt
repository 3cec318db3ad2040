/*
 * Sorts free live classes newest start first; for example, start times 100, 300, 200 become 300,
 * 200, 100, and null start times go last.
 */
package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.modules.timeline.model.FreeLiveClassModel

import java.util.Comparator

/** Main comparator: descending by startTime */
class StartTimeDescComparator : Comparator<FreeLiveClassModel> {
    override fun compare(o1: FreeLiveClassModel, o2: FreeLiveClassModel): Int =
        compareValues(o2.startTime, o1.startTime)
}
