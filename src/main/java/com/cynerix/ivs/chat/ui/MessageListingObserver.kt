package com.cynerix.ivs.chat.ui

import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.app.R

internal class MessageListingObserver(
    private val fragment: ChatFragment,
    private val manager: RecyclerView.LayoutManager,
) {
    fun onListingChanged(listing: ChatFragment.Companion.MessageListing?) {
        when (listing) {
            ChatFragment.Companion.MessageListing.CHAT_LISTING -> {

                val last =
                    (manager as? LinearLayoutManager)?.h2()

                if (last != null && last != RecyclerView.NO_POSITION &&
                    last < (fragment.viewModel.chatMessages.size - 6) &&
                    !fragment.viewModel.isLoadingMore &&
                    fragment.canLoadMore()
                ) {
                    if (fragment.viewModel.firstUnreadIndex == 0 && fragment.viewModel.unreadCount > 0) {
                        fragment.viewModel.setFirstUnreadIndex(fragment.viewModel.chatMessages.size - 1)
                    }
                    fragment.binding.newMessagesTv.text = fragment.getString(
                        R.string.new_messages,
                        fragment.viewModel.unreadCount
                    )

                    if (fragment.binding.newMessagesTv.visibility != View.VISIBLE &&
                        fragment.viewModel.unreadCount > 0 && !fragment.viewModel.isLoadingMore
                    ) {
                        val animator =
                            AnimationUtils.loadAnimation(fragment.context, R.anim.slide_in_up)
                        if (!fragment.viewModel.isChatPaused) {
                            fragment.binding.newMessagesTv.startAnimation(animator)
                        }
                        fragment.binding.newMessagesTv.setVisibleOrGone(!fragment.viewModel.isChatPaused)
                    }
                    if (fragment.viewModel.shouldAutoScroll &&
                        fragment.binding.newMessagesTv.visibility == View.GONE
                    ) {
                        fragment.scrollToBottom()
                    }
                } else {
                    fragment.viewModel.setUnreadCount(0)
                    fragment.binding.newMessagesTv.visibility = View.INVISIBLE
                    if (fragment.viewModel.shouldAutoScroll) {
                        fragment.scrollToBottom()
                        val last = fragment.chatAdapter.items.size - 1
                        if (last > 0) {
                            fragment.binding.chatRecycler.smoothScrollToPosition(
                                last
                            )
                        }
                    }
                }
            }
            ChatFragment.Companion.MessageListing.DOUBTS_LISTING -> fragment.showDoubts()
            ChatFragment.Companion.MessageListing.HANDOUT_LISTING -> fragment.showHandouts()
            ChatFragment.Companion.MessageListing.PIN_LISTING -> fragment.showPins()
            else -> {}
        }
    }
}
