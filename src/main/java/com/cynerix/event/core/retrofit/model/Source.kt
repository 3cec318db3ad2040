/*
 * Source entry in Meta; Meta.createDefault sets source Android and leaves the other fields empty.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep

@Keep
@Suppress("ConstructorParameterNaming")
internal data class Source(
    val source_url: String,
    val source: String,
    val medium: String,
)
