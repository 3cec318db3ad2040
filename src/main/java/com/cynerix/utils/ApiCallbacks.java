package com.cynerix.utils;

/** Screens told of app-wide update tasks ("app_feature_update_task", ...) through MainApp.getTaskManager(). */
public final class ApiCallbacks {
    private ApiCallbacks() {
    }

    public interface ApiCallback extends EventDispatcher.EventListener {
        void onUpdateTask(String key, Object data);

        @Override
        default void onEvent(String event, Object data) {
            onUpdateTask(event, data);
        }
    }
}
