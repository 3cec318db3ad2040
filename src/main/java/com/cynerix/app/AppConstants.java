package com.cynerix.app;

/**
 * Server addresses, grouped by what they serve. Read once: the base URL is fixed when the app starts.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final class Api {
        public static final class Packages {
            /** One package with its classes (a ResponsePackageList); the package id follows. */
            public static final String DETAILS_URL = AppConfig.BASE_URL + ApiUrls.GET_PACKAGE_CONTENT + "/";
        }
    }
}
