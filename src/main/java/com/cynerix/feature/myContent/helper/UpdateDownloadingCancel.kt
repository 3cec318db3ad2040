/*
 * Invokes the given suspend block with the scope and click flag, adding nothing else.
 */
package com.cynerix.feature.myContent.helper

import kotlinx.coroutines.CoroutineScope

internal suspend fun updateDownloadingCancel(
    scope: CoroutineScope,
    isDownloadClicked: Boolean,
    it: suspend (CoroutineScope, isDownloadClicked: Boolean) -> Unit
) {
    it(scope, isDownloadClicked)
}
