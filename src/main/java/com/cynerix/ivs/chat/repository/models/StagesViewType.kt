/*
 * Stage view states and the transitions between them, indexed zero to three.
 */
package com.cynerix.ivs.chat.repository.models

enum class StagesViewType(val index: Int) {
    SUBSCRIBER(0),
    SUBSCRIBER_TO_PUBLISHER(1),
    PUBLISHER(2),
    PUBLISHER_TO_SUBSCRIBER(3);

}
