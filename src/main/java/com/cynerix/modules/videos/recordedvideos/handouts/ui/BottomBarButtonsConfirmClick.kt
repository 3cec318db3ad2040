package com.cynerix.modules.videos.recordedvideos.handouts.ui

// Closes the confirmation dialog and runs the confirmed action.
internal class BottomBarButtonsConfirmClick(private val openDialog: Function1<Boolean, Unit>, private val confirmClicked: Function0<Unit>) : Function0<Unit> {
   public override fun invoke() {
      // The dialog is dismissed before the action runs, so a throwing action still leaves it
      // closed.
      this.openDialog.invoke(false);
      this.confirmClicked.invoke();
   }
}
