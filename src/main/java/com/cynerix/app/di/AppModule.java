package com.cynerix.app.di;

import android.content.Context;

import androidx.room.Room;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.feature.myContent.data.MyContentApiService;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.data.BatchPackageDbMapper;
import com.cynerix.feature.myContent.data.PackagesMapper;
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource;
import com.cynerix.feature.myContent.data.repoimpl.ManageExamDbMapper;
import com.cynerix.feature.myContent.data.repoimpl.ContinueLearningApiMapper;
import com.cynerix.feature.myContent.data.repoimpl.LiveClassesApiMapper;
import com.cynerix.feature.myContent.data.repoimpl.MyContentLocalDataSourceImpl;
import com.cynerix.feature.myContent.data.repoimpl.MyContentRemoteDataSourceImpl;
import com.cynerix.feature.myContent.data.repoimpl.MyContentRepository;
import com.cynerix.feature.myContent.data.repoimpl.MyContentRepositoryImpl;
import com.cynerix.feature.myContent.data.repoimpl.ChildPackageDbMapper;
import com.cynerix.feature.myContent.data.repoimpl.LiveClassesPackagesDbMapper;
import com.cynerix.feature.myContent.data.repoimpl.RecentlyViewedApiMapper;
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource;
import com.cynerix.feature.myContent.data.repoimpl.ParentPackageDbMapper;
import com.cynerix.feature.myContent.data.repoimpl.RecentlyViewedDbMapper;
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase;
import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.retrofit.ApiService;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCaseImpl;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * App-wide bindings: the application context, one Gson, one OkHttp client and one Retrofit whose
 * base URL is {@link AppConfig#BASE_URL} as MainApp left it at start (so the "cynerix.server"
 * setting points it at that server), and the Retrofit services made from it.
 */
@Module
public class AppModule {

    private final MainApp app;

    public AppModule(MainApp app) {
        this.app = app;
    }

    @Provides
    Context provideContext() {
        return app.getApplicationContext();
    }

