package com.cynerix.modules.flutterVideoConsumption

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the Flutter video screen's [ContentItem] from the extras its intent carries. */
class ContentItemViewModelFactory(private val extras: Bundle?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ContentItem(extras) as T
}
