/*
 * Plays one YouTube video at a time in an embedded player fragment, with the video's title,
 * bookmark, PDF and quiz buttons and a like/comment/answer row underneath. The video comes
 * parcelled in the launch intent, or for deeplink launches from DateRangeViewModel by id;
 * startPlayback then loads it into a ready player, or records the id and builds a fragment whose
 * onReady loads it. Topic data flows through loadVideoTopic, fetchTopicData and the helper classes
 * TopicFetchEmitter and TopicFetchObserver into refreshEngagementUi. The quiz button follows
 * storefrontQuiz: read from the database, synced through StorefrontSyncObserver when missing,
 * downloaded through QuizCoreHandler and labelled from download state and test status. Bus events
 * keep likes, bookmarks and quiz status in step, and watch progress is saved on back press and
 * when switching videos.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.app.LcsEndpoints;
import com.cynerix.app.AppConfig;
import com.cynerix.app.FirebaseRemoteConfig;
import com.cynerix.app.LikeEndpoint;
import com.cynerix.app.ApiHeaders;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.UnlikeEndpoint;
import com.cynerix.app.Apis;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.ResponseSyncData;
import com.cynerix.modules.timeline.model.LCSResponse;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TimeLineQuizSyncResponse;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubeRevamp.YoutubeActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.modules.youtubeRevamp.utils.YoutubeVideoSyncTask;
import com.cynerix.modules.youtubevideos.player.IYoutubeVideo;
import com.cynerix.quiz.core.handlers.QuizCoreHandler;
import com.cynerix.quiz.core.models.DownloadState;
import com.cynerix.quiz.core.models.QuizInitDetails;
import com.cynerix.quiz.core.models.QuizSessionInitDetails;
import com.cynerix.quiz.core.models.QuizStatus;
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy;
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy;
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy;
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy;
import com.cynerix.quiz.core.models.quizpolicy.ServerType;
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy;
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy;
import com.cynerix.quiz.domain.model.QuizDetails;
import com.cynerix.quiz.ui.activity.QuizActivity;
import com.cynerix.quiz.utils.QuizUtils;
import com.cynerix.utils.AddaAIEnum;
import com.cynerix.utils.AsyncResult;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.app.quiz.AppQuizMapper;
import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

import com.cynerix.app.databinding.ActivityYoutubePlayerRevampBinding;

import com.cynerix.modules.videos.Base64Codec;
import com.cynerix.modules.nativestore.search.SearchQueryHelper;
import com.cynerix.modules.youtubeRevamp.DateRangeViewModel;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.core.data.Resource;
import com.cynerix.quiz.domain.model.QuizMetadata;
import com.cynerix.modules.youtubeRevamp.viewholder.VideoListAdapter;
import com.cynerix.modules.youtubeRevamp.model.VideoListItem;
import com.cynerix.modules.youtubeRevamp.viewholder.VideoItemViewHolder;

/**
 * Among the adapter callbacks only onVideoClick acts. The event-listener side handles the
 * busEvents registered in onCreate.
 */
public class YouTubeVideoListPlayerActivityRevamp extends BaseActivity implements VideoListAdapter.OnItemClickListener, EventDispatcher.EventListener {

    /**
     * Set from the 'show_only_bookmarked' extra. When true, a video fetched by id in
     * handleVideoResponse is given the current time as its bookmark time.
     */
    protected boolean showOnlyBookmarked;

    /**
     * The video on screen. It is set from the intent, by handleVideoResponse, startPlayback or a
     * VIDEO_BOOKMARK event, and read by the UI, quiz, topic and analytics code, much of which
     * returns early when it is null.
     */
    private YoutubeVideoData.Source currentVideo;
    /**
     * Id for the player to load in onReady. It comes from the intent, or is set by startPlayback
     * before it builds a new fragment.
     */
    private String videoId;
    private boolean fromDeeplink;
    /**
     * Set by the listener's onReady and null before that. Together with playerReady it decides
     * whether startPlayback can load directly.
     */
    private VideoPlayer youTubePlayer;
    /**
     * Holds the latest topic subscription. loadVideoTopic and fetchTopicData both overwrite it, so
     * onStop disposes only the most recent one.
     */
    private Disposable fetchDisposable;
    private Disposable likeDisposable;
    private DateRangeViewModel viewModel;
    private YoutubePlayerFragment playerFragment;
    /**
     * Quiz row for the current video's quiz mapping id in the current package. Null means nothing
     * read or stored yet, and the quiz paths branch on that. It is written here from the database,
     * and by StorefrontSyncObserver through setStorefrontQuiz.
     */
    private StorefrontQuizData storefrontQuiz;

    private ActivityYoutubePlayerRevampBinding binding;

    /**
     * Registered with the app's EventDispatcher in onCreate. onEvent acts only on lcs_updated,
     * VIDEO_BOOKMARK, package_quiz_status_changed and app_feature_update_task; its switch has no
     * case for the others.
     */
    private final String[] busEvents = {
            "package_quiz_list_inserted",
            "coins_updated",
            "storefront_quiz_download_complete",
            "storefront_quiz_download_failed",
            "storefront_quiz_download_progress",
            "quiz_user_choice_updated",
            "package_quiz_status_changed",
            "no_new_quiz_added",
            "booklet_updated_free",
            "test_request_state",
            "lcs_updated",
            "VIDEO_BOOKMARK",
            "app_feature_update_task",
    };

