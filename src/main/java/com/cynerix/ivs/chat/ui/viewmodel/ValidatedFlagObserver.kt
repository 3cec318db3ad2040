/*
 * Property delegate that sets liveStatusState to true only when the new value is true and
 * hasDisplayName holds; writing true without a name gives false.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlin.properties.ObservableProperty

class ValidatedFlagObserver(initial: Boolean, private val model: ChatViewModel) : ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: kotlin.reflect.KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        model.liveStatusState.value = newValue && model.hasDisplayName()
    }
}
