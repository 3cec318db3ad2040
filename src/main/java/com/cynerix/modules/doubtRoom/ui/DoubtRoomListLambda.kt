/*
 * Builds a lazy list holding one composable row per doubt room, then a single trailing loading
 * item; the list, activity, loading flag and page given at construction are passed to that
 * content.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData

import kotlin.jvm.internal.Lambda

internal class DoubtRoomListLambda(
    private val doubtRoomList: List<DoubtRoomData>,
    private val activity: DoubtRoomActivity,
    private val loading: Boolean,
    private val page: Int
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {
    fun populateList(lazyColumn: LazyListScope) {
        // Null key means rows are identified by position; an empty list emits no rows, yet the
        // loading item below is still added.
        lazyColumn.items(
            doubtRoomList.size,
            null,
            itemContent = composableLambdaInstance(
                -238485405,
                true,
                DoubtRoomItemContent(
                    doubtRoomList,
                    activity,
                    loading,
                    page
                )
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
        lazyColumn.item(
            null,
            null,
            composableLambdaInstance(
                -105719846,
                true,
                DoubtRoomLoadingItemContent(loading)
            ) as @Composable LazyItemScope.() -> Unit
        )
    }

    /**
     * Lets the instance serve directly as a LazyListScope content lambda.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        populateList(lazyColumn)
    }
}
