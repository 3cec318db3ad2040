/*
 * Converts a nullable String to CharSequence; null becomes the text "null".
 */
package com.cynerix.feature.myContent.helper

internal object ToText : (String?) -> CharSequence {

    override fun invoke(source: String?): CharSequence {
        return source.toString()
    }
}
