/*
 * Gson wrapper carrying storefront quiz entries under the data key, which stays null if that key
 * is missing.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockResponse(
    @SerializedName("data")
    val data: List<StorefrontQuizData>? = null
)
