/*
 * Payload passed to EventApi.sendEvents: query parameters, optional identifiers and meta, view
 * count and view details.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep

@Keep
internal data class EventRequest(
    val query_params: HashMap<String, String>,
    val identifiers: Identifier?,
    val meta: Meta?,
    val viewsCount: Int?,
    val viewsInfo: List<ViewInfo>,
)
