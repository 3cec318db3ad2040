/*
 * Click handler for the cancel button; each call passes false to the openDialog callback.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

// Closes the confirmation dialog.
internal class BottomBarButtonsCancelClick(private val openDialog: Function1<Boolean, Unit>) : Function0<Unit> {
   public override fun invoke() {
      this.openDialog.invoke(false);
   }
}
