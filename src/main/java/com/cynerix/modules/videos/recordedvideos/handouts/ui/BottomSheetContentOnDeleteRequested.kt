package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import kotlin.jvm.internal.Ref

// Stores the file delete action for the chosen item and opens the confirmation dialog.
internal class BottomSheetContentOnDeleteRequested(private val confirmClicked: Ref.ObjectRef<Function0<Unit>>, private val openDialog: MutableState<Boolean>, private val flutter: HandoutsDialogFlutter) : Function1<HandoutItem, Unit> {
   public override fun invoke(item: HandoutItem) {
      // The action is only stored; nothing is deleted until confirm runs it, and a later request
      // overwrites it.
      this.confirmClicked.element = BottomSheetContentDeleteFile(item, this.flutter);
      this.openDialog.value = true;
   }
}
