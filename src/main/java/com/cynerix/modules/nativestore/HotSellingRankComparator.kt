package com.cynerix.modules.nativestore

import com.cynerix.modules.nativestore.payment.MahaPackItem

// Orders packs by one-month hot-selling rank, highest first.
class HotSellingRankComparator<T> : Comparator<T> {
    /**
     * The arguments are swapped so higher ranks sort first. Null ranks sort last, and a
     * non-MahaPackItem throws.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as MahaPackItem).hotSellingRank1M,
            (a as MahaPackItem).hotSellingRank1M,
        )
    }
}
