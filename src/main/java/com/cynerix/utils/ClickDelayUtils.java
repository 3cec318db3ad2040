package com.cynerix.utils;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click listeners that let through one tap per interval, so a quick double tap runs the action once.
 */
public class ClickDelayUtils {

    public static void setDebouncedClickListener(View view, final long intervalMs, final Function0<Unit> action) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickAt;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClickAt != 0L && now - lastClickAt < intervalMs) {
                    return;
                }
                lastClickAt = now;
                action.invoke();
            }
        });
    }
}
