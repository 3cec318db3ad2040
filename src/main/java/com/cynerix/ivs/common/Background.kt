package com.cynerix.ivs.common

import com.cynerix.utils.Utils

/** Runs the work off the main thread (Utils.runInBackground's pool). */
fun runInBackground(work: () -> Unit) = Utils.runInBackground(work)
