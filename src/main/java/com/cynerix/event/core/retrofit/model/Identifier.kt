/*
 * @Keep stops shrinking from renaming moe_user_id, which Gson writes as the JSON key.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep

@Keep
@Suppress("ConstructorParameterNaming")
internal data class Identifier(
    val moe_user_id: String,
)
