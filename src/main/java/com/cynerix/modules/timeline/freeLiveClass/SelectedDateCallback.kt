package com.cynerix.modules.timeline.freeLiveClass

/** No-op callback used by selectedDateChk */
val SelectedDateCallback: (Boolean) -> Unit = { success ->
}
