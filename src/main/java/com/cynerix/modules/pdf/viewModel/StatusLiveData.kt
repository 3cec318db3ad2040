package com.cynerix.modules.pdf.viewModel

import androidx.lifecycle.MutableLiveData

/** The outcome (e.g. a network STATUS) of a view model's work, for the screen to observe. */
class StatusLiveData<T> : MutableLiveData<T>()
