/*
 * Builds a row of two buttons inside a constraint layout: a grey cancel button and a dark red
 * confirm button. Each constraint block and click handler sits inside its own y(...)/Q() pair.
 * Each one is built again only when its key check is true. The cancel handler passes false to
 * openDialog. The confirm handler does the same and then runs confirmClicked. scope.b() is read
 * before and after the content so that onHelpersChanged can react to a change.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R
import h2.h_2

// Content of the constraint layout: a cancel button and a confirm button side by side.
class BottomBarButtonsConstraintLayout2(
   private val scope: ConstraintLayoutScope,
   private val changed: Int,
   private val onHelpersChanged: Function0<Unit>,
   private val dirty: Int,
   private val openDialog: Function1<Boolean, Unit>,
   private val confirmClicked: Function0<Unit>
) : Function2<Composer, Int, Unit> {
   @Suppress("UNCHECKED_CAST")
   public override fun invoke(composer: Composer, changedFlags: Int) {
      // Skip when nothing changed and the composer allows skipping.
      if (((changedFlags and 11) xor 2) == 0 && composer.j()) {
         // Reached only when changedFlags and 11 equals exactly 2 and composer.j() is true. For
         // example, flags 2 or 6 qualify while 3 does not. Nothing below is built in that case.
         composer.J();
      } else {
         // Read before any content is built and compared with a fresh scope.b() at the end to
         // decide whether onHelpersChanged runs.
         val helpersHashCode: Int = this.scope.b();
         this.scope.c();
         val scope: ConstraintLayoutScope = this.scope;
         composer.y(1747587569);
         val refs = scope.f();
         // The first reference positions the cancel button and the second positions the confirm
         // button, though its variable keeps the download name.
         val cancelButton = refs.a();
         val downloadButton = refs.b();
         // Radius 6 and height 40 are reused for the confirm button, so both buttons keep the same
         // shape and size.
         val cornerRadius = 6f;
         val cancelShape = e1.g_2.e(h_2.l(cornerRadius));
         val modifier = Modifier.a;
         val buttonHeight = 40f;
         val cancelSizeModifier = SizeKt.i(modifier, h_2.l(buttonHeight));

         // Remembered constraints of the cancel button, keyed on the download button reference.
         composer.y(1718948742);
         // A new block is built when this key check is true or when the value read back is the
         // Composer.a.a() object. Otherwise that value is used as is.
         val downloadButtonChanged: Boolean = composer.R(downloadButton);
         var cancelConstraints: Any? = composer.z();
         if (downloadButtonChanged || cancelConstraints === Composer.a.a()) {
            cancelConstraints = BottomBarButtonsCancelConstraint(downloadButton);
            composer.r(cancelConstraints);
         }
         composer.Q();
         val cancelConstrained = scope.d(cancelSizeModifier, cancelButton, cancelConstraints as Function1<ConstrainScope, Unit>);
         val outerPadding = 18f;
         val outerPaddingDp = h_2.l(outerPadding);
         val innerPadding = 8f;
         // The confirm modifier passes the same 18 and 8 values in swapped positions, which
         // mirrors the spacing of the two buttons.
         val cancelModifier = PaddingKt.m(cancelConstrained, outerPaddingDp, 0.0f, h_2.l(innerPadding), 0.0f, 10, null);
         val buttonDefaults = ButtonDefaults;
         val greyColor: Long = b2.b_2.a(R.color.btn_bg_grey, composer, 6);
         val buttonDefaultsStable: Int = ButtonDefaults.l;
         val cancelColors: ButtonColors = buttonDefaults.a(greyColor, 0L, 0L, 0L, composer, buttonDefaultsStable shl 12, 14);

         // Remembered click handler of the cancel button, keyed on openDialog.
         composer.y(1718942360);
         // Takes bits 1 to 3 of dirty, and only the value 4 counts as changed. For example, dirty
         // 4 or 36 rebuilds the handler, while dirty 2 or 6 does not.
         val openDialogChanged: Boolean = (this.dirty and 14) == 4;
         var cancelClick: Any? = composer.z();
         if (openDialogChanged || cancelClick === Composer.a.a()) {
            cancelClick = BottomBarButtonsCancelClick(this.openDialog);
            composer.r(cancelClick);
         }
         composer.Q();
         val singletons = `ComposableSingletons$HandoutsDialogFlutterKt`;
         // Button labels come from the shared singleton content: cancelButtonContent here and
         // confirmButtonContent below.
         ButtonKt.a(cancelClick as Function0<Unit>, cancelModifier, false, null, null, cancelShape, null, cancelColors, null, singletons.cancelButtonContent, composer, 805306368, 348);

         val confirmShape = e1.g_2.e(h_2.l(cornerRadius));
         val confirmSizeModifier = SizeKt.i(modifier, h_2.l(buttonHeight));

         // Remembered constraints of the confirm button, keyed on the cancel button reference.
         composer.y(1718989984);
         // Keyed on the cancel reference because the confirm block links its start to the cancel
         // button's end.
         val cancelButtonChanged: Boolean = composer.R(cancelButton);
         var downloadConstraints: Any? = composer.z();
         if (cancelButtonChanged || downloadConstraints === Composer.a.a()) {
            downloadConstraints = BottomBarButtonsDownloadConstraint(cancelButton);
            composer.r(downloadConstraints);
         }
         composer.Q();
         val confirmModifier = PaddingKt.m(scope.d(confirmSizeModifier, downloadButton, downloadConstraints as Function1<ConstrainScope, Unit>), h_2.l(innerPadding), 0.0f, h_2.l(outerPadding), 0.0f, 10, null);
         val confirmColors: ButtonColors = buttonDefaults.a(b2.b_2.a(R.color.dark_red, composer, 6), 0L, 0L, 0L, composer, buttonDefaultsStable shl 12, 14);

         // Remembered click handler of the confirm button, keyed on openDialog and confirmClicked.
         composer.y(1718981281);
         val dirtyFlags: Int = this.dirty;
         // Either key alone forces a new handler. For example, dirty 32 gives 0 for the first mask
         // but 32 for the second, so the handler is rebuilt.
         val confirmKeysChanged: Boolean = ((dirtyFlags and 14) == 4) or ((dirtyFlags and 112) == 32);
         var confirmClick: Any? = composer.z();
         if (confirmKeysChanged || confirmClick === Composer.a.a()) {
            confirmClick = BottomBarButtonsConfirmClick(this.openDialog, this.confirmClicked);
            composer.r(confirmClick);
         }
         composer.Q();
         ButtonKt.a(confirmClick as Function0<Unit>, confirmModifier, false, null, null, confirmShape, null, confirmColors, null, singletons.confirmButtonContent, composer, 805306368, 348);
         // Balances the y(1747587569) call at the top, just as each inner y(...) call is followed
         // by one Q().
         composer.Q();
         if (this.scope.b() != helpersHashCode) {
            this.onHelpersChanged.invoke();
         }
      }
   }
}
