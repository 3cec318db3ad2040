/*
 * Loads the certificate list through MyCertificatesUseCase as soon as the view model is created
 * and exposes it to the UI as a StateFlow. A private MutableStateFlow of CertificatesUiState holds
 * the state, and it is mapped through toContent into the public MyCertificatesUiState flow. Each
 * load first marks loading, then either stores the fetched list or appends an error entry.
 */
package com.cynerix.modules.mycertificates

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.core.data.ErrorEntry
import com.cynerix.core.data.Resource
import java.util.UUID

class MyCertificatesViewModel(private val myCertificatesUseCase: MyCertificatesUseCase) : ViewModel() {

    private val _myCertificatesLiveData: MutableLiveData<PagingData<MyCertificate>> by lazy { MutableLiveData<PagingData<MyCertificate>>() }
    private val state = MutableStateFlow(
        value = CertificatesUiState(
            isLoading = true
        )
    )
    /**
     * Lazily starts the mapping only when the first collector arrives and keeps it running for the
     * lifetime of viewModelScope; the initial value is derived from the state at construction, so
     * it reports isLoading as true.
     */
    private val items: StateFlow<MyCertificatesUiState> = state.map {
            it.toContent()
        }.stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            initialValue = state.value.toContent()
        )

    fun getCertificates() = items

    /**
     * Runs after the property initializers above, so state already exists when the first load
     * starts; placing this block above them would touch state before it is initialized.
     */
    init {
        getCertificatesList()
    }

    fun getCertificatesList() {
        // Setting loading before launching lets a repeated call show progress immediately, even
        // after an earlier result set it to false.
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                when (val response = myCertificatesUseCase.fetchMyCertificatesList()) {
                    is Resource.Success -> {
                        state.update {
                            it.copy(
                                certificates = response.data,
                                isLoading = false
                            )
                        }
                    }
                    else -> {
                        state.update {
                            it.copy(
                                isLoading = false,
                                errors = it.errors + ErrorEntry(
                                    id = UUID.randomUUID().mostSignificantBits,
                                    messageRes = R.string.something_went_wrong
                                )
                            )
                        }
                    }
                }
            } catch (ex: Exception) {
                // The catch only logs the exception and leaves state as it was.
                AnalyticsLogger.getInstance().logException(ex)
            }
        }
    }

}
