/*
 * Supplies the built-in row layout when no custom adapter is given. Every message gets the same
 * view type and is drawn by a BasicViewHolder. Creating a holder inflates the item layout. Binding
 * hands the message, its position and the shared list adapter to the holder.
 */
package com.moengage.inbox.ui.internal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.moengage.inbox.ui.adapter.InboxAdapter
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.InboxViewHolder
import model.InboxMessage
import com.cynerix.app.R
import sdk.SdkInstance

internal class DefaultInboxAdapter(
    private val sdkInstance: SdkInstance
) : InboxAdapter() {

    private val logTag = "InboxUi_3.1.0_DefaultInboxAdapter"

    /**
     * Ids equal positions, so an item's id changes whenever the list shifts.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int {
        return 1001
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): InboxViewHolder {
        sdkInstance.logger.print { "$logTag onCreateViewHolder() : " }

        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.moe_inbox_item_view, viewGroup, false)
        return BasicViewHolder(view = view)
    }

    override fun onBindViewHolder(
        viewHolder: InboxViewHolder,
        position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    ) {
        // The cast holds because onCreateViewHolder only ever returns a BasicViewHolder.
        sdkInstance.logger.print { "$logTag onBindViewHolder() : " }
        (viewHolder as BasicViewHolder).bind(
            position = position,
            inboxMessage = inboxMessage,
            inboxListAdapter = inboxListAdapter
        )
    }
}
