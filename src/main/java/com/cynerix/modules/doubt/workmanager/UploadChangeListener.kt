package com.cynerix.modules.doubt.workmanager

/** Told how far an upload of dataId got, in percent. */
interface UploadChangeListener {
    fun notifyUploadChanged(progress: Int, dataId: String)
}
