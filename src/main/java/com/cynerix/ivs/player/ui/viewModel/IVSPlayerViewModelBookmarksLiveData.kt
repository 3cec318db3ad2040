/*
 * Each invocation returns a new MutableLiveData for bookmarks responses, with no value set until
 * something posts one.
 */
package com.cynerix.ivs.player.ui.viewModel

import androidx.lifecycle.MutableLiveData

import com.cynerix.ivs.chat.repository.models.BookmarksResponse

private val `bookmarksLiveData$delegate` = object : Function0<MutableLiveData<BookmarksResponse>> {
    override operator fun invoke(): MutableLiveData<BookmarksResponse> {
        return MutableLiveData<BookmarksResponse>()
    }
}
