/*
 * Wraps another comparator and, only when it returns 0, orders by id descending; for example,
 * equal start times with ids 5 and 9 put 9 first.
 */
package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.modules.timeline.model.FreeLiveClassModel

import java.util.Comparator

/** Tie-breaker: if main says equal, compare by id (descending) */
class TieBreakComparator(private val comparator: Comparator<FreeLiveClassModel>) :
    Comparator<FreeLiveClassModel> {
    override fun compare(o1: FreeLiveClassModel, o2: FreeLiveClassModel): Int {
        val cmp = comparator.compare(o1, o2)
        return if (cmp != 0) cmp else compareValues(o2.id, o1.id)
    }
}
