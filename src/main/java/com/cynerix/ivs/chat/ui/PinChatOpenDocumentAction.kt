package com.cynerix.ivs.chat.ui

/**
 * Passes url and docName, in that order, to showDocument on the held fragment.
 */
internal class PinChatOpenDocumentAction(
    private val fragment: ChatFragment
): (String, String) -> Unit {

    override fun invoke(url: String, docName: String) {
        fragment.showDocument(url, docName)
    }

}
