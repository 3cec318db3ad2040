/*
 * Shows a short toast with the weak-network connection failure message; the incoming string is not
 * used in the text.
 */
package com.cynerix.ivs.chat.ui

import android.widget.Toast
import com.cynerix.app.R

class ChatFragmentObserveData16Action(private val fragment: ChatFragment) : suspend (String) -> Unit {
    override suspend fun invoke(it: String) {
        Toast.makeText(fragment.requireContext(),
            fragment.getString(R.string.connection_failed_weak_network)
            , Toast.LENGTH_SHORT).show()
    }
}
