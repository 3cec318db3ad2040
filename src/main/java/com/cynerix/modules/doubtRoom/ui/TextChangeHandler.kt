package com.cynerix.modules.doubtRoom.ui

 class TextChangeHandler(private val activity: DoubtRoomActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        onTextChanged(text)
    }

    private fun onTextChanged(it: String) {
        // A lone space is not stored; anything else is kept up to 500 characters
        if(it.length < 2 && it.contains(" ", ignoreCase = true)){
            it.trim()
        } else {
            // Pasting 520 characters, for example, stores only the first 500.
            activity.viewModel.otherReasonText.value = it.take(500)
        }
        // Reads the stored text, so a rejected space keeps the previous submit state.
        activity.viewModel.isSubmitEnabled.value  = activity.viewModel.otherReasonText.value.isNotEmpty()
    }
}
