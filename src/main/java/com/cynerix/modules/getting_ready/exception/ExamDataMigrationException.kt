/*
 * Sealed failure types for exam data migration, with only missing internet defined.
 */
package com.cynerix.modules.getting_ready.exception

sealed class ExamDataMigrationException : Exception() {
    data object InternetNotAvailable : ExamDataMigrationException()
}
