package com.cynerix.modules.mycertificates

import com.cynerix.core.data.ErrorEntry

/** What MyCertificatesViewModel keeps: the certificates as loaded, and the errors to show. */
data class CertificatesUiState(
    val isLoading: Boolean = false,
    val certificates: List<MyCertificate>? = null,
    val errors: List<ErrorEntry> = emptyList(),
) {
    fun toContent(): MyCertificatesUiState =
        if (certificates.isNullOrEmpty()) MyCertificatesUiState.Loading(isLoading, errors)
        else MyCertificatesUiState.HasCertificates(certificates, isLoading, errors)
}

/** The certificate list's screen state. */
sealed interface MyCertificatesUiState {
    val isLoading: Boolean
    val errors: List<ErrorEntry>

    data class Loading(override val isLoading: Boolean, override val errors: List<ErrorEntry>) : MyCertificatesUiState

    data class HasCertificates(
        val certificates: List<MyCertificate>,
        override val isLoading: Boolean,
        override val errors: List<ErrorEntry>,
    ) : MyCertificatesUiState
}