    /**
     * True after onReady and false again after any player error. startPlayback and
     * saveWatchProgress require it before using the player, and onBackPressed only leaves
     * fullscreen while it is set.
     */
    private boolean playerReady = false;
    /**
     * Last positive playback second for each YouTube video id. onCurrentSecond fills it, and
     * getSavedPositionMillis reads it back in milliseconds.
     */
    private final Map<String, Float> playbackPositions = new HashMap<>();
    private final PlayerListener playerListener = new PlayerListenerAdapter() {
        // Id last reported by onVideoId, so positions are keyed to the video the player reports
        // rather than to currentVideo.
        private String latestVideoId = "";

        @Override
        public void onCurrentSecond(VideoPlayer youTubePlayer, float second) {
            super.onCurrentSecond(youTubePlayer, second);
            // Zero readings are not stored, so a saved position is never overwritten with 0.
            if (second > 0f) {
                playbackPositions.put(latestVideoId, second);
            }
        }

        @Override
        public void onStateChange(VideoPlayer youTubePlayer, PlayerConstants.PlayerState state) {
            super.onStateChange(youTubePlayer, state);
            // Only ended, playing, paused and buffering are sent to analytics, tagged with
            // currentVideo. logVideoEvent drops them when there is no current video.
            switch (state) {
                case ENDED:
                    logVideoEvent(currentVideo, "VideoEnd");
                    break;
                case PLAYING:
                    logVideoEvent(currentVideo, "onPlaying");
                    break;
                case PAUSED:
                    logVideoEvent(currentVideo, "onPaused");
                    break;
                case BUFFERING:
                    logVideoEvent(currentVideo, "onBuffering");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReady(VideoPlayer youTubePlayer) {
            super.onReady(youTubePlayer);
            // Keeps the ready player so later startPlayback calls can load into it without a new
            // fragment.
            YouTubeVideoListPlayerActivityRevamp.this.youTubePlayer = youTubePlayer;
            playerReady = true;
            // With no id yet the player just stays ready, and startPlayback will load into it
            // directly.
            if (!TextUtils.isEmpty(videoId)) {
                // Starts the clock that scheduleVideoSync subtracts from the current time for its
                // 'twt' value.
                watchStartTime = System.currentTimeMillis();
                // Loads the id from the launch intent or the latest startPlayback call, resuming at
                // currentVideo's watched duration in whole seconds.
                youTubePlayer.loadVideo(videoId, getStartSeconds(currentVideo));
                logVideoEvent(currentVideo, "Play");
            }
        }

        @Override
        public void onVideoId(VideoPlayer youTubePlayer, String videoId) {
            super.onVideoId(youTubePlayer, videoId);
            latestVideoId = videoId;
        }

        @Override
        public void onError(VideoPlayer youTubePlayer, PlayerConstants.PlayerError error) {
            super.onError(youTubePlayer, error);
            // After an error, the next startPlayback builds a new fragment, and saveWatchProgress
            // stops copying positions into the video.
            playerReady = false;
        }
    };

    /**
     * Both engagement dividers and the engagement row are shown or hidden together.
     */
    private void setControlsVisible(boolean visibility) {
        if (visibility) {
            binding.engagementTopDivider.setVisibility(View.VISIBLE);
            binding.engagementBottomDivider.setVisibility(View.VISIBLE);
            binding.engagementLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.engagementTopDivider.setVisibility(View.GONE);
            binding.engagementBottomDivider.setVisibility(View.GONE);
            binding.engagementLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Wall-clock milliseconds when the current video was last loaded into the player.
     */
    private long watchStartTime;

    /**
     * Queues one YoutubeVideoSyncTask carrying the current video's ids, its last position 'wt' and
     * the time since load 'twt', both in milliseconds. Example: a position of 45.5 s and a load
     * 90000 ms ago give wt 45500 and twt 90000. Any exception is logged to analytics rather than
     * thrown. It is called only from saveWatchProgress, after that method's null check on
     * currentVideo.
     */
    private void scheduleVideoSync() {
        try {
            // Nothing is built while Base64Codec.isWorkScheduled reports 'yt_video' work.
            // Otherwise the request is enqueued as unique work under that name with KEEP, which
            // also drops it if work under that name already exists.
            if (!Base64Codec.isWorkScheduled("yt_video")) {
                Data.Builder builder = new Data.Builder();
                builder.putString("in_video_id", currentVideo.getVideoId());
                builder.putInt("id", currentVideo.getId());
                // wt is 0 before any player exists; otherwise it is the last stored position for
                // this video id.
                builder.putLong("wt", youTubePlayer == null ? 0 : getSavedPositionMillis(currentVideo.getVideoId()));
                builder.putLong("twt", System.currentTimeMillis() - watchStartTime);

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeVideoSyncTask.class)
                        .setInputData(builder.build())
                        .addTag("yt_video")
                        .build();

                WorkManager.getInstance(MainApp.getInstance())
                        .beginUniqueWork("yt_video", ExistingWorkPolicy.KEEP, request).enqueue();
            }
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException("WorkManager Video issue ", e);
        }
    }

    /**
     * Fills the details under the player from currentVideo and starts the topic and quiz loads; it
     * does nothing without a video. The resources row shows only when there is a PDF URL or a quiz
     * mapping id, and each button in it shows only for its own value. The quiz button starts
     * visible with its loading views hidden, and loadQuizOrFetch relabels it once the quiz state
     * is known.
     */
    private void bindVideoUi() {
        if (currentVideo != null) {
            loadVideoTopic(currentVideo.getTopicId());
            if (TextUtils.isEmpty(currentVideo.getPdfUrl()) && TextUtils.isEmpty(currentVideo.getQuizMappingId())) {
                binding.resourcesLayout.setVisibility(View.GONE);
            } else {
                binding.resourcesLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentVideo.getPdfUrl())) {
                    binding.pdfButton.setVisibility(View.VISIBLE);
                    binding.pdfButton.setOnClickListener(this::onPdfClick);
                } else {
                    binding.pdfButton.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(currentVideo.getQuizMappingId())) {
                    binding.quizButton.setVisibility(View.VISIBLE);
                    binding.quizLoadingOverlay.setVisibility(View.GONE);
                    binding.quizLoadingText.setVisibility(View.GONE);
                    loadQuizOrFetch(currentVideo.getQuizMappingId(), false);
                    binding.quizButton.setOnClickListener(this::onQuizButtonClick);
                } else {
                    binding.quizButton.setVisibility(View.GONE);
                    binding.quizLoadingOverlay.setVisibility(View.GONE);
                    binding.quizLoadingText.setVisibility(View.GONE);
                }
            }

            binding.videoTitle.setText(currentVideo.getTitle());
            // A bookmark time of 0 means not bookmarked; any other value selects the button.
            if (currentVideo.getBookmarkTime() == 0) {
                binding.bookmarkButton.setSelected(false);
            } else {
                binding.bookmarkButton.setSelected(true);
            }
        }
    }

    /**
     * Used when a fetched hit list is empty. The toast is posted through the main handler, the
     * YouTube listing screen is opened for the selected exam category, and this screen finishes.
     */
    private void showFetchErrorAndExit() {
        MainApp.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(YouTubeVideoListPlayerActivityRevamp.this.getBaseActivity(),
                        getResources().getString(R.string.could_not_fetch_videos), Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = new Intent(getBaseActivity(), YoutubeActivity.class);
        intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
        Utils.launchActivity(getBaseActivity(), intent, R.string.AE_Material_Card_OnItemClick);
        getBaseActivity().finish();
    }

    /**
     * Renders the like, comment and answer row from currentVideo's topic data, then broadcasts
     * non-null data as youtube_lcs_update. The row is hidden when there is no video or topic id,
     * when engagement is off, or when topic data is missing, lacks an id or has state 2. Only the
     * first group returns early; in the others the icon and counts are still written to the hidden
     * row.
     */
    private void refreshEngagementUi() {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getTopicId()) || AppConfig.getInstance().isEngagementDisabled()) {
            setControlsVisible(false);
            return;
        }

        if (currentVideo.getTopicData() == null || TextUtils.isEmpty(currentVideo.getTopicData().getTopicId())
                || currentVideo.getTopicData().getState() == 2) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }

        TopicData topicData = currentVideo.getTopicData();
        if (topicData != null && topicData.isLiked()) {
            binding.engagementLayout.likeButton.setImageResource(R.drawable.ic_feed_liked);
        } else {
            binding.engagementLayout.likeButton.setImageResource(R.drawable.ic_feed_like);
        }

        // On tablets the first and fourth space-separated words of this label are taken as the
        // like and comment counts. If the label is one of the three 'be the first' prompts, both
        // counts show 0 instead.
        String engagementLabel = TimeLineUtils.getCommentLabel(getBaseActivity(), topicData, 1);
        if (getBaseActivity().getResources().getBoolean(R.bool.isTablet)) {
            String likeCount;
            String commentCount;
            if (engagementLabel.equals(getString(R.string.be_the_first_one_to_answer))
                    || engagementLabel.equals(getString(R.string.be_the_first_one_to_comment))
                    || engagementLabel.equals(getString(R.string.be_the_first_one_to_reply))) {
                likeCount = "0";
                commentCount = "0";
            } else {
                likeCount = engagementLabel.split(" ")[0];
                commentCount = engagementLabel.split(" ")[3];
            }
            binding.engagementLayout.commentButton.setText(commentCount);
            binding.engagementLayout.likeCountText.setText(likeCount);
        } else {
            // Phones show the whole label on the comment button. The view-count label is added
            // only when the answer count is non-zero.
            binding.engagementLayout.commentButton.setText(TimeLineUtils.getCommentLabel(getBaseActivity(), topicData, 1));
            if (topicData == null || topicData.getAnswerCount() == 0) {
                binding.engagementLayout.answerCountText.setVisibility(View.GONE);
            } else {
                binding.engagementLayout.answerCountText.setVisibility(View.VISIBLE);
                binding.engagementLayout.answerCountText.setText(TimeLineUtils.getViewCountLabel("YT", getBaseActivity(), topicData));
            }
        }

