/*
 * Describes one numbered answer option with its response count and optional percentage, readable
 * by both Gson and kotlinx.serialization; fields without a SerializedName key map by their own
 * names.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import com.google.gson.annotations.SerializedName

@Keep
@Serializable
data class OptionsModel(
    @SerializedName("optionNumber") var optionNumber: Int,
    @SerializedName("responseCount") var responseCount: Int,
    @SerializedName("answer") var answer: Boolean = false,
    @SerializedName("responsePercentage") var responsePercentage: Float?,
    var alphabetIndex: Int = 0,
    var isSelectedByCurrentUser: Boolean = false,
    var userAvatar: String? = null,
    var userName: String? = null
){
    /**
     * Turns alphabetIndex into one lowercase letter, so 0 gives "a" and 2 gives "c"; the index
     * must stay within 0 to 25, or indexing the string throws.
     */
    fun getOptionAlphabet() = "abcdefghijklmnopqrstuvwxyz"[alphabetIndex].toString()
    val isUserAvatarIsEmptyOrNull
        get() = userAvatar.isNullOrEmpty()

}
