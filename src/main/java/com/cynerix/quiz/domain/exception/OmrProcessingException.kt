/*
 * Sealed set of fixed-message exceptions for failed OMR scans: an empty sheet, an unreadable scan
 * or low image resolution.
 */
package com.cynerix.quiz.domain.exception

sealed class OmrProcessingException(override val message: String) : Exception(message) {
    data object EmptyOmrScanned : OmrProcessingException("Empty OMR Scanned")
    data object InvalidScanException : OmrProcessingException("Unable to scan the OMR")
    data object LowImageResolution : OmrProcessingException("Resolution of scanned image is low")
}
