/*
 * Holds a private bookmark-response handler whose body ignores its argument.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.chat.repository.models.BookmarksResponse

private val keyMomentsDataHandler: (BookmarksResponse?) -> Unit = {_ ->

}
