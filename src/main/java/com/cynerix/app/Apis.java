/*
 * Holds the server endpoint addresses and the request key names as constants, grouped into nested
 * interfaces by feature. Each URL joins one of AppConfig's base addresses (user, main, extra or
 * storefront) with a path. Java fixes each string when its nested interface is first initialized,
 * so a later change to an AppConfig base address does not change a URL that has already been read.
 * The key interfaces only name fields and hold no other state.
 */
package com.cynerix.app;

public interface Apis {

    // Storefront
    // ===========================================================================================
    // All APIs should contain "api/v1/"
    interface Storefront {
        /**
         * Gives the same address as fetchQuizList below, so the two names point at one test-series
         * endpoint. The other storefront calls add a sub-path under it.
         */
        public interface fetchPackages {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series";
        }

        interface fetchQuizList {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series";
        }

        interface fetchQuizStatus {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/request-state";
        }

        interface submitQuizStatus {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/save-state";
        }

        interface submitQuizResult {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/submit";
        }

        /**
         * Not the same as Rank.GetRank. This one reads a test result from the storefront server,
         * while Rank.GetRank asks the extra server.
         */
        interface GetRank {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/view-result";
        }

        interface fetchSubmittedQuizState {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/view-submitted-state";
        }

        /** A result-awaited test's published result and toppers. */
        interface fetchLeaderboard {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/leaderboard";
        }

        interface fetchTestVideoSolutions {
            String URL = AppConfig.BASE_STOREFRONT_URL + "api/v1/test-series/video-solution";
        }
    }

    //Exams
    interface GlobalConfig {
        interface Exams {
            interface List {
                /**
                 * Built on Apis.BASE_URL, not on AppConfig.BASE_URL directly. Both give the main
                 * server's address, the first as copied when Apis is initialized.
                 */
                String URL = BASE_URL + "GlobalConfig/exams/list";
            }
        }
    }

    // Device Details
    // ===========================================================================================
    interface DeviceDetails {
        interface Update {
            /**
             * The device, rank, referral and reward addresses all sit on the extra server, under
             * its analytics or miscellaneous paths.
             */
            String URL = BASE_URL_EXTRA + "analytics/user-analytics/user/updateDeviceDetails";
        }
    }

    // Rank
    // ===========================================================================================
    interface Rank {
        interface SetRank {
            String URL = BASE_URL_EXTRA + "miscellaneous/user/set/mark";
        }

        interface GetRank {
            String URL = BASE_URL_EXTRA + "miscellaneous/user/get/rank";
        }
    }

    // Referral
    // ===========================================================================================
    interface Campaign {
        interface GetReferralCount {
            String URL = BASE_URL_EXTRA + "analytics/user-analytics/referral/getCount";
        }
    }

    // Rewards
    // ===========================================================================================
    interface RewardPoints {
        interface Push {
            interface User {
                String URL = BASE_URL_EXTRA + "analytics/user-analytics/user/setPoints";
            }

            interface Referral {
                String URL = BASE_URL_EXTRA + "analytics/user-analytics/referral/addPoints";
            }
        }

        interface Pull {
            String URL = BASE_URL_EXTRA + "analytics/user-analytics/get/userPoints";
        }
    }

    // OTP
    interface OTPSend {
        /**
         * The send step posts to the user server's forgotPassword path, and Verify below is a
         * separate path on that same server.
         */
        String URL = AppConfig.BASE_USER_URL + "forgotPassword";

        interface Verify {
            String URL = AppConfig.BASE_USER_URL + "verifyOTP";
        }
    }

    // Mobile number OTP (send, then verify with the uuid the send returned)
    interface MobileOTP {
        /**
         * Unlike OTPSend, both mobile OTP addresses are on the main server under
         * api/v1/user/mobile; the verify call needs the uuid the send call returned.
         */
        String URL = BASE_URL + "api/v1/user/mobile/send-otp";

        interface Verify {
            String URL = BASE_URL + "api/v1/user/mobile/verify-otp";
        }
    }

    // User
    interface Register {
        String URL = AppConfig.BASE_USER_URL + "register";
    }

    interface Login {
        String URL = AppConfig.BASE_USER_URL + "login";
    }

    // Magazine
    interface Magazine {
        String URL = BASE_URL + "magazines/magazinesList";
    }

    // Capsules
    interface Capsule {
        String URL = BASE_URL + "capsules/capsulesList";
    }

    // Test Series
    interface TestSeries {
        String URL = BASE_URL + "testseries/v2/mockTestList";
    }

    // Job Alerts
    interface JobAlerts {
        String URL = BASE_URL + "jobalerts/list";
    }

    // CurrentAffairs
    interface CurrentAffairs {
        String URL = BASE_URL + "currentaffairs/list";
    }

    // PrivacyPolicy
    interface PrivacyPolicy {
        /**
         * The only address here built from no base, so it does not follow a change of AppConfig's
         * servers.
         */
        String URL = "https://s3-ap-southeast-1.amazonaws.com/quizapp-web/terms.html";
    }

    // App Config API
    interface AppConfigApi {
        /**
         * Requested by AppConfig.pull, which posts the app and API versions here and merges the
         * fields that come back.
         */
        String URL = BASE_URL_EXTRA + "appConfig/latest";
    }

    // Articles
    interface Article {
        String URL = BASE_URL + "articles/list";
    }

    // AppAlerts
    interface AppAlert {
        String URL = BASE_URL + "alerts/list";
    }

    /**
     * Names of request fields; each constant's value is exactly its own field name.
     */
    interface ParamKeys {
        String emailId = "emailId";
        String name = "name";
        String otp = "otp";
        String email = "email";
        String mappingId = "mappingId";
        String providerName = "providerName";
        String providerToken = "providerToken";
        String providerUserId = "providerUserId";
        String referrerId = "referrerId";
        String sec = "sec";
        String testState = "testState";
        String testId = "testId";
        String marks = "marks";
        String packageId = "packageId";

        // RewardPoints
        String points = "points";
        String referralPoints = "referralPoints";
        String referrerPoints = "referrerPoints";
    }

    interface SyncListParamKeys {
        /**
         * The only key whose sent name differs from its field name: syncType goes out as "sT".
         */
        String syncType = "sT";
        String type = "type";
        String examId = "examId";
        String subject = "subject";
        String category = "category";
        String language = "language";
        String size = "size";
        String isForward = "isForward";
        String updatedAt = "updatedAt";
    }

    /**
     * Copied from AppConfig when Apis is initialized. A nested interface that reads it first
     * triggers that initialization, even though these lines come after the uses.
     */
    String BASE_URL = AppConfig.BASE_URL;
    String BASE_URL_EXTRA = AppConfig.BASE_URL_EXTRA;
}
