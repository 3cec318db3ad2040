/*
 * Gson reply that nests the signed URL and tempS3Url under data.response. Every level is nullable,
 * so readers must null-check the whole chain.
 */
package com.cynerix.modules.doubt.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignedUrlResponse(
    @SerializedName("data")
    val data: Data?
) {


    @Keep
    data class Data(
        @SerializedName("response")
        val response: Response?
    ){
        @Keep
        data class Response(
            @SerializedName("signedUrl")
            val signedUrl: String?,
            @SerializedName("tempS3Url")
            val tempS3Url: String?
        )
    }

}
