package com.cynerix.quiz.data.repository

import kotlinx.coroutines.delay
import java.io.File

// Polls until the lock file is gone, then reports whether the target file exists.
internal suspend fun awaitLockRelease(lockFile: File, file: File): Boolean {
    // Checks every 500 ms, with no limit on total waiting time.
    while (lockFile.exists()) {
        delay(500L)
    }
    return file.exists()
}
