// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): the served library needs a
// configured Firebase app and Google's link service, neither of which a desktop JVM has. Only the members the app
// calls: a link builder whose "short" link is the long dynamic link (domain prefix, "/?link=" and the deep link).
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static synchronized FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
