package com.cynerix.feature.myContent.data.repoimpl

/**
 * This is the joinToString transform used when more than one package id is given.
 */
internal object ToCommaSeparator {
    // Transform for joining package ids: every id is written as a comma.
    fun toCommaSeparator(it: String): CharSequence {
        return ","
    }
}
