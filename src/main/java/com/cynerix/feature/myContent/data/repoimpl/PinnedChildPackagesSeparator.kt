/*
 * Separator function that ignores its argument and always returns a comma.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal object PinnedChildPackagesSeparator : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = ","
}
