/*
 * Forwards each emitted string, together with the activity, to the configured activity handler.
 * Nothing happens when no handler is set.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration
import kotlinx.coroutines.flow.FlowCollector

private class StringFlowCollector(private val activity: IVSPlayerActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Configuration.activityHandler?.invoke(activity, value)
    }
}
