/*
 * Renders one inbox message as a row with its title, text and formatted date, tinted by whether
 * the message was already clicked. The adapter calls bind for each row. bind sets a click listener
 * that passes the click to the shared InboxListAdapter and then tints the row as clicked. Any
 * exception during binding is logged rather than thrown.
 */
package com.moengage.inbox.ui.internal.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.InboxViewHolder
import com.moengage.inbox.ui.internal.formatDate
import model.InboxMessage
import com.cynerix.app.R

internal class BasicViewHolder(
    view: View
) : InboxViewHolder(view) {

    private val logTag = "InboxUi_3.1.0_BasicViewHolder"

    private val rootView: View = view
    /**
     * Views are looked up once per holder, so the inflated layout must contain these three ids.
     */
    private val messageView: TextView = view.findViewById(R.id.moeMessage)
    private val dateView: TextView = view.findViewById(R.id.moeDate)
    private val titleView: TextView = view.findViewById(R.id.moeTitle)

    fun bind(
        position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    ) {
        try {
            Logger.print { "$logTag onBind() : " }
            rootView.setBackgroundColor(
                ContextCompat.getColor(
                    rootView.context,
                    if (inboxMessage.isClicked) {
                        R.color.moe_inbox_item_clicked
                    } else {
                        R.color.moe_inbox_item_unclicked
                    }
                )
            )
            titleView.text = inboxMessage.payload.title
            messageView.text = inboxMessage.payload.text
            dateView.text = inboxMessage.timestamp.formatDate()
            // The listener captures this bind's position and message, and each rebind replaces it.
            rootView.setOnClickListener { view ->
                handleItemClick(
                    inboxListAdapter = inboxListAdapter,
                    position = position,
                    inboxMessage = inboxMessage,
                    view = view
                )
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag onBind() : " }
        }
    }

    private fun handleItemClick(
        inboxListAdapter: InboxListAdapter,
        position: Int,
        inboxMessage: InboxMessage,
        view: View
    ) {
        inboxListAdapter.onItemClicked(
            position = position,
            item = inboxMessage
        )
        // Only this row's background changes here. The next bind colors it from
        // inboxMessage.isClicked again.
        rootView.setBackgroundColor(
            ContextCompat.getColor(
                rootView.context,
                R.color.moe_inbox_item_clicked
            )
        )
    }
}
