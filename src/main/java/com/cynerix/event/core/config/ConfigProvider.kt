package com.cynerix.event.core.config

/**
 * Holds the event pipeline's set-up ([InitConfig]) and its switches ([EventSettings]).
 */
internal object ConfigProvider {
    private val initConfig = InitConfig()
    private val settings = EventSettings()

    fun getConfig(): InitConfig = initConfig

    fun getSettings(): EventSettings = settings
}

/**
 * isEventDisabled stops tracking; a batch upload is queued every [batchSize] non-instant events.
 */
internal class EventSettings {
    @Volatile
    var isEventDisabled: Boolean = false
    var batchSize: Int = 10

    /**
     * The user id goes out as the batches' identifier.
     */
    fun setUserId(userId: String) {
        ConfigProvider.getConfig().apiKey = userId
    }
}
