/*
 * Produces creation extras for a view model kept by a lazily resolved owner: the caller's producer
 * is tried first, then the owner's default extras.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class FragmentViewModelExtras(
  private val extrasProducer: (() -> CreationExtras)?,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  override fun invoke(): CreationExtras =
          extrasProducer?.invoke()
                  ?: ownerDelegate.value.let<ViewModelStoreOwner?, HasDefaultViewModelProviderFactory?>({
                    // An owner that offers no default factory yields empty extras rather than
                    // failing.
                    it as? HasDefaultViewModelProviderFactory
                  })?.defaultViewModelCreationExtras
                  ?: CreationExtras.Empty
}
