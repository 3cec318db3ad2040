package com.cynerix.ivs.chat.ui

internal class ChatLoadingStateObserver(private val fragment: ChatFragment) {
    fun onDisplayStateChanged(isShouldShowLoader: Boolean?) {
        when {
            isShouldShowLoader == true -> {
                fragment.binding.stateFlipper.displayedChild = 2
            }
            fragment.viewModel.isErrorState -> {
                fragment.binding.stateFlipper.displayedChild = 3
            }
            fragment.binding.stateFlipper.displayedChild == 4 -> {
                fragment.binding.stateFlipper.displayedChild = 4
            }
            else -> {
                fragment.binding.stateFlipper.displayedChild = 0
            }
        }
    }
}
