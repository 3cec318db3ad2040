package com.cynerix.quiz.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynerix.quiz.core.Adda247Quiz;
import com.cynerix.quiz.data.datasource.local.db.QuizDao;
import com.cynerix.quiz.data.datasource.local.db.QuizDatabase;
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager;
import com.cynerix.quiz.data.datasource.local.storage.manager.QuizFileManagerImpl;
import com.cynerix.quiz.data.datasource.remote.api.MyContentDataDao;
import com.cynerix.quiz.data.datasource.remote.api.QuestionServiceApi;
import com.cynerix.quiz.data.datasource.remote.api.QuestionStateStore;
import com.cynerix.quiz.data.datasource.remote.api.QuizDetailsDao;
import com.cynerix.quiz.data.datasource.remote.api.StoreCDNApiInterface;
import com.cynerix.quiz.data.datasource.remote.api.TestSeriesApiInterface;
import com.cynerix.quiz.data.repository.QuizRepositoryImpl;
import com.cynerix.quiz.data.utils.ApiCallAdapterFactoryKt;
import com.cynerix.quiz.domain.repository.QuizRepository;
import com.cynerix.quiz.domain.usecase.QuizUseCase;
import com.cynerix.quiz.domain.usecase.QuizUseCaseImpl;
import com.cynerix.quiz.domain.usecase.VideoSolutionUseCase;
import com.cynerix.quiz.utils.FileUtils;
import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The quiz engine's providers for {@link AddaQuizComponent}: the network, database and file
 * pieces come from {@link DataModule}'s provider functions; the repository and services are bound
 * here. Every service is built on the quiz config's base URLs.
 */
@Module
public class QuizModule {

    private static final DataModule.Companion DATA = DataModule.Companion;

    @Provides
    static Context context() {
        return DATA.getContext();
    }

    @Provides
    @Singleton
    static Gson gson() {
        return DATA.provideGson();
    }

    @Provides
    @Singleton
    static FileUtils fileUtils(Gson gson) {
        return new FileUtils(gson);
    }

    @Provides
    @Singleton
    @BuildNumber
    static String buildNumber(Context context) {
        return DATA.getAppVersion(context);
    }

    @Provides
    @Singleton
    static Interceptor interceptor(@BuildNumber String buildNumber) {
        return DATA.provideNetworkInterceptor(buildNumber);
    }

