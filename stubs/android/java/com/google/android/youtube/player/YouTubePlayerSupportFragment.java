// Stand-in for the YouTube Android Player API, which is not served here; only the members the app
// calls. The player service (the YouTube app) is never present, so initialize reports
// SERVICE_MISSING to its listener and no video plays (as YouTubePlayerFragment, for AndroidX hosts).
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
