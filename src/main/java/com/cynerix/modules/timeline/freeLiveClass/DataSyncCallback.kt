package com.cynerix.modules.timeline.freeLiveClass

/** No-op callback used by dataSync */
val DataSyncCallback: (Boolean) -> Unit = { success ->
}
