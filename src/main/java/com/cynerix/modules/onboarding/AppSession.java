package com.cynerix.modules.onboarding;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;

/** The signed-in user's session as the newer screens ask it: who the user is and the names of what they open. */
public class AppSession {

    private static AppSession instance;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** The signed-in user's id (null when nobody is signed in). */
    public String getUserId() {
        return MainApp.getInstance().getUserId();
    }

    /** The name of the YouTube playlist of this id as the user's exam lists it, or null when it is not kept. */
    public static String getPlaylistName(String playlistId, String userId) {
        return ContentDatabase.getInstance().getYoutubePlaylistName(playlistId);
    }
}
