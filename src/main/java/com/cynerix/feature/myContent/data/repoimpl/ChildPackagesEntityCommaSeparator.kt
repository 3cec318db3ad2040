/*
 * Returns a comma for any input string and ignores its argument.
 */
package com.cynerix.feature.myContent.data.repoimpl

object ChildPackagesEntityCommaSeparator {
    fun comma(it: String): CharSequence {
        return ","
    }
}
