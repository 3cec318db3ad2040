/*
 * Identity transform: joinToString with it keeps tags unchanged, comma-space separated.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal val examModeSeparator: (String) -> CharSequence = { it }
