/*
 * Casts a producer's result to a view model store owner; a result of any other type throws at the
 * cast.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerCast(private val ownerProducer: () -> Any?) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
  override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
