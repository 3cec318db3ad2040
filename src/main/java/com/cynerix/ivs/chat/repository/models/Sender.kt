/*
 * Kotlinx-serializable chat sender whose name, avatar and role are copied from its attribute map
 * once, when the object is built.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Sender(
    @SerialName("UserId") val id: String = "",
    @SerialName("Attributes") val attributes: Map<String, String> = mapOf(),
) {
    var userName: String? = attributes["username"]

    fun getUserPlaceholderText(): String? {
        // Returns an empty string when there is no name, otherwise the first character, so "alice"
        // gives "a".
        return if (userName.isNullOrEmpty()) "" else userName?.substring(0, 1)
    }

    val avatarSrc: String? = attributes["avatar"]

    fun isUserAvatarIsEmptyOrNull(): Boolean {
        return avatarSrc == null || avatarSrc.isEmpty()
    }

    var roleKey: String? = attributes["role"]

}
