package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cynerix.feature.myContent.data.batch.Packages

/**
 * Creates the live data that holds the favourite batch list.
 */
@Suppress("unused")
internal object BatchFavListDataProvider : () -> MutableLiveData<List<Packages>> {
    /**
     * Each call builds a new instance, so no two callers share one.
     */
    override fun invoke(): MutableLiveData<List<Packages>> {
        return MutableLiveData()
    }
}
