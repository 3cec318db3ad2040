package com.cynerix.modules.mycertificates

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the certificate list's view model over its use case. */
class MyCertificatesViewModelFactory(private val useCase: MyCertificatesUseCase) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(MyCertificatesViewModel::class.java)) { "Unknown view model $modelClass" }
        return MyCertificatesViewModel(useCase) as T
    }
}
