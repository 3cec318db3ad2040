/*
 * Shows a list of doubts in one of three modes chosen by the source screen: a single unpaged
 * bookmark list, or a paged list from one of two queries. loadDoubts does the fetching inside a
 * callback, optionally putting cached bookmarks first, and swaps the results into doubtList, which
 * DoubtAdapter renders on the main handler. Row actions arrive through onDoubtAction, which
 * changes the topic at once, stores it in ContentDatabase, sends a request through actionSender or
 * apiService, and broadcasts an event so other screens can follow. Events from other screens come
 * back through eventListener and merge, update, remove or pause entries in the same list.
 * initViews must run first, because it binds the views, creates the list and adapter and registers
 * the listener; onDestroy undoes the registration and disposes pending loads.
 */
package com.cynerix.modules.doubt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.model.BookMarkResponse;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.ui.ReportFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import app.core.api.LikeEndpoint;
import app.core.api.UnlikeEndpoint;
import app.core.callback.ActionResultListener;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.doubt.adapter.DoubtAdapter;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import app.core.modules.doubt.player.VideoPlayerManager;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.timeline.ui.ReportListener;
import app.core.network.ActionSender;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import j.c.l_2;
import j.c.m_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import r.r_2;

public class AskedAnswerBookmarkDoubtFragment extends BaseFragment implements DoubtActionListener, ReportListener, ActionResultListener {

    @BindView
    public RecyclerView recyclerView;

    @BindView
    public SwipeRefreshLayout refreshLayout;

    @BindView
    public TextView reloadView;

    @BindView
    public TextView description;

    @BindView
    public ImageView thumbnail;

    @BindView
    public TextView subDescription;

    @BindView
    public View emptyView;

    @BindView
    public View progressBar;

    /**
     * Renders doubtList. It is created in initViews and given the current list through setItems
     * before each notify, because loadDoubts can replace the list reference.
     */
    public DoubtAdapter adapter;

    /**
     * Backing list shared by the adapter, the load callback and the event handlers. loadDoubts may
     * assign a new list object, so code holding the old reference sees stale rows until setItems
     * is called.
     */
    public List<DoubtDataModel> doubtList;

    /**
     * Stops loads from overlapping. It is set at the start of loadDoubts and cleared when the load
     * callback finishes. Swipe refresh and onResume also check it.
     */
    public boolean loading = false;

    /**
     * True when sourceScreen is 13 or 17. In this mode the list is loaded unpaged, may be filled
     * from the local cache first, and drops entries that stop being bookmarked.
     */
    public boolean bookmarkMode;

    /**
     * Set when a page returns fewer than 20 topics or none. While it is set, loadDoubts returns
     * early unless refreshMode is true.
     */
    public boolean lastPage;

    /**
     * Read from the "source_screen" argument, with 0 as default. It picks the mode, the query, the
     * report container and the layout margins, and filters "load_dout_data" events.
     */
    public int sourceScreen = 0;

    /**
     * Time in milliseconds of the last successful server response. Zero means no load has
     * succeeded yet: onResume and clickOnReload then start a first load, and swipe refresh is
     * never throttled.
     */
    public long lastRefreshTime;

    public ActionSender actionSender;

    public APIInterface apiService;

    public r_2 dataSource;

    /**
     * Page requested by the next append. A successful refresh sets it to 1 because refresh always
     * asks for page 0. Example: after a refresh it is 1, the next append asks for page=1 and
     * leaves it at 2.
     */
    public int pageNumber = 0;

    /**
     * Holds load subscriptions so onDestroy can dispose them. It is created lazily by the first
     * loadDoubts call.
     */
    public j.c.w.a disposables;

    /**
     * Adapter index of the row marked as playing, or -1 for none. clearItemPlaying ignores any
     * index outside the list, so -1 is harmless everywhere it is passed.
     */
    public int playingPosition = -1;

    /**
     * Set in onDestroy so that the delayed re-registration in broadcastTopicUpdate does not
     * register a destroyed fragment again.
     */
    private boolean destroyed;

    /**
     * The same array is passed to every register and unregister call, so both always cover the
     * same set of events.
     */
    public final String[] eventNames = {
            "load_dout_data",
            "doubt_updated",
            "doubt_delete",
            "pause_player",
            "doubt_playing_item_update",
            "doubt_video_update_feed",
            "doubt_pause_player",
            "doubt_item_updated"
    };

    /**
     * Routes dispatcher events to list updates. The delete and "pause_player" cases are posted to
     * the main handler; every other case runs on whichever thread posted the event.
     */
    public final EventDispatcher.EventListener eventListener = new EventDispatcher.EventListener() {
        @Override
        public void onEvent(String event, Object data) {
            switch (event) {
                case "load_dout_data": {
                    // Reloads only when the event's Integer data equals this instance's
                    // sourceScreen, and never in bookmark mode. Data of any other type makes the
                    // unboxing cast throw.
                    if (!bookmarkMode && sourceScreen == (int) data) {
                        loadDoubts(false, true, false);
                    }
                    break;
                }

                case "doubt_delete": {
                    // Soft removal: passing false keeps removeDoubt from broadcasting the delete
                    // again, which would echo the event back to other screens.
                    MainApp.getInstance().getHandler().post(() -> removeDoubt(((TopicData) data).getId(), false));
                    break;
                }
                case "doubt_updated": {
                    mergeTopicIntoList((TopicData) data);
                    break;
                }
                case "doubt_item_updated": {
                    updateDoubtInList((TopicData) data);
                    break;
                }
                case "doubt_pause_player": {
                    pausePlayback();
                    break;
                }
                case "pause_player": {
                    MainApp.getInstance().getHandler().post(() -> pausePlayback());
                    break;
                }
                case "doubt_video_update_feed": {
                    // The pair carries the topic id first and the playback progress second.
                    Pair<String, Integer> pair = (Pair<String, Integer>) data;
                    updateVideoProgress(pair);
                    break;
                }
                case "doubt_playing_item_update": {
                    setPlayingPosition((int) data);
                    break;
                }
            }

        }

    };

