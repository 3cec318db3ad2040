/*
 * Cancels the dialog held by flutter when invoked, and does nothing while flutter.dialog is null.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.app.Dialog

internal class BottomSheetContentCancel(private val flutter: HandoutsDialogFlutter) : Function0<Unit> {
   public override fun invoke() {
      val dialog: Dialog? = this.flutter.dialog;
      if (dialog != null) {
         dialog.cancel();
      }
   }
}
