package com.cynerix.ivs.chat.ui

/**
 * Passes url and docName, in that order, to openDocument on the held fragment.
 */
internal class PinChatOpenDocumentAction(
    private val fragment: ChatFragment
): (String, String) -> Unit {

    override fun invoke(url: String, docName: String) {
        fragment.openDocument(url, docName)
    }

}
