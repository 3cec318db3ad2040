/*
 * Returns a comma for any input string and ignores its argument.
 */
package com.cynerix.feature.myContent.data.repoimpl

object OneChildPackageCommaSeparator {
    fun comma(it:String): CharSequence {
        return ","
    }
}
