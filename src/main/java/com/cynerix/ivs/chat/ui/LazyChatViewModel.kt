/*
 * When invoked, returns the ChatViewModel from the fragment's ViewModelProvider, building it
 * through a ViewModelCreatorFactory around the creator when one is given.
 */
package com.cynerix.ivs.chat.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cynerix.ivs.chat.ui.viewmodel.ChatViewModel
import com.cynerix.ivs.common.ViewModelCreatorFactory

class LazyChatViewModel(
    private val fragment: Fragment,
    private val creator: (() -> ViewModel)?
): () -> ViewModel {

    /**
     * Without a creator, the provider's default factory is used to build the ChatViewModel.
     */
    override fun invoke(): ViewModel =
        if (creator == null) ViewModelProvider(fragment)[ChatViewModel::class.java]
        else ViewModelProvider(fragment, ViewModelCreatorFactory(creator))[ChatViewModel::class.java]

}
