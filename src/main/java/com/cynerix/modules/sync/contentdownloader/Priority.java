/*
 * Priority levels, where smaller numbers leave the download queue first.
 */
package com.cynerix.modules.sync.contentdownloader;

public interface Priority {
    int URGENT = 1;
    int HIGH = 2;
    int NORMAL = 3;
    int LOW = 4;
}
