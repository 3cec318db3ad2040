/*
 * Enumerates short codes, each carrying the identical string as its value.
 */
package com.cynerix.utils

enum class AddaAIEnum(val value:String) {
    CA("CA"),
    JA("JA"),
    MZ("MZ"),
    AR("AR"),
    VD("VD"),
    EB("EB"),
    PaidVD("PaidVD"),
    PaidEB("PaidEB"),
    HB("HB"),
    Home("Home")
}
