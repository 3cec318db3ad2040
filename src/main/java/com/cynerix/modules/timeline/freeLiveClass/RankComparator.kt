/*
 * Orders pairs ascending by the h field of their first element; a null pair or null first element
 * compares as equal.
 */
package com.cynerix.modules.timeline.freeLiveClass

import android.util.Pair

import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.u1_2

import java.util.Comparator

class RankComparator : Comparator<Pair<u1_2, StreamKey>> {
    override fun compare(
        o1: Pair<u1_2, StreamKey>?,
        p1: Pair<u1_2, StreamKey>?
    ): Int {
        if (o1 == null || p1 == null || o1.first == null || p1.first == null) {
            return 0
        }
        return o1.first!!.h - p1.first!!.h
    }
}
