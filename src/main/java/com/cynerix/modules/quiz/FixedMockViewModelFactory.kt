package com.cynerix.modules.quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cynerix.modules.quiz.usecase.FixedMockUseCase
import com.cynerix.modules.quiz.viewmodels.FixedMockViewModel

/** Makes the fixed-mock list's view model over the injected use case. */
class FixedMockViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val fixedMockUseCase: FixedMockUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FixedMockViewModel(fixedMockUseCase) as T
}
