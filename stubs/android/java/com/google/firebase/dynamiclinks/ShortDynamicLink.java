// Stand-in for Firebase Dynamic Links' ShortDynamicLink (see FirebaseDynamicLinks here). Only the members the app
// calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    @interface Suffix {
        int SHORT = 2;
    }
}
