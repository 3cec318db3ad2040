package com.cynerix.quiz.data.datasource.remote.model

/** Asks for an upload address for a descriptive answer's file; [value] is the file's length in bytes. */
data class DtbDocumentRequest(val tag: String, val value: String)

/** Where to PUT the file ([uploadUrl]) and the key that names it afterwards ([fileKey]). */
data class DtbDocument(val uploadUrl: String? = null, val fileKey: String? = null)
