package com.cynerix.retrofit;

/**
 * Holds the app's REST service, as MainApp.getApiManager() hands it to its callers.
 */
public class ApiManager {

    private final ApiService apiService;

    public ApiManager(ApiService apiService) {
        this.apiService = apiService;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /** The same service, for the video endpoints (watch-record sync). */
    public ApiService getVideoApi() {
        return apiService;
    }

    /** The my-content service (the app component's), as the notification inbox names it. */
    public com.cynerix.feature.myContent.data.MyContentApiService getMyContentApiService() {
        return com.cynerix.app.MainApp.getInstance().getAppComponent().getMyContentApiService();
    }
}
