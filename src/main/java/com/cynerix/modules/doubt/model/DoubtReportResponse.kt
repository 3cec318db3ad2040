/*
 * Gson reply model that wraps the upload report in a nullable data field. Equality, hash and text
 * form use only that field.
 */
package com.cynerix.modules.doubt.model

import com.cynerix.modules.basecomponent.ResponseMetadata
import com.google.gson.annotations.SerializedName

class DoubtReportResponse : ResponseMetadata() {
    @SerializedName("data")
    var data: AttachmentItems? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DoubtReportResponse) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // For a null data field, Kotlin's nullable hashCode gives 0, so two empty responses hash
        // alike.
        return data.hashCode()
    }

    override fun toString(): String {
        return "DoubtReportResponse(data=$data)"
    }
}
