package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.lifecycle.c0_2
import com.cynerix.feature.myContent.data.batch.Packages

/**
 * Creates the live data that holds the favourite batch list.
 */
@Suppress("unused")
internal object BatchFavListDataProvider : () -> c0_2<List<Packages>> {
    /**
     * Each call builds a new instance, so no two callers share one.
     */
    override fun invoke(): c0_2<List<Packages>> {
        return c0_2()
    }
}
