/*
 * Plays one YouTube video in an embedded player above a scrolling list of related videos, and
 * shows like, comment and view counts for the selected item. onCreate reads the launch arguments.
 * onBindView starts player initialization and loads the list in the background, from the
 * live-video helper or the local content database, and falls back to a YouTube Data API lookup
 * when the requested video is not in that list. setupAdapter inserts a header, builds the adapter
 * and calls selectVideo, which loads the video once the player is ready and fetches the item's
 * topic data from the local cache, a per-topic JSON URL or the topics endpoint, so that
 * updateVideoState can redraw the bar. The shared fields videoList, position, listType,
 * playerReady and youTubePlayer are written by doInBackground, request callbacks and UI handlers
 * alike; Rx chains are cleared in onStop, and the event listener is registered from onCreate until
 * onDestroy.
 */
package com.cynerix.modules.youtubevideos.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper;
import com.cynerix.modules.timeline.model.LCSResponse;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.model.TopicS3Response;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.modules.youtubevideos.model.YoutubeItems;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeSnippet;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoResponse;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.utils.Logger;
import com.cynerix.app.ApiKeys;
import com.cynerix.app.LcsEndpoints;
import com.cynerix.app.LikeEndpoint;
import com.cynerix.app.TopicS3Endpoints;
import com.cynerix.app.UnlikeEndpoint;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.youtubevideos.YoutubeVideoHelper;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.share.ShareHelper;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list adapter's item listener, the YouTube player's initialization listener and the
 * host's back-press handler, so each of those callbacks comes back into this fragment.
 */
