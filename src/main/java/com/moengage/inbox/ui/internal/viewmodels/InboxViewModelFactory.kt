/*
 * Builds InboxViewModel instances with the given repository so that ViewModelProvider can create
 * them. Any other requested class goes to the interface's default create.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.ui.internal.InboxUiRepository

internal class InboxViewModelFactory(
    private val inboxUiRepository: InboxUiRepository
) : ViewModelProvider.Factory {
    private val logTag = "InboxUi_3.1.0_InboxViewModelFactory"

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        try {
            // isAssignableFrom also accepts requests for a supertype of InboxViewModel, such as
            // ViewModel itself.
            if (modelClass.isAssignableFrom(InboxViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return InboxViewModel(inboxUiRepository) as T
            }
        } catch (t: Exception) {
            Logger.print(1, t) { "$logTag create() : " }
        }

        return super.create(modelClass)
    }
}
