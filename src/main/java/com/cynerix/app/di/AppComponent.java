package com.cynerix.app.di;

import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase;
import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.feature.myContent.data.MyContentApiService;
import com.cynerix.retrofit.ApiService;

import javax.inject.Singleton;

import dagger.Component;
import retrofit2.Retrofit;

/**
 * The app's object graph, built once by {@link com.cynerix.app.MainApp#getAppComponent()}.
 * A class that marks fields {@code @Inject} and calls {@code getAppComponent().inject(this)} gets
 * an {@code inject} method here for its own type; what those fields need is provided by
 * {@link AppModule} (or by an {@code @Inject} constructor).
 */
@Singleton
@Component(modules = {AppModule.class, ViewModelModule.class})
public interface AppComponent {

    Retrofit getRetrofit();

    GoldApi getGoldApi();

    MyContentApiService getMyContentApiService();

    com.cynerix.feature.myContent.domain.usecase.MyContentUseCase getMyContentUseCase();

    ApiService getApiService();

    com.cynerix.modules.exam.domain.ExamDataProvider getExamDataProvider();

    void inject(com.cynerix.ivs.chat.ui.ChatFragment fragment);
    void inject(com.cynerix.modules.pdf.PDFActivity activity);
    void inject(com.cynerix.app.quiz.QuizCommunicationChannelImpl channel);
    void inject(com.cynerix.modules.doubt.workmanager.UploadImagesWorker worker);
    void inject(com.cynerix.workmanager.NotificationService worker);
    void inject(com.cynerix.modules.doubt.ui.DoubtListFragment fragment);
    void inject(com.cynerix.modules.search.content.ui.filter.ContentFilterDialogFragment fragment);
    void inject(com.cynerix.modules.timeline.ui.CommentFragment fragment);
    void inject(com.cynerix.modules.timeline.ui.ReplyFragment fragment);
    void inject(com.cynerix.modules.doubt.ui.DoubtCreateActivity activity);
    void inject(com.cynerix.modules.doubt.ui.DoubtDetailsActivity activity);
    void inject(com.cynerix.modules.doubt.ui.DoubtFragment fragment);
    void inject(com.cynerix.modules.timeline.ui.TimeLineFragment fragment);
    void inject(com.cynerix.modules.profile.EditProfileActivity activity);
    void inject(com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity activity);
    void inject(com.cynerix.feature.myContent.ui.core.activity.PurchaseListingActivity activity);
    void inject(com.cynerix.feature.myContent.ui.core.activity.BatchListActivity activity);
    void inject(com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity activity);
    void inject(com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackageListingFragment fragment);
    void inject(com.cynerix.feature.myContent.ui.listing.PackagesListingFragment fragment);
    void inject(com.cynerix.feature.myContent.ui.exam.ManageExamsFilterFragment fragment);
    void inject(com.cynerix.feature.myContent.ui.core.fragment.ContinueLearningActivity activity);
    void inject(com.cynerix.feature.myContent.ui.core.fragment.MyContentFragment fragment);
    void inject(com.cynerix.feature.myContent.ui.core.fragment.ContinueLearningTab fragment);
    void inject(com.cynerix.feature.myContent.ui.comingsoonsection.ComingSoonSectionActivity activity);
    void inject(com.cynerix.feature.myContent.ui.core.activity.BatchNotificationActivity activity);
    void inject(com.cynerix.workmanager.RecentlyViewedSyncWorker worker);
    void inject(com.cynerix.modules.bookmark.sync.BookMarkSyncHelper helper);
    void inject(com.cynerix.workmanager.VideoSyncTask target);
    void inject(com.cynerix.modules.videos.ui.VideoActivity activity);
    void inject(com.cynerix.modules.coin.CoinHistoryActivity activity);
    void inject(com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity activity);
    void inject(com.cynerix.ivs.player.dialog.ui.FeedbackDialogFragment fragment);
    void inject(com.cynerix.ivs.stages.IVSStagesFragment fragment);
    void inject(com.cynerix.ivs.player.dialog.ui.ReportDialogFragment fragment);
    void inject(com.cynerix.ivs.player.dialog.ui.LeaderBoardDialogFragment fragment);
    void inject(com.cynerix.ivs.player.dialog.ui.CumulativeLeaderBoardDialogFragment fragment);
    void inject(com.cynerix.ivs.worker.IvsBufferLoggingWorker worker);
    void inject(com.cynerix.ivs.worker.IvsPlayerLatencyWorker worker);
    void inject(com.cynerix.modules.videos.viewmodels.CourseDetailViewModel viewModel);
    void inject(com.cynerix.modules.videos.ui.CourseDetailActivity activity);
    void inject(com.cynerix.modules.mycertificates.GenerateCertificateActivity activity);
    void inject(com.cynerix.modules.mycertificates.MyCertificatesListActivity activity);
    void inject(com.cynerix.modules.pdf.ui.PDFViewActivity activity);
    void inject(com.cynerix.workmanager.ContentSyncTask worker);
    void inject(com.cynerix.workmanager.ContentDownloadMappingLogoutSyncTask worker);
    void inject(com.cynerix.workmanager.ContentDownloadMappingSyncTask worker);
    void inject(com.cynerix.modules.sync.accounts.contact.ContactSyncAdapter adapter);
    void inject(com.cynerix.modules.myorder.MyOrdersListActivity activity);
    void inject(com.cynerix.modules.quiz.list.FixedMockListActivity activity);
    void inject(com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog dialog);
    void inject(com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog dialog);
    void inject(com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment fragment);
    void inject(com.cynerix.modules.videos.ui.LiveClassRatingDialog dialog);
    void inject(com.cynerix.modules.videos.ui.LiveClassRatingBottomSheetFragment fragment);
    void inject(com.cynerix.modules.videos.ui.LiveClassRatingFragment fragment);
    void inject(com.cynerix.modules.videos.ui.LiveClassFeedbackFragment fragment);
    void inject(com.cynerix.modules.videos.ui.LiveClassFeedbackBottomSheetFragment fragment);
    void inject(com.cynerix.modules.nativestore.view_models.ProductDetailViewModel viewModel);
    void inject(com.cynerix.modules.nativestore.view_models.MyOrderDetailViewModel viewModel);
    void inject(com.cynerix.modules.nativestore.view_models.CartViewModel viewModel);
    void inject(com.cynerix.modules.nativestore.search.SearchViewModel viewModel);
    void inject(com.cynerix.modules.storefront.ui.viewmodel.StorefrontQuizActivityDPLViewModel viewModel);
    void inject(com.cynerix.modules.nativestore.OrderConfirmActivity activity);
    void inject(com.cynerix.modules.nativestore.searchNew.ui.StoreSearchActivity activity);

