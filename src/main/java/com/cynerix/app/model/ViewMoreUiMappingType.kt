/*
 * Two UI choices, each tied to a fixed Long value.
 */
package com.cynerix.app.model

enum class ViewMoreUiMappingType(val value: Long) {
    OLD_UI(-1),
    NEW_UI(0)
}
