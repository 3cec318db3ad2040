/*
 * Runs the given suspending callback once in this scope, always passing false.
 */
package com.cynerix.ivs.player.ui

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.onBackPressedCallback(callback: suspend CoroutineScope.(Boolean) -> Unit) =
    callback(
        false,
    )
