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

    /** The user's bought video packages. */
    public static final class Videos {
        /** The live-class packages (a MyPackagesResponse). */
        public static final class MyCourses {
            public static final String URL = AppConfig.BASE_URL + "videos/my-courses";
        }

        /** The recorded video-course packages (a MyPackagesResponse). */
        public static final class MyPackages {
            public static final String URL = AppConfig.BASE_URL + "videos/my-packages";
        }
    }

    /** Each video's status in a package (a VideoSyncResponse); "?packageId=" follows. */
    public static final class VideoSync {
        public static final String URL = AppConfig.BASE_URL + "videos/status";
    }
}
