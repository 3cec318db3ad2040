/*
 * Shows a paged list of YouTube videos in a RecyclerView, fed by a YoutubeViewModel shared with
 * the host activity. On bind it reads its arguments into query parameters and flags, attaches an
 * endless-scroll listener, observes four LiveData streams (search results, recent videos, related
 * items, sync states), and then starts the first request. loadVideos stores from, append and
 * searchPair as shared state that the observers read when results arrive. Each scroll page adds 20
 * to from and appends, and a failed append takes the 20 back. Taps play a video in place or start
 * another screen, and dispatcher events and bookmark changes refresh single rows.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.modules.youtubeRevamp.YoutubeActivity;
import com.cynerix.modules.youtubeRevamp.YoutubeViewModel;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeSyncResponse;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.modules.youtubeRevamp.viewholder.RelatedViewItemViewHolder;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.EndlessScrollListener;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.modules.youtubeRevamp.viewholder.VideoListAdapter;
import com.cynerix.modules.youtubeRevamp.model.VideoListItem;
import com.cynerix.modules.youtubeRevamp.viewholder.RecentItemViewHolder;
import com.cynerix.modules.youtubeRevamp.viewholder.VideoItemViewHolder;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ContentIntents;
import com.cynerix.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BottomSheetFragment extends BaseFragment implements VideoListAdapter.ItemClickListener, VideoListAdapter.ItemMenuListener, EventDispatcher.EventListener {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    public ContentLoadingProgressBar contentLoadingProgressBar;

    /**
     * Request parameters for the current query. It is replaced by the map from the arguments and
     * later by whatever map loadVideos receives, and "q" and "from" are written into it directly,
     * so a map passed in by a caller is changed too.
     */
    public HashMap<String, String> queryParams = new HashMap<>();

    public List<VideoListItem> videos = new ArrayList<>();

    public YoutubeViewModel viewModel;

    public VideoListAdapter adapter;

    /**
     * Offset of the current page's first result, moved in steps of 20 by scrolling and by the
     * error rollback.
     */
    public int from;

    /**
     * Read by createVideoLoadObserver to decide whether new hits go after the existing rows (true)
     * or replace them (false).
     */
    public boolean append;

    /**
     * Stops onLoadMore from starting a second page while one is in flight; it is cleared by
     * stopLoadingState and by the success branch.
     */
    public boolean loading = false;

    /**
     * Set once a page comes back empty or the list is still under 20 entries, so scrolling asks
     * for nothing more until reload resets it.
     */
    public boolean endReached = false;

    public Pair<String, String> searchPair;

    public boolean recentVideos;

    public boolean relatedData;

    public String inVideoId;
    /**
     * -1 means no row is remembered. onStop resets it, so after leaving and returning the same row
     * can be tapped again.
     */
    public int lastClickedPosition = -1;
    public String searchQuery;

    /**
     * The same array must be used for register in onBindView and unregister in onDestroy, or the
     * fragment stays subscribed.
     */
    public final String eventNames[] = new String[]{"youtube_lcs_update"};

    /**
     * The bundle is read in onBindView under "video_url_hashmap", "from", "search_query",
     * "recent_videos", "related_data" and "in_video_id".
     */
    public static BottomSheetFragment newInstance(Bundle bundle) {
        BottomSheetFragment videoListRecyclerFragment = new BottomSheetFragment();
        videoListRecyclerFragment.setArguments(bundle);
        return videoListRecyclerFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.bottom_sheet_layout;
    }

    @Override
    public void onBindView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);

        if (getArguments() != null) {
            // The serialized map from the arguments replaces the empty default, and a non-empty
            // search query is then added to it under "q".
            queryParams = (HashMap<String, String>) getArguments().getSerializable("video_url_hashmap");
            from = getArguments().getInt("from");
            searchQuery = getArguments().getString("search_query");
            recentVideos = getArguments().getBoolean("recent_videos");
            relatedData = getArguments().getBoolean("related_data");
            inVideoId = getArguments().getString("in_video_id");

            if (!TextUtils.isEmpty(searchQuery)) {
                queryParams.put("q", searchQuery);
            }
        }
        // Scoping the ViewModel to the activity gives this fragment the same instance, and the
        // same LiveData, as anything else in that activity that asks for it.
        viewModel = new ViewModelProvider(getBaseActivity()).get(YoutubeViewModel.class);

        // This custom manager lets vertical scrolling be switched off through its canScroll field.
        recyclerView.setLayoutManager(new ScrollControlLayoutManager(getContext()));
        adapter = new VideoListAdapter(getBaseActivity(), videos, this, this);
        if (relatedData) {
            adapter.setRelatedEnabled(true);
        }
        recyclerView.addOnScrollListener(new EndlessScrollListener(getContext()) {

            @Override
            public void onLoadMore(long currentItemPosition) {
                // Paging is skipped while a request runs or after the end. For example, with from
                // at 0 the first scroll sets loading, moves from to 20 and requests with append
                // true.
                if (!isLoading() && !isEndReached()) {

                    // Loading is set before the network check, so the offline branch has to clear
                    // it again through stopLoadingState.
                    setLoading(true);

                    if (Utils.isNetworkAvailable(getScrollContext())) {
                        setFrom(getFrom() + 20);

                        // Despite its name, refreshList only posts the display of the loading
                        // footer to the recycler view's queue.
                        refreshList();

                        setAppend(true);

                        loadVideos(getQueryParams(), getFrom(), true, getSearchPair());

                    } else {
                        stopLoadingState();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Observers are tied to this fragment's view lifecycle and stop receiving when the view is
        // destroyed.
        viewModel.getSearchVideosLiveData().observe(getViewLifecycleOwner(), createVideoLoadObserver());

        viewModel.getRecentVideosLiveData().observe(getViewLifecycleOwner(), createVideoAppendObserver());

        viewModel.getRelatedLiveData().observe(getViewLifecycleOwner(), createRelatedObserver());

        viewModel.getSyncedVideosLiveData().observe(getViewLifecycleOwner(), createSyncObserver());
        // The first request uses the "from" taken from the arguments and replaces any rows (append
        // false).
        reloadVideos();
    }


    /** Loads the first page of a new query (a changed filter). */
    public void reload(HashMap<String, String> params) {
        // Clearing endReached lets paging start again, and the request restarts at offset 0.
        endReached = false;
        loadVideos(params, 0, false, searchPair);
    }

    /** Loads the current query again from its first page (a retry). */
    public void refresh() {
        reload(queryParams);
    }

    /** Shows a video's new state (bookmarked, watched) in its row. */
    public void updateItem(YoutubeVideoData.Source source) {
        updateBookmarkState(source);
    }

    public void reloadVideos() {
        loadVideos(queryParams, from, false, searchPair);
    }

    /**
     * Called on every successful or failed search result and on offline scroll, so the footer
     * never stays visible after a request ends.
     */
    public final void stopLoadingState() {

        adapter.hideLoadingFooter();
        setLoading(false);

    }


    @Override
    public void onDestroy() {

        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
        super.onDestroy();
    }

    public void loadVideos(HashMap<String, String> queryParams, int from, boolean append, Pair<String, String> searchPair) {
        // These four fields are what the observers and onLoadMore read later, so they must be set
        // before the request goes out.
        this.queryParams = queryParams;
        this.from = from;
        this.append = append;
        this.searchPair = searchPair;

        // A first-page load clears the recent-videos header, and the recent observer fills it
        // again if its own request returns hits.
        if (!append)
            adapter.setRecentVideos(null);

        // The offset travels inside the parameter map, so every request carries its page position.
        queryParams.put("from", String.valueOf(from));

        viewModel.searchVideos(queryParams.isEmpty() ? null : queryParams, false);

        // A second search with the flag set to true is issued only on first pages and only when
        // the "recent_videos" argument was true.
        if (recentVideos && !append) {

            HashMap<String, String> mQueryParam = queryParams.isEmpty() ? null : queryParams;

            viewModel.searchVideos(mQueryParam, true);
        }
        // Related items are requested only on a first page and only when an in-video id was
        // passed.
        if (relatedData && !TextUtils.isEmpty(inVideoId) && !append) {
            viewModel.loadRelatedVideos(inVideoId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        lastClickedPosition = -1;
    }

    @Override
    public void onItemClick(View view, int position, String videoId, VideoItemViewHolder holder) {

        // A second tap on the same row is ignored until another row is tapped or onStop resets the
        // marker.
        if (lastClickedPosition == position) {
            return;
        }
        lastClickedPosition = position;
        // Inside the player activity the row is marked as selected and the activity plays the
        // video itself. Any other host starts a new screen.
        if (getBaseActivity() instanceof YouTubeVideoListPlayerActivityRevamp) {

            if (adapter != null) {
                adapter.setSelected(position, true);
            }

            YouTubeVideoListPlayerActivityRevamp t = ((YouTubeVideoListPlayerActivityRevamp) getBaseActivity());
            t.onVideoClick(view, position, videoId, holder);

        } else {
            // Log the event
            int origiPos = position;
            YoutubeVideoData.Source source = holder.getSource();

            AnalyticsLogger.logEvent("youtube_activity", "yt_video_played", source);
            // Player type 0 opens the in-app list player, and any other value hands the video id
            // to YoutubeIntents.
            if (AppConfig.getInstance().getYoutubePlayerType() == 0) {
                // For the first three rows the second position argument is one higher. Row 2
                // passes 2 and 3, while row 5 passes 5 and 5.
                if (position <= 2) {
                    position = position + 1;
                }
                YouTubeVideoListPlayerActivityRevamp.startWithSource(getBaseActivity(), source, origiPos, false, R.string.AE_YoutubeVideo_List_Page_OnItemClick, queryParams, position, false);
            } else {
                YoutubeIntents.openVideo(getBaseActivity(), videoId, R.string.AE_YoutubeVideo_List_Page_OnItemClick);
            }
        }

    }


    public final void refreshList() {

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.showLoadingFooter();
            }
        });
    }


    public final Observer<Resource2<YoutubeVideoData>> createVideoLoadObserver() {

        return new Observer<Resource2<YoutubeVideoData>>() {

            @Override
            public void onChanged(Resource2<YoutubeVideoData> youtubeVideoDataResource) {

                // Status 0 is handled as data arrival and statuses 3 and 4 as errors. Any other
                // status leaves the list and the loading state as they are.
                switch (youtubeVideoDataResource.getStatus()) {
                    case 0:
                        if (youtubeVideoDataResource.getData() != null
                                && youtubeVideoDataResource.getData().getHits() != null) {

                            contentLoadingProgressBar.setVisibility(View.GONE);

                            // Other listeners get the total hit count through the dispatcher
                            // before the rows are updated.
                            MainApp.getInstance().getEventDispatcher().post("VIDEOS_LOADED", youtubeVideoDataResource.getData().getHits().getTotal());

                            YoutubeVideoData.Hits hits = youtubeVideoDataResource.getData().getHits();
                            stopLoadingState();

                            if (hits != null && hits.getHitList() != null) {

                                adapter.setTotalCount(youtubeVideoDataResource.getData().getHits().getTotal());

                                List<YoutubeVideoData.Hit> hitList = hits.getHitList();
                                AnalyticsLogger.logSearchResult(getSearchPair(), getQueryParams(), youtubeVideoDataResource.getData().getHits().getTotal());

                                stopLoadingState();

                                // A non-empty page is added (appended or replacing, as set by the
                                // last loadVideos call). Paging then stops if the fragment's
                                // videos list, which was handed to the adapter, holds fewer than
                                // 20 entries; with 12 entries, for example, no further scroll
                                // loads run.
                                if (!hitList.isEmpty()) {
                                    addToAdapter(hitList, isAppend());

                                    setLoading(false);

                                    setEndReached(false);

                                    if (getVideos().size() < 20) {
                                        setEndReached(true);
                                    }
                                } else {
                                    // An empty page marks the end, so later scrolls request
                                    // nothing more.
                                    setLoading(false);

                                    setEndReached(true);
                                }
                            }

                        }
                        break;
                    case 3:
                    case 4:
                        MainApp.getInstance().getEventDispatcher().post("ERROR_VIDEOS_LOADED", true);
                        // A failed append undoes the offset step. If scrolling raised from from 20
                        // to 40 and the request fails, from goes back to 20 and the next scroll
                        // asks for 40 again.
                        if (isAppend() && isLoading()) {
                            setFrom(getFrom() - 20);
                        }
                        stopLoadingState();
                        break;
                }
            }
        };
    }


    /**
     * Fills only the recent-videos header of the adapter. Empty results and every non-success
     * status leave the header as it is.
     */
    public final Observer<Resource2<YoutubeVideoData>> createVideoAppendObserver() {

        return new Observer<Resource2<YoutubeVideoData>>() {

            @Override
            public void onChanged(Resource2<YoutubeVideoData> youtubeVideoDataResource) {

                switch (youtubeVideoDataResource.getStatus()) {
                    case 0:
                        if (youtubeVideoDataResource.getData() != null
                                && youtubeVideoDataResource.getData().getHits() != null) {

                            YoutubeVideoData.Hits hits = youtubeVideoDataResource.getData().getHits();

                            if (hits != null && hits.getHitList() != null) {
                                List<YoutubeVideoData.Hit> hitList = hits.getHitList();

                                if (!hitList.isEmpty()) {
                                    getAdapter().setRecentVideos(hitList);
                                }
                            }
                        }
                        break;
                }
            }
        };
    }


    /**
     * Non-empty related hits are filtered and shown. Only status 3 shows a toast, and other
     * statuses do nothing.
     */
    public final Observer<Resource2<YoutubeRelatedData>> createRelatedObserver() {

        return new Observer<Resource2<YoutubeRelatedData>>() {

            @Override
            public void onChanged(Resource2<YoutubeRelatedData> youtubeRelatedDataResource) {

                switch (youtubeRelatedDataResource.getStatus()) {
                    case 0:
                        if (youtubeRelatedDataResource.getData() != null
                                && youtubeRelatedDataResource.getData().getHits() != null) {

                            YoutubeRelatedData.Hits hits = youtubeRelatedDataResource.getData().getHits();

                            if (hits.getHitList() != null) {
                                List<YoutubeRelatedData.Hit> hitList = hits.getHitList();

                                if (hitList != null && !hitList.isEmpty()) {
                                    showRelatedVideos(hitList);
                                }
                            }
                        }
                        break;
                    case 3:
                        ToastHelper.show(getFragmentContext(), "Could not load youtube videos", ToastType.DEFAULT);
                        break;
                }
            }
        };
    }


    /**
     * For each video row with a video id, the first sync state whose id matches without regard to
     * case is stored on its source. The whole list is then redrawn once, not row by row.
     */
    public final Observer<List<YoutubeSyncResponse.VideoState>> createSyncObserver() {

        return new Observer<List<YoutubeSyncResponse.VideoState>>() {

            @Override
            public void onChanged(List<YoutubeSyncResponse.VideoState> syncObject) {

                List<VideoListItem> videoList = getAdapter().getItems();

                for (VideoListItem videoListItem : videoList) {

                    if (videoListItem instanceof YoutubeVideoData.Hit) {

                        YoutubeVideoData.Hit hit = (YoutubeVideoData.Hit) videoListItem;
                        if (hit.getSource() != null &&
                                !TextUtils.isEmpty(hit.getSource().getVideoId())) {
                            String videoId = hit.getSource().getVideoId();
                            for (YoutubeSyncResponse.VideoState syncItem : syncObject) {
                                if (videoId.equalsIgnoreCase(syncItem.getVideoId())) {
                                    hit.getSource().setSyncState(syncItem);
                                    break;
                                }
                            }

                        }
                    }
                }
                getAdapter().refreshItems();
            }

        };
    }


    /**
     * The caller's list is changed in place, and removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    public final void filterAndShowRelated(List<YoutubeRelatedData.Hit> hitList) {

        // Items of type "TS" are not shown
        for (Iterator<YoutubeRelatedData.Hit> iterator = hitList.iterator(); iterator.hasNext(); ) {

            YoutubeRelatedData.Hit hit = iterator.next();
            if (hit.getItem().getItemType().equalsIgnoreCase("TS")) {
                iterator.remove();
            }
        }
        adapter.setRelatedItems(hitList);
    }


    public final void addToAdapter(List<YoutubeVideoData.Hit> hitList, boolean isAppending) {

        adapter.addVideos(hitList, isAppending);
    }


    /**
     * Recent rows are played with a copy of the query parameters sorted by RECENT, so the
     * fragment's own map keeps its sort, and position + 1 is passed as the second position.
     */
    @Override
    public void onRecentItemClick(View view, int position, String videoId, RecentItemViewHolder holder) {
        YoutubeVideoData.Source source = holder.getSource();
        AnalyticsLogger.logEvent("youtube_activity", "yt_video_played_recent", source);
        ShareHelper.buildDeepLink("YT", holder.contentPath);
        if (AppConfig.getInstance().getYoutubePlayerType() == 0) {
            HashMap<String, String> params = new HashMap<String, String>(queryParams);
            params.put("sort", "RECENT");
            YouTubeVideoListPlayerActivityRevamp.startWithSource(getBaseActivity(), source, position, false, R.string.AE_YoutubeVideo_List_Page_OnItemClick, params, position + 1, false);
        } else {
            YoutubeIntents.openVideo(getBaseActivity(), videoId, R.string.AE_YoutubeVideo_List_Page_OnItemClick);
        }

    }


    @Override
    public void onRecentHeaderClick(View v) {
        // The header click opens a new search-result screen for the same parameters sorted by
        // RECENT, with its "recent_videos" flag set to false.
        AnalyticsLogger.logEvent("youtube_activity", "yt_recent_header_clicked", (YoutubeVideoData.Source) null);

        Intent intent = new Intent(getActivity(), YouTubeSearchResultActivity.class);
        HashMap<String, String> params = new HashMap<String, String>(queryParams);
        params.put("sort", "RECENT");
        intent.putExtra("video_url_hashmap", params);
        intent.putExtra("recent_videos", false);
        intent.putExtra("titleId", getResources().getString(R.string.recent_videos));
        Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
    }


    @Override
    public void onItemLongClick(View v, int position, String videoId, VideoItemViewHolder holder) {

        LayoutInflater inflater = (LayoutInflater) v.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.video_menu_tuple, null);

        ImageView bookmarkImg = (ImageView) popView.findViewById(R.id.img_video_bookmark);
        TextView bookmarkTitle = (TextView) popView.findViewById(R.id.tv_bookmark_title);
        // A bookmark time of 0 is shown as not bookmarked, and the popup then offers to add; any
        // other value offers delete.
        if (holder.getSource().getBookmarkTime() == 0L) {
            bookmarkImg.setSelected(false);
            bookmarkTitle.setText(getResources().getString(R.string.add_to_bookmark));
        } else {
            bookmarkImg.setSelected(true);
            bookmarkTitle.setText(getResources().getString(R.string.delete_bookmark));
        }

        final PopupWindow popup = new PopupWindow(v.getContext());

        popView.findViewById(R.id.lay_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                YoutubeVideoData.Source source = holder.getSource();
                com.cynerix.modules.youtubevideos.model.YoutubeVideoData ytData = source.toBookmarkData(source);
                // The bookmark is toggled in the database, and the toast and the analytics action
                // are chosen from ytData.isBookmarked() read after the toggle.
                ContentDatabase.getInstance().toggleBookmark("t_youtube_videos_v2", ytData);

                if (ytData.isBookmarked()) {
                    ToastHelper.show(getHostActivityForBookmark(), R.string.added_to_bookmark, ToastType.SUCCESS);
                } else {
                    ToastHelper.show(getHostActivityForRemove(), R.string.removed_from_bookmark, ToastType.SUCCESS);
                }
                String contentReferrer = "YT";
                String shareLink = ShareHelper.buildDeepLink(contentReferrer, "yt_video/" + source.getVideoId());

                AnalyticsLogger.logEventWithLink(YoutubeActivity.class.getSimpleName(),
                        ytData.isBookmarked() ? "bookmark" : "unbookmark", source, shareLink);

                popup.dismiss();
                // The changed source is broadcast so that other screens can update their own rows.
                MainApp.getInstance().getEventDispatcher().post("VIDEO_BOOKMARK", source);

            }
        });

        popView.findViewById(R.id.lay_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder != null) {
                    YoutubeVideoData.Source source = holder.getSource();
                    if (source != null) {
                        String contentReferrer = "YT";
                        ShareHelper.share(getHostActivityForShare(), contentReferrer,
                                "yt_video/" + source.getVideoId(), source.getTitle(),
                                "ws", "detail_page");
                    }

                }

                popup.dismiss();
            }
        });
        popup.setContentView(popView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable takes touches outside it and the back key,
        // both of which dismiss it.
        popup.setFocusable(true);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(holder.menuAnchor);
    }


    /**
     * Replaces the source of the first row whose id matches and redraws only that row. A null
     * adapter or an empty list does nothing.
     */
    public void updateBookmarkState(YoutubeVideoData.Source source) {

        if (adapter != null) {
            List<VideoListItem> hitList = adapter.getItems();

            if (hitList == null || hitList.isEmpty()) {
                return;
            }

            for (int i = 0; i < hitList.size(); i++) {

                if (hitList.get(i) instanceof YoutubeVideoData.Hit) {

                    YoutubeVideoData.Hit hit = (YoutubeVideoData.Hit) hitList.get(i);

                    if (hit.getSource().getId() == source.getId()) {
                        hit.setSource(source);
                        adapter.refreshItem(i);
                        return;
                    }
                }
            }
        }
    }


    private boolean isLoading() {
        return this.loading;
    }

    private boolean isEndReached() {
        return this.endReached;
    }

    private List getVideos() {
        return this.videos;
    }

    /**
     * The setters return the value they just assigned, and no caller uses it.
     */
    private boolean setLoading(boolean value) {
        return this.loading = value;
    }

    private boolean setEndReached(boolean value) {
        return this.endReached = value;
    }

    private boolean setAppend(boolean value) {
        return this.append = value;
    }

    private Context getFragmentContext() {
        return this.getContext();
    }

    private BaseActivity getHostActivityForBookmark() {
        return this.getBaseActivity();
    }

    private BaseActivity getHostActivityForRemove() {
        return this.getBaseActivity();
    }

    private BaseActivity getHostActivityForShare() {
        return this.getBaseActivity();
    }

    private int getFrom() {
        return this.from;
    }

    private boolean isAppend() {
        return this.append;
    }

    private HashMap getQueryParams() {
        return this.queryParams;
    }

    private Pair getSearchPair() {
        return this.searchPair;
    }

    private VideoListAdapter getAdapter() {
        return this.adapter;
    }

    private int setFrom(int val) {
        return this.from = val;
    }

    // Vertical scrolling can be switched off through canScroll.
    public class ScrollControlLayoutManager extends LinearLayoutManager {

        public boolean canScroll = true;

        @Override
        public boolean canScrollVertically() {
            // Scrolling needs both the flag and the base manager's own vertical check to allow it.
            return canScroll && super.canScrollVertically();
        }

        public ScrollControlLayoutManager(Context context) {
            super(context);
        }
    }


    /**
     * On a "youtube_lcs_update" event, the TopicData is attached to the first row whose content id
     * matches its topic id. The redraw is posted to the main handler, so the adapter is touched on
     * the main thread whichever thread delivered the event.
     */
    @Override
    public void onEvent(String key, Object extra) {
        TopicData data;
        if ("youtube_lcs_update".equalsIgnoreCase(key)) {
            if (adapter != null) {
                data = (TopicData) extra;
                List<VideoListItem> hitList = adapter.getItems();
                if (hitList == null || hitList.isEmpty()) {
                    return;
                }
                boolean found = false;
                int position = -1;
                int i = 0;
                for (i = 0; i < hitList.size(); i++) {
                    if (hitList.get(i) instanceof YoutubeVideoData.Hit) {
                        YoutubeVideoData.Hit hit = (YoutubeVideoData.Hit) hitList.get(i);
                        if (hit.getSource() != null &&
                                TimeLineUtils.textsEqual(hit.getSource().getContentId(), data.getTopicId())) {
                            hit.getSource().setTopicData(data);
                            position = i;
                            found = true;
                            break;
                        }
                    }
                }

                if (found) {
                    // The loop variable is not effectively final, so it is copied before the
                    // Runnable captures it.
                    int finalPosition = position;
                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshItem(finalPosition);
                        }
                    });
                }
            }
        }

    }

    /**
     * Related item types CA, AR and JA each open their own content screen and send a list event
     * with the tapped position. Any other type does nothing.
     */
    @Override
    public void onRelatedItemClick(View v, int position, RelatedViewItemViewHolder holder) {
        AnalyticsLogger.logEvent("youtube_activity", "yt_related_article_clicked", (YoutubeVideoData.Source) null);
        Intent intent;
        YoutubeRelatedData.Hit hit = holder.getHit();
        switch (hit.getItem().getItemType()) {

            case "CA":
                intent = ContentIntents.currentAffairIntent(getBaseActivity(), -1,
                        hit.getItem().getItemId(), YouTubeVideoListPlayerActivityRevamp.class.getSimpleName());
                Utils.launchActivity(getBaseActivity(), intent, R.string.AE_Timeline_Current_Affair_Item_Click);
                AnalyticsEvents.sendListEvent(getBaseActivity(),
                        R.string.AE_Timeline,
                        position,
                        R.string.AE_Timeline_Current_Affair_Item_Click,
                        R.string.AC_Current_Affair,
                        R.string.A_EventType_ListEvent,
                        null
                );

                break;
            case "AR":

                intent = ContentIntents.articleIntent(getBaseActivity(), -1,
                        hit.getItem().getItemId(), YouTubeVideoListPlayerActivityRevamp.class.getSimpleName());
                Utils.launchActivity(getBaseActivity(), intent, R.string.AE_Timeline_Notes_Articles_Item_Click);
                AnalyticsEvents.sendListEvent(getBaseActivity(),
                        R.string.AE_Timeline,
                        position,
                        R.string.AE_Timeline_Notes_Articles_Item_Click,
                        R.string.AC_Article,
                        R.string.A_EventType_ListEvent,
                        null
                );

                break;
            case "JA":

                intent = ContentIntents.jobAlertIntent(getBaseActivity(), -1,
                        hit.getItem().getItemId(), YouTubeVideoListPlayerActivityRevamp.class.getSimpleName());
                Utils.launchActivity(getBaseActivity(), intent, R.string.AE_Timeline_Job_Alert_Item_Click);
                AnalyticsEvents.sendListEvent(getBaseActivity(),
                        R.string.AE_Timeline,
                        position,
                        R.string.AE_Timeline_Job_Alert_Item_Click,
                        R.string.AC_Job_Alert,
                        R.string.A_EventType_ListEvent,
                        null
                );

                break;


        }
    }

    /**
     * The list passed here is filtered in place before it reaches the adapter.
     */
    private void showRelatedVideos(List<YoutubeRelatedData.Hit> hitList) {
        this.filterAndShowRelated(hitList);

    }
}
