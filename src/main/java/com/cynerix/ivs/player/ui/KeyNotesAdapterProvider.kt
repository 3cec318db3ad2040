/*
 * Supplies a new KeyMomentsAdapter instance on each invocation.
 */
package com.cynerix.ivs.player.ui

import adapters.KeyMomentsAdapter

private object KeyNotesAdapterProvider : () -> KeyMomentsAdapter {
    override fun invoke() = KeyMomentsAdapter()
}
