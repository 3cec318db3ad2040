/*
 * Maps every string to a comma, whatever the input.
 */
package com.cynerix.feature.myContent.ui.core.activity

internal object NavigateToListing1 : Function1<String, CharSequence> {
    override fun invoke(it: String): CharSequence {
        return ","
    }
}
