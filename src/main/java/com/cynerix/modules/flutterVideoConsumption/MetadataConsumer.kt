/*
 * Consumes RxJava values as ResponseMetadata.
 */
package com.cynerix.modules.flutterVideoConsumption

import com.cynerix.modules.basecomponent.ResponseMetadata
import io.reactivex.functions.Consumer

internal class MetadataConsumer : Consumer<Any?> {

    override fun accept(meta: Any?) {
        // A null value, or one that is not ResponseMetadata, makes this cast throw.
        handleMetadata(meta as ResponseMetadata)
    }

    fun handleMetadata(meta: ResponseMetadata) {
    }
}
