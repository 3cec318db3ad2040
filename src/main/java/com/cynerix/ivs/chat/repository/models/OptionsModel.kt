package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import vo.c_2

@Keep
@Serializable
data class OptionsModel(
    @c_2("optionNumber") var optionNumber: Int,
    @c_2("responseCount") var responseCount: Int,
    @c_2("answer") var answer: Boolean = false,
    @c_2("responsePercentage") var responsePercentage: Float?,
    var alphabetIndex: Int = 0,
    var isSelectedByCurrentUser: Boolean = false,
    var userAvatar: String? = null,
    var userName: String? = null
){
    /**
     * alphabetIndex must be 0 to 25, or this throws StringIndexOutOfBoundsException; index 2 gives
     * "c".
     */
    fun getOptionAlphabet() = "abcdefghijklmnopqrstuvwxyz"[alphabetIndex].toString()
    val isUserAvatarIsEmptyOrNull
        get() = userAvatar.isNullOrEmpty()

}
