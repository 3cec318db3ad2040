/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here. A method
 * call on a MethodChannel: its name and arguments.
 */
package io.flutter.plugin.common;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
