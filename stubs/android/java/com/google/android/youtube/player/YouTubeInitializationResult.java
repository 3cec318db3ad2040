// Stand-in for the YouTube Android Player API, which is not served here; only the values the
// stand-in reports.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
