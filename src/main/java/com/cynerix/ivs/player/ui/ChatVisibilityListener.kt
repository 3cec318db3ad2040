package com.cynerix.ivs.player.ui

import androidx.core.view.get
import com.cynerix.ivs.chat.ui.ChatFragment
import com.cynerix.app.R

private val IVSPlayerActivity.chatVisibilityListener: (Boolean) -> Unit
    get() = {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? ChatFragment
        fragment?.setLiveStatus(it)
        if (it && getViewModel().viewRef == null) {
            // Going live with nothing saved detaches the player's first child and keeps it in
            // viewRef.
            getViewModel().vodPlayer?.playerView?.get(0)?.let { view ->
                getViewModel().setViewRef(view)
                getViewModel().vodPlayer?.playerView?.removeViewAt(0)
            }
        } else {
            // Otherwise the saved view goes back at index 0 and viewRef is cleared, so it lives in
            // one place.
            getViewModel().viewRef?.let { view ->
                getViewModel().vodPlayer?.playerView?.addView(view, 0)
                getViewModel().setViewRef(null)
            }
        }
    }
