package com.cynerix.modules.timeline.freeLiveClass

/** No-op callback used by initViews */
val InitViewsCallback: (Boolean) -> Unit = { success ->
}
