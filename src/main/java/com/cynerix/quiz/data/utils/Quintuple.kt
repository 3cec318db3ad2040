/*
 * Holds five values of independent covariant types, with data-class equality, hashing and copy.
 */
package com.cynerix.quiz.data.utils

import java.io.Serializable

/**
 * Custom Quintuple type holding five values
 */
data class Quintuple<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
): Serializable {

    /**
     * Prints the values in order, e.g. (1, a, true, null, 2.0).
     */
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth)"
}