    @Provides
    @Singleton
    static OkHttpClient okHttpClient(Interceptor interceptor) {
        OkHttpClient client = DATA.provideOkHttpClient(interceptor);
        String server = System.getProperty("cynerix.server");
        if (server == null) {
            return client;
        }
        // The "cynerix.server" setting points the app at a stand-in server: every quiz request
        // (also to a file address given whole) goes to that server, path and query kept.
        HttpUrl stand = HttpUrl.get(server);
        return client.newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().equals(stand.host()) && url.port() == stand.port()) {
                return chain.proceed(chain.request());
            }
            HttpUrl moved = url.newBuilder().scheme(stand.scheme()).host(stand.host()).port(stand.port()).build();
            return chain.proceed(chain.request().newBuilder().url(moved).build());
        }).build();
    }

    @Provides
    static Retrofit.Builder retrofitBuilder(OkHttpClient client, Gson gson) {
        return DATA.provideRetrofitBuilder(client, gson);
    }

    private static String testSeriesUrl() {
        return Adda247Quiz.INSTANCE.getQuizGlobalConfig().getApiUrls().getTestSeriesUrl();
    }

    @Provides
    @Singleton
    static TestSeriesApiInterface testSeriesApi(Retrofit.Builder builder) {
        return DATA.provideApiI(builder);
    }

    @Provides
    @Singleton
    static QuestionStateStore questionStateStore(Retrofit.Builder builder) {
        return ApiCallAdapterFactoryKt.createWithResults(builder.baseUrl(testSeriesUrl()).build(), QuestionStateStore.class);
    }

    @Provides
    @Singleton
    static QuizDetailsDao quizDetailsDao(Retrofit.Builder builder) {
        return ApiCallAdapterFactoryKt.createWithResults(builder.baseUrl(testSeriesUrl()).build(), QuizDetailsDao.class);
    }

    @Provides
    @Singleton
    static QuestionServiceApi questionServiceApi(Retrofit.Builder builder) {
        return ApiCallAdapterFactoryKt.createWithResults(builder.baseUrl(testSeriesUrl()).build(), QuestionServiceApi.class);
    }

    @Provides
    @Singleton
    static MyContentDataDao contentApi(Retrofit.Builder builder) {
        return DATA.provideApiG(builder);
    }

    @Provides
    @Singleton
    static StoreCDNApiInterface storeCdnApi(Retrofit.Builder builder) {
        return DATA.provideApiF(builder);
    }

    @Provides
    @Singleton
    static SharedPreferences sharedPreferences(Context context) {
        return DATA.provideSharedPreferences(context);
    }

    @Provides
    @Singleton
    static QuizDatabase quizDatabase(Context context) {
        return DATA.provideQuizDatabase(context);
    }

    @Provides
    @Singleton
    static QuizDao quizDao(QuizDatabase database) {
        return DATA.provideQuizDao(database);
    }

    @Provides
    @Singleton
    static FileManager fileManager(Context context, Gson gson, FileUtils fileUtils) {
        return new QuizFileManagerImpl(context, gson, fileUtils);
    }

    @Provides
    static QuizUseCase quizUseCase(QuizRepository repository) {
        return new QuizUseCaseImpl(repository);
    }

    @Provides
    @Singleton
    static com.cynerix.quiz.core.handlers.QuizCoreHandler quizCoreHandler(QuizUseCase useCase, QuizRepository repository) {
        return new com.cynerix.quiz.core.handlers.QuizHandlerImpl(useCase, repository);
    }

    @Provides
    static VideoSolutionUseCase videoSolutionUseCase(QuizRepository repository) {
        return new VideoSolutionUseCase(repository);
    }

    @Provides
    @Singleton
    static com.google.android.exoplayer2.database.DatabaseProvider exoDatabaseProvider(Context context) {
        return DATA.provideDatabaseProvider(context);
    }

    @Provides
    @Singleton
    @DownloadCache
    static com.google.android.exoplayer2.upstream.cache.Cache downloadCache(Context context,
            com.google.android.exoplayer2.database.DatabaseProvider databaseProvider) {
        return DATA.provideVideoDownloadCache(context, databaseProvider);
    }

    /** Video solution downloads, fetched over HTTP into the download cache. */
    @Provides
    @Singleton
    static com.google.android.exoplayer2.offline.DownloadManager downloadManager(Context context,
            com.google.android.exoplayer2.database.DatabaseProvider databaseProvider,
            @DownloadCache com.google.android.exoplayer2.upstream.cache.Cache cache) {
        return DATA.provideDownloadManager(context, databaseProvider, cache,
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory());
    }

    /** Video solution sources: played from the download cache when downloaded, else over HTTP. */
    @Provides
    @Singleton
    static com.cynerix.quiz.domain.repository.DownloadManagerRepo downloadManagerRepo(Context context,
            com.google.android.exoplayer2.offline.DownloadManager downloadManager, SharedPreferences sharedPreferences,
            @DownloadCache com.google.android.exoplayer2.upstream.cache.Cache cache) {
        com.google.android.exoplayer2.upstream.DataSource.Factory http =
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();
        return new com.cynerix.quiz.data.repository.ExoDownloadRepositoryImpl(downloadManager, context,
                DATA.provideExoPlayer(context), sharedPreferences,
                DATA.provideDownloadDataSourceFactory(context, cache, http), http);
    }

    @Provides
    @Singleton
    static com.cynerix.quiz.domain.repository.LcsRepository lcsRepository(Retrofit.Builder builder) {
        return new com.cynerix.quiz.data.repository.LCSRepositoryImpl(DATA.provideApiC(builder));
    }

    @Provides
    @Singleton
    static com.cynerix.quiz.domain.repository.OmrRepository omrRepository(Retrofit.Builder builder,
            TestSeriesApiInterface testSeriesApi, FileManager fileManager, QuizDao quizDao) {
        return new com.cynerix.quiz.data.repository.OMRRepositoryImpl(DATA.provideApiE(builder), testSeriesApi,
                DATA.provideApiD(builder), fileManager, quizDao);
    }

    @Provides
    @Singleton
    static QuizRepository quizRepository(
            Lazy<QuestionStateStore> stateStore,
            Lazy<FileManager> fileManager,
            Lazy<TestSeriesApiInterface> testSeriesApi,
            Lazy<QuizDetailsDao> fixedMockApi,
            Lazy<QuizDao> quizDao,
            Lazy<SharedPreferences> preferences,
            Gson gson,
            FileUtils fileUtils,
            Lazy<QuestionServiceApi> questionServiceApi) {
        return new QuizRepositoryImpl(stateStore, fileManager, testSeriesApi, fixedMockApi, quizDao, preferences,
                gson, fileUtils, questionServiceApi);
    }
}
