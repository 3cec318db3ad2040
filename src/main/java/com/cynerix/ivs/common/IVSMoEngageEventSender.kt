package com.cynerix.ivs.common

/**
 * Sends the player's analytics events. The host (the application) implements it.
 */
interface IVSMoEngageEventSender {
    fun sendEvent(eventName: String, properties: Any?)

    fun sendIVSEvent(eventName: String, properties: Any?)

    fun send(eventName: String, properties: Any?)
}
