package com.cynerix.ivs.common

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.serialization.json.Json

/** The chat socket's JSON: unknown keys are skipped and defaults are written. */
internal val json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    coerceInputValues = true
    isLenient = true
}

/** Runs action now and then every interval ms on the main scope, until the job is cancelled. */
internal fun startRepeating(interval: Long, action: suspend () -> Unit): Job = launchOnMainScope {
    while (isActive) {
        action()
        delay(interval)
    }
}
