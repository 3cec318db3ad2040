/*
 * Metadata sent with an event request: bid, request time, an optional session and a source.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep
import com.cynerix.event.core.util.EventMapper

@Keep
internal data class Meta(
    val bid: String,
    val request_time: String,
    val session: Session?,
    val source: Source,
) {
    /**
     * createDefault leaves bid and source_url empty, has no session, sets source to Android and
     * stamps request_time at call time.
     */
    companion object {

        /**
         * creates a default instance of meta.
         * @return [Meta]
         */
        fun createDefault() = Meta(
            bid = "",
            request_time = EventMapper.currentTimestamp(),
            session = null,
            source = Source(
                source_url = "",
                source = "Android",
                medium = "",
            ),
        )
    }
}
