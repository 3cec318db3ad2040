/*
 * Property delegate that sets joinFlow from the view model's hasDisplayName after every write,
 * whatever the old or new text is.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlin.properties.ObservableProperty

class SearchTextObserver(initial: String, private val model: ChatViewModel) : ObservableProperty<String>(initial) {
    override fun afterChange(property: kotlin.reflect.KProperty<*>, oldValue: String, newValue: String) {
        model.joinFlow.value = model.hasDisplayName()
    }
}