    void inject(com.cynerix.modules.getting_ready.ui.viewmodel.GettingReadyViewModel viewModel);
    void inject(com.cynerix.modules.search.content.ContentSearchActivity activity);
    void inject(com.cynerix.modules.search.content.ui.search.ContentSearchFragment fragment);
    void inject(com.cynerix.modules.search.content.ui.recentSearch.ContentRecentSearchFragment fragment);
    void inject(com.cynerix.modules.downloadEbooks.ui.packageEbooks.PackageEBooksDownloadFragment fragment);
    void inject(com.cynerix.modules.downloadVideos.ui.packageVideos.PackageVideoDownloadFragment fragment);
    void inject(com.cynerix.modules.downloadEbooks.ui.ebooks.EBooksDownloadFragment fragment);
    void inject(com.cynerix.modules.nativestore.MahaPackRecommendationActivity activity);
    void inject(com.cynerix.modules.storefront.ui.StorefrontEbookListFragment fragment);
    void inject(com.cynerix.modules.storefront.testanalysis.DetailTestAnalysisActivity activity);
    void inject(com.cynerix.modules.veeksha.ui.VeekshaListingActivity activity);
    void inject(com.cynerix.modules.veeksha.ui.VeekshaListingFragment fragment);
    void inject(com.cynerix.modules.veeksha.dialog.VeekshaGroupFilterDialogFragment fragment);
    void inject(com.cynerix.modules.veeksha.dialog.OnDemandDownloadingDialog dialog);
    void inject(com.cynerix.modules.login.AddPhoneAfterK12Login activity);
    void inject(com.cynerix.modules.flutterVideoConsumption.FlutterVideoConsumptionActivity activity);
    void inject(com.cynerix.feature.myContent.helper.MyContentHelper helper);

    GoldAddaDatabase goldAddaDatabase();

    okhttp3.OkHttpClient okHttpClient();
}