    /**
     * Before any successful load this retries the fetch, but only when online, and swaps the empty
     * view for the spinner. After a load has succeeded it opens HomeActivity with fixed
     * source-screen extras instead.
     */
    @OnClick
    public void clickOnReload() {
        if (lastRefreshTime == 0) {
            if (!Utils.isNetworkAvailable()) {
                ToastHelper.show(getBaseActivity(), getString(R.string.no_internet_connection), ToastType.ERROR);
                return;
            }
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // refreshMode true requests page 0 and bypasses the lastPage check.
            loadDoubts(false, true, true);
        } else {
            Intent i = new Intent(getBaseActivity(), HomeActivity.class);
            i.putExtra("source_screen", 2);
            i.putExtra("view_pager_source_screen", 0);
            Utils.launchActivity(getBaseActivity(), i, -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the view is built, so injected members are ready when initViews
        // and the first load use them.
        MainApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        // The flag is set before unregistering so that a pending delayed re-register from
        // broadcastTopicUpdate sees it and does nothing.
        destroyed = true;
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, eventNames);
        if (disposables != null) {
            // Disposing keeps pending load results from reaching a destroyed view.
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops and releases the shared player whenever the fragment leaves the foreground, and
        // clears the playing flag on its row.
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first load starts here. Once lastRefreshTime is set, later resumes rely on
        // swipe refresh and events. fromCache true lets bookmark mode show stored bookmarks before
        // the server answers.
        if (lastRefreshTime == 0 && !loading) {
            loadDoubts(true, true, true);
        }
    }

    /**
     * Scrolls back to the first row. When the value stored as firstVisibleItem is past 10, the
     * list first jumps to index 10. Example: at item 150 it jumps to 10 and animates only ten
     * rows.
     */
    public void scrollToTop() {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.H();
        if (firstVisibleItem > 10) {
            recyclerView.scrollToPosition(10);

        }
        // Jump near the top first so the smooth scroll stays short
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Attached once from initViews. It checks visibility on every scroll event, not only when
     * scrolling stops.
     */
    public final void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).H();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).K();
                // Stop the player once the playing item scrolls out of view
                if (playingPosition < firstVisibleItem || playingPosition > lastVisibleItem) {
                    VideoPlayerManager.getInstance().pause();
                    VideoPlayerManager.getInstance().release();
                    clearItemPlaying(playingPosition);
                }
            }
        });
    }

    /**
     * Stores the source screen in the arguments so it survives recreation. initViews reads it
     * back.
     */
    public static AskedAnswerBookmarkDoubtFragment newInstance(int sourceScreen) {
        AskedAnswerBookmarkDoubtFragment mTimeLineFragment = new AskedAnswerBookmarkDoubtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("source_screen", sourceScreen);
        mTimeLineFragment.setArguments(bundle);
        return mTimeLineFragment;
    }


    /**
     * Flips the notification flag, broadcasts the topic, stores it, replaces the matching list
     * entry and sends the new level to the server. All of this runs in the callback passed to
     * j.c.k_2.a rather than in this method body.
     */
    public final void toggleNotification(final TopicData topic) {
        j.c.k_2.a(new m_2<Boolean>() {
            @Override
            public void a(l_2<Boolean> emitter) throws Exception {
                //Enable or Disable notification
                topic.setNotificationEnabled(!topic.isNotificationEnabled());
                broadcastTopicUpdate("doubt_item_updated", topic);
                long start = System.currentTimeMillis();
                ContentDatabase.getInstance().setNotification(topic, !topic.isNotificationEnabled());
                Analytics.logTime("DoubtFragmentDBTime > setNotification", (System.currentTimeMillis() - start));
                // Only the first entry with the same id is replaced, and an entry whose topic data
                // is null would throw here.
                for (DoubtDataModel doubt : doubtList) {
                    if (TimeLineUtils.textsEqual(topic.getId(), doubt.getTopicData().getId())) {
                        doubt.setTopicData(topic);
                        break;
                    }
                }
                g.h.e.m_2 params = new g.h.e.m_2();
                String uid = ShareHelper.buildDeepLink("DOUBT", topic.getId() + "");
                String endPoint;
                // Enabled maps to level 3 and disabled to level 0. The level goes both into the
                // params and into the endpoint query. Example: topic 42 enabled gives
                // "t/42/notifications?notification_level=3".
                if (topic.isNotificationEnabled()) {
                    params.a("notification_level", 3);
                    endPoint = new StringBuilder().append("t/").append(topic.getId()).append("/notifications?notification_level=").append(3).toString();
                    Analytics.trackNotification(topic.getId() + "", topic.getType(), "doubt", "on", uid);
                } else {
                    params.a("notification_level", 0);
                    endPoint = new StringBuilder().append("t/").append(topic.getId()).append("/notifications?notification_level=").append(0).toString();
                    Analytics.trackNotification(topic.getId() + "", topic.getType(), "doubt", "off", uid);
                }
                apiService.setNotification(endPoint, params).b(j.c.c0.a.b()).d();
                emitter.a();
            }
        }).b(j.c.c0.a.b()).d();
    }


    /**
     * Applies an updated topic to the first entry with the same id. In bookmark mode an entry that
     * is no longer bookmarked is removed; otherwise its data is replaced and only its row is
     * refreshed. In bookmark mode a bookmarked topic not yet in the list is inserted at the top. A
     * null list is ignored.
     */
    public final void updateDoubtInList(TopicData data) {
        if (doubtList != null) {
            // Counts the position of the current entry so that notifyListChanged can refresh that
            // single row.
            int index = 0;
            boolean found = false;
            for (Iterator<DoubtDataModel> iterator = doubtList.iterator(); iterator.hasNext(); ) {
                DoubtDataModel model = iterator.next();
                //Find and update here
                if (model.getTopicData() != null && TimeLineUtils.textsEqual(model.getTopicData().getId(), data.getId())) {
                    if (bookmarkMode && !data.isBookmarked()) {
                        // Removing an entry shifts the positions after it, so the whole list is
                        // refreshed (-1) rather than one row.
                        iterator.remove();
                        found = true;
                        notifyListChanged(-1);
                    } else {
                        model.setTopicData(data);
                        found = true;
                        notifyListChanged(index);
                    }
                    break;
                }
                index++;
            }
            if (!found && bookmarkMode && data.isBookmarked()) {
                //Add to top
                doubtList.add(0, new DoubtDataModel(data.getType(), data));
                notifyListChanged(-1);
            }
        }
    }

    public final void reportDoubt(TopicData data) {
        // An already reported topic only gets a toast and no report screen.
        if (data.isReported()) {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.you_already_reported), ToastType.SUCCESS);
            return;
        }
        // The report screen is added into the container for this source screen, with this fragment
        // as its ReportListener.
        ReportFragment reportFragment = ReportFragment.newInstance(data.getId(), false);
        reportFragment.setReportListener(this);
        getBaseActivity().getSupportFragmentManager().b().a(TimeLineUtils.getContainerId(sourceScreen), reportFragment).b();
    }

    public final void shareDoubt(TopicData data) {
        // Sharing needs connectivity. Without it, a toast is shown and nothing is shared.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        String question = data.getTitle();
        if (TextUtils.isEmpty(question)) {
            question = "Can you solve this doubt?";
        }
        // Titles longer than 50 characters are cut to the first 49 plus "...". Example: a
        // 60-character title becomes 52 characters. An empty title falls back to a fixed prompt.
        if (question.length() > 50) {
            question = question.substring(0, 49) + "...";
        }
        ShareHelper.share(getBaseActivity(), "DOUBT", data.getId() + "", question, "ws", "feed");
    }

    /**
     * Posts the row refresh to the main handler so worker threads and event threads can call it.
     */
    public final void postItemChanged(int position) {
        MainApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Clears the playing flag at index and refreshes that row. Indexes out of range, including -1,
     * are ignored, and nothing is redrawn if the row was not playing.
     */
    public final void clearItemPlaying(int index) {
        if (index < 0 || index >= doubtList.size()) {
            return;
        }
        if (doubtList.get(index).getTopicData() != null && doubtList.get(index).getTopicData().isPlaying()) {
            doubtList.get(index).getTopicData().setPlaying(false);
            postItemChanged(index);
        }
    }

    /**
     * Clears the previous row before recording the new position, so at most one row is flagged as
     * playing.
     */
    public final void setPlayingPosition(int position) {
        if (position != playingPosition) {
            clearItemPlaying(playingPosition);
            playingPosition = position;
        }
    }

    /**
     * Posts to the main handler. A viewPosition of -1 rebuilds every row; any other value
     * refreshes only that row. An empty or null list shows the empty state instead of notifying
     * the adapter.
     */
    public final void notifyListChanged(int viewPosition) {
        MainApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                //For blank space  after loading Data
                if (isListEmptyNow()) {
                    showEmptyState(true);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // setItems runs first because loadDoubts may have replaced the doubtList
                    // reference since the adapter last saw it.
                    adapter.setItems(doubtList);
                    if (viewPosition == -1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemChanged(viewPosition);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads page 0, but is ignored within 60 seconds of the last successful load
     * or while a load is running. Example: a refresh 45 s after the last load gives diff 45000,
     * below 60000, so only the spinner is stopped. The spinner is stopped by hand on every early
     * return because no load will stop it.
     */
    public final void setupSwipeRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                long diff = System.currentTimeMillis() - lastRefreshTime;
                if (diff < 60000 || loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (!Utils.isNetworkAvailable()) {
                    ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                loadDoubts(false, true, true);
            }
        });
        // For source screen 14 the list, spinner and empty view lose their margins. The casts
        // require each view's layout params to be FrameLayout params.
        if (sourceScreen == 14) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(layoutParams);

            layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            progressBar.setLayoutParams(layoutParams);

            layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            emptyView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null list counts as empty. The "loader" placeholder counts as an item, so a list holding
     * only that row is not empty.
     */
    public final boolean isListEmptyNow() {
        if (doubtList == null) {
            return true;
        }
        return doubtList.size() < 1;
    }

    /**
     * Clears the playing row while playingPosition still points at it, then pauses and releases
     * the shared player. playingPosition itself is left unchanged.
     */
    public final void pausePlayback() {
        clearItemPlaying(playingPosition);
        VideoPlayerManager.getInstance().pause();
        VideoPlayerManager.getInstance().release();
    }

    /**
     * Works like updateDoubtInList but keeps the richer post list. The old posts are copied onto
     * the incoming topic if they have attachments, or if the old top post outranks the new one.
     * The incoming topic then replaces the entry. In bookmark mode an unbookmarked topic is
     * removed instead, and an unlisted bookmarked one is added at the top.
     */
    public final void mergeTopicIntoList(TopicData data) {
        if (doubtList != null) {
            int index = 0;
            boolean found = false;
            for (Iterator<DoubtDataModel> iterator = doubtList.iterator(); iterator.hasNext(); ) {
                DoubtDataModel model = iterator.next();
                //Find and update here
                if (model.getTopicData() != null && TimeLineUtils.textsEqual(model.getTopicData().getId(), data.getId())) {
                    if (!bookmarkMode || data.isBookmarked()) {
                        TopicData oldData = model.getTopicData();
                        if (oldData != null) {
                            //Has items or recent
                            if (TimeLineUtils.hasAttachments(oldData.getPosts())) {
                                data.setPosts(oldData.getPosts());
                            } else if (TimeLineUtils.hasAttachments(data.getPosts())) {
                                data.setPosts(data.getPosts());
                            } else {
                                // Compares the best post on each side only when neither topic's
                                // posts have attachments.
                                int topIndex = TimeLineUtils.findTopPostIndex(oldData.getPosts());
                                int topIndexUpdated = TimeLineUtils.findTopPostIndex(data.getPosts());
                                // A value of -1 on either side skips the comparison, so the
                                // incoming posts are kept.
                                if (topIndex != -1 && topIndexUpdated != -1) {
                                    // Score wins first and a later timestamp breaks ties. Example:
                                    // old score 5 against new 3 keeps the old posts; both 4 with
                                    // old timestamp 200 against new 100 also keeps them; any other
                                    // result keeps the incoming posts.
                                    if (((PostData) oldData.getPosts().get(topIndex)).getScore() > ((PostData) data.getPosts().get(topIndexUpdated)).getScore() ||
                                            ((PostData) oldData.getPosts().get(topIndex)).getScore() == ((PostData) data.getPosts().get(topIndexUpdated)).getScore() &&
                                                    ((PostData) oldData.getPosts().get(topIndex)).getTimestamp() > ((PostData) data.getPosts().get(topIndexUpdated)).getTimestamp()) {
                                        data.setPosts(oldData.getPosts());
                                    }
                                }
                            }
                        }
                        model.setTopicData(data);
                        found = true;
                        notifyListChanged(index);
                    } else {
                        iterator.remove();
                        found = true;
                        notifyListChanged(-1);
                    }
                    break;
                }
                index++;
            }
            if (!found && bookmarkMode && data.isBookmarked()) {
                //Add to top
                doubtList.add(0, new DoubtDataModel(data.getType(), data));
                notifyListChanged(-1);
            }
        }
    }

    /**
     * Broadcasts first so other screens update at once. The callback then logs analytics, stores
     * the topic and posts to LikeEndpoint or UnlikeEndpoint according to the topic's current
     * isLiked value, so the flag must already hold the new state.
     */
    public final void updateLikeState(final TopicData topic) {
        broadcastTopicUpdate("doubt_item_updated", topic);
        j.c.k_2.a(new m_2<Object>() {
            @Override
            public void a(l_2<Object> emitter) throws Exception {
                String source = ShareHelper.buildDeepLink("DOUBT", topic.getId() + "");
                Analytics.trackLike(topic.getId() + "", topic.getType(), "doubt",
                        topic.getTitle(), topic.isLiked() ? "like" : "unlike",
                        source);

                long start = System.currentTimeMillis();
                ContentDatabase.getInstance().setTopicData(topic.getId(), topic);
                Analytics.logTime("DoubtFragmentDBTime > setTopicData", (System.currentTimeMillis() - start));
                String actionUrl = topic.isLiked() ? LikeEndpoint.URL : UnlikeEndpoint.URL;
                g.h.e.m_2 params = new g.h.e.m_2();
                params.a("topic_id", topic.getId());
                actionSender.postAction(actionUrl, params);
                emitter.a();
            }
        }).b(j.c.c0.a.b()).d();
    }

    /**
     * Confirm to delete post
     *
     * @param postId Post id to delete
     */
    public final void confirmDelete(final String postId) {
        // The delete button runs removeTopic. The list entry is only removed later, when
        // onDeleteResult reports success.
        d.b.k.c_2.a builder = new d.b.k.c_2.a(getBaseActivity(), R.style.AlertDialog);
        builder.a(false);
        builder.b(getBaseActivity().getResources().getString(R.string.delete_post_q));
        builder.a(getBaseActivity().getResources().getString(R.string.delete_post_des));
        builder.a(getBaseActivity().getResources().getString(R.string.delete).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeTopic(postId);
            }
        });

        builder.b(getBaseActivity().getResources().getString(R.string.cancel_dialog_button).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.a(true);
        d.b.k.c_2 alert = builder.a();
        alert.show();
        Button negativeBtn = alert.b(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setTextColor(getBaseActivity().getResources().getColor(R.color.videoProgressBar));
        Button positiveBtn = alert.b(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setTextColor(getBaseActivity().getResources().getColor(R.color.grey_medium4));
    }

    /**
     * A status of true means the load succeeded with nothing to show, and gives text specific to
     * the mode. False means failure: a no-internet message when offline and a generic error
     * otherwise.
     */
    public final void showEmptyState(boolean status) {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (status) {
            reloadView.setText(getString(R.string.empty_bookmark_buy_doubt));
            if (bookmarkMode) {
                description.setText(getBaseActivity().getResources().getString(R.string.empty_bookmark_title_doubt));
                subDescription.setText(getString(R.string.empty_bookmark_description_doubt));
                thumbnail.setImageResource(R.drawable.no_bookmarks);
            } else {
                description.setText(getBaseActivity().getResources().getString(R.string.empty_title_doubt));
                subDescription.setText(getString(R.string.empty_description_doubt));
                thumbnail.setImageResource(R.drawable.no_bookmarks);
            }
        } else {
            if (Utils.isNetworkAvailable()) {
                description.setText(getBaseActivity().getResources().getString(R.string.something_went_wrong));
                subDescription.setText(getString(R.string.empty_description_doubt));
                thumbnail.setImageResource(R.drawable.no_bookmarks);
            } else {
                description.setText(getBaseActivity().getResources().getString(R.string.no_internate_connection));
                subDescription.setText(getString(R.string.empty_description_doubt));
                thumbnail.setImageResource(R.drawable.ic_empty_nointernet);

            }
        }
    }

    /**
     * Returns the link preview held by the first listed topic with this id, or null when there is
     * none or the list is null.
     */
    public final OGData getOgData(String topicId) {
        if (doubtList != null) {
            for (DoubtDataModel model : doubtList) {
                if (model.getTopicData() != null && TimeLineUtils.textsEqual(model.getTopicData().getId(), topicId)) {
                    return model.getTopicData().getOgData();
                }
            }
        }
        return null;
    }

    /**
     * Removes the topic from the database, then sends the delete with this fragment as the
     * callback. The list itself changes only in onDeleteResult.
     */
    public final void removeTopic(final String topicId) {
        j.c.k_2.a(new m_2<Boolean>() {
            @Override
            public void a(l_2<Boolean> emitter) {
                long start = System.currentTimeMillis();
                ContentDatabase.getInstance().removeTopicData(topicId);
                Analytics.logTime("DoubtFragmentDBTime > removeTopicData", (System.currentTimeMillis() - start));
                // The delete path is "t/" plus the topic id. Example: id 42 gives "t/42".
                String url = "t/" + topicId;
                actionSender.deleteTopic(url, topicId, AskedAnswerBookmarkDoubtFragment.this);
                emitter.a();
            }
        }).b(j.c.c0.a.b()).d();
    }

    @Override
    public void onDoubtAction(TopicData data, int type) {
        // Every action, sharing included, requires connectivity and stops with a toast when
        // offline.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        // Codes map as follows: 1 bookmark, 2 notification, 3 share, 4 delete confirmation, 5
        // report, 6 like. Any other value does nothing.
        switch (type) {
            case 1:
                toggleBookmark(data);
                break;
            case 2:
                toggleNotification(data);
                break;
            case 3:
                shareDoubt(data);
                break;
            case 4:
                confirmDelete(data.getId());
                break;
            case 5:
                reportDoubt(data);
                break;
            case 6:
                updateLikeState(data);
                break;
        }
    }

    @Override
    public void flagDoubt(final String topicId, g.h.e.m_2 requestParams) {
        if (doubtList != null) {
            for (DoubtDataModel doubtDataModel : doubtList) {
                if (doubtDataModel.getTopicData() != null && TimeLineUtils.textsEqual(topicId, doubtDataModel.getTopicData().getId())) {
                    String uid = ShareHelper.buildDeepLink("DOUBT", topicId + "");
                    Analytics.trackReport(topicId + "", doubtDataModel.getTopicData().getType(),
                            "doubt",
                            uid);
                    break;
                }
            }
        }

        // The flag is added even when no listed topic matched the id.
        requestParams.a("flag_topic", true);
        apiService.reportAction(requestParams)
                .b(j.c.c0.a.b()).a(j.c.v.b.a.a()).a(new j.c.a0.a<ResponseMetadata>() {
            @Override
            public void b(ResponseMetadata responseMetadata) {
                if (doubtList != null) {
                    for (DoubtDataModel doubtDataModel : doubtList) {

                        if (doubtDataModel.getTopicData() != null && TimeLineUtils.textsEqual(topicId, doubtDataModel.getTopicData().getId())) {
                            TopicData topicData = doubtDataModel.getTopicData();
                            // The topic is marked reported and broadcast even if the view is gone,
                            // so reportDoubt later shows the already-reported toast.
                            topicData.markReported();
                            broadcastTopicUpdate("doubt_item_updated", doubtDataModel.getTopicData());
                            break;
                        }
                    }
                }
                // Toasts are shown only while the fragment is attached and its view is alive.
                if (isViewDestroyed() || !isAdded()) {
                    return;
                }
                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.successfully_reported), ToastType.SUCCESS);
            }

            @Override
            public void a(Throwable e) {
                if (isViewDestroyed() || !isAdded()) {
                    return;
                }
                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.something_went_wrong), ToastType.ERROR);
            }

            @Override
            public void a() {

            }
        });
    }

    /**
     * Turns server topics into list models appended to results, skipping topics flagged to skip.
     * Each topic is given a sync time and stored in the database. Text topics take any preview
     * already listed and, when they have a link, request a fresh one.
     */
    public final void addTopics(List<DoubtDataModel> results, List<TopicData> resultList) {

        for (TopicData data : resultList) {
            if (data.shouldSkip()) {
                continue;
            }
            //Set local id
            if (TextUtils.isEmpty(data.getType())) {
                data.setLocalId(CloudKeyProvider.getKey(data));
            }

            if ("text".equalsIgnoreCase(data.getType())) {
                // getOgData reads the current doubtList, not results, so in refresh mode the
                // previews from the old list carry over into the fresh one.
                data.setOgData(getOgData(data.getId()));
            }
            results.add(new DoubtDataModel(data.getType(), data));
            // The sync time is set before the database write so that the stored copy carries it.
            data.setSyncTime(System.currentTimeMillis());
            long start = System.currentTimeMillis();
            ContentDatabase.getInstance().setTopicData(data.getId(), data);
            Analytics.logTime("DoubtFragmentDBTime > setTopicData", (System.currentTimeMillis() - start));
            if (data.hasLink() && "text".equalsIgnoreCase(data.getType())) {
                fetchOgPreview(data, data.getLink());
            }
        }
    }

    /**
     * Builds "og/grab?url=" followed by the URL-encoded link; a space, for example, becomes %20.
     * An empty link is skipped. The result comes back in onOgDataFetched.
     */
    public final void fetchOgPreview(TopicData topicData, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("og/grab?url=");
        sb.append(Uri.encode(url));
        String endPoint = sb.toString();
        actionSender.fetchOgData(endPoint, this, topicData, url);
    }

    public final void broadcastTopicUpdate(String eventType, TopicData topicData) {
        // Unregister briefly so this fragment does not receive its own event
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, eventNames);
        MainApp.getInstance().getEventDispatcher().post(eventType, topicData);
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    MainApp.getInstance().getEventDispatcher().register(eventListener, eventNames);
                }
            }
        }, 300);
    }

    /**
     * Removes the first entry with this id and logs a delete event. A hard remove, as from
     * onDeleteResult, also broadcasts "doubt_delete" so other screens drop it; a soft remove from
     * an event does not broadcast it again. Afterwards it shows the empty state or refreshes every
     * row.
     */
    public final void removeDoubt(String topicId, boolean isHardRemove) {
        if (doubtList != null) {
            for (Iterator<DoubtDataModel> iterator = doubtList.iterator(); iterator.hasNext(); ) {
                DoubtDataModel doubtDataModel = iterator.next();
                if (doubtDataModel.getTopicData() != null && TimeLineUtils.textsEqual(doubtDataModel.getTopicData().getId(), topicId)) {
                    iterator.remove();
                    String source = ShareHelper.buildDeepLink("DOUBT", doubtDataModel.getTopicData().getId() + "");
                    Analytics.trackDelete(topicId + "", doubtDataModel.getTopicData().getType(), "doubt details", source, doubtDataModel.getTopicData().getCategory(), source);

                    if (isHardRemove) {
                        broadcastTopicUpdate("doubt_delete", doubtDataModel.getTopicData());
                    }
                    break;
                }
            }
        }

        // This runs even when nothing matched, and it touches views directly, so callers must be
        // on the main thread.
        if (isListEmptyNow()) {
            showEmptyState(true);
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteResult(String topicId, ResponseMetadata
            responseMetadata) {
        // A result that arrives after detaching is dropped, and the list stays as it was.
        if (isViewDestroyed() || !isAdded()) {
            return;
        }
        // Only a non-null response with success set removes the entry; anything else shows an
        // error and keeps it.
        if (responseMetadata != null && responseMetadata.success) {
            removeDoubt(topicId, true);
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.successfully_post_deleted), ToastType.SUCCESS);
        } else {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.failed_to_delete_post), ToastType.ERROR);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.answer_bookmark_doubt_fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The mode is set from the arguments before binding, so setupSwipeRefresh and the adapter
        // see the final sourceScreen.
        if (getArguments() != null) {
            sourceScreen = getArguments().getInt("source_screen", 0);
        }

        if (sourceScreen == 13 ||
                sourceScreen == 17) {
            bookmarkMode = true;
        }
        ButterKnife.bind(this, view);
        // The listener is registered only after the list and adapter exist in the lines below
        // within this same call. Events handled before initViews would find a null list.
        MainApp.getInstance().getEventDispatcher().register(eventListener, eventNames);
        doubtList = new ArrayList<DoubtDataModel>();
        adapter = new DoubtAdapter(getBaseActivity(), doubtList, this, sourceScreen);

        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        // Moves the end position of the refresh spinner down by 50 dp.
        refreshLayout.setProgressViewOffset(false, 0, (int) Utils.dpToPx(50.0F));
        setupSwipeRefresh();
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        attachScrollListener();
    }

    /**
     * Flips the bookmark and stamps the bookmark time, updates the list at once and broadcasts the
     * topic. The callback then saves the flag to the database and posts to the bookmark or
     * remove_bookmarks endpoint.
     */
    public final void toggleBookmark(final TopicData topic) {

        //Prepare ui
        topic.setBookmarked(!topic.isBookmarked());
        topic.setBookmarkTime(System.currentTimeMillis());
        if (topic.isBookmarked()) {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.added_to_bookmark), ToastType.SUCCESS);
            String source = ShareHelper.buildDeepLink("DOUBT", topic.getId() + "");
            Analytics.trackBookmark(topic.getId() + "", topic.getType(), "doubt", source);
        } else {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.removed_from_bookmark), ToastType.SUCCESS);
        }
        if (doubtList != null) {
            for (Iterator<DoubtDataModel> iterator = doubtList.iterator(); iterator.hasNext(); ) {
                DoubtDataModel doubtDataModel = iterator.next();
                if (doubtDataModel.getTopicData() != null && TimeLineUtils.textsEqual(doubtDataModel.getTopicData().getId(), topic.getId())) {
                    doubtDataModel.setTopicData(topic);
                    // In bookmark mode the matching entry is removed and the scan stops. In other
                    // modes every entry with the id gets the new data.
                    if (bookmarkMode) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        // The empty state is checked first, so removing the last bookmark switches straight to the
        // empty view.
        if (isListEmptyNow()) {
            showEmptyState(true);
        } else if (bookmarkMode) {
            adapter.notifyDataSetChanged();
        }
        broadcastTopicUpdate("doubt_item_updated", topic);


        //Add to bookmark based on type
        j.c.k_2.a(new m_2<Boolean>() {
            @Override
            public void a(l_2<Boolean> emitter) throws Exception {
                // Example: id 42 gives "t/42/bookmark" when the topic is now bookmarked and
                // "t/42/remove_bookmarks" when it is not.
                String endPoint = topic.isBookmarked() ? "t/" + topic.getId() + "/bookmark" : "t/" + topic.getId() + "/remove_bookmarks";
                //Save to db
                ContentDatabase.getInstance().setBookmark(topic, topic.isBookmarked());
                actionSender.postBookmark(endPoint);
                emitter.a();
            }
        }).b(j.c.c0.a.b()).d();
    }

    @Override
    public void onOgDataFetched(OGData ogData, TopicData topicData, String url) {
        // A null preview leaves the topic unchanged. A preview is keyed by its URL and attached
        // even when the fragment has detached, but the adapter is refreshed only while attached.
        if (ogData != null) {
            ogData.setKey(CloudKeyProvider.getKey(url));
            topicData.setOgData(ogData);
        }

        if (isViewDestroyed() || !isAdded()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every entry with the id as playing with the given progress and refreshes those rows.
     * Unlike the other lookups, it does not stop at the first match.
     */
    public final void updateVideoProgress(Pair<String, Integer> pair) {
        String id = pair.first;
        int progress = pair.second;
        if (doubtList != null) {
            for (int i = 0; i < doubtList.size(); i++) {
                if (doubtList.get(i).getTopicData() != null && TimeLineUtils.textsEqual(doubtList.get(i).getTopicData().getId(), id)) {
                    doubtList.get(i).getTopicData().setPlaying(true);
                    doubtList.get(i).getTopicData().setVideoProgress(progress);
                    postItemChanged(i);
                }
            }
        }
    }

    /**
     * Loads one page. fromCache shows stored bookmarks first and applies only in bookmark mode.
     * fromServer calls apiService.syncBookmark. refreshMode asks for page 0 and replaces the list
     * instead of appending to it. The call returns at once when detached, while a load is running,
     * or when appending past the last page.
     */
    public void loadDoubts(final boolean fromCache,
                           final boolean fromServer,
                           final boolean refreshMode) {
        if (!isAdded()) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        // loading was already set above, so this early return has to clear it again.
        if (lastPage && !refreshMode) {
            loading = false;
            return;
        }

        // Cleared so that the response decides it afresh; a refresh starts paging over even after
        // the last page.
        lastPage = false;
        final String query;
        if (bookmarkMode) {
            // The bookmark query always uses offset 0, so bookmarks form one unpaged list. The
            // other two queries use page 0 on refresh and pageNumber otherwise. Example:
            // pageNumber 2 in append mode gives page=2.
            query = "user_actions.json?offset=0&username=" + MainApp.getInstance().getUserName() + "&filter=3";
        } else if (sourceScreen == 16) {
            query = "answered_doubts.json?pageSize=20&page=" + (refreshMode ? 0 : pageNumber);
        } else {
            query = "latest_topics?isMyDoubts=true&page=" + (refreshMode ? 0 : pageNumber);
        }

        j.c.k_2 observable = j.c.k_2.a(new m_2<Boolean>() {
            @Override
            public void a(l_2<Boolean> emitter) {
                boolean success;
                if (fromCache && bookmarkMode) {
                    // Load the stored bookmarks first
                    List<DoubtDataModel> cacheResults = ContentDatabase.getInstance().getBookmarkedDoubts();
                    // Cached bookmarks replace the list before the server call, so they remain if
                    // that call fails.
                    if (doubtList == null) {
                        doubtList = new ArrayList<>();
                    } else {
                        doubtList = new ArrayList<>();
                    }

                    if (cacheResults.size() > 0) {
                        doubtList.addAll(cacheResults);
                        success = true;
                        emitter.b(true);
                    } else if (!fromServer) {
                        success = true;
                        emitter.b(success);
                    }
                }
                //Not from server
                if (!fromServer) {
                    loading = false;
                    return;
                }


                try {
                    final r.q_2<BookMarkResponse> response = apiService.syncBookmark(query).b();

                    // An unsuccessful response is turned into an exception so it follows the same
                    // path as a network error. The list, pageNumber and lastRefreshTime are then
                    // left untouched.
                    if (response.d()) {
                        // Example: a refresh sets pageNumber to 1, and each later append adds 1
                        // after requesting the old value.
                        pageNumber = refreshMode ? 1 : pageNumber + 1;
                        lastRefreshTime = System.currentTimeMillis();
                        if (doubtList == null) {
                            doubtList = new ArrayList<DoubtDataModel>();
                        }
                        //For bookmark just insert all list
                        if (bookmarkMode) {
                            List<DoubtDataModel> freshList = new ArrayList<DoubtDataModel>();
                            // The stored bookmarks are cleared and rebuilt by addTopics from the
                            // response, so the cache follows the server. An empty response leaves
                            // both the cache and the list empty.
                            ContentDatabase.getInstance().clearBookmarks();
                            if (response.a() != null && response.a().getTopics() != null && response.a().getTopics().size() > 0) {
                                addTopics(freshList, response.a().getTopics());
                            }
                            doubtList = freshList;


                        } else {
                            if (response.a() != null && response.a().getTopics() != null && response.a().getTopics().size() != 0) {
                                // Fewer than 20 topics means the last page; 20 matches the
                                // pageSize that the answered query requests.
                                if (response.a().getTopics().size() < 20) {
                                    lastPage = true;
                                }
                                if (refreshMode) {
                                    List<DoubtDataModel> freshList = new ArrayList<DoubtDataModel>();
                                    addTopics(freshList, response.a().getTopics());
                                    if (!lastPage) {
                                        // A "loader" entry with a null-id topic marks that more
                                        // pages exist. It is always last, so the append branch can
                                        // strip it.
                                        freshList.add(new DoubtDataModel("loader", new TopicData((String) null)));
                                    }
                                    doubtList = freshList;

                                } else {
                                    // Append mode drops the last entry first when it is
                                    // the "loader" placeholder that the previous page added
                                    // whenever more pages were expected.
                                    if (doubtList.size() > 0 && TimeLineUtils.textsEqual(doubtList.get(doubtList.size() - 1).getType(), "loader")) {
                                        doubtList.remove(doubtList.size() - 1);
                                    }
                                    addTopics(doubtList, response.a().getTopics());
                                    if (!lastPage) {
                                        doubtList.add(new DoubtDataModel("loader", new TopicData((String) null)));
                                    }
                                }
                            } else {
                                // An empty page ends paging and drops the trailing loader so that
                                // no spinner row remains.
                                lastPage = true;
                                if (doubtList.size() > 0 && TimeLineUtils.textsEqual(doubtList.get(doubtList.size() - 1).getType(), "loader")) {
                                    doubtList.remove(doubtList.size() - 1);
                                }
                            }
                        }
                        success = true;
                    } else {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    success = false;
                }
                emitter.b(success);
                emitter.a();
                // loading is cleared only after the result is signalled, so a load started from
                // the result handling in this same flow would be refused.
                loading = false;
            }
        }).b(j.c.c0.a.b()).a(j.c.v.b.a.a());

        // Handles the result flag: once the view is gone it does nothing. Otherwise it stops both
        // spinners and shows either the empty state or the new list.
        j.c.a0.a subscription = new j.c.a0.a<Boolean>() {

            @Override
            public void b(Boolean success) {
                if (isViewDestroyed() || !isAdded()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (isListEmptyNow()) {
                    // success picks the text: a successful empty load shows the empty-list
                    // message, a failed one the error message.
                    showEmptyState(success);
                } else {
                    // The adapter is rebuilt only if it is missing; otherwise setItems picks up
                    // any replaced doubtList reference.
                    if (adapter == null) {
                        adapter = new DoubtAdapter(getBaseActivity(), doubtList, AskedAnswerBookmarkDoubtFragment.this, sourceScreen);
                        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getBaseActivity()));
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setItems(doubtList);
                        adapter.notifyDataSetChanged();
                    }
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void a() {

            }
        };
        observable.c(subscription);

        if (disposables == null) {
            disposables = new j.c.w.a();
        }
        // Kept so that onDestroy can dispose it and stop later callbacks into a destroyed view.
        disposables.b((j.c.w.b) subscription);
    }
}
