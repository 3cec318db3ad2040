package com.cynerix.quiz.data.datasource.remote.model

/** Asks the OMR service to read the answer sheet at [omrFileUrl], laid out as [omrTestType]. */
data class OmrProcessRequest(val omrFileUrl: String, val omrTestType: String)

/** An uploaded file: its address and its name on the media server. */
data class MediaUpload(val url: String? = null, val fileName: String? = null)
