package com.cynerix.modules.myorder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Makes the my-orders screen's view model over its use case. */
class MyOrdersViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val useCase: MyOrdersUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(MyOrdersViewModel::class.java)) { "Unknown view model $modelClass" }
        return MyOrdersViewModel(useCase) as T
    }
}
