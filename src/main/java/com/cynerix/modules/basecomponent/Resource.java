/*
 * Pairs a value with a load status and an optional message so callers can tell loading, success
 * and error apart. The constructor is private, so the three factories are the only way to build
 * one, and only error sets message.
 */
package com.cynerix.modules.basecomponent;

public class Resource<T> {

    public final Status status;
    public final T data;
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Data may accompany the error, and the message is null in the other two states.
     */
    public static <T> Resource<T> error(String msg, T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public enum Status {SUCCESS, ERROR, LOADING}
}
