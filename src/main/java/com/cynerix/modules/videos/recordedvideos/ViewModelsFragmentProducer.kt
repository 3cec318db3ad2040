/*
 * Always returns the fragment it was built with, acting as a fixed owner producer.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(
	private val `$this_viewModels`:
		Fragment,
) : () -> Fragment {
	override fun invoke(): Fragment {
		return `$this_viewModels`
	}
}
