package com.cynerix.modules.basecomponent;

import com.cynerix.utils.ApiCallbacks;

/** App-wide task events ("app_feature_update_task", ...) as a screen registered with MainApp.getEventManager() hears them. */
public final class TaskEvents {
    private TaskEvents() {
    }

    /** Hears a task event under its key in onTaskEvent. */
    public interface TaskEventListener extends ApiCallbacks.ApiCallback {
        void onTaskEvent(String key, Object data);

        @Override
        default void onUpdateTask(String key, Object data) {
            onTaskEvent(key, data);
        }
    }
}
