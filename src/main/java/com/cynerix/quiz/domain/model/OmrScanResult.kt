package com.cynerix.quiz.domain.model

/** An uploaded OMR sheet: its address and its file name on the media server. */
data class OmrScanResult(val url: String?, val fileName: String?)
