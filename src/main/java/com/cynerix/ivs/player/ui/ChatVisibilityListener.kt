/*
 * Forwards live status to the chat fragment, then moves the VOD player view's first child in and
 * out, keeping it in viewRef meanwhile.
 */
package com.cynerix.ivs.player.ui

import androidx.core.view.get
import com.cynerix.ivs.chat.ui.ChatFragment
import com.cynerix.app.R

internal val IVSPlayerActivity.chatVisibilityListener: (Boolean) -> Unit
    get() = {
        val fragment = supportFragmentManager.findFragmentById(R.id.chat_container) as? ChatFragment
        fragment?.setLiveStatus(it)
        if (it && viewModel.viewRef == null) {
            // Runs only when going live with nothing held yet, so the child can be put back at
            // index 0 later.
            viewModel.vodPlayer?.getView()?.get(0)?.let { view ->
                viewModel.viewRef = view
                viewModel.vodPlayer?.getView()?.removeViewAt(0)
            }
        } else {
            // Also reached when live but viewRef is already set, so the held view is added back
            // then too.
            viewModel.viewRef?.let { view ->
                viewModel.vodPlayer?.getView()?.addView(view, 0)
                viewModel.viewRef = null
            }
        }
    }
