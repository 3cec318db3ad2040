package com.cynerix.feature.myContent.data.repoimpl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Passes each emitted value on as a list of category names.
 */
internal fun Flow<Any?>.toCategoriesPop(): Flow<List<String>> {
    return map {
        // A value that is not a List fails this cast; elements go unchecked.
        it as List<String>
    }
}
