/*
 * Defines the metadata type tag, with POLL as its only value.
 */
package com.cynerix.ivs.chat.repository.models

enum class MetaDataType(val value: String) {
    POLL("POLL")
}
