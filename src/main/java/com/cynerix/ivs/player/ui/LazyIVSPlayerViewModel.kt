/*
 * Returns the activity-scoped IVSPlayerViewModel when invoked, created through
 * ViewModelCreatorFactory if a creator is given, else by the default factory.
 */
package com.cynerix.ivs.player.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel

class LazyIVSPlayerViewModel(
    private val activity: FragmentActivity,
    private val creator: (() -> Any)? = null,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // ViewModelProvider reuses an instance already stored for the activity, so the creator
        // matters only on the first request.
        return creator?.let {
            ViewModelProvider(
                activity,
                ViewModelCreatorFactory(creator),
            ).get(IVSPlayerViewModel::class.java)
        } ?: ViewModelProvider(activity).get(IVSPlayerViewModel::class.java)
    }
}