        if (topicData != null) {
            MainApp.getInstance().getEventDispatcher().post("youtube_lcs_update", topicData);
        }
    }

    /**
     * Called by handleQuizAction with a quiz mapping id when no quiz row is stored. Without
     * internet it only shows a toast. Otherwise it swaps the quiz button for the loading views and
     * starts the content sync through fetchVideoById.
     */
    private void loadVideoFromNetwork(final String videoId) {
        if (!Utils.isInternetAvailable()) {
            ToastHelper.show(MainApp.getInstance(), Utils.getString(R.string.no_internate_connection), ToastType.SUCCESS);
            return;
        }

        binding.quizProgressBar.setVisibility(View.VISIBLE);
        binding.quizLoadingOverlay.setVisibility(View.VISIBLE);
        binding.quizLoadingText.setVisibility(View.VISIBLE);
        binding.quizButton.setVisibility(View.GONE);

        // This wrapper only moves the fetchVideoById call onto the io scheduler. It never emits,
        // and its subscription is not kept.
        Observable.create(new ObservableOnSubscribe<ResponseSyncData>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseSyncData> emitter) {
                fetchVideoById(videoId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Labels the quiz button from storefrontQuiz. Without a stored row, or with a row that has no
     * status, it asks the server through fetchQuizStatus instead. Otherwise it reads the download
     * state, waiting until the engine answers, and picks the label from that state and the stored
     * test status. Example: DOWNLOADED with TEST_RESUME shows a green 'resume', while NOT_STARTED
     * with TEST_NOT_ATTEMPTED shows a blue 'get quiz' through updateQuizButton.
     */
    private void loadStorefrontQuizStatus(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        final DownloadState quizState;
        if (storefrontQuiz == null) {
            fetchQuizStatus(contentId, null, false, false);
            return;
        }
        // The mapping id must be numeric; Long.parseLong throws otherwise.
        long mappingId = Long.parseLong(storefrontQuiz.getMappingId());

        quizState = QuizUtils.runBlockingJava(
                continuation -> checkQuizDownloadState(mappingId, continuation)
        );

        if (TextUtils.isEmpty(storefrontQuiz.getStatus())) {
            // The row is passed so the fetched status is saved into it. true makes an unattempted
            // quiz read 'attempt test' rather than 'get quiz'.
            fetchQuizStatus(contentId, storefrontQuiz, false, true);
            return;
        }
        // From here the button replaces the progress bar, except in the DOWNLOADING case below,
        // which swaps them back.
        binding.quizProgressBar.setVisibility(View.GONE);
        binding.quizButton.setVisibility(View.VISIBLE);

        Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(storefrontQuiz);

        switch (quizState) {
            case NOT_STARTED:
                updateQuizButton(testStatus);
                break;

            // Only the text changes to retry; the colours are left from the previous label.
            case FAILED:
                binding.quizButtonText.setText(R.string.retry);
                break;

            case DOWNLOADING:
                binding.quizProgressBar.setVisibility(View.VISIBLE);
                binding.quizButton.setVisibility(View.GONE);
                break;

            case DOWNLOADED:
                binding.quizButtonText.setAllCaps(true);
                binding.quizButtonText.setTextColor(getResources().getColor(R.color.coupon_green));
                binding.quizIcon.setColorFilter(ContextCompat.getColor(this, R.color.coupon_green));
                switch (testStatus) {
                    case TEST_NOT_ATTEMPTED:
                        binding.quizButtonText.setText(R.string.attempt_test);
                        break;
                    case TEST_RESUME:
                        binding.quizButtonText.setText(R.string.resume);
                        break;
                    case TEST_FINISHED:
                        binding.quizButtonText.setText(R.string.see_result);
                        break;
                }
                break;
        }

    }

    /**
     * Routes each download update from the quiz engine's LiveData to handleQuizDownloadState.
     */
    private Observer<Pair<QuizDetails, QuizMetadata>> createQuizDownloadObserver() {
        return pair -> handleQuizDownloadState(pair);
    }

    /**
     * Bridges the engine's suspending getDownloadState for QuizUtils.runBlockingJava. The Object
     * return follows the Kotlin convention for suspend functions called from Java.
     */
    private Object checkQuizDownloadState(long testSeriesId, kotlin.coroutines.Continuation<? super DownloadState> continuation) {
        return getQuizRepository().getDownloadState(testSeriesId, continuation);
    }

    /**
     * Asks the server for the quiz's test state in the current package, then labels the quiz
     * button from it. Only the first list entry is used, and only when its mapping id equals
     * mappingIds parsed as an int, so mappingIds must be a single numeric id. With a row passed
     * in, the state is first saved to the database and to the row, and isPlayButtonClicked then
     * launches the quiz instead of relabelling. Errors leave the button as it was.
     */
    private void fetchQuizStatus(
            String mappingIds,
            StorefrontQuizData testSeries,
            boolean isPlayButtonClicked,
            boolean showTestNotAttemptedAttempt
    ) {
        String packageId = EnvironmentManager.INSTANCE.getPackageId();
        // Example: package 7 and mapping 123 give the fetch URL followed by
        // '?packageId=7&mappingIds=123'.
        String url = Apis.Storefront.fetchQuizStatus.URL + "?packageId=" + packageId
                + "&mappingIds=" + mappingIds;

        MainApp.getInstance().getApiManager().getApiService().syncPackageQuizzes(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<TimeLineQuizSyncResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final TimeLineQuizSyncResponse response) {
                // Without a base activity the reply is dropped and no view is touched.
                if (getBaseActivity() == null) return;
                if (response != null && response.getList() != null) {
                    List<TimeLineQuizSyncResponse.QuizState> quizStates = response.getList();
                    TimeLineQuizSyncResponse.QuizState group = quizStates.get(0);
                    if (group.getMappingId() == Integer.parseInt(mappingIds)) {

                        if (testSeries != null) {
                            ContentValues values = new ContentValues();
                            values.put("status", group.getTestState());
                            values.put("m_id", testSeries.getMappingId());
                            values.put("p_id", EnvironmentManager.INSTANCE.getPackageId());
                            List<ContentValues> contentValuesList = new ArrayList<>();
                            contentValuesList.add(values);
                            ContentDatabase.getInstance().updatePackageQuizStatus(contentValuesList);
                            testSeries.setStatus(group.getTestState());

                            // Launching returns before the relabel below, so the button keeps its
                            // loading state.
                            if (isPlayButtonClicked) {
                                launchQuizActivity(testSeries);
                                return;
                            }
                        }

                        binding.quizProgressBar.setVisibility(View.GONE);
                        binding.quizButton.setVisibility(View.VISIBLE);
                        binding.quizButtonText.setAllCaps(true);
                        binding.quizButtonText.setTextColor(getResources().getColor(R.color.coupon_green));
                        binding.quizIcon.setColorFilter(ContextCompat.getColor(YouTubeVideoListPlayerActivityRevamp.this, R.color.coupon_green));
                        // COMPLETED, INCOMPLETE and COMING_SOON keep the green style. Any other
                        // state falls to default: a green 'attempt test' when
                        // showTestNotAttemptedAttempt is set, otherwise a blue 'get quiz'.
                        switch (group.getTestState()) {
                            case "INCOMPLETE":
                                binding.quizButtonText.setText(getBaseActivity().getString(R.string.resume));
                                break;
                            case "COMING_SOON":
                                binding.quizButtonText.setText(getBaseActivity().getString(R.string.coming_soon));
                                break;
                            case "COMPLETED":
                                binding.quizButtonText.setText(getBaseActivity().getString(R.string.see_result));
                                break;
                            default:
                                if (showTestNotAttemptedAttempt) {
                                    binding.quizButtonText.setText(getBaseActivity().getString(R.string.attempt_test));
                                } else {
                                    binding.quizButtonText.setTextColor(getResources().getColor(R.color.blue_color));
                                    binding.quizIcon.setColorFilter(ContextCompat.getColor(YouTubeVideoListPlayerActivityRevamp.this, R.color.blue_color));
                                    binding.quizButtonText.setText(getBaseActivity().getString(R.string.get_quiz));
                                }

                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Loads engagement data for topicId from the LCS topics endpoint, emitting 0 each time
     * currentVideo's topic data changes so the subscriber re-renders the row. With isDbNeeded the
     * cached row is shown first. After the call, a non-empty reply is stored with sync flag 0 and
     * a fresh sync time, while an empty reply or an error falls back to the cached row.
     */
    private void fetchTopicData(final String topicId, final boolean isDbNeeded) {
        fetchDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) {
                if (isDbNeeded) {
                    TopicData data = ContentDatabase.getInstance().findTopic(topicId);
                    currentVideo.setTopicData(data);
                    emitter.onNext(0);
                }

                // Example: topic 42 gives TOPICS_URL followed by 'topic_ids=42'.
                String url =LcsEndpoints.TOPICS_URL + "topic_ids="+topicId;
                MainApp.getInstance().getApiManager().getApiService().getTopicLcs(ApiHeaders.SOURCE, "application/json",
                        MainApp.getInstance().getUserToken(), url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<LCSResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(LCSResponse lcsResponse) {
                        if (lcsResponse != null && lcsResponse.getList() != null && lcsResponse.getList().size() > 0
                                && currentVideo != null) {
                            // Only the first list entry is used, both for the 'is_user_blocked'
                            // preference and as the topic data.
                            MainApp.getInstance().setPreference("is_user_blocked", lcsResponse.getList().get(0).isUserBlocked());
                            TopicData data = lcsResponse.getList().get(0);
                            // The new sync time lets loadVideoTopic skip refetching within the
                            // refresh interval.
                            data.setSyncFlag(0);
                            data.setLastSyncTime(System.currentTimeMillis());
                            ContentDatabase.getInstance().saveTopic(data.getTopicId(), data);
                            currentVideo.setTopicData(data);
                            emitter.onNext(0);
                        } else if (currentVideo != null) {
                            // An empty reply still re-renders, from whatever the database holds
                            // for the topic.
                            TopicData data = ContentDatabase.getInstance().findTopic(topicId);
                            currentVideo.setTopicData(data);
                            emitter.onNext(0);
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        TopicData data = ContentDatabase.getInstance().findTopic(topicId);
                        currentVideo.setTopicData(data);
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                });

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<Integer>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Integer integer) {
                refreshEngagementUi();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Idle updates are ignored. Downloaded reloads the quiz row from the database and re-renders
     * through loadStorefrontQuizStatus. Downloading shows the progress bar. Failed shows the quiz
     * button again and a toast unless the activity is already destroyed.
     */
    private void handleQuizDownloadState(Pair<QuizDetails, QuizMetadata> config) {
        QuizMetadata metaData = config.getSecond();
        QuizDetails details = config.getFirst();

        if (metaData instanceof QuizMetadata.Idle) return;

        // Both ids come from the engine's details. The mapping id fills both lookup ids of the
        // database read below.
        String mappingId = String.valueOf(details.getMappingId());
        String packageId = String.valueOf(details.getPackageId());

        if (metaData instanceof QuizMetadata.Completed) {
            binding.quizProgressBar.setVisibility(View.GONE);
            storefrontQuiz = ContentDatabase.getInstance().getStorefrontQuizData(mappingId, mappingId,
                    packageId);
            // The row just reloaded and a fresh download-state read choose the new label.
            loadStorefrontQuizStatus(mappingId);

        } else if (metaData instanceof QuizMetadata.DownloadProgress) {
            binding.quizProgressBar.setVisibility(View.VISIBLE);

        } else if (metaData instanceof QuizMetadata.Failed) {
            // The destroyed check comes before any view change or toast.
            if (isDestroyed()) return;
            binding.quizProgressBar.setVisibility(View.GONE);
            binding.quizLoadingText.setVisibility(View.GONE);
            binding.quizButton.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.download_fail_toast) + " " + details.getTitle(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Relies on currentVideo being set; bindVideoUi attaches this listener only when the video has
     * a quiz mapping id.
     */
    private void onQuizButtonClick(View view) {
        Analytics.logEvent("youtube_activity", "yt_quiz_button_clicked", null);
        loadQuizOrFetch(currentVideo.getQuizMappingId(), true);
    }

    /**
     * Acts on a quiz-button press, or on a sync that found a quiz not yet downloaded. With no
     * stored row it starts the content sync. Otherwise it branches on the engine's current
     * download state: it starts a download, does nothing while downloading, or launches a
     * downloaded quiz.
     */
    private void handleQuizAction(String mappingId) {
        if (TextUtils.isEmpty(mappingId)) {
            return;
        }

        if (storefrontQuiz != null) {
            final long quizMappingId = Long.parseLong(storefrontQuiz.getMappingId());

            final DownloadState state = QuizUtils.runBlockingJava(
                    continuation -> probeQuizDownloadState(quizMappingId, continuation)
            );

            switch (state) {
                case NOT_STARTED:
                case FAILED:
                    // Without a network the helper shows its own notice on the root layout, and no
                    // download starts.
                    if (Utils.checkAndShowInternetNotConnectedUI(getBaseActivity(), getBaseActivity().findViewById(R.id.rootCoordinatorLayout))) {
                        return;
                    }
                    binding.quizProgressBar.setVisibility(View.VISIBLE);
                    binding.quizLoadingText.setVisibility(View.VISIBLE);
                    binding.quizButton.setVisibility(View.GONE);
                    // Progress arrives as LiveData bound to this activity's lifecycle and is
                    // handled by handleQuizDownloadState.
                    QuizUtils.asLiveData(getQuizRepository().downloadQuiz(
                            AppQuizMapper.INSTANCE.toQuizInitDetails(storefrontQuiz)
                    )).observe(this, createQuizDownloadObserver());

                    break;

                case DOWNLOADING:
                    return;

                case DOWNLOADED:
                    binding.quizProgressBar.setVisibility(View.GONE);
                    // A missing status is fetched in the background only to relabel the button;
                    // the quiz launches at once, and only here.
                    if (storefrontQuiz.getStatus() == null) {
                        fetchQuizStatus(storefrontQuiz.getMappingId(), storefrontQuiz, false, true);
                    }
                    launchQuizActivity(storefrontQuiz);
                    break;
            }
        } else {
            loadVideoFromNetwork(mappingId);
        }
    }

    private QuizCoreHandler getQuizRepository() {
        return QuizCoreHandler.Companion.getInstance();
    }

    /**
     * The same bridge as checkQuizDownloadState, used by handleQuizAction.
     */
    private Object probeQuizDownloadState(long testSeriesId, kotlin.coroutines.Continuation<? super DownloadState> continuation) {
        return getQuizRepository().getDownloadState(testSeriesId, continuation);
    }

    /**
     * Syncs one content item of type 'ts' by content id; empty ids are ignored. The call runs
     * inside postContentMetadata. StorefrontSyncObserver stores the quiz and emits true when a
     * downloaded row is found, and this subscriber then relabels the quiz button.
     */
    private void fetchVideoById(final String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("type", "ts");

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                postContentMetadata(map, contentId, emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                loadStorefrontQuizStatus(contentId);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Only starts the request. The emitter goes to StorefrontSyncObserver, the only place it
     * receives items.
     */
    private void postContentMetadata(HashMap<String, String> data, String contentId, ObservableEmitter<Boolean> emitter) throws Exception {
        MainApp.getInstance().getApiManager().getApiService().syncContent(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StorefrontSyncObserver(this, contentId, emitter));
    }

    /**
     * Handles the deeplink fetch. For status 0 with hits, it shows the first hit, applies the
     * bookmarked flag and starts playback; an empty hit list shows an error and leaves the screen.
     * Any other status leaves the screen unchanged.
     */
    private void handleVideoResponse(Resource resource) {
        if (resource == null) return;

        if (resource.getStatus() == 0 && resource.getData() != null && ((YoutubeVideoData) resource.getData()).getHits() != null) {
            binding.loadingLayout.setVisibility(View.GONE);

            final YoutubeVideoData.Hits latestContent = ((YoutubeVideoData) resource.getData()).getHits();
            if (latestContent == null || latestContent.getHitList() == null) return;

            final List<YoutubeVideoData.Hit> data = latestContent.getHitList();
            if (!data.isEmpty()) {
                final YoutubeVideoData.Hit hit = data.get(0);
                if (hit == null) return;

                binding.loadingLayout.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);
                currentVideo = hit.getSource();
                if (showOnlyBookmarked) {
                    currentVideo.setBookmarkTime(System.currentTimeMillis());
                }

                bindVideoUi();
                // startPlayback sets currentVideo again to the same object and binds the UI once
                // more.
                startPlayback(currentVideo);

            } else {
                showFetchErrorAndExit();
            }

        }
    }

    /**
     * Runs before leaving a video, on back press or when another video is picked. It queues the
     * sync work, copies the last known position into the video's watched duration so a later start
     * resumes there, and posts VIDEO_WATCHED with the updated video.
     */
    private void saveWatchProgress() {
        if (currentVideo == null) return;
        scheduleVideoSync();
        if (youTubePlayer != null && playerReady) {
            try {
                // Example: a stored 45.5 s becomes a watched duration of 45500, which
                // getStartSeconds later turns into a start at 45.
                currentVideo.setWatchedDuration(getSavedPositionMillis(currentVideo.getVideoId()));
            } catch (Exception e) {
                AnalyticsLogger.getInstance().log("exception catch block " + e);
            }
        }

        MainApp.getInstance().getEventDispatcher().post("VIDEO_WATCHED", currentVideo);
    }

    private void onBookmarkClick(View view) {
        onBookmarkToggle();
    }

    private void onCommentClick(View view) {
        openCommentSheet();
    }

    private void onAnswerClick(View view) {
        openAnswerSheet();
    }

    private void onLikeClick(View view) {
        onLikeToggle();
    }

    private void onShareClick(View view) {
        onShareAction();
    }

    private void onPdfClick(View view) {
        openPdf();
    }

    /**
     * Labels the button for a quiz that is not downloaded yet. Resume and result labels stay
     * green; any other status, including not attempted, turns into a blue 'get quiz'.
     */
    private void updateQuizButton(Utils.TestStatus testStatus) {
        binding.quizButtonText.setAllCaps(true);
        binding.quizButtonText.setTextColor(getResources().getColor(R.color.coupon_green));
        binding.quizIcon.setColorFilter(ContextCompat.getColor(this, R.color.coupon_green));
        switch (testStatus) {
            case TEST_RESUME:
                binding.quizButtonText.setText(getBaseActivity().getString(R.string.resume));
                break;
            case TEST_FINISHED:
                binding.quizButtonText.setText(getBaseActivity().getString(R.string.see_result));
                break;
            default:
                binding.quizButtonText.setTextColor(getResources().getColor(R.color.blue_color));
                binding.quizIcon.setColorFilter(ContextCompat.getColor(this, R.color.blue_color));
                binding.quizButtonText.setText(getBaseActivity().getString(R.string.get_quiz));
                break;
        }
    }

    /**
     * Example: 12.75 s stored gives 12750 ms, and a video with no reading gives 0. The cast
     * truncates toward zero.
     */
    private long getSavedPositionMillis(String youtubeVideoId) {
        Float position = playbackPositions.get(youtubeVideoId);
        if (position == null) position = 0f;
        return (long) (position * 1000);
    }

    /**
     * Builds the video's deeplink and sends one content event. The event name fills two fields,
     * and the topic name is empty when there is no topic data.
     */
    private void logVideoEvent(YoutubeVideoData.Source video, String event) {
        if (video == null) return;
        String id = video.getVideoId();
        String deepLink = DeepLinkBuilder.build("YT", "yt_video/" + id);
        String topic = video.getTopicData() != null ? video.getTopicData().getTopicName() : "";
        Analytics.logContentEvent(
                deepLink,
                video.getCategoryName(),
                event,
                video.getTitle(),
                "",
                video.getVideoId(),
                event,
                video.getCategoryName(),
                video.getSubjectName(),
                "detail_page",
                video.getSubjectName(),
                "subject",
                topic
        );
    }

    // Whole seconds: the division is done on longs before widening.
    private float getStartSeconds(YoutubeVideoData.Source video) {
        long start = 0;
        // Non-positive durations start at 0. Example: 45500 ms starts at 45 s, and 999 ms starts
        // at 0.
        if (video != null && video.getWatchedDuration() > 0) {
            start = video.getWatchedDuration();
        }
        return start / 1000L;
    }

    /**
     * Replaces the container with a new fragment that carries the shared listener, whose onReady
     * then loads videoId. Exceptions from the transaction are logged.
     */
    private void showPlayerFragment() {
        try {
            playerFragment = new YoutubePlayerFragment();
            playerFragment.setPlayerListener(playerListener);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.youtube_container, playerFragment)
                    .commit();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        }
    }

    /**
     * Loads into the ready player, or stores the id and builds a fresh fragment so that onReady
     * loads it; then it makes the video current and rebinds the UI. The start position comes from
     * the given video's watched duration.
     */
    private void startPlayback(YoutubeVideoData.Source video) {
        Analytics.logVideoPlayed("youtube_player_activity", "yt_video_played", video, true);
        if (youTubePlayer != null && playerReady) {
            watchStartTime = System.currentTimeMillis();
            youTubePlayer.loadVideo(video.getVideoId(), getStartSeconds(video));
        } else {
            // Only this path relies on videoId; the new fragment's onReady reads it.
            videoId = video.getVideoId();
            showPlayerFragment();
        }
        currentVideo = video;
        bindVideoUi();
    }

    /**
     * Opens the quiz screen with a fixed set of session policies. The mapping and package ids must
     * both be numeric.
     */
    private void launchQuizActivity(StorefrontQuizData data) {
        long mappingId = Long.parseLong(data.getMappingId());
        long packageId = Long.parseLong(data.getPackageId());
        QuizInitDetails quizConfig = AppQuizMapper.INSTANCE.toQuizInitDetails(data);
        QuizStatus status = AppQuizMapper.getQuizStatus(data);
        // True when the database has no attempts for this mapping and package, or when the quiz
        // status is COMPLETED.
        boolean isFirstAttemptPending = ContentDatabase.getInstance().getAttemptCount(data.getMappingId(), data.getPackageId()) == 0 || status == QuizStatus.COMPLETED;
        QuizSessionInitDetails sessionConfig = new QuizSessionInitDetails(
                mappingId, packageId, isFirstAttemptPending, false,
                true, false, status,
                SessionEnforcingPolicy.NONE,
                TimerRunningPolicy.PAUSE_ALLOWED,
                QuizStateServerSyncPolicy.ON_APP_BACKGROUND,
                AutoStartPolicy.None.INSTANCE,
                AutoSubmitPolicy.TimerEnd.INSTANCE,
                ResultAvailabilityPolicy.AvailableNow.INSTANCE,
                ServerType.Regular.INSTANCE,
                ServerType.Regular.INSTANCE
        );

        QuizActivity.QuizLauncher.startQuiz(this,
                sessionConfig,
                quizConfig,
                AppQuizMapper.toQuizSource(data, "home_page"));
    }

    /**
     * Shared by the first render (openQuiz false) and button presses (true). Without a row it
     * first reads one from the database through AsyncResult, then continues in onQuizLoaded the
     * same way the other two branches do.
     */
    private void loadQuizOrFetch(String mappingId, boolean openQuiz) {
        if (storefrontQuiz == null) {
            AsyncResult.<Boolean>of(emitter -> fetchStorefrontQuiz(mappingId, emitter))
                    .onSuccess(result -> onQuizLoaded(openQuiz, mappingId, result))
                    .execute();
        } else if (openQuiz) {
            handleQuizAction(mappingId);
        } else {
            loadStorefrontQuizStatus(currentVideo.getQuizMappingId());
        }
    }

    /**
     * Stores the row, which may be null, and always reports success. onQuizLoaded therefore still
     * runs, and handleQuizAction or fetchQuizStatus deals with a missing row.
     */
    private void fetchStorefrontQuiz(String mappingId, AsyncResult.Emitter<Boolean> output) {
        storefrontQuiz = ContentDatabase.getInstance().getStorefrontQuizData(mappingId, mappingId,
                EnvironmentManager.INSTANCE.getPackageId());
        output.success(true);
    }

    private void onQuizLoaded(boolean openQuiz, String mappingId, Object unused) {
        if (openQuiz) {
            handleQuizAction(mappingId);
        } else {
            loadStorefrontQuizStatus(currentVideo.getQuizMappingId());
        }
    }

    /**
     * Opens the reply sheet when a content id is given, otherwise the comment sheet for the
     * video's topic, as the answer tab when openAnswerSheet is true. Both callers in this activity
     * pass null user and content id, so they take the comment path.
     */
    private void openDiscussion(boolean openAnswerSheet, String user, String contentId) {
        if (currentVideo == null) return;
        TopicData topic = currentVideo.getTopicData();
        if (topic == null) {
            // A bare TopicData is kept on the video, so later likes and counts update the same
            // object.
            topic = new TopicData(currentVideo.getTopicId());
            currentVideo.setTopicData(topic);
        }
        String deepLink = DeepLinkBuilder.build("LV", "yt_video", currentVideo.getVideoId());
        if (!TextUtils.isEmpty(contentId)) {
            TimeLineUtils.openReplyFragment(getBaseActivity(), 4, new PostData(contentId), topic.getTopicId(), false, user);
        } else {
            TimeLineUtils.openCommentFragment(currentVideo.getTopicId(), currentVideo.getTitle(), "YT", getBaseActivity(),
                    topic, user, !TextUtils.isEmpty(user), openAnswerSheet, 4, deepLink);
        }
    }

    private void openPdf() {
        Analytics.logEvent("youtube_activity", "yt_downloadPDF_clicked", null);
        // The URL must be non-empty and contain 'http'; otherwise an error toast is shown.
        if (currentVideo == null
                || TextUtils.isEmpty(currentVideo.getPdfUrl())
                || !currentVideo.getPdfUrl().contains("http")) {
            ToastHelper.show(getBaseActivity(), R.string.something_went_wrong, ToastType.ERROR);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentVideo.getPdfUrl()));
        // An error toast is shown when no app handles ACTION_VIEW for the URL.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastHelper.show(getBaseActivity(), R.string.something_went_wrong, ToastType.ERROR);
        }
    }

    private void shareVideo() {
        if (currentVideo == null) return;
        ShareBottomSheetDialogFragment dialogFragment = new ShareBottomSheetDialogFragment();
        dialogFragment.show(getBaseActivity().getSupportFragmentManager(), "");

        // Example: video abc gives 'yt_video/abc', nested under the install link's
        // 'youtube_video/' path, so the shared link ends in 'youtube_video/yt_video/abc'.
        String deeplink = "yt_video/"
                + currentVideo.getVideoId();
        DeepLinkBuilder.share(getBaseActivity(),
                "http://app.videos.example/install?link=youtube_video/" + deeplink,
                currentVideo.getTitle(), null, null,
                "YT",
                "yt_video/" + currentVideo.getVideoId(),
                "detail_page", null, "free", "");
    }

    /**
     * Skips the network when the video's topic data was synced within the configured refresh
     * interval, and just re-renders. Example: with an interval of 300000 ms, data synced 120000 ms
     * ago is only re-rendered. Otherwise it subscribes TopicFetchEmitter, and each of its items
     * re-renders the row.
     */
    private void loadVideoTopic(String topicId) {
        if (currentVideo != null && currentVideo.getTopicData() != null
                && System.currentTimeMillis() - currentVideo.getTopicData().getLastSyncTime() < AppConfig.getInstance().getTopicRefreshInterval()) {
            refreshEngagementUi();
            return;
        }

        fetchDisposable = Observable.create(new TopicFetchEmitter(this, topicId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<Integer>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        refreshEngagementUi();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Saves the outgoing video's progress before the clicked one replaces it.
     */
    @Override
    public void onVideoClick(View view, int position, String logId, VideoItemViewHolder dataBindingObject) {
        saveWatchProgress();
        startPlayback(dataBindingObject.getSource());
    }

    @Override
    public void onHeaderItemClick(View view, int position, String id, VideoListItem dataBindingObject) {

    }

    @Override
    public void onVideoOptionsClick(View view, int position, String id, VideoItemViewHolder dataBindingObject) {

    }

    @Override
    public void onPopularHeaderClick(View v) {

    }

    /**
     * UI work for these events is posted to the main thread with runOnUiThread or the main
     * handler. Nothing happens without a base activity.
     */
    @Override
    public void onEvent(String event, Object object) {
        if (getBaseActivity() == null) return;
        switch (event) {
            case "lcs_updated":
                if (getBaseActivity() == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only updates for the current video's topic are applied.
                        if (currentVideo != null && object instanceof TopicData
                                && Objects.equals(((TopicData) object).getTopicId(), currentVideo.getTopicId())) {
                            currentVideo.setTopicData((TopicData) object);
                            refreshEngagementUi();
                        }
                    }
                });
                break;

            case "VIDEO_BOOKMARK":
                // When the ids match ignoring case, the sender's video object replaces
                // currentVideo, and the button follows its bookmark time.
                if (currentVideo != null && object instanceof YoutubeVideoData.Source
                        && currentVideo.getVideoId().equalsIgnoreCase(((YoutubeVideoData.Source) object).getVideoId())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentVideo = (YoutubeVideoData.Source) object;
                            if (currentVideo.getBookmarkTime() == 0) {
                                binding.bookmarkButton.setSelected(false);
                            } else {
                                binding.bookmarkButton.setSelected(true);
                            }
                        }
                    });
                }

                break;

            case "package_quiz_status_changed":
                if (storefrontQuiz != null) {
                    // Only second.first, the mapping id, and second.second, the status, are read.
                    // A status for another mapping id is ignored.
                    @SuppressWarnings("unchecked")
                    final android.util.Pair<String, android.util.Pair<String, String>> pair =
                            (android.util.Pair<String, android.util.Pair<String, String>>) object;
                    if (Objects.equals(pair.second.first, storefrontQuiz.getMappingId())) {
                        storefrontQuiz.setStatus(pair.second.second);
                        MainApp.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadStorefrontQuizStatus((String) pair.second.first);
                            }
                        });
                    }
                }
                break;

            case "app_feature_update_task":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAppFeatureUpdate();
                    }
                });
                break;
        }
    }

    /**
     * Toggles the bookmark in the 't_youtube_videos_v2' table through a legacy copy of the video,
     * then reads the result from that copy. It sets the bookmark time to now or 0, updates the
     * button and shows a toast, logs the change, and posts VIDEO_BOOKMARK and co_bookmark_update
     * so other screens update.
     */
    public void onBookmarkToggle() {
        if (currentVideo != null) {
            YoutubeVideoData.Source video = currentVideo;
            com.cynerix.modules.youtubevideos.model.YoutubeVideoData data = currentVideo.toLegacyVideoData(video);
            ContentDatabase.getInstance().toggleBookmark("t_youtube_videos_v2", data);
            currentVideo.setBookmarkTime(data.isBookmarked() ? System.currentTimeMillis() : 0);

            if (data.isBookmarked()) {
                ToastHelper.show(getBaseActivity(), R.string.added_to_bookmark, ToastType.INFO);
                binding.bookmarkButton.setSelected(true);
            } else {
                ToastHelper.show(getBaseActivity(), R.string.removed_from_bookmark, ToastType.INFO);
                binding.bookmarkButton.setSelected(false);
            }

            String event = data.isBookmarked() ? "bookmark" : "unbookmark";
            Analytics.logBookmarkEvent(YoutubeActivity.class.getSimpleName(), event, video, "deep_link");

            MainApp.getInstance().getEventDispatcher().post("VIDEO_BOOKMARK", currentVideo);

            MainApp.getInstance().getEventDispatcher().post("co_bookmark_update",
                    android.util.Pair.create(String.valueOf(currentVideo.getId()), data.isBookMarked()));
        }
    }

    public void openAnswerSheet() {
        openDiscussion(true, null, null);
    }

    public void openCommentSheet() {
        openDiscussion(false, null, null);
    }

    public void onShareAction() {
        shareVideo();
    }

    /**
     * Optimistic like: the flag and count are flipped locally and re-rendered before any server
     * call. Example: not liked with 10 likes becomes liked with 11, and toggling back gives 10.
     * The io-thread block then saves the topic and calls like or unlike. Replies and errors from
     * those calls are not acted on.
     */
    public void onLikeToggle() {
        if (currentVideo == null) return;
        if (!Utils.isNetworkConnected()) {
            ToastHelper.show(getBaseActivity(), R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        TopicData data = currentVideo.getTopicData();
        // Missing topic data is replaced by a bare TopicData for the topic id, kept on the video.
        if (data == null) {
            data = new TopicData(currentVideo.getTopicId());
            currentVideo.setTopicData(data);
        }

        data.setLiked(!data.isLiked());
        data.setLikeCount(data.isLiked() ? data.getLikeCount() + 1 : data.getLikeCount() - 1);
        refreshEngagementUi();

        String deepLink = DeepLinkBuilder.build("LV", "l_video", currentVideo.getVideoId());
        Analytics.logLikeEvent(currentVideo.getVideoId(), "YT", "detail", currentVideo.getTitle(),
                data.isLiked() ? "like" : "unlike", TimeLineUtils.buildPathKey(deepLink, currentVideo.getTitle(),
                        currentVideo.getVideoId(), null));

        final TopicData topicData = data;
        likeDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                // Saving runs on the io scheduler before the request is sent, so the local state
                // is stored whatever the server answers.
                ContentDatabase.getInstance().saveTopic(topicData.getTopicId(), topicData);

                String url;
                if (topicData.isLiked()) {
                    url = LikeEndpoint.URL;
                } else {
                    url = UnlikeEndpoint.URL;
                }

                JsonObject body = new JsonObject();
                body.addProperty("topic_id", topicData.getTopicId());

                if (topicData.isLiked()) {
                    MainApp.getInstance().getApiManager().getApiService().likeTopic(ApiHeaders.SOURCE, "application/json",
                            MainApp.getInstance().getUserToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<ResponseMetadata>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseMetadata responseMetadata) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                } else {
                    MainApp.getInstance().getApiManager().getApiService().unlikeTopic(ApiHeaders.SOURCE, "application/json",
                            MainApp.getInstance().getUserToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<ResponseMetadata>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ResponseMetadata responseMetadata) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * In landscape with a ready player, back first leaves fullscreen and returns to portrait.
     * Otherwise it saves watch progress, lets a visible BackPressHandler fragment consume the
     * press, and only then closes the screen. Progress is saved even when a fragment consumes the
     * press.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && playerReady) {
                playerFragment.exitFullScreen();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return;
            }
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException("Youtube", e);
        }

        saveWatchProgress();
        List<androidx.fragment.app.Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            // Walks the list from its last entry to its first and stops at the first handler that
            // consumes the press.
            for (int i = fragments.size() - 1; i >= 0; --i) {
                androidx.fragment.app.Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()
                        && fragment instanceof BackPressHandler) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        Analytics.logEvent("youtube_player_activity", "YT_back", null);
        super.onBackPressed();
    }

    /**
     * Reads the launch extras, then reuses the same bundle as BottomSheetFragment's arguments
     * after adding 'related_data' and the resolved video id. A parcelled video takes precedence
     * over the 'in_video_id' extra. Deeplink launches with an id fetch the video through the view
     * model behind a loading view; other launches bind currentVideo directly.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityYoutubePlayerRevampBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            showOnlyBookmarked = bundle.getBoolean("show_only_bookmarked");
            currentVideo = (YoutubeVideoData.Source) bundle.getParcelable("video_youtube_data");
            videoId = bundle.getString("in_video_id");
            if (currentVideo != null) {
                videoId = currentVideo.getVideoId();
            }
            fromDeeplink = bundle.getBoolean("from_deeplink");
            bundle.putBoolean("related_data", true);
            bundle.putString("in_video_id", videoId);

            if (fromDeeplink) {
                // Deeplink launches put SearchQueryHelper's video URL params under
                // 'video_url_hashmap' in the bundle.
                bundle.putSerializable("video_url_hashmap", SearchQueryHelper.getVideoUrlParams());
            }
        }

        // The player fragment is built only for a parcelled video. Deeplink launches get theirs
        // later from startPlayback.
        if (this.currentVideo != null) {
            showPlayerFragment();
        }

        viewModel = new ViewModelProvider(this).get(DateRangeViewModel.class);
        Fragment fragment = BottomSheetFragment.newInstance(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        transaction.commit();

        MainApp.getInstance().getEventDispatcher().register(this, busEvents);
        binding.bookmarkButton.setOnClickListener(this::onBookmarkClick);
        binding.engagementLayout.commentButton.setOnClickListener(this::onCommentClick);
        binding.engagementLayout.answerButton.setOnClickListener(this::onAnswerClick);
        binding.engagementLayout.likeButton.setOnClickListener(this::onLikeClick);
        binding.engagementLayout.shareButton.setOnClickListener(this::onShareClick);
        // The assistant button is hidden when the config maps this screen's key to '0'. It is
        // shown when the key maps to another value and the remote variant is 'A'. In every other
        // case its layout visibility stays.
        Map mp = AppConfig.getInstance().getAddaAiConfig();
        if (mp != null) {
            if (mp.containsKey(AddaAIEnum.VD.getValue())) {
                if (Objects.equals(mp.get(AddaAIEnum.VD.getValue()), "0")) {
                    // adda ai btn not visible
                    findViewById(R.id.adda_ai_btn).setVisibility(View.GONE);
                } else {
                    if (FirebaseRemoteConfig.getAddaAiVariant().equalsIgnoreCase("A")) {
                        findViewById(R.id.adda_ai_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Drags the floating button; a tap without horizontal movement opens the assistant.
        binding.floatingAiButton.setOnTouchListener(new View.OnTouchListener() {
            int touchState = 0;
            float downRawX;
            float deltaX;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offsets between the view and the finger at touch-down keep the same
                        // point of the button under the finger while dragging.
                        offsetX = view.getX() - (float) motionEvent.getRawX();
                        offsetY = view.getY() - (float) motionEvent.getRawY();
                        downRawX = motionEvent.getRawX();
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        view.setX((float) motionEvent.getRawX() + offsetX);
                        view.setY((float) motionEvent.getRawY() + offsetY);
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        deltaX = motionEvent.getRawX() - downRawX;
                        // Only horizontal travel is measured. Example: lifting 6 px from the start
                        // counts as a tap, while 15 px is treated as a drag.
                        if ((Math.abs(deltaX)) < 10) {
                            Utils.openAddaAI(YouTubeVideoListPlayerActivityRevamp.this.getBaseActivity(), "YouTubeVideoListPlayerActivityRevamp");
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        binding.engagementLayout.extraInfoView.setVisibility(View.GONE);
        if (fromDeeplink && !TextUtils.isEmpty(videoId)) {
            binding.loadingLayout.setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.GONE);
            observeVideoData();
        } else {
            binding.loadingLayout.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.VISIBLE);
            bindVideoUi();
        }
    }

    /**
     * Results are delivered to handleVideoResponse while this activity's lifecycle is at least
     * started.
     */
    private void observeVideoData() {
        viewModel.loadVideo(videoId)
                .observe(this, resource -> handleVideoResponse(resource));
    }

    /**
     * Disposes the latest topic subscription and the like subscription when the screen stops.
     */
    @Override
    public void onStop() {
        if (fetchDisposable != null && !fetchDisposable.isDisposed())
            fetchDisposable.dispose();
        if (likeDisposable != null && !likeDisposable.isDisposed())
            likeDisposable.dispose();
        super.onStop();
    }

    public int getToolbarMode() {
        return R.string.AC_YoutubeVideo;
    }

    /**
     * These package-level static accessors let StorefrontSyncObserver, TopicFetchEmitter and
     * TopicFetchObserver read and change this activity's private state.
     */
    static ActivityYoutubePlayerRevampBinding getBinding(YouTubeVideoListPlayerActivityRevamp activity) {
        return activity.binding;
    }

    static StorefrontQuizData getStorefrontQuiz(YouTubeVideoListPlayerActivityRevamp activity) {
        return activity.storefrontQuiz;
    }

    static void setStorefrontQuiz(YouTubeVideoListPlayerActivityRevamp activity, StorefrontQuizData quiz) {
        activity.storefrontQuiz = quiz;
    }

    /**
     * Runs the quiz-button action for the mapping id, as if the button had been pressed.
     */
    static void downloadQuiz(YouTubeVideoListPlayerActivityRevamp activity, String mappingId) {
        activity.handleQuizAction(mappingId);
    }

    static YoutubeVideoData.Source getCurrentVideo(YouTubeVideoListPlayerActivityRevamp activity) {
        return activity.currentVideo;
    }

    /**
     * With isDbNeeded false, the cached topic row is not shown before the network reply.
     */
    static void requestTopicData(YouTubeVideoListPlayerActivityRevamp activity, String topicId, boolean isDbNeeded) {
        activity.fetchTopicData(topicId, isDbNeeded);
    }

    /**
     * Launches with the bookmarked-only flag off.
     */
    public static <T extends IYoutubeVideo> void start(Context context, int position,
                                                       String videoId, int matId) {
        startWithFilter(context, position, videoId, matId, false);
    }

    /**
     * Launches as a deeplink carrying only the video id, so onCreate fetches the video through the
     * view model.
     */
    public static <T extends IYoutubeVideo> void startWithFilter(Context context, int position,
                                                                 String videoId, int matId, boolean allBookmarks) {
        final Intent intent = new Intent(context, YouTubeVideoListPlayerActivityRevamp.class);
        intent.putExtra("in_pos", position);
        intent.putExtra("in_video_id", videoId);
        intent.putExtra("show_only_bookmarked", allBookmarks);
        intent.putExtra("from_deeplink", true);
        intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
        YoutubeVideoData.Source ytData = new YoutubeVideoData.Source();
        ytData.setVideoId(videoId);
        intent.putExtra("video_url_hashmap", SearchQueryHelper.getVideoUrlParams());
        Utils.launchActivity(context, intent, matId);
    }

    /**
     * Passes a full parcelled video without 'from_deeplink', so onCreate shows it directly without
     * a fetch.
     */
    public static <T extends IYoutubeVideo> void startWithSource(BaseActivity activity,
                                                                 YoutubeVideoData.Source data, int position, boolean allBookmarks, int matId,
                                                                 HashMap<String, String> req, int from, boolean isPopularVideos) {
        final Intent intent = new Intent(activity, YouTubeVideoListPlayerActivityRevamp.class);
        intent.putExtra("show_only_bookmarked", allBookmarks);
        intent.putExtra("popular_videos", isPopularVideos);
        intent.putExtra("in_pos", position);
        intent.putExtra("video_youtube_data", data);
        intent.putExtra("video_url_hashmap", req);
        intent.putExtra("from", from);
        Utils.launchActivity(activity, intent, matId);
    }
}
