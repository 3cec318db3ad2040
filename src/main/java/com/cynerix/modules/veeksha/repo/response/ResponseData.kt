/*
 * Holds the data block: package info plus the possibly null model list.
 */
package com.cynerix.modules.veeksha.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResponseData(
    @SerializedName("packageInfo") val packageInfo: PackageInfoData,
    @SerializedName("models3DData") val modelEntityList: List<ModelsListData>?
)
