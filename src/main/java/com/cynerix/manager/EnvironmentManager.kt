package com.cynerix.manager

import com.cynerix.app.AppConfig

/**
 * Which backend the app talks to, and the addresses and fixed package ids of that backend. The
 * addresses follow the base URLs in [AppConfig] (the API, user, extra and storefront servers), so
 * they move with them when MainApp points the app elsewhere.
 */
object EnvironmentManager {

    enum class EnvironmentType { PRODUCTION, STAGING }

    /** The bundle that live tests are filed under. */
    const val LIVE_TEST_BUNDLE_ID = "1"

    private const val FREE_PACKAGE_ID = "0"

    @JvmStatic
    fun getEnvironment(): EnvironmentType = EnvironmentType.PRODUCTION

    /** The Paytm gateway's base address: its pages are not served here, so the API server's. */
    @JvmStatic
    fun getPaytmBaseUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getEnvironmentType(): EnvironmentType = getEnvironment()

    @JvmStatic
    fun getBaseUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getApiBaseUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getWebBaseUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getStaticBaseUrl(): String = AppConfig.BASE_URL_EXTRA

    @JvmStatic
    fun getContentBaseUrl(): String = AppConfig.BASE_URL_EXTRA

    @JvmStatic
    fun getEbookBaseUrl(): String = AppConfig.BASE_URL_EXTRA

    @JvmStatic
    fun getStoreBaseUrl(): String = AppConfig.BASE_STOREFRONT_URL

    @JvmStatic
    fun getStoreUrl(): String = AppConfig.BASE_STOREFRONT_URL

    @JvmStatic
    fun getHelpAndSupportUrl(): String = AppConfig.BASE_URL + "help"

    @JvmStatic
    fun getQuizBaseUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getQuizApiUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getQuizCdnUrl(): String = AppConfig.BASE_URL_EXTRA

    @JvmStatic
    fun getQuizSocketUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getIvsServiceUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getChatServiceUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getEventServiceUrl(): String = AppConfig.BASE_URL

    @JvmStatic
    fun getReportServiceUrl(): String = AppConfig.BASE_URL

    /** Ids of the free packages; content under them needs no purchase. */
    @JvmStatic
    fun getPackageId(): String = FREE_PACKAGE_ID

    @JvmStatic
    fun getFreePackageId(): String = FREE_PACKAGE_ID

    @JvmStatic
    fun getFreeQuizPackageId(): String = FREE_PACKAGE_ID

    @JvmStatic
    fun getFreeTestPackageId(): String = FREE_PACKAGE_ID

    @JvmStatic
    fun getFpmPackageId(): String = FREE_PACKAGE_ID

    @JvmStatic
    fun getMockParentPackageId(): String = FREE_PACKAGE_ID

    @JvmStatic
    fun freePaymentType(): String = "FREE"

    @JvmStatic
    fun paidPaymentType(): String = "PAID"
}
