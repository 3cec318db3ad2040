package com.cynerix.modules.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State of an OTP screen, read by its Compose content: the OTP typed or read from the SMS, the
 * error flag and message, loading, the retry hint and the number the OTP went to. Each value is
 * Compose state, so a change recomposes what reads it.
 */
class OtpViewModel {
    private var otpValue by mutableStateOf("")
    private var otpErrorValue by mutableStateOf(false)
    private var errorMessageValue by mutableStateOf<String?>(null)
    private var loadingValue by mutableStateOf(false)
    private var otpRetryValue by mutableStateOf(false)
    private var otpEnabledValue by mutableStateOf(true)
    private var mobileNumberValue by mutableStateOf<String?>(null)

    fun getOtp(): String = otpValue
    fun setOtp(value: String) { otpValue = value }
    fun isOtpError(): Boolean = otpErrorValue
    fun setOtpError(value: Boolean) { otpErrorValue = value }
    fun getErrorMessage(): String? = errorMessageValue
    fun setErrorMessage(value: String?) { errorMessageValue = value }
    fun isLoading(): Boolean = loadingValue
    fun setLoading(value: Boolean) { loadingValue = value }
    fun isOtpRetry(): Boolean = otpRetryValue
    fun setOtpRetry(value: Boolean) { otpRetryValue = value }
    fun isOtpEnabled(): Boolean = otpEnabledValue
    fun setOtpEnabled(value: Boolean) { otpEnabledValue = value }
    fun getMobileNumber(): String? = mobileNumberValue
    fun setMobileNumber(value: String?) { mobileNumberValue = value }
}
