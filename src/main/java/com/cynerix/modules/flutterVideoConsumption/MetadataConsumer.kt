package com.cynerix.modules.flutterVideoConsumption

import com.cynerix.modules.basecomponent.ResponseMetadata
import lx.c_2

internal class MetadataConsumer : c_2<Any?> {

    override fun accept(meta: Any?) {
        // Null or any non-ResponseMetadata value throws at this cast.
        handleMetadata(meta as ResponseMetadata)
    }

    fun handleMetadata(meta: ResponseMetadata) {
    }
}
