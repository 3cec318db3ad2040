/*
 * Builds the app's singleton data layer for Hilt: one OkHttpClient, Retrofit clients for each API,
 * shared preferences, the quiz Room DAO, and the media caches, data sources and download manager
 * used for video playback. Every HTTP call goes through one interceptor that adds a source query
 * parameter, auth and version headers, and reports a device name when the server answers 412. Each
 * Retrofit client is built from one shared builder, with its base URL read from the global quiz
 * config when it is first injected. Media requests pass through a cache, then a resolver that can
 * replace the URL query from a stored preference, then HTTP.
 */
package com.cynerix.quiz.di

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.cynerix.quiz.data.datasource.remote.api.AnalyticsApiInterface
import com.cynerix.quiz.data.datasource.remote.api.ApiBInterface
import com.cynerix.quiz.data.datasource.remote.api.StoreCDNApiInterface
import com.cynerix.quiz.data.datasource.remote.api.ApiHInterface
import com.cynerix.quiz.data.datasource.remote.api.LcsApi
import com.cynerix.quiz.data.datasource.remote.api.MediaUploaderApiInterface
import com.cynerix.quiz.data.datasource.remote.api.MyContentDataDao
import com.cynerix.quiz.data.datasource.remote.api.OmrApiInterface
import com.cynerix.quiz.data.datasource.remote.api.TestSeriesApiInterface
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.QuizDatabase
import com.cynerix.quiz.data.datasource.remote.model.RequestTag
import com.cynerix.quiz.data.utils.ApiCallAdapterFactory
import com.cynerix.quiz.data.utils.createWithResults
import com.cynerix.quiz.utils.DeviceNameRepository
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking

