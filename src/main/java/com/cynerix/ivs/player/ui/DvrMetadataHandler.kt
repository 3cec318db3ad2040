/*
 * Receives DVR metadata responses and ignores them; invoking it does nothing.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.player.networking.DVRMetadataResponse

internal object DvrMetadataHandler : (DVRMetadataResponse) -> Unit {
    override fun invoke(dvrMetadataResponse: DVRMetadataResponse) {}
}
