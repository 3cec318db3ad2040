/*
 * Orders pairs of a Format and its StreamKey by the format's bitrate, lowest first, for sorting
 * lists of such pairs.
 */
package com.cynerix.modules.flutterVideoConsumption

import android.util.Pair
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.Format
import java.util.Comparator

class FormatComparator : Comparator<Pair<Format, StreamKey>> {
    override fun compare(format1: Pair<Format, StreamKey>?, format2: Pair<Format, StreamKey>?): Int {
        // A null pair, or a pair with a null format, compares as equal to the other side and
        // yields 0.
        return if (format1 != null && format2 != null && format1.first != null && format2.first != null) {
            val format1Obj = format1.first
            val format2Obj = format2.first
            // Sorts ascending by bitrate.
            format1Obj.bitrate - format2Obj.bitrate
        } else {
            0
        }
    }
}
