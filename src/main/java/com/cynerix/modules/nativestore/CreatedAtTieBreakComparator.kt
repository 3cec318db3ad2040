package com.cynerix.modules.nativestore

import com.cynerix.modules.nativestore.payment.MahaPackItem

// On a tie of the wrapped comparator, the most recently created pack comes first.
class CreatedAtTieBreakComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val result = comparator.compare(a, b)
        // On a tie, later createdAt comes first and null createdAt goes last, because the
        // arguments are swapped.
        if (result == 0) {
            return compareValues(
                (b as MahaPackItem).createdAt,
                (a as MahaPackItem).createdAt,
            )
        }
        return result
    }
}
