/*
 * Loads the attribute fields for a certificate package, exposes them as UI state, and sends
 * generate and edit requests. One private MutableStateFlow holds the screen data and is mapped
 * into uiState. Load failures add an error entry instead of throwing. Generate and edit results go
 * to observers through separate LiveData fields, and every exception is logged before it is
 * swallowed.
 */
package com.cynerix.modules.mycertificates

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R
import com.cynerix.modules.gold.shared.net.STATUS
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

class GenerateCertificateViewModel(
    private val myCertificatesUseCase: MyCertificatesUseCase,
) : ViewModel() {

    /**
     * Starts with isLoading set to true, so the first uiState shows loading before any fetch runs.
     */
    private val state = MutableStateFlow(GenerateCertificateState(isLoading = true))

    val generateResult = MutableLiveData<CertificateData>()
    val editResult = MutableLiveData<CertificateData>()

    /**
     * Eager sharing, with an initial value mapped from state.value, gives uiState a value at once
     * and keeps it collecting for the ViewModel's whole lifetime.
     */
    val uiState: StateFlow<CertificateUiState> =
        state
            .map { it.toUiState() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, state.value.toUiState())

    fun certificateAttributes(packageId: Int) {
        // The loading flag is set before the coroutine launches, so observers see it right away.
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                val res = myCertificatesUseCase.fetchCertificatesAttributes(packageId)
                if (res is Resource.Success) {
                    val keys = ArrayList<String>()
                    val values = ArrayList<String>()
                    val data = res.data
                    // An attribute with a null key is dropped from both lists; a null value is kept
                    // as an empty field, so the two lists stay aligned.
                    data?.attributes?.forEach {
                        it.key?.let { key -> keys.add(key); values.add(it.value ?: "") }
                    }
                    state.update {
                        it.copy(
                            attributeNames = keys,
                            attributeValues = values,
                            title = data?.title,
                            description = data?.description,
                            isLoading = false,
                        )
                    }
                } else {
                    // Any result that is not Success counts as a load error, and the attribute
                    // lists already held are left unchanged.
                    showLoadError()
                }
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
                showLoadError()
            }
        }
    }

    /**
     * The new entry is appended, so repeated failures queue separate entries, and the random high
     * UUID bits give each one its own id.
     */
    private fun showLoadError() {
        state.update {
            it.copy(
                isLoading = false,
                errors =
                    it.errors +
                        ErrorEntry(
                            UUID.randomUUID().mostSignificantBits,
                            R.string.something_went_wrong,
                        ),
            )
        }
    }

    fun editCertificate(
        userCampaignId: String,
        packageId: String,
        fields: HashMap<String, String>?,
    ) {
        val metadata = EditCertificatesMetadata(userCampaignId, packageId, fields)
        viewModelScope.launch {
            try {
                val res = myCertificatesUseCase.editCertificateData(metadata)
                // Only a non-null payload reaches editResult, so a null payload or an exception
                // posts nothing.
                res.data?.let { editResult.value = it }
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }

    fun generateCertificate(
        packageId: String,
        fieldsData: HashMap<String, String>,
    ) {
        val metadata = GenerateCertificatesMetadata(packageId, fieldsData)
        viewModelScope.launch {
            try {
                val res = myCertificatesUseCase.generateCertificateData(metadata)
                val data = res.data
                // Success needs both a Succeeded status and a non-null payload.
                if (res.status == STATUS.Succeeded && data != null) {
                    generateResult.value = data
                } else {
                    // A failed request still posts a result, this fixed fallback object, so
                    // observers handle both outcomes through one LiveData.
                    generateResult.value = CertificateData(400, "", null, false)
                }
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
                // A thrown exception gives the same fallback as a failed response.
                generateResult.value = CertificateData(400, "", null, false)
            }
        }
    }
}
