package com.cynerix.modules.bookmark.sync;


/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
class BookMarkResponseData {
}
