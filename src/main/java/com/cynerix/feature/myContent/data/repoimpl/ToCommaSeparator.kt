package com.cynerix.feature.myContent.data.repoimpl

/**
 * This is the joinToString transform used when more than one package id is given.
 */
internal object ToCommaSeparator {
    // Transform for joining package ids: each id is written as it is, and joinToString puts the
    // commas between them.
    fun toCommaSeparator(it: String): CharSequence {
        return it
    }
}
