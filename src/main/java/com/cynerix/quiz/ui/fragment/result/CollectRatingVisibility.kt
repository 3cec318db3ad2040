package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

internal suspend fun ResultBinding.collectRatingVisibility(visible: Flow<Boolean>) {
    // Every true emission resets the bar to 5 and discards any rating the user picked before.
    visible.collect { if (it) {
        // Prefill the rating bar with the full score when the prompt is shown.
        content.ratingBar.setRating(5f)
        ViewUtils.show(content.ratingContainer)
    } else {
        ViewUtils.hide(content.ratingContainer)
    }

    }
}
