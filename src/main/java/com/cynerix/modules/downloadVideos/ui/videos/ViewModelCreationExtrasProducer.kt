/*
 * Supplies creation extras for a ViewModel, using the given producer when present and the
 * activity's default extras when it is null.
 */
package com.cynerix.modules.downloadVideos.ui.videos

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
