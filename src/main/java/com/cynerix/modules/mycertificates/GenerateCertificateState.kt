package com.cynerix.modules.mycertificates

import com.cynerix.core.data.ErrorEntry

/** What GenerateCertificateViewModel keeps: the certificate's fields as loaded, and the errors to show. */
data class GenerateCertificateState(
    val isLoading: Boolean = false,
    val attributeNames: List<String> = emptyList(),
    val attributeValues: List<String> = emptyList(),
    val title: String? = null,
    val description: String? = null,
    val errors: List<ErrorEntry> = emptyList(),
) {
    fun toUiState(): CertificateUiState =
        if (attributeNames.isEmpty()) CertificateUiState.Loading(isLoading, errors)
        else CertificateUiState.HasAttributes(attributeNames, attributeValues, title, description, isLoading, errors)
}

/** The certificate form's screen state. */
sealed interface CertificateUiState {
    val isLoading: Boolean
    val errors: List<ErrorEntry>

    data class Loading(override val isLoading: Boolean, override val errors: List<ErrorEntry>) : CertificateUiState

    data class HasAttributes(
        val names: List<String>,
        val values: List<String>,
        val title: String?,
        val description: String?,
        override val isLoading: Boolean,
        override val errors: List<ErrorEntry>,
    ) : CertificateUiState
}
