package com.cynerix.modules.youtubevideos;

import android.content.Intent;
import android.net.Uri;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;

/** Intents that open a YouTube video outside the app's own player. */
public final class YoutubeIntents {

    private YoutubeIntents() {
    }

    /** Opens the video of this id in the YouTube app (or the browser), logging the screen event. */
    public static void openVideo(BaseActivity activity, String videoId, int analyticsLabel) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        Utils.launchActivity(activity, intent, analyticsLabel);
    }
}
