/*
 * Handles tasks the download pool rejects by ignoring them, so no callback or status change
 * follows for such a request.
 */
package com.cynerix.modules.sync.contentdownloader;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class ContentDownloaderRejectedExecutionHandler implements RejectedExecutionHandler {


    public ContentDownloaderRejectedExecutionHandler() {

    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {

    }
}
