/*
 * Builds the extras used when creating a view model, either from an explicit producer or from the
 * lazily resolved owner, in the order the chain below tries them.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Supplies view model creation extras, falling back to the owner's defaults
class QuestionChooserBottomSheetExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The explicit producer wins; otherwise the owner is resolved from the lazy and used only
        // if it provides default factory extras; otherwise the result is empty extras.
        return this.extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
