/*
 * Kotlinx-serializable attribute wrapper whose cameraPosition is read from the "cameraposition"
 * key when the object is built and is null when that key is absent.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StagesCameraPositionResponse(
    @SerialName("Attributes") val attributes: HashMap<String, String> = hashMapOf()
) {
    val cameraPosition: String? = attributes["cameraposition"]
}
