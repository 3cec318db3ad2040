/*
 * Gson model of a test state reply: a mapping id and a state typed as required, plus an optional
 * remaining time, a signed upload target, a signed fetch URL and a new JWT.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.storefront.PostURLRoot
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockTestStateData(
    @SerializedName("mappingId")
    val mappingId: String,

    @SerializedName("testState")
    val testState: String,

    @SerializedName("userRemainingTime")
    val userRemainingTime: Long?,

    @SerializedName("postSignedUrl")
    val postSignedUrl: PostURLRoot?,

    @SerializedName("getSignedUrl")
    val getSignedUrl: String?,

    @SerializedName("jwtTokenNew")
    val jwtTokenNew: String?
)