public class YoutubeVideosListPlayerFragment extends BaseFragment implements YoutubeVideoListAdapter.OnVideoItemListener, YouTubePlayer.OnInitializedListener,
        BackPressHandler {
    /**
     * Views of the like/comment/view-count bar that updateVideoState and setLcsVisible change; the
     * divider, dummyView and lcsContainer are always shown or hidden together.
     */
    public RecyclerView mRecyclerView;
    public View lcsContainer, divider, dummyView, likeCommentDivider;
    public ImageView like;
    public TextView likeCommentCount,readCount;
    /**
     * Items in display order. Once ensureHeader has run, index 0 is the header and the videos
     * follow; the loader and fetchVideoDetails replace the whole list rather than editing it.
     */
    public List<IYoutubeVideo> videoList;
    public YouTubePlayer youTubePlayer;
    /**
     * videoId is the requested video and takes precedence over the list item in selectVideo and
     * onInitializationSuccess; onItemClick sets it to "" so that later selections play by
     * position.
     */
    public String videoId, videoType, playlistId;
    /**
     * Index into videoList of the selected item. -1 means "find it by videoId" in onPostExecute,
     * and ensureHeader adds one so the index still points to the same video after the header is
     * inserted.
     */
    public int position;
    /**
     * 2 selects the live-video list and its "l_video" links. The loader sets it to 1 when it falls
     * back to the database. getInt with no default gives 0 when the argument is missing from a
     * non-null bundle.
     */
    public int listType = -1;
    public YoutubeVideoListAdapter adapter;
    public YouTubeVideoListPlayerHeader header;
    public String examId, videoTitle, userId;
    /**
     * Set by both onInitializationSuccess and onInitializationFailure; it gates back-press
     * handling and every loadVideo call outside onInitializationSuccess.
     */
    public boolean playerReady = false;
    /**
     * A non-empty topicId from the arguments makes the first selectVideo open the comments once,
     * using postId as the comment id and parentPostId as the post.
     */
    public String topicId, postId, parentPostId;
    public boolean showOnlyBookmarked;
    public Disposable subscription;
    /**
     * Holds the chains started by loadTopicData, fetchTopicAndShow and onLikeClick so that onStop
     * can cancel them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on the first fresh player initialization and kept, so a later fresh player gets the
     * same listener instance.
     */
    public WeakPlayerListener playerEventListener;
    /**
     * Keys used both to register and to unregister dataChangeListener; each key needs a matching
     * case in its switch.
     */
    public final String[] eventNames = {"lcs_updated"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default of 0 selects the first item; a caller passes -1 to have the video
            // located by videoId after the list loads.
            position = bundle.getInt("in_pos", 0);
            videoId = bundle.getString("in_video_id", "");
            videoTitle = bundle.getString("in_video_title", "");
            videoType = bundle.getString("in_video_type", "");
            // May be null; when it is empty, it is replaced after the bundle is read by the
            // category currently selected in ExamDataProvider.
            examId = bundle.getString("in_ex_id");
            topicId = bundle.getString("in_topic_id");
            postId = bundle.getString("in_post_id");
            parentPostId = bundle.getString("in_parent_post_id");
            showOnlyBookmarked = bundle.getBoolean("show_only_bookmarked");
            playlistId = bundle.getString("in_playlist_id");
            // With no default given, a missing key yields 0, which is neither the live type 2 nor
            // the database type 1.
            listType = bundle.getInt("INTENT_YOUTUBE_VIDEO_LIST_TYPE");
        }
        // Registered for the whole life of the fragment; onDestroy unregisters the same listener
        // with the same keys.
        MainApp.getInstance().getEventDispatcher().register(dataChangeListener, eventNames);
        if (TextUtils.isEmpty(examId)) {
            examId = ExamDataProvider.getInstance().getSelectedCategoryId();
        }
        userId = MainApp.getInstance().getUserId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed(){
        // Until initialization has finished, whether it succeeded or failed, back is consumed and
        // the screen stays open.
        if(!playerReady) {
            return true;
        } else {
            try {
                int orientation = getResources().getConfiguration().orientation;
                // In landscape, back is spent returning to sensor portrait, after
                // youTubePlayer.setFullscreen(false) when a player exists, so the screen is not closed.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (youTubePlayer != null) {
                        youTubePlayer.setFullscreen(false);
                    }
                    getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    return true;
                }
                // In portrait the fragment does not consume back, so the host closes the screen or
                // pops the fragment.
                return false;
            }catch (Exception e){
                Logger.d("Youtube", "back press", e);
                return false;
            }
        }
    }

    @Override
    public void onBindView(View view, Bundle savedInstanceState) {
        // Binding comes first because the following lines and the later callbacks use the bound
        // views and the click handlers.
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The divider between likes and comments stays hidden for this screen; nothing later in
        // this fragment shows it again.
        likeCommentDivider.setVisibility(View.GONE);
        // Initialization starts whenever it has not finished yet; the list is loaded in both cases.
        if (!playerReady) {
            initPlayerFragment();
        }
        // refreshOnly is false, so onPostExecute replaces videoList, resolves position and builds
        // the adapter.
        new VideoListLoader(false).runTask();
    }

    /**
     * Loads the list in doInBackground and hands it to onPostExecute. T only types the returned
     * list; the element types come from the helper and the database and are cast unchecked.
     */
    public class VideoListLoader<T extends IYoutubeVideo> extends AsyncTask<Void, Void, List<T>> {
        /**
         * When true the database is still read, but onPostExecute drops the result, so the list,
         * the position and the adapter on screen stay as they are.
         */
        public boolean refreshOnly;

        public VideoListLoader(boolean refreshOnly) {
            this.refreshOnly = refreshOnly;
        }

        /**
         * Starts the task through the project's AsyncTask with no parameters.
         */
        public void runTask(){
            super.execute(new Void[0]);
        }

        @Override
        public List<T> doInBackground(Void... params) {
            try {
                List<T> genericVideoList = null;
                // The live list is kept only if it contains the requested video, compared without
                // regard to case. For example, with videoId "abc", an item with id "ABC" keeps the
                // live list; with no match it falls through to the database.
                if (listType == 2) {
                    List listData = YoutubeVideoHelper.getLiveVideos(examId);
                    if (listData != null) {
                        boolean isVideoFound = false;
                        for (int i = 0; i < listData.size(); i++) {
                            if (((IYoutubeVideo) listData.get(i)).getVideoId().equalsIgnoreCase(videoId)) {
                                isVideoFound = true;
                                break;
                            }
                        }
                        if (isVideoFound) {
                            genericVideoList = (List<T>) listData;
                        }
                    }
                }
                // Reached for non-live types, and for a live type when the helper returned null or
                // the video was not in its list.
                if (genericVideoList == null) {
                    // listType is written here, inside doInBackground, before onPostExecute reads
                    // the result, except on a refresh whose result is ignored.
                    if (!refreshOnly) {
                        listType = 1;
                    }
                    String languageId = ExamDataProvider.getInstance().getSelectedLanguageId();
                    // The last argument restricts the query to bookmarked videos; otherwise every
                    // stored video of the exam, language and playlist is returned.
                    if (showOnlyBookmarked) {
                        genericVideoList = (List<T>) (List) ContentDatabase.getInstance().getYoutubeVideos(examId, languageId, playlistId, true);
                    } else {
                        genericVideoList = (List<T>) (List) ContentDatabase
                                .getInstance().getYoutubeVideos(examId, languageId, playlistId, false);
                    }
                }
                if (genericVideoList == null) {
                    return null;
                }
                return genericVideoList;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<T> data) {
            // The task can finish after the fragment has gone, so the result is dropped instead of
            // touching views.
            if (isFragmentDestroyed() || !isAdded()) {
                return;
            }
            if (refreshOnly) {
                return;
            }
            videoList = (List) data;
            // Only a -1 from the arguments triggers the search. For example, videoId "x" at index
            // 3 gives position 3, and setupAdapter follows.
            if (position == -1) {
                position = findVideoIndex(videoList);
            }
            // The video is still not found, so fetchVideoDetails builds a new list around it from
            // the YouTube Data API.
            if (position == -1) {
                fetchVideoDetails();
            } else {
                setupAdapter();
            }
        }
    }

    /**
     * Opens the comment list for the selected video without the bottom sheet.
     */
    @OnClick public void onClickCommentFragment() {
        openComments(false, null, null);
    }

    /**
     * Same as the comment list, but with openBottomSheet true.
     */
    @OnClick public void onClickCommentBoxFragment() {
        openComments(true, null, null);
    }

    /**
     * The postId parameter hides the field of the same name. selectVideo passes the field postId
     * as commentId and parentPostId as postId, so a launch carrying a parent post opens that
     * post's replies, with the given comment id passed along.
     */
    public final void openComments(boolean openBottomSheet, String commentId, String postId){
        // Does nothing unless position is a valid index and the item has a topic id; videoList
        // must already be loaded.
        if (position >= 0 && position < videoList.size() && !TextUtils.isEmpty(videoList.get(position).getTopicId())) {
            TopicData topicData = videoList.get(position).getTopicData();
            String path = "";
            // Builds the same deep-link path that onLikeClick builds: "l_video" for live lists,
            // otherwise the playlist id, or "yt_video" when there is none.
            if(listType == 2) {
                path = ShareHelper.buildDeepLink("LV", "l_video", videoList.get(position).getVideoId());
            } else {
                path = ShareHelper.buildDeepLink("LV", TextUtils.isEmpty(playlistId)?"yt_video":playlistId, videoList.get(position).getVideoId());
            }
            // Without a post id the topic's comment list opens, and the call passes whether a
            // commentId was given; with a post id a reply screen opens for that post under the
            // item's topic.
            if(TextUtils.isEmpty(postId)) {
                TimeLineUtils.openCommentFragment(videoList.get(position).getVideoId(), videoList.get(position).getTitle(),
                        "YT", getBaseActivity(), topicData, commentId, !TextUtils.isEmpty(commentId), openBottomSheet, 4, path);
            } else {
                PostData postData = new PostData(postId);
                TimeLineUtils.openReplyFragment(getBaseActivity(), 4, postData, topicData.getTopicId(), false, commentId);
            }
        }
    }

    public final void shareVideo(int adapterPosition){
        // Out-of-range positions, including -1, are ignored.
        if(adapterPosition < 0 || adapterPosition >= videoList.size()){
            return;
        }
        IYoutubeVideo videoData = videoList.get(adapterPosition);
        // Unlike the comment and like paths, the shared path ignores playlistId and only picks the
        // live or the plain video prefix.
        if(listType == 2) {
            ShareHelper.share(getBaseActivity(), "YT", "l_video/" + videoData.getVideoId(), videoData.getTitle(), "ws", "detail_page");
        } else {
            ShareHelper.share(getBaseActivity(), "YT", "yt_video/" + videoData.getVideoId(), videoData.getTitle(), "ws", "detail_page");
        }
    }

    /**
     * isBookMarked is the new state: true writes the bookmark and shows the "added" toast. The
     * database row is keyed by holder.itemId.
     */
    public final void saveBookmarkAndNotify(final View itemView, int adapterPosition, String itemId,
                                       final YoutubeVideoViewHolder holder, final boolean isBookMarked) {
        long l = System.currentTimeMillis();
        ContentDatabase.getInstance().setBookmark("t_youtube_videos_v2", holder.itemId, BookMarkSyncHelper.youtubeType, isBookMarked);
        Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > setBookmark", System.currentTimeMillis() - l);

        Bundle extra = new Bundle();
        extra.putBoolean(Utils.getString(R.string.AK_Bookmark), !isBookMarked);
        extra.putString(Utils.getString(R.string.AK_ID), holder.itemId);
        extra.putInt(Utils.getString(R.string.AK_Position), adapterPosition);
        AnalyticsEvents.sendClickEvent(getBaseActivity(), R.string.AE_YoutubeVideo_List_Page_Bookmark_OnItemClick,
                getAnalyticsCategory(), extra);
        ToastHelper.show(getBaseActivity(), isBookMarked ?
                getBaseActivity().getString(R.string.added_to_bookmark) :
                getBaseActivity().getString(R.string.removed_from_bookmark), ToastType.SUCCESS);
        // A refresh-only load: it runs the query again, but onPostExecute discards the result, so
        // the visible list and the selection are not changed.
        new VideoListLoader(true).runTask();
    }

    /**
     * Inserts the header only once, since header must be null, and only when the list is non-empty
     * and position is inside it.
     */
    public final void ensureHeader() {
        if (CollectionUtils.isNotEmpty(videoList) && header == null) {
            if (position < videoList.size()) {
                // The header starts as a copy of the selected video, and updateHeader keeps it in
                // step later.
                header = new YouTubeVideoListPlayerHeader(videoList.get(position));
                videoList.add(0, header);
                // Keeps position on the same video after the insert. For example, position 2 in a
                // list of 5 becomes position 3 in a list of 6, with the header at 0.
                ++position;
            }
        }
    }

    public final void initPlayerFragment() {
        // Only runs when the host is YouTubeVideoListPlayerActivity and its playerFragment exists;
        // the result arrives in onInitializationSuccess or onInitializationFailure on this
        // fragment.
        if(getActivity() instanceof YouTubeVideoListPlayerActivity && ((YouTubeVideoListPlayerActivity) getActivity()).playerFragment != null) {
            ((YouTubeVideoListPlayerActivity) getActivity()).playerFragment.initialize(AppConfig.getInstance().getYoutubeApiKey(), this);
        }
    }

    public final void selectVideo(int position) {
        // The field is set before anything else, because updateVideoState, openComments and
        // updateHeader all read the field rather than the parameter.
        this.position = position;
        // Passing true also starts a topic fetch for the item, and the fetch calls
        // updateVideoState again with false when data arrives.
        updateVideoState(position, true);
        // The player may still be initializing; only load once it is ready.
        if (!TextUtils.isEmpty(videoId)) {
            if(youTubePlayer != null && playerReady) {
                try {
                    youTubePlayer.loadVideo(videoId);
                } catch (Exception e) {
                    // A failing loadVideo leads to a fresh initialization; the video itself is
                    // then loaded in onInitializationSuccess.
                    initPlayerFragment();
                }
            }
        } else {
            if(youTubePlayer != null && playerReady) {
                try {
                    youTubePlayer.loadVideo(videoList.get(position).getVideoId());
                }catch (Exception e){
                    initPlayerFragment();
                }
            }
        }
        // The launch topic is cleared before openComments is called, so the comments open only on
        // the first selection and not on later taps.
        if (!TextUtils.isEmpty(topicId) && this.position != -1) {
            topicId = null;
            openComments(false, postId, parentPostId);
        }
        // Runs last so the header copies the item that was just selected and the adapter
        // highlights it.
        updateHeader(position);
    }

    public final void updateHeader(int position) {
        // An index at or past the end leaves the header and the highlight unchanged.
        if (videoList.size() <= position) {
            return;
        }
        IYoutubeVideo videoData = videoList.get(position);
        if (header != null) {
            header.copyFrom(videoData);
        }
        // The highlight moves to the current position even when no header exists.
        refreshSelection();
    }

    public void refreshSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    public final void fetchVideoDetails() {
        // Builds a new list from the YouTube Data API: the fetched video first, then up to 10
        // latest stored videos of the exam in the selected language. With no items in the response the list is
        // left unchanged. On failure only stored videos are used, so index 0 is the first stored
        // one and the list may be empty. Either way the observer selects position 0.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) {
                // The snippet part supplies the title, description, thumbnails and publish time,
                // and contentDetails supplies the duration; the video is looked up by the
                // requested videoId.
                String url = AppConfig.YOUTUBE_DATA_API_URL + "videos?" +
                        "part=snippet,contentDetails&id=" + videoId +
                        "&key=" + AppConfig.getInstance().getYoutubeApiKey();
                CPVolleyManager.addToQueue(new CPGsonRequest<YoutubeVideoResponse>(getBaseActivity(), url, null,
                        new CPResponseListener<YoutubeVideoResponse>() {
                            @Override
                            public void onResponse(CPRequest<YoutubeVideoResponse> request, YoutubeVideoResponse data) {
                                // Only the first item of the response is used.
                                if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                                    YoutubeItems youtubeItem = data.getItems().get(0);
                                    YoutubeSnippet youtubeSnippet = youtubeItem.getSnippet();
                                    YoutubeVideoData youtubeVideosData = new YoutubeVideoData();
                                    youtubeVideosData.setTitle(youtubeSnippet.getTitle());
                                    youtubeVideosData.setDescription(youtubeSnippet.getDescription());
                                    youtubeVideosData.setThumbnails(youtubeSnippet.getThumbnails());
                                    youtubeVideosData.setYoutubeVideoId(videoId);
                                    youtubeVideosData.setYoutubePublishedAt(TimeLineUtils.parseTimestamp(youtubeSnippet.getPublishedAt()));
                                    youtubeVideosData.setDuration(youtubeItem.getContentDetails().getDuration());
                                    // A new list replaces the old one, and the database query
                                    // returns at most 10 of the latest stored videos.
                                    videoList = new ArrayList<>();
                                    long l = System.currentTimeMillis();
                                    List<YoutubeVideoData> listInDb = ContentDatabase.getInstance().getLatestYoutubeVideos(examId, ExamDataProvider.getInstance().getSelectedLanguageId(), 10);
                                    Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > getYoutubeVideosDataLatest", System.currentTimeMillis() - l);
                                    if (listInDb != null && listInDb.size() > 0) {
                                        videoList.addAll(listInDb);
                                    }
                                    // The fetched video is put ahead of the stored ones, so it
                                    // sits at index 0.
                                    videoList.add(0, youtubeVideosData);
                                }
                                // The event is emitted even when the response had no items, so the
                                // observer still rebuilds the adapter, in that case on the
                                // previous list.
                                subscriber.onNext(new Object());
                                if(!subscriber.isDisposed()){
                                    subscriber.onComplete();
                                }
                            }

                            @Override
                            public void onErrorResponse(CPRequest request, VolleyError error) {
                                // On error the list holds only stored videos, at most 10, and may
                                // be empty.
                                videoList = new ArrayList<>();
                                long l = System.currentTimeMillis();
                                List<YoutubeVideoData> listInDb = ContentDatabase.getInstance().getLatestYoutubeVideos(examId, ExamDataProvider.getInstance().getSelectedLanguageId(), 10);
                                Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > getYoutubeVideosDataLatest", System.currentTimeMillis() - l);
                                if (listInDb != null && listInDb.size() > 0) {
                                    videoList.addAll(listInDb);
                                }
                                subscriber.onNext(new Object());
                                if(!subscriber.isDisposed()){
                                    subscriber.onComplete();
                                }
                            }
                        }, YoutubeVideoResponse.class));
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                // The request can complete after the fragment has gone; in that case the adapter
                // is not built.
                if (!isFragmentDestroyed() && isAdded()) {
                    // setupAdapter then inserts the header, so position 0 becomes 1 and still
                    // points to the first video, for example the fetched one.
                    position = 0;
                    setupAdapter();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * The order matters: the header is inserted and position shifted before the adapter receives
     * the list and the position, and selectVideo runs last, on the final position.
     */
    public final void setupAdapter() {
        ensureHeader();
        // A new adapter is built on every call, so the selection state comes from position and not
        // from the previous adapter.
        adapter = new YoutubeVideoListAdapter(getBaseActivity(), videoList, position, YoutubeVideosListPlayerFragment.this, videoType, videoTitle);
        mRecyclerView.setAdapter(adapter);
        selectVideo(position);
    }

    @Override
    public void onItemClick(View view, int position, String itemId, YoutubeVideoViewHolder holder) {
        // Clearing videoId makes selectVideo load the tapped item's own id instead of the
        // originally requested video.
        videoId = "";
        // The position from the adapter is used directly as an index into videoList.
        selectVideo(position);
        AnalyticsEvents.sendClickEvent(getBaseActivity(), R.string.AE_video_played, getAnalyticsCategory());
    }

    @Override
    public void onShareClick(View view, int position, String itemId, YoutubeVideoViewHolder holder) {
        shareVideo(position);
    }

    @Override
    public void onMenuClick(final View view, final int position, final String itemId, final YoutubeVideoViewHolder holder,
                            final boolean isBookMarked) {
        // Builds a small popup with a bookmark row and a share row for the item whose menu was
        // tapped.
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.video_menu_tuple, null);
        ((TextView) contentView.findViewById(R.id.tv_bookmark_title)).setText
                (getBaseActivity().getString(isBookMarked ? R.string.remove_bookmark : R.string.add_to_bookmark));
        ((ImageView)contentView.findViewById(R.id.img_video_bookmark)).setSelected(isBookMarked);
        final PopupWindow popupWindow = new PopupWindow(view.getContext());
        contentView.findViewById(R.id.lay_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state flips at once, and the inverse of the current state is
                // passed as the new bookmark state.
                view.setSelected(!isBookMarked);
                saveBookmarkAndNotify(view, position, itemId, holder, !isBookMarked);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.lay_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(position);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(contentView);
        // Sizes the popup to its content.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with setFocusable(true) lets the popup close on an
        // outside touch or on back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup drops down below the holder's menu anchor, not below the tapped view.
        popupWindow.showAsDropDown(holder.menuAnchor);
    }

    @Override
    public void onBookmarkClick(View view, int position, String itemId, YoutubeVideoViewHolder holder, boolean isBookMarked) {
        // isBookMarked is passed on unchanged here, whereas the popup menu passes the inverse of
        // the current state.
        saveBookmarkAndNotify(view, position, itemId, holder, isBookMarked);
    }

    /**
     * Returns the first index whose id equals videoId exactly, case included, unlike the live-list
     * check in the loader, which ignores case; a null list or no match gives -1.
     */
    public final int findVideoIndex(List<IYoutubeVideo> videoList) {
        if (videoList == null) {
            return -1;
        }
        for (int i = 0; i < videoList.size(); ++i) {
            if (videoList.get(i).getVideoId().equals(videoId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills in the topic data for the list item with the given topic id, from the database when
     * the cached copy is fresh and otherwise from the topics endpoint, and emits that item's index
     * so the observer can redraw the bar.
     */
    public final void loadTopicData(final String topicID) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> subscriber) {
                long l = System.currentTimeMillis();
                TopicData topicData = ContentDatabase.getInstance().findTopic(topicID);
                Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > getTopicData2", System.currentTimeMillis() - l);
                // The cache is fresh when it was fetched less than the refresh interval ago. For
                // example, with a 5-minute interval a topic fetched 2 minutes ago is used; one
                // fetched 6 minutes ago is fetched again.
                if (topicData != null && System.currentTimeMillis() - topicData.getFetchedAt()
                        < AppConfig.getInstance().getTopicRefreshInterval()) {
                    // Only video and live-video items are matched, so the header never receives
                    // topic data; the first match wins.
                    for (int i=0;i<videoList.size(); i++){
                        if (videoList.get(i) instanceof YoutubeVideoData) {
                            if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                videoList.get(i).setTopicData(topicData);
                                videoList.get(i).getTopicData().setPendingCount(0);
                                subscriber.onNext(i);
                                if(!subscriber.isDisposed()) {
                                    subscriber.onComplete();
                                }
                                // Returns before the network request. If no item matches, the code
                                // falls through to the request even when the cache was fresh.
                                return;
                            }
                        } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                            if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                videoList.get(i).setTopicData(topicData);
                                videoList.get(i).getTopicData().setPendingCount(0);
                                subscriber.onNext(i);
                                if(!subscriber.isDisposed()) {
                                    subscriber.onComplete();
                                }
                                return;
                            }
                        }
                    }
                }
                String url = LcsEndpoints.TOPICS_URL + "topic_ids=" + topicID;
                CPVolleyManager.addToQueue(new CPGsonRequest<LCSResponse>(getBaseActivity(), com.android.volley.Request.Method.GET, url,
                        new CPResponseListener<LCSResponse>() {
                    @Override
                    public void onResponse(CPRequest<LCSResponse> request, LCSResponse data) {
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            // The first topic's blocked flag is stored app-wide, whether or not a
                            // list item matches.
                            MainApp.getInstance().putBoolean("is_user_blocked", data.getList().get(0).isUserBlocked());
                            long l = System.currentTimeMillis();
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i) instanceof YoutubeVideoData) {
                                    if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                        videoList.get(i).setTopicData(data.getList().get(0));
                                        videoList.get(i).getTopicData().setPendingCount(0);
                                        // Stamping fetchedAt and saving the topic lets the next
                                        // call within the refresh interval use the cached copy.
                                        videoList.get(i).getTopicData().setFetchedAt(System.currentTimeMillis());
                                        ContentDatabase.getInstance().saveTopic(videoList.get(i).getTopicData().getTopicId(), videoList.get(i).getTopicData());
                                        subscriber.onNext(i);
                                        break;
                                    }
                                } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                                    if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                        videoList.get(i).setTopicData(data.getList().get(0));
                                        videoList.get(i).getTopicData().setPendingCount(0);
                                        videoList.get(i).getTopicData().setFetchedAt(System.currentTimeMillis());
                                        ContentDatabase.getInstance().saveTopic(videoList.get(i).getTopicData().getTopicId(), videoList.get(i).getTopicData());
                                        subscriber.onNext(i);
                                        break;
                                    }
                                }
                            }
                            Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > setTopicData1", System.currentTimeMillis() - l);
                        } else {
                            // An empty response keeps the item's existing topic, or creates an
                            // empty one, so the bar can still be redrawn with a pending count of
                            // 0.
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i) instanceof YoutubeVideoData) {
                                    if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                        TopicData topicData = videoList.get(i).getTopicData();
                                        if (topicData == null) {
                                            topicData = new TopicData(topicID);
                                        }
                                        topicData.setPendingCount(0);
                                        videoList.get(i).setTopicData(topicData);
                                        subscriber.onNext(i);
                                        break;
                                    }
                                } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                                    if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                        TopicData topicData = videoList.get(i).getTopicData();
                                        if (topicData == null) {
                                            topicData = new TopicData(topicID);
                                        }
                                        topicData.setPendingCount(0);
                                        videoList.get(i).setTopicData(topicData);
                                        subscriber.onNext(i);
                                        break;
                                    }
                                }
                            }
                        }
                        if(!subscriber.isDisposed()) {
                            subscriber.onComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(CPRequest request, VolleyError error) {
                        // On error the same fallback runs as for an empty response; nothing is
                        // saved to the database.
                        for (int i=0;i<videoList.size(); i++){
                            if (videoList.get(i) instanceof YoutubeVideoData) {
                                if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                    TopicData topicData = videoList.get(i).getTopicData();
                                    if(topicData == null){
                                        topicData = new TopicData(topicID);
                                    }
                                    topicData.setPendingCount(0);
                                    videoList.get(i).setTopicData(topicData);
                                    subscriber.onNext(i);
                                    break;
                                }
                            } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                                if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicID)) {
                                    TopicData topicData = videoList.get(i).getTopicData();
                                    if(topicData == null){
                                        topicData = new TopicData(topicID);
                                    }
                                    topicData.setPendingCount(0);
                                    videoList.get(i).setTopicData(topicData);
                                    subscriber.onNext(i);
                                    break;
                                }
                            }
                        }
                        if(!subscriber.isDisposed()) {
                            subscriber.onComplete();
                        }
                    }
                }, LCSResponse.class, null) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The request's own headers are kept, and the API key, JSON content type
                        // and user name are added.
                        Map<String, String> headers = super.getHeaders();
                        headers.put("Api-Key", ApiKeys.API_KEY);
                        headers.put("Content-Type", "application/json");
                        headers.put("Api-Username", MainApp.getInstance().getUserName());
                        return headers;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<Integer> observer = new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer i) {
                if (!isFragmentDestroyed() && isAdded()) {
                    // Passing false here keeps the fetch from starting again, which would
                    // otherwise loop through selectVideo's topic fetch.
                    updateVideoState(i, false);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {

            }
        };
        observable.subscribe(observer);
        // Registered so that onStop cancels it; the request already queued in Volley is still
        // sent.
        disposables.add(observer);
    }

    public final void updateVideoState(int position, boolean isFetchTopicData) {
        // Any position outside the list, such as -1 or an index past a shorter list, only hides
        // the bar.
        if(position >= 0 && position < videoList.size()) {
            // The bar is shown only when LCS is enabled, the item has a topic id and topic data
            // carrying an id, and the topic type is not "2"; setLcsVisible also requires a user
            // token.
            if (!AppConfig.getInstance().isLcsDisabled() && !TextUtils.isEmpty(videoList.get(position).getTopicId())
                    && videoList.get(position).getTopicData() != null
                    && !TextUtils.isEmpty(videoList.get(position).getTopicData().getTopicId())
                    && !"2".equals(videoList.get(position).getTopicData().getType())) {
                setLcsVisible(true);
            } else {
                setLcsVisible(false);
            }
            // Only selectVideo passes true; the fetch callbacks pass false so that they do not
            // start another fetch.
            if(isFetchTopicData && !TextUtils.isEmpty(videoList.get(position).getTopicId())) {
                fetchTopicAndShow(videoList.get(position).getTopicId(), videoList.get(position).getId());
            }
            TopicData topicData = videoList.get(position).getTopicData();
            // A missing topic shows the unliked icon.
            if (topicData != null && topicData.isLiked()) {
                like.setImageResource(R.drawable.ic_feed_liked);
            } else {
                like.setImageResource(R.drawable.ic_feed_like);
            }
            likeCommentCount.setText(TimeLineUtils.getCommentLabel(getBaseActivity(), topicData, 1));

            // The view count is hidden both when there is no topic and when the count is 0.
            if(topicData != null && topicData.getViewCount() != 0){
                readCount.setVisibility(View.VISIBLE);
                readCount.setText(TimeLineUtils.getViewCountLabel("YT", getBaseActivity(), topicData));
            } else{
                readCount.setVisibility(View.GONE);
            }
        } else {
            setLcsVisible(false);
        }
    }

    public final void setLcsVisible(boolean visible) {
        // A user without a token never sees the bar, even when the topic qualifies.
        if(visible && !TextUtils.isEmpty(MainApp.getInstance().getUserToken())) {
            divider.setVisibility(View.VISIBLE);
            dummyView.setVisibility(View.VISIBLE);
            lcsContainer.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            dummyView.setVisibility(View.GONE);
            lcsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * itemId identifies the list item when the per-topic JSON response is matched; the cache and
     * the topics endpoint match on topicId instead.
     */
    public final void fetchTopicAndShow(final String topicId, final String itemId){
        if(AppConfig.getInstance().isLcsDisabled()){
            return;
        }
        // When the server fetch is configured, the per-topic JSON URL is skipped and the topics
        // endpoint is called directly.
        if(AppConfig.getInstance().shouldFetchTopicFromServer()) {
            loadTopicData(topicId);
        } else {
            Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Integer> subscriber) {
                        long l = System.currentTimeMillis();
                        TopicData topicData = ContentDatabase.getInstance().findTopic(topicId);
                        Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > getTopicData1", System.currentTimeMillis() - l);
                        // The same freshness check as in loadTopicData; a fresh cached topic is
                        // attached to the first matching item, and nothing is requested.
                        if (topicData != null && System.currentTimeMillis() - topicData.getFetchedAt()
                                < AppConfig.getInstance().getTopicRefreshInterval()) {
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i) instanceof YoutubeVideoData) {
                                    if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicId)) {
                                        videoList.get(i).setTopicData(topicData);
                                        videoList.get(i).getTopicData().setPendingCount(0);
                                        subscriber.onNext(i);
                                        if(!subscriber.isDisposed()) {
                                            subscriber.onComplete();
                                        }
                                        return;
                                    }
                                } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                                    if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), topicId)) {
                                        videoList.get(i).setTopicData(topicData);
                                        videoList.get(i).getTopicData().setPendingCount(0);
                                        subscriber.onNext(i);
                                        if(!subscriber.isDisposed()) {
                                            subscriber.onComplete();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        // For example, topic id "t1" is requested from BASE_URL followed by
                        // "t1.json".
                        String url = TopicS3Endpoints.BASE_URL + topicId + ".json";
                        CPVolleyManager.addToQueue(new CPGsonRequest<TopicS3Response>(getBaseActivity(),
                                com.android.volley.Request.Method.GET, url, new CPResponseListener<TopicS3Response>() {
                            @Override public void onResponse(CPRequest<TopicS3Response> request, TopicS3Response data) {
                                // A response without topic data falls back to loadTopicData, which
                                // starts its own chain; this chain then completes with nothing
                                // emitted.
                                if (data == null || data.getTopicData() == null) {
                                    loadTopicData(topicId);
                                } else {
                                    for (int i = 0; i < videoList.size(); i++) {
                                        if (videoList.get(i) instanceof YoutubeVideoData) {
                                            // Matched by the item's own id rather than its topic
                                            // id; the topic is not stamped or saved to the
                                            // database here, so a later call within the interval
                                            // does not find it in the cache.
                                            if (TimeLineUtils.textsEqual(videoList.get(i).getId(), itemId)) {
                                                TopicData data1 = data.getTopicData();
                                                data1.setPendingCount(0);
                                                videoList.get(i).setTopicData(data1);
                                                subscriber.onNext(i);
                                                break;
                                            }
                                        } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                                            if (TimeLineUtils.textsEqual(videoList.get(i).getId(), itemId)) {
                                                TopicData data1 = data.getTopicData();
                                                data1.setPendingCount(0);
                                                videoList.get(i).setTopicData(data1);
                                                subscriber.onNext(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                if(!subscriber.isDisposed()) {
                                    subscriber.onComplete();
                                }
                            }

                            @Override public void onErrorResponse(CPRequest request, VolleyError error) {
                                // Fetch topicData if failed to fetch from S3
                                loadTopicData(topicId);
                                // The fallback runs in its own chain, so this one completes at
                                // once.
                                if(!subscriber.isDisposed()) {
                                    subscriber.onComplete();
                                }
                            }
                        }, TopicS3Response.class, null) {
                            @Override public Map<String, String> getHeaders() {
                                Map<String, String> headers = super.getHeaders();
                                headers.put("Api-Key", ApiKeys.API_KEY);
                                headers.put("Content-Type", "application/json");
                                headers.put("Api-Username", MainApp.getInstance().getUserName());
                                return headers;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // Same observer as in loadTopicData: indexes are handled on the main thread and never
            // start a second fetch.
            DisposableObserver<Integer> observer = new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer i) {
                        if (!isFragmentDestroyed() && isAdded()) {
                            updateVideoState(i, false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                };
            observable.subscribe(observer);
            disposables.add(observer);
        }
    }

    /**
     * Disposes the pending subscription and every chain in disposables; the listener registered
     * in onCreate is unregistered in onDestroy.
     */
    @Override
    public void onStop() {
        // Copied to a local before the null check and the dispose.
        Disposable subscription = this.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes every chain but keeps the composite usable, so chains started after
            // the fragment becomes visible again can still be added.
            disposables.clear();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Undoes the register call in onCreate with the same listener and keys.
        MainApp.getInstance().getEventDispatcher().unregister(dataChangeListener, eventNames);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_youtube_video_list;
    }

    public int getAnalyticsCategory() {
        // Category attached to the click events sent from this fragment.
        return R.string.AC_YoutubeVideo;
    }

    @OnClick
    public void onClickShare() {
        // Shares the selected video; position already accounts for the header.
        shareVideo(position);
    }

    @OnClick
    public void onLikeClick() {
        // Needs a valid position and a topic id, and the network check comes before any local
        // change.
        if (position >= 0 && position < videoList.size() &&
                !TextUtils.isEmpty(videoList.get(position).getTopicId())) {
            if(!Utils.isNetworkAvailable()) {
                ToastHelper.show(getBaseActivity(), R.string.no_internate_connection, ToastType.ERROR);
                return;
            }
            final TopicData topicData = videoList.get(position).getTopicData();
            // The like is applied optimistically before the request is sent. For example, unliked
            // with 4 likes becomes liked with 5; liking again gives unliked with 4.
            topicData.setLiked(!topicData.isLiked());
            topicData.setLikeCount(topicData.isLiked() ? topicData.getLikeCount() + 1 : topicData.getLikeCount() - 1);
            // false: the bar is redrawn from the changed topic without fetching the topic again.
            updateVideoState(position, false);

            String path = "";
            // Builds the same path as openComments, for the analytics path key.
            if (listType == 2) {
                path = ShareHelper.buildDeepLink("LV", "l_video",
                        videoList.get(position).getVideoId());
            } else {
                String category = "yt_video";
                if (!TextUtils.isEmpty(playlistId)) {
                    category = playlistId;
                }
                path = ShareHelper.buildDeepLink("LV", category, videoList.get(position).getVideoId());
            }

            Analytics.logTopicAction(videoList.get(position).getId(), "YT",
                    "detail", videoList.get(position).getTitle(),
                    topicData.isLiked() ? "like" : "unlike",
                    TimeLineUtils.buildPathKey(path, videoList.get(position).getTitle(),
                            videoList.get(position).getTopicId(), null));

            // The topic is saved and the request sent on the io scheduler. The response and any
            // error are ignored, so the local toggle stays as it is either way.
            disposables.add(Observable.create(new ObservableOnSubscribe<Object>() {
                @Override public void subscribe(ObservableEmitter<Object> subscriber) {
                    long l = System.currentTimeMillis();
                    ContentDatabase.getInstance().saveTopic(topicData.getTopicId(), topicData);
                    Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > setTopicData4", System.currentTimeMillis() - l);
                    final String URL =
                            topicData.isLiked() ? LikeEndpoint.URL : UnlikeEndpoint.URL;
                    com.google.gson.JsonObject params = new com.google.gson.JsonObject();
                    params.addProperty("topic_id", topicData.getTopicId());
                    CPVolleyManager.addToQueue(new CPGsonRequest<ResponseMetadata>(getBaseActivity(),
                            URL, params.toString(),
                            new CPResponseListener<ResponseMetadata>() {
                                @Override public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata data) {
                                }

                                @Override public void onErrorResponse(CPRequest request, VolleyError error) {
                                    // Do Nothing
                                }
                            }, ResponseMetadata.class) {
                        @Override public Map<String, String> getHeaders() {
                            Map<String, String> headers = super.getHeaders();
                            headers.put("Api-Key", ApiKeys.API_KEY);
                            headers.put("Content-Type", "application/json");
                            headers.put("Api-Username", MainApp.getInstance().getUserName());
                            return headers;
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).subscribe());
        }
    }

    /**
     * Receives "lcs_updated" events whose data is a TopicData and attaches it to the first list
     * item with that topic id.
     */
    public final EventDispatcher.EventListener dataChangeListener = new EventDispatcher.EventListener() {
        @Override
        public void onEvent(String key, Object data) {
            switch (key) {
                case "lcs_updated":
                    if (videoList != null) {
                        for (int i = 0; i < videoList.size(); i++) {
                            // The payload is cast to TopicData for every item checked, so other
                            // payload types cannot be used with this key.
                            TopicData updatedData = (TopicData) data;
                            if (videoList.get(i) instanceof YoutubeVideoData) {
                                if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), updatedData.getTopicId())) {
                                    videoList.get(i).setTopicData(updatedData);
                                    long l = System.currentTimeMillis();
                                    // Only regular video items have the new topic saved to the
                                    // database; live items are updated in memory only.
                                    ContentDatabase.getInstance().saveTopic(updatedData.getTopicId(), updatedData);
                                    Analytics.logDbTime("YoutubeVideosListPlayerFragmentDBTime > setTopicData5", System.currentTimeMillis() - l);
                                    // Posted to the main handler so the views change on the main
                                    // thread whatever thread delivered the event. It redraws the
                                    // bar for the current position, not necessarily the matched
                                    // index.
                                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                                        @Override public void run() {
                                            updateVideoState(position, false);
                                        }
                                    });
                                    break;
                                }
                            } else if (videoList.get(i) instanceof YoutubeLiveVideoData) {
                                if (TimeLineUtils.textsEqual(videoList.get(i).getTopicId(), updatedData.getTopicId())) {
                                    videoList.get(i).setTopicData(updatedData);
                                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                                        @Override public void run() {
                                            updateVideoState(position, false);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * playerReady is set even for a restored player, but only a fresh one replaces youTubePlayer
     * and gets its fullscreen flags (5) and the listener. The list may not be loaded yet; then nothing is loaded here
     * and setupAdapter's selectVideo loads the video later, so whichever of the two finishes last
     * starts playback.
     */
    @Override public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        playerReady = true;
        if (!wasRestored) {
            youTubePlayer = player;
            player.setFullscreenControlFlags(5);
            // As in selectVideo, a requested videoId wins over the item at position.
            if (!TextUtils.isEmpty(videoId)) {
                player.loadVideo(videoId);
            } else {
                // The list may not be loaded yet; then nothing is loaded here.
                if (videoList != null && videoList.size() > position) {
                    player.loadVideo(videoList.get(position).getVideoId());
                }
            }

            if(playerEventListener == null) {
                playerEventListener = new WeakPlayerListener(YoutubeVideosListPlayerFragment.this);
            }
            // Set on youTubePlayer, which was assigned the new player a few lines above.
            youTubePlayer.setPlayerStateChangeListener(playerEventListener);
        }
    }

    /**
     * Holds the fragment weakly so the player's listener does not keep a finished fragment alive.
     * Only onLoaded(String) acts, and only while both the fragment and its youTubePlayer still exist.
     */
    public static class WeakPlayerListener implements YouTubePlayer.PlayerStateChangeListener {
        public WeakReference<YoutubeVideosListPlayerFragment> fragmentRef;
        public WeakPlayerListener(YoutubeVideosListPlayerFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override public void onLoading() {

        }

        @Override public void onAdStarted() {

        }

        @Override public void onError(YouTubePlayer.ErrorReason errorReason) {

        }

        @Override public void onVideoStarted() {

        }

        @Override public void onVideoEnded() {

        }

        /**
         * play() is called on whichever player the fragment holds when loading finishes.
         */
        @Override public void onLoaded(String videoId) {
            if (fragmentRef != null && fragmentRef.get() != null
                    && fragmentRef.get().youTubePlayer != null) {
                fragmentRef.get().youTubePlayer.play();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Failure also sets playerReady, so back is no longer swallowed; youTubePlayer is not set
        // here, so selectVideo does not call loadVideo through it.
        playerReady = true;
    }
}
