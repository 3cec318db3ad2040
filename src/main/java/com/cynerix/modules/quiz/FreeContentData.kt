/*
 * Gson wrapper listing magazine items under the data key; a missing key leaves the list null.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.magazine.model.MagazineData
import com.google.gson.annotations.SerializedName

@Keep
data class FreeContentData(
    @SerializedName("data")
    val data: List<MagazineData>? = null
)
