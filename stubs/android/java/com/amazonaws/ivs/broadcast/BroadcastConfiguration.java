/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import android.util.Log;

public class BroadcastConfiguration {

    public enum LogLevel {
        DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR);

        private final int systemLevel;

        LogLevel(int systemLevel) { this.systemLevel = systemLevel; }

        public int systemLogLevel() { return systemLevel; }
    }

    public enum AspectMode {
        NONE(0), FIT(1), FILL(2);

        public final int value;

        AspectMode(int value) { this.value = value; }
    }

    public enum AudioSampleRate { RATE_8000, RATE_16000, RATE_22050, RATE_44100, RATE_48000 }

    public static class Vec2 {
        public final float x;
        public final float y;

        public Vec2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Mixer {
        public static class Slot {
            private String name = "default";

            public String getName() { return name; }

            public void setName(String name) { this.name = name; }
        }
    }

    /** A slot name is non-empty and made of letters, digits, '-' and '_'. */
    static boolean validateSlotName(String name) {
        return name != null && name.matches("[A-Za-z0-9_-]+");
    }
}
