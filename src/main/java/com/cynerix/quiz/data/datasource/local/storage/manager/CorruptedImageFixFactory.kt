/*
 * Acts as a zero-argument function that builds a new CorruptedImageFix on every call.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

internal object CorruptedImageFixFactory : () -> CorruptedImageFix {
    override operator fun invoke(): CorruptedImageFix {
        return CorruptedImageFix()
    }

}
