/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here. A named
 * channel of method calls over a BinaryMessenger (here the in-process one of DartExecutor): invokeMethod
 * reaches the handler set on the same channel name of that messenger and hands back its answer; with no
 * handler there, the caller hears notImplemented, as when the Dart side has none.
 */
package io.flutter.plugin.common;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) {
                return;
            }
            if (!(reply instanceof Answer)) {
                callback.notImplemented();
                return;
            }
            Answer answer = (Answer) reply;
            if (answer.errorCode != null) {
                callback.error(answer.errorCode, answer.errorMessage, answer.value);
            } else {
                callback.success(answer.value);
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Result result = new Result() {
                private boolean answered;

                @Override
                public void success(Object value) {
                    answer(new Answer(null, null, value));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    answer(new Answer(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    answer(null);
                }

                private void answer(Answer answer) {
                    // A call is answered once; Flutter refuses a second reply.
                    if (answered) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    answered = true;
                    reply.reply(answer);
                }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private static final class Answer {
        final String errorCode;
        final String errorMessage;
        final Object value;

        Answer(String errorCode, String errorMessage, Object value) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.value = value;
        }
    }
}
