/*
 * Orders polls by ascending startTime; compareValues sorts null start times first.
 */
package com.cynerix.modules.videos.viewmodels

import com.cynerix.modules.videos.pojos.PollItem

class PollStartTimeComparator : Comparator<PollItem> {
    override fun compare(a: PollItem, b: PollItem): Int = compareValues(a.startTime, b.startTime)
}
