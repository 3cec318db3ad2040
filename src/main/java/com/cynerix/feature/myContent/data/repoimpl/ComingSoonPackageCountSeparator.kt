/*
 * Holds a separator lambda that ignores its input and always returns a comma.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal object ComingSoonPackageCountSeparator {

    val toSeparator: (String) -> CharSequence = {
        ","
    }
}
