package com.cynerix.modules.flutterVideoConsumption

import android.util.Pair
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.u1_2
import java.util.Comparator

class FormatComparator : Comparator<Pair<u1_2, StreamKey>> {
    override fun compare(format1: Pair<u1_2, StreamKey>?, format2: Pair<u1_2, StreamKey>?): Int {
        // A null pair or a null first compares as equal, returning 0.
        return if (format1 != null && format2 != null && format1.first != null && format2.first != null) {
            val format1Obj = format1.first
            val format2Obj = format2.first
            // Sorts ascending by h.
            format1Obj.h - format2Obj.h
        } else {
            0
        }
    }
}
