/*
 * Turns a nullable String into a CharSequence, and null becomes "null".
 */
package com.cynerix.feature.myContent.ui.core.fragment

internal object StringToCharSequence : Function1<String?, CharSequence> {
    override fun invoke(pair: String?): CharSequence {
        return pair.toString()
    }
}
