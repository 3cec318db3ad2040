/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here. The
 * messenger between the app and its (absent) Dart side; here messages are objects passed in-process rather
 * than encoded bytes (see DartExecutor).
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