/**
 * Provides app wide dependency injection.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class DataModule {
    /**
     * Provider functions live in the companion so Hilt can call them statically; the abstract
     * module class itself declares nothing.
     */
    companion object {
        @Singleton
        @Provides
        fun provideGson(): Gson = Gson()

        /**
         * Every API below builds from this one builder, so all of them share the same
         * OkHttpClient, Gson instance and ApiCallAdapterFactory.
         */
        @Singleton
        @Provides
        fun provideRetrofitBuilder(okHttpClient: OkHttpClient, gson: Gson): Retrofit.Builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .client(okHttpClient)

        /**
         * Because the provider is a singleton, the base URL is read from the global config only
         * once, the first time this API is injected.
         */
        @Singleton
        @Provides
        fun provideApiA(retrofitBuilder: Retrofit.Builder): AnalyticsApiInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.analyticsUrl,
        ).build().createWithResults(AnalyticsApiInterface::class.java)

        /**
         * Unlike most providers here, this one and provideApiH use plain create instead of
         * createWithResults.
         */
        @Singleton
        @Provides
        fun provideApiB(retrofitBuilder: Retrofit.Builder): ApiBInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.urlB,
        ).build().create(ApiBInterface::class.java)

        @Singleton
        @Provides
        fun provideApiC(retrofitBuilder: Retrofit.Builder): LcsApi = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.lcsUrl,
        ).build().createWithResults(LcsApi::class.java)

        @Singleton
        @Provides
        fun provideApiD(retrofitBuilder: Retrofit.Builder): MediaUploaderApiInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.mediaUploaderUrl,
        ).build().createWithResults(MediaUploaderApiInterface::class.java)

        @Singleton
        @Provides
        fun provideApiE(retrofitBuilder: Retrofit.Builder): OmrApiInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.omrUrl,
        ).build().createWithResults(OmrApiInterface::class.java)

        /**
         * This provider adds a second Gson converter built with a default Gson, alongside the
         * injected one from the shared builder.
         */
        @Singleton
        @Provides
        fun provideApiF(retrofitBuilder: Retrofit.Builder): StoreCDNApiInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.urlF,
        ).addConverterFactory(GsonConverterFactory.create())
            .build().createWithResults(StoreCDNApiInterface::class.java)

        @Singleton
        @Provides
        fun provideApiG(retrofitBuilder: Retrofit.Builder): MyContentDataDao = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.contentUrl,
        ).build().createWithResults(MyContentDataDao::class.java)

        @Singleton
        @Provides
        fun provideApiH(retrofitBuilder: Retrofit.Builder): ApiHInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.urlH,
        ).build().create(ApiHInterface::class.java)

        @Singleton
        @Provides
        fun provideApiI(retrofitBuilder: Retrofit.Builder): TestSeriesApiInterface = retrofitBuilder.baseUrl(
            Adda247Quiz
                .quizGlobalConfig.apiUrls.testSeriesUrl,
        ).build().createWithResults(TestSeriesApiInterface::class.java)

        /**
         * All stored app settings, including the query_policy value read by applyQueryPolicy, come
         * from the private "testseries" preferences file.
         */
        @Singleton
        @Provides
        fun provideSharedPreferences(
            @ApplicationContext context: Context,
        ): SharedPreferences = context.getSharedPreferences(
            "testseries",
            Context.MODE_PRIVATE,
        )

        /**
         * This is the unqualified DataSource.Factory, so it is also the upstream that
         * provideDownloadManager receives.
         */
        @Provides
        @Singleton
        fun provideCacheDataSourceFactory(
            @ApplicationContext context: Context,
            cache: Cache,
            sharedPreferences: SharedPreferences,
        ): DataSource.Factory {
            // Reads go cache first, then the resolver, then HTTP. Because the query rewrite
            // happens only upstream, cache entries stay keyed by the URI as it arrived, while the
            // network sees the rewritten one.
            val resolveUpstreamAndCacheBlocks = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent(Util.getUserAgent(context, context.packageName))
                .setDefaultRequestProperties(
                    mapOf(
                        "X-Auth-Token" to "YOUR_AUTH_TOKEN",
                        "cp-origin" to "1",
                    ),
                )
                .let {
                    // The resolver runs for each request before the HTTP source opens it, so a
                    // query_policy stored later still applies to later requests.
                    ResolvingDataSource.Factory(it) { dataSpec ->
                        applyQueryPolicy(sharedPreferences, dataSpec)
                    }
                }

            // With FLAG_IGNORE_CACHE_ON_ERROR, a failed cache read makes the rest of that request
            // bypass the cache and go upstream.
            return CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(resolveUpstreamAndCacheBlocks)
                .setFlags(
                    CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                )
        }

        /**
         * Both SimpleCache instances keep their index in this one database.
         */
        @Provides
        @Singleton
        fun provideDatabaseProvider(@ApplicationContext context: Context): DatabaseProvider = StandaloneDatabaseProvider(context)

        @Singleton
        @Provides
        fun provideVideoSolutionCache(
            @ApplicationContext context: Context,
            databaseProvider: DatabaseProvider,
        ): Cache {
            // Streaming cache: least recently used content is evicted once the total passes
            // CACHE_SIZE, about 200 MiB.
            val cacheEvictor = LeastRecentlyUsedCacheEvictor(CACHE_SIZE)
            // Each SimpleCache needs its own folder, so the two caches use different directory
            // names. This one is in cacheDir, which the system may clear.
            val file = File(context.cacheDir, "VideoSolutionCache")
            return SimpleCache(file, cacheEvictor, databaseProvider)
        }

        @Singleton
        @Provides
        @DownloadCache
        fun provideVideoDownloadCache(
            @ApplicationContext context: Context,
            databaseProvider: DatabaseProvider,
        ): Cache {
            // Downloads are never evicted automatically. They live in filesDir, so they persist
            // until they are removed explicitly.
            val cacheEvictor = NoOpCacheEvictor()
            val file = File(context.filesDir, "VideoSolutionDownloads")
            return SimpleCache(file, cacheEvictor, databaseProvider)
        }

        @Singleton
        @Provides
        fun provideDownloadManager(
            @ApplicationContext context: Context,
            databaseProvider: DatabaseProvider,
            @DownloadCache downloadCache: Cache,
            upstreamDataSource: DataSource.Factory,
        ): DownloadManager {
            // Download work runs on a fixed pool of 6 threads that is kept for the life of the
            // singleton.
            val executor = Executors.newFixedThreadPool(6)
            return DownloadManager(context, databaseProvider, downloadCache, upstreamDataSource, executor)
        }

        @Singleton
        @Provides
        fun provideDownloadDataSourceFactory(
            @ApplicationContext context: Context,
            @DownloadCache downloadCache: Cache,
            @DefaultDataSourceFactory upstreamDataSource: DataSource.Factory,
        ): DataSource.Factory {
            // DefaultDataSource handles local schemes such as file, asset and content itself, and
            // hands network URIs to the injected @DefaultDataSourceFactory. Reads then go through
            // the download cache.
            val dataSourceFactory = DefaultDataSource.Factory(context, upstreamDataSource)
            return CacheDataSource.Factory()
                .setCache(downloadCache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setEventListener(null)
                .setFlags(/* flags= */ CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }

        /**
         * The Context here is unqualified, so Hilt resolves it through getContext below.
         */
        @Singleton
        @Provides
        fun provideQuizDatabase(context: Context): QuizDatabase = QuizDatabase.buildDatabase(context)

        @Singleton
        @Provides
        fun provideQuizDao(quizDatabase: QuizDatabase): QuizDao = quizDatabase.getQuizDao()

        @Provides
        @Singleton
        fun provideExoPlayer(
            @ApplicationContext context: Context,
        ): RenderersFactory = DefaultRenderersFactory(context)

        /**
         * One interceptor shapes every request. RequestTag chooses the query parameter, the read
         * timeout and the JWT header name, and a 412 response triggers a device name report.
         */
        @Provides
        @Singleton
        fun provideNetworkInterceptor(@BuildNumber buildNumber: String): Interceptor {
            return Interceptor { chain: Interceptor.Chain ->
                val request = chain.request()
                val origHttpUrl: HttpUrl = request.url
                val newUrl = origHttpUrl.newBuilder()
                // A request with no RequestTag gets null here. It is treated like an untagged
                // call: src is added, the 30-second timeout applies and the X-JWT-Token header is
                // used.
                val tag = request.tag(RequestTag::class.java)
                val isTypeA = tag == RequestTag.TypeA
                val isTypeB = tag == RequestTag.TypeB
                val isTypeC = tag == RequestTag.TypeC
                // TypeB requests are the only ones sent without src=and. For example, /q?x=1
                // becomes /q?x=1&src=and for every other tag.
                if (!isTypeB) {
                    newUrl.addQueryParameter("src", "and")
                }
                // Only TypeC calls get a 120-second read timeout. All others keep the client's 30
                // seconds.
                val chainClone = if (isTypeC) chain.withReadTimeout(120, TimeUnit.SECONDS) else chain
                val newRequest = request.newBuilder()
                newRequest.url(newUrl.build())
                // The token is fetched fresh for each request. If it is null, no JWT header is
                // sent at all.
                val jwtToken = Adda247Quiz.quizGlobalConfig.authProvider.tokenProvider()
                if (isTypeA && jwtToken != null) {
                    newRequest.header("jwt-token", jwtToken)
                } else if (jwtToken != null) {
                    newRequest.header("X-JWT-Token", jwtToken)
                }
                // header() replaces any existing value with the same name instead of adding a
                // duplicate.
                newRequest.header("X-Auth-Token", "YOUR_AUTH_TOKEN")
                newRequest.header("cp-origin", "1")
                newRequest.header("AND_APP_VERSION", buildNumber)
                val response = chainClone.proceed(newRequest.build())
                // On 412 the response is still returned unchanged to the caller; the device name
                // report is only a side effect.
                if (response.code == 412) {
                    var deviceName = ""
                    if (response.body != null) {
                        try {
                            // peekBody reads a copy, so the caller can still consume the original
                            // body. If the JSON or its "message" key is missing, deviceName stays
                            // empty and is still sent.
                            val jObjError = JSONObject(response.peekBody(Long.MAX_VALUE).string())
                            deviceName = jObjError.getString("message")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // runBlocking holds this OkHttp thread until sendDeviceName finishes.
                    runBlocking {
                        DeviceNameRepository.sendDeviceName(deviceName)
                    }
                }
                response
            }
        }

        @Provides
        @Singleton
        fun provideOkHttpClient(networkInterceptor: Interceptor): OkHttpClient {
            val okHttpClientBuilder = OkHttpClient.Builder()
                .addInterceptor(networkInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)

            // Interceptors from the global config are added after the network interceptor, so they
            // see the request with src and the headers already added.
            for (interceptor in Adda247Quiz.quizGlobalConfig.interceptorsProvider()) {
                okHttpClientBuilder.addInterceptor(interceptor)
            }

            return okHttpClientBuilder.build()
        }

        /**
         * Unscoped, so each injection reads the context again from the global quiz object.
         */
        @Provides
        fun getContext(): Context = Adda247Quiz.context

        @Suppress("DEPRECATION")
        @Provides
        fun getAppVersion(@ApplicationContext context: Context): String {
            val buildNumber =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            PackageManager.PackageInfoFlags.of(0L),
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        return ""
                    }
                } else {
                    try {
                        context.packageManager.getPackageInfo(context.packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        return ""
                    }
                }
            // longVersionCode exists from API 28 and includes the major version bits; the
            // deprecated versionCode is used below that.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                buildNumber.longVersionCode.toString()
            } else {
                buildNumber.versionCode.toString()
            }
        }

        private fun applyQueryPolicy(sharedPreferences: SharedPreferences, dataSpec: DataSpec): DataSpec {
            val provideQueryPolicy = sharedPreferences.getString("query_policy", null)
            return if (provideQueryPolicy != null) {
                // The multi-argument java.net.URI constructor quotes characters that are illegal
                // in each component, so the stored policy is encoded as it goes into the query.
                val uri = URI(dataSpec.uri.toString())
                val modifiedUri =
                    URI(uri.scheme, uri.userInfo, uri.host, uri.port, uri.path, provideQueryPolicy, uri.fragment)
                dataSpec.withUri(Uri.parse(modifiedUri.toString()))
            } else {
                dataSpec
            }
        }
    }
}

/**
 * Only 200 is converted to Long, and Int times Long widens the product, giving 1024 × 1024 × 200 =
 * 209,715,200 bytes.
 */
const val CACHE_SIZE = 1024 * 1024 * 200.toLong()
