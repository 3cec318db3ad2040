/*
 * Clears the view model's polls only when the given id equals the selected user id.
 */
package com.cynerix.ivs.chat.ui

fun ChatFragment.handlePollStop(it: String) {
    if (it == viewModel.selectedUserId) {
        viewModel.clearPolls()
    }
}
