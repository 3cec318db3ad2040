/*
 * Click handler for the delete icon that passes its captured item to the supplied openDialog
 * callback; invoke forwards to openDialogForItem.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class OpenDialogLambda(
    private val `$openDialog`: Function1<HandoutItem, Unit>,
    private val `$mItem`: HandoutItem
) : Function0<Unit> {
    fun openDialogForItem() {
        `$openDialog`.invoke(`$mItem`)
    }

    override fun invoke() {
        openDialogForItem()
    }
}
