/*
 * Property delegate that copies each newly written Boolean into audioFlow; the initial value is
 * never pushed, only later writes.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlin.properties.ObservableProperty

class FlagObserver(initial: Boolean, private val model: ChatViewModel) : ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: kotlin.reflect.KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        model.audioFlow.value = newValue
    }
}