    @Provides
    MainApp provideApp() {
        return app;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                // The signed-in user's token, as the app's other clients send it (Volley's CPRequest).
                .addInterceptor(chain -> {
                    String token = app.getUserToken();
                    return chain.proceed(token == null ? chain.request()
                            : chain.request().newBuilder().header("X-JWT-Token", token).build());
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    GoldApi provideGoldApi(Retrofit retrofit) {
        return retrofit.create(GoldApi.class);
    }

    @Provides
    com.cynerix.modules.videos.recordedvideos.FileDownloadManager provideFileDownloadManager() {
        return com.cynerix.modules.videos.recordedvideos.FileDownloadManager.INSTANCE;
    }

    @Provides
    com.cynerix.modules.mycertificates.MyCertificatesUseCase provideMyCertificatesUseCase(GoldApi goldApi) {
        return new com.cynerix.modules.mycertificates.MyCertificatesUseCase(goldApi);
    }

    /** A package's 3D models: listed by MyContentApiService, kept in GoldAddaDatabase. */
    @Provides
    com.cynerix.modules.veeksha.repo.VeekshaListingUseCases provideVeekshaListingUseCases(MyContentApiService api, GoldAddaDatabase database) {
        return new com.cynerix.modules.veeksha.repo.VeekshaListingUseCases(api, database);
    }

    /** The store's search: results and trends from GoldApi, recent searches kept in GoldAddaDatabase. */
    @Provides
    com.cynerix.modules.nativestore.searchNew.repo.StoreSearchUseCase provideStoreSearchUseCase(GoldApi goldApi, GoldAddaDatabase database) {
        return new com.cynerix.modules.nativestore.searchNew.repo.StoreSearchUseCase(goldApi, database);
    }

    /** A recorded or live class's rating, its reasons and comment (the video screens' rating sheets). */
    @Provides
    com.cynerix.modules.videos.viewmodels.LiveClassFeedbackUseCase provideLiveClassFeedbackUseCase(GoldApi goldApi) {
        return new com.cynerix.modules.videos.viewmodels.LiveClassFeedbackUseCase(goldApi);
    }

    /** A recorded class's polls: from GoldApi, kept in GoldAddaDatabase (the video player). */
    @Provides
    com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase provideRecordedVideosPollsUseCase(GoldApi goldApi, GoldAddaDatabase database) {
        return new com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase(goldApi, database);
    }

    /** Recorded classes' handouts: from GoldApi, kept in GoldAddaDatabase. */
    @Provides
    com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase provideRecordedVideosUseCase(GoldApi goldApi, GoldAddaDatabase database) {
        return new com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase(goldApi, database);
    }

    @Provides
    @Singleton
    MyContentApiService provideMyContentApiService(Retrofit retrofit) {
        return retrofit.create(MyContentApiService.class);
    }

    @Provides
    @Singleton
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    /** The forum and doubt endpoints (comments, doubts, bookmarks), on the same server. */
    @Provides
    @Singleton
    com.cynerix.retrofit.APIInterface provideApiInterface(Retrofit retrofit) {
        return retrofit.create(com.cynerix.retrofit.APIInterface.class);
    }

    @Provides
    @Singleton
    GoldAddaDatabase provideGoldAddaDatabase(Context context) {
        return Room.databaseBuilder(context, GoldAddaDatabase.class, "gold_database.db").build();
    }

    /** The Getting-ready screen's exam data migration, run by a headless Flutter entrypoint. */
    @Provides
    com.cynerix.modules.getting_ready.data.MigrationRepo provideMigrationRepo(Context context) {
        return new com.cynerix.modules.getting_ready.data.MigrationRepo(context, MainApp.getInstance().getSharedPref());
    }

    /** The selected exam's data, synced from GoldApi into the database's exam tables. */
    @Provides
    @Singleton
    com.cynerix.modules.exam.domain.ExamDataProvider provideExamDataProvider(GoldApi api, GoldAddaDatabase db) {
        return new com.cynerix.modules.exam.domain.ExamDataProvider(
                new com.cynerix.modules.exam.data.repository.ExamDataRepositoryImpl(api, db.getExamDao()));
    }

    /** The live-class player's telemetry store (buffering and latency rows), the one its screen writes. */
    @Provides
    com.cynerix.ivs.db.IVSDatabase provideIvsDatabase(Context context) {
        return com.cynerix.ivs.player.ui.IVSPlayerActivity.Companion.database(context);
    }

    @Provides
    @Singleton
    LocalDataSource provideMyContentLocalDataSource(GoldAddaDatabase db, RecentlyViewedDbMapper recentlyViewedDbMapper,
            ManageExamDbMapper manageExamDbMapper, ParentPackageDbMapper parentPackageDbMapper, BatchPackageDbMapper batchPackageDbMapper) {
        return new MyContentLocalDataSourceImpl(db, ContentDatabase.getInstance(), recentlyViewedDbMapper, manageExamDbMapper,
                parentPackageDbMapper, batchPackageDbMapper);
    }

    @Provides
    @Singleton
    RemoteDataSource provideMyContentRemoteDataSource(MyContentApiService api, RecentlyViewedApiMapper recentlyViewedApiMapper,
            ContinueLearningApiMapper continueLearningApiMapper) {
        return new MyContentRemoteDataSourceImpl(api, api, api, recentlyViewedApiMapper, continueLearningApiMapper);
    }

    @Provides
    @Singleton
    MyContentUseCase provideMyContentUseCase(LocalDataSource local, RemoteDataSource remote,
            ParentPackageDbMapper parentPackageDbMapper, LiveClassesApiMapper liveClassesApiMapper,
            MyContentRepository repository, ChildPackageDbMapper childPackageDbMapper,
            LiveClassesPackagesDbMapper liveClassesPackagesDbMapper, ContinueLearningApiMapper continueLearningApiMapper) {
        return new MyContentUseCaseImpl(local, remote, parentPackageDbMapper, liveClassesApiMapper, repository,
                childPackageDbMapper, liveClassesPackagesDbMapper, continueLearningApiMapper);
    }

    @Provides
    @Singleton
    MyContentRepository provideMyContentRepository(LocalDataSource local, RemoteDataSource remote, PackagesMapper packagesMapper,
            ChildPackageDbMapper childPackageDbMapper, LiveClassesApiMapper liveClassesApiMapper,
            RecentlyViewedDbMapper recentlyViewedDbMapper, ParentPackageDbMapper parentPackageDbMapper,
            LiveClassesPackagesDbMapper liveClassesPackagesDbMapper) {
        return new MyContentRepositoryImpl(local, remote, packagesMapper, childPackageDbMapper, liveClassesApiMapper,
                recentlyViewedDbMapper, ContentDatabase.getInstance(), parentPackageDbMapper, liveClassesPackagesDbMapper);
    }
}
