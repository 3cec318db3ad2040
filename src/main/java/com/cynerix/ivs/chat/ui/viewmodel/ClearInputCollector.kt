/*
 * On each Unit emission, empties the view model's displayName first and then sets userNameFlow to
 * an empty string.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ClearInputCollector(private val model: ChatViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        model.displayName = ""
        model.userNameFlow.value = ""
    }
}
