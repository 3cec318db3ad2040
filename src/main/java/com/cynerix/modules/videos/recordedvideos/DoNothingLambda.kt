/*
 * Shared no-op callback; calling it has no effect.
 */
package com.cynerix.modules.videos.recordedvideos

internal object DoNothingLambda : () -> Unit {
    override fun invoke() {}
}
