/*
 * Carries a serializable metadata type tag, which is empty when the input omits it.
 */
package com.cynerix.ivs.player.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class MetaDataBaseModel(
    val meta_data_type: String = ""
)
