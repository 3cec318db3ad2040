/*
 * Converts a possibly null string to text, and a null input yields "null".
 */
package com.cynerix.feature.myContent.ui.core.fragment

internal object PurchaseIntentText : (String?) -> CharSequence {
    override fun invoke(s: String?): CharSequence = s.toString()
}
