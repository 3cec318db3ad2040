/*
 * Moves the lock file onto the target path and returns false if the rename fails.
 */
package com.cynerix.quiz.data.repository

import java.io.File

internal fun renameLockFile(lockFile: File, file: File): Boolean {
    return lockFile.renameTo(file)
}
