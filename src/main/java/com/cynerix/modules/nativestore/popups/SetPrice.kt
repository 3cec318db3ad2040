/*
 * Callback that stores each result string in the price state, which RepurchaseButtonContent reads
 * to redraw its price.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.runtime.MutableState

internal class SetPrice(private val mPrice: MutableState<String>) : (String) -> Unit {
    override fun invoke(result: String) {
        mPrice.value = result
    }
}
