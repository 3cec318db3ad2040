/*
 * Invoking with a Boolean writes it into the shared state controlling dialog visibility.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState

class DialogVisibilityHandler(private val showDialog: MutableState<Boolean>) : Function1<Boolean, Unit> {
        override fun invoke(shouldShow: Boolean) {
                showDialog.value = shouldShow
        }
}
