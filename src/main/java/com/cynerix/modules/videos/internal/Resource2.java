package com.cynerix.modules.videos.internal;

/**
 * Data with the status of its load, as the video screens switch on it: 0 from the server, 1
 * loading, 2 from the local cache, 3 server error, 4 no network.
 */
public class Resource2<T> {

    private final T data;
    private final int status;

    public Resource2(T data, int status) {
        this.data = data;
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
