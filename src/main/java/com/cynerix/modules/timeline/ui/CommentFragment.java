/*
 * Shows the comments or doubt answers of one discussion topic in a sliding panel, and lets the
 * user post text or image replies, like, report and delete posts and mark best answers. initViews
 * reads the arguments, chooses between cached posts and a fresh fetch, and starts a timed poll.
 * fetchComments pages posts in from the server on an io thread and merges them into the comments
 * list on the main thread, with placeholder rows carrying negative ids at the ends of the list.
 * Sending runs through submitComment, which adds a pending row, and sendReply, which posts it and
 * merges the returned recent posts. isLoading, isIdle, pendingImagePost and lastCommentId are
 * shared by these paths and decide when polling, sending and leaving are allowed, and onPause
 * writes the topic and draft to the local database.
 */
package com.cynerix.modules.timeline.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.timeline.customeTextUtils.UrlClickListener;
import com.cynerix.volley.ApiErrorPayload;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.service.UploadService;
import com.cynerix.modules.doubt.ui.CustomEDT;
import com.cynerix.modules.doubt.ui.DoubtDetailsActivity;
import com.cynerix.modules.doubt.ui.MediaChooseFragment;
import com.cynerix.modules.sync.SyncListWebPagesDetailActivity;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.PostPaginationResponse;
import com.cynerix.modules.timeline.model.PostResponse;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPClientError;
import com.amazonaws.mobile.auth.core.signin.ui.BackgroundDrawable;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.timeline.utils.ApiPaths;
import com.cynerix.modules.timeline.utils.CommentUrls;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.timeline.utils.FileEncoder;
import com.cynerix.modules.timeline.adapter.CommentAdapter;
import com.cynerix.modules.timeline.model.UploadResponse;

import com.cynerix.modules.doubt.util.UploadManager;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Registered as the listener for comment-row actions, reports, dispatcher events and link clicks;
 * the adapter is given this instance twice in its constructor.
 */
public class CommentFragment extends BaseDialogFragment implements BackPressHandler, CommentActionListener,
        ReportListener, EventDispatcher.EventListener, UrlClickListener {

    /**
     * Bound by ButterKnife in initViews and valid only while the view exists, which is why the
     * async callbacks check isViewDestroyed() and isAdded() before touching them.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    public View uploadImageProgress;
    @BindView(R.id.upload_image_view)
    public ImageView uploadImageView;
    @BindView(R.id.comment_view)
    public View commentView;
    @BindView(R.id.upload_cancel)
    public View uploadImageCancel;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.progress_bar_large)
    public View progressBarLarge;
    @BindView(R.id.bottom_view)
    public View bottomView;
    @BindView(R.id.blocked_view)
    public TextView blockedMsg;
    @BindView(R.id.header_txt)
    public TextView headerTxt;
    @BindView(R.id.empty_text)
    public TextView emptyText;
    @BindView(R.id.compose_view)
    public CustomEDT composeView;
    @BindView(R.id.empty_view)
    public View emptyView;
    @BindView(R.id.reload_view)
    public View reloadView;

    /**
     * Copied from the fragment arguments in initViews; topicId is sent as topic_id in every fetch
     * and reply.
     */
    public String topicId;
    /**
     * contentId, contentTitle and contentType only feed analytics calls; for comments, a missing
     * contentId skips most of that logging.
     */
    public String contentId;
    public String contentTitle;
    public String contentType;
    /**
     * Post id that the first "both" fetch is centred on, and that is scrolled to and highlighted
     * when showAnim is set.
     */
    public String mostLikedPid;
    public TopicData topicData;
    public boolean showAnim;

    /**
     * Rows the adapter shows, including pending posts and placeholder rows with negative ids;
     * changed on the main thread and read for deduplication on the io thread inside fetchComments.
     */
    public List<PostData> comments = new ArrayList<>();
    /**
     * Cached posts set aside in initViews when online; onPause writes them back if no fetch has
     * answered yet.
     */
    public List<PostData> offlineComments = new ArrayList<>();
    public CommentAdapter adapter;

    /**
     * Screen the panel was opened from; it picks doubt mode in initViews, the container for child
     * screens, and the analytics source name.
     */
    public int source;

    /**
     * Two injected APIInterface instances; every call picks doubtApi when isDoubt is set and
     * commentApi otherwise.
     */
    @javax.inject.Inject
    public APIInterface doubtApi;
    @javax.inject.Inject
    public APIInterface commentApi;

    /**
     * Holds the fetch, send and delete observers so onDestroy can dispose them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    //File handling for camera
    public File imageFile;
    /**
     * PNG that decodeScaledBitmap writes the downscaled image to; when set, its path becomes the
     * attached post's local image path.
     */
    public File compressedFile;
    public String imagePath;
    /**
     * Gives text posts a temporary id, "1" for the first and "2" for the next, until sendReply
     * swaps in the server id.
     */
    public int localIdCounter = 0;
    /**
     * Base deep link; doubt analytics append "/" and a post id to it.
     */
    public String deeplink;
    /**
     * Attached image that is uploading or uploaded; its pending flag is cleared by the
     * doubt_upload_changed event, and submitComment turns it into the reply.
     */
    public PostData pendingImagePost;
    /**
     * Set on the first idle back press so the slide-out animation and dismiss run only once.
     */
    public boolean dismissing = false;
    public boolean isDoubt;
    /**
     * Id of the newest post merged from the server; "after" fetches use it as their anchor, and
     * deleting that post moves it back one row.
     */
    public String lastCommentId = null;
    /**
     * Set once a fetch gets a successful response; onPause then saves the live list instead of
     * offlineComments.
     */
    public boolean isRestoring = false;
    /**
     * False while an image is attached or a reply is being sent; back and close then go through
     * the discard dialog.
     */
    public boolean isIdle = true;
    /**
     * True when the first cached post holds a bitmap; the first fetch is then skipped and that
     * post is uploaded as a scorecard.
     */
    public boolean hasCachedComments = false;
    public boolean composeFocused = false;
    /**
     * Image or scorecard post from the latest successful send, which the discard dialog deletes
     * from the server; null otherwise.
     */
    public PostData savedPost = null;
    public boolean openKeyboard;
    /**
     * Whether the last fetch returned a page; it chooses between the empty-state text and the
     * reload view, and whether the header hides.
     */
    public boolean fetchSucceeded;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs periodicRefresh.
     */
    public Handler handler = new Handler();
    /**
     * Cleared while a fetch, send or scorecard upload is in flight and set again when it ends;
     * periodicRefresh only polls when it is true.
     */
    public boolean isLoading = true;

    /**
     * Last visible row index, updated on every scroll; a poll compares it with the old list size
     * to decide whether to follow new posts.
     */
    public int lastLoadedIndex = 0;

    /**
     * Second-resolution timestamps for image file names; Locale.US keeps the digits ASCII on any
     * device locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /**
     * Read once when the fragment is constructed, so a running fragment keeps the interval it
     * started with.
     */
    public int refreshIntervalMs = AppConfig.getInstance().getCommentRefreshInterval();

    /**
     * Events this fragment registers for in initViews and unregisters in onDestroy; onEvent
     * handles each one.
     */
    public final String[] eventNames = {
        "comment_reply_update",
        "compose_ask_data",
        "compose_update",
        "doubt_upload_changed"
    };

    /**
     * Binds views, injects the two APIs and registers for events before reading any argument. The
     * cached topic decides the first screen: a first post with a bitmap is uploaded as a scorecard
     * and shown as is; online, cached posts are set aside and the list is cleared so the first
     * fetch fills it; offline, cached posts are shown with the most-liked one highlighted.
     */
    @Override public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        MainApp.getInstance().getAppComponent().inject(this);
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
        if (args != null) {
            topicId = args.getString("d_id");
            contentId = args.getString("content_id", null);
            contentTitle = args.getString("content_title", null);
            contentType = args.getString("content_type", null);
            mostLikedPid = args.getString("most_liked_pid");
            source = args.getInt("source", 0);
            showAnim = args.getBoolean("show_anim", false);
            topicData = args.getParcelable("comment_data");
            deeplink = args.getString("deeplink");
            openKeyboard = args.getBoolean("open_kb", false);
        }
        // Sources that show doubts, which take answers instead of comments
        if (source == 5 || source == 6 || source == 13 || source == 16 || source == 15 || source == 17 || source == 14) {
            composeView.setHint(getBaseActivity().getResources().getString(R.string.add_your_answer));
            isDoubt = true;
        }
        // Without a passed topic, a new one is built from topicId and given the comments list;
        // with one, comments becomes the topic's post list.
        if (topicData == null) {
            topicData = new TopicData(topicId);
            topicData.setPosts(comments);
        } else if (topicData.getPosts() != null) {
            comments = topicData.getPosts();
        }
        hasCachedComments = firstHasImage();
        if (hasCachedComments) {
            uploadScoreCard(comments.get(0));
            adapter = new CommentAdapter(getBaseActivity(), comments, -1, this, source, topicData.getTopicId(), topicData.getBestAnswerId(), topicData.isClosed(), this);
        } else if (Utils.isNetworkAvailable()) {
            // Kept so onPause can put the cached posts back if the panel is left before any fetch
            // answers.
            offlineComments.addAll(comments);
            comments.clear();
            adapter = new CommentAdapter(getBaseActivity(), comments, -1, this, source, topicData.getTopicId(), topicData.getBestAnswerId(), topicData.isClosed(), this);
        } else {
            adapter = new CommentAdapter(getBaseActivity(), comments, indexOfMostLikedPost(), this, source, topicData.getTopicId(), topicData.getBestAnswerId(), topicData.isClosed(), this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        // Starts the first fetch, or shows the cached rows when offline, and adds the scroll
        // tracker.
        refreshComments();
        // A saved draft is put back into the compose box.
        if (composeView != null && !TextUtils.isEmpty(topicData.getDraftText())) {
            composeView.setText(topicData.getDraftText());
        }
        // A blocked user gets a message instead of the compose row; theme mode 1 uses
        // blocked_txt_day and any other mode blocked_txt_night, both filled with the same two
        // strings.
        if (MainApp.getInstance().getBoolean("is_user_blocked", false)) {
            commentView.setVisibility(View.GONE);
            blockedMsg.setVisibility(View.VISIBLE);
            if (MainApp.getInstance().getThemeMode() == 1) {
                blockedMsg.setText(Html.fromHtml(getBaseActivity().getResources().getString(R.string.blocked_txt_day, getBaseActivity().getResources().getString(R.string.blocked_txt4), getBaseActivity().getResources().getString(R.string.blocked_txt5))));
            } else {
                blockedMsg.setText(Html.fromHtml(getBaseActivity().getResources().getString(R.string.blocked_txt_night, getBaseActivity().getResources().getString(R.string.blocked_txt4), getBaseActivity().getResources().getString(R.string.blocked_txt5))));
            }
        } else {
            commentView.setVisibility(View.VISIBLE);
            blockedMsg.setVisibility(View.GONE);
            // openKeyboard shows the keyboard and marks the box as focused; focus is requested
            // either way.
            if (openKeyboard) {
                Utils.showKeyboard(getBaseActivity());
                composeFocused = true;
            }
            composeView.requestFocus();
        }


        // Starts polling; onStart later removes and reposts the same runnable, so only one copy
        // stays queued.
        handler.postDelayed(periodicRefresh, refreshIntervalMs);
        // Touching the box brings back the cursor that the back handler hides; returning false
        // lets the EditText handle the touch as usual.
        composeView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (!composeView.isCursorVisible()) {
                    composeView.setCursorVisible(true);
                }
                return false;
            }
        });
        // Called by CustomEDT on back; it clears focus and hides the cursor.
        composeView.setOnKeyPreImeListener(new CustomEDT.OnKeyPreImeListener() {
            @Override public void onBack() {
                composeView.clearFocus();
                composeView.setCursorVisible(false);
            }
        });
    }

    /**
     * Polls for new posts every refreshIntervalMs and always reschedules itself, so it keeps
     * running until onStop removes it.
     */
    public Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            // A poll is skipped while offline, while a fetch or send has isLoading cleared, or
            // while the last row is a pending post.
            if (!Utils.isNetworkAvailable() || !isLoading || comments == null) {
            } else if (comments.size() == 0 || !comments.get(comments.size() - 1).isPending()) {
                // With a cursor and rows on screen, only posts after lastCommentId are asked for
                // with limit 13; otherwise a "both" fetch around lastCommentId with limit 7 is
                // made, which buildQueryMap turns into 14 when lastCommentId is empty.
                if (!TextUtils.isEmpty(lastCommentId) && comments.size() != 0) {
                    fetchComments(lastCommentId, "after", 13);
                } else {
                    fetchComments(lastCommentId, "both", 7);
                }
            }
            handler.postDelayed(periodicRefresh, refreshIntervalMs);
        }
    };


    /**
     * Negative ids mark placeholder rows rather than real posts.
     *
     * @return true if any post in the comment list or the attached image post is still pending.
     */

    public final boolean hasPendingPosts() {
        if (comments != null) {
            for (PostData data : comments) {
                // A pending row counts only when its id is none of the four placeholder ids, so
                // the placeholder rows never block sending.
                if (data.isPending() &&
                        !TimeLineUtils.textsEqual(data.getId(), "-10001") &&
                        !TimeLineUtils.textsEqual(data.getId(), "-10002") &&
                        !TimeLineUtils.textsEqual(data.getId(), "-10003") &&
                        !TimeLineUtils.textsEqual(data.getId(), "-10004")) {
                    return true;
                }
            }
        }
        // An attached image still uploading blocks sending as well.
        if (pendingImagePost != null && pendingImagePost.isPending()) {
            return true;
        }
        return false;
    }


    /**
     * prepareImageFile runs first so imagePath names an existing empty file to hand to the
     * chooser; the keyboard is hidden before the chooser is added in the container chosen by
     * source.
     */
    public final void showMediaChooser() {
        prepareImageFile();
        Utils.hideSoftKeyboard(getBaseActivity());
        MediaChooseFragment fragment = MediaChooseFragment.newInstance(4, imagePath, null);
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(TimeLineUtils.getContainerId(source), fragment);
        transaction.commit();
    }

    /**
     * Frees each post bitmap and clears the reference so no row draws a recycled bitmap; any
     * exception is ignored. onPause calls it before saving the topic.
     */
    public final void recycleBitmaps() {
        try {
            for (PostData data : comments) {
                if (data.getBitmap() != null) {
                    data.getBitmap().recycle();
                    data.setBitmap(null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Validates the compose box, adds a pending post to the list and hands it to sendReply.
     */
    public final void submitComment() {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        String text = composeView.getText().toString();
        // Leading and trailing whitespace is trimmed, and the trimmed text is what gets sent.
        String trimmedText = !TextUtils.isEmpty(text) ? text.trim() : text;
        // Text may be empty only when an image is attached.
        if (pendingImagePost == null && (composeView == null || TextUtils.isEmpty(trimmedText) || trimmedText.length() < 1)) {
            ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.please_enter_min_1_char), ToastType.ERROR);
            return;
        }
        // Only one send or image upload may be in flight; the toast wording follows isDoubt.
        if (hasPendingPosts()) {
            if (isDoubt) {
                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.please_wait_until_the_current_answer_is_uploaded), ToastType.ERROR);
            } else {
                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.please_wait_until_the_current_comment_is_uploaded), ToastType.ERROR);
            }
            return;
        }
        PostData post;
        if (pendingImagePost == null) {
            // A text post gets the next local id and the current time in seconds.
            post = new PostData(Integer.toString(++localIdCounter), topicId, MainApp.getInstance().getUserName(),
                    MainApp.getInstance().getUserId(), trimmedText, System.currentTimeMillis() / 1000L, true);
        } else {
            // An image post reuses the attached post's generated id, image path and bitmap, and
            // the attachment preview is hidden.
            post = new PostData(pendingImagePost.getId(), topicId, MainApp.getInstance().getUserName(),
                    MainApp.getInstance().getUserId(), trimmedText, System.currentTimeMillis() / 1000L, true);
            post.setImagePath(pendingImagePost.getImagePath());
            post.setBitmap(pendingImagePost.getBitmap());
            pendingImagePost = null;
            uploadImageView.setVisibility(View.GONE);
            uploadImageCancel.setVisibility(View.GONE);
        }
        // The new post goes before a trailing "-10003" or "-10004" row, so that row stays last.
        if (comments.size() > 0) {
            if (!TimeLineUtils.textsEqual(comments.get(comments.size() - 1).getId(), "-10003")
                    && !TimeLineUtils.textsEqual(comments.get(comments.size() - 1).getId(), "-10004")) {
                comments.add(post);
            } else {
                comments.add(comments.size() - 1, post);
            }
        } else {
            comments.add(post);
        }
        // The list is shown, the box cleared and the request started, in that order; sendReply
        // then scrolls to the last row.
        adapter.setPosts(comments);
        updateEmptyState(true);
        composeView.setText("");
        sendReply(post);
    }


    /**
     * Packs the arguments under the keys initViews reads; discussionId is stored as d_id, which
     * becomes topicId.
     */
    public static CommentFragment newInstance(String contentId, String contentTitle, String contentType,
                                              String discussionId, TopicData topicData, String mostLikedPid,
                                              boolean showAnim, int source, boolean openK, String deeplink) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("content_id", contentId);
        args.putString("content_title", contentTitle);
        args.putString("content_type", contentType);
        args.putString("d_id", discussionId);
        args.putString("most_liked_pid", mostLikedPid);
        args.putBoolean("open_kb", openK);
        args.putBoolean("show_anim", showAnim);
        args.putInt("source", source);
        args.putParcelable("comment_data", topicData);
        args.putString("deeplink", deeplink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int getLayoutId() {
        return R.layout.comment_fragment;
    }

    @OnClick public void onViewClick() {
    }

    /**
     * Returns the first row whose id equals mostLikedPid, or -1 when the list is null or no row
     * matches; initViews passes it to the adapter when offline.
     */
    public final int indexOfMostLikedPost() {
        if (comments == null) return -1;
        for (int index = 0; index < comments.size(); index++) {
            if (TimeLineUtils.textsEqual(comments.get(index).getId(), mostLikedPid)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Called once from initViews to set the first screen state.
     */
    public final void refreshComments() {
        if (Utils.isNetworkAvailable()) {
            updateEmptyState(false);
            // With a cached scorecard no fetch starts here; the reply that sends the scorecard
            // brings back the recent posts.
            if (!hasCachedComments) {
                fetchComments(mostLikedPid, "both", 7);
            }
        } else {
            // Offline, the cached rows are shown and scrolled to the most-liked post when showAnim
            // is set, else to the end; the no-connection toast follows 200 ms later.
            updateEmptyState(true);
            final int mostLikedIndex = indexOfMostLikedPost();
            if (showAnim && mostLikedIndex >= 0) {
                recyclerView.scrollToPosition(mostLikedIndex);
            } else {
                recyclerView.scrollToPosition(comments.size() - 1);
            }
            MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                }
            }, 200);
        }
        // Records the last visible row on each scroll for the poll logic; it is added once, since
        // this method runs only from initViews.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastLoadedIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * True only when the first row holds an in-memory bitmap, which initViews treats as a
     * scorecard waiting to be uploaded.
     */
    public final boolean firstHasImage() {
        return !(comments == null || comments.size() == 0)
                && (comments.get(0).getBitmap() != null);
    }

    /**
     * type is "text", "image" or "scorecard" from sendReply. Doubts always log with deeplink plus
     * "/" plus the new id; comments log only when contentId is set, with a path key from
     * TimeLineUtils.
     */
    public final void logCommentPosted(String type, String commentId) {
        String analyticsSrc = TimeLineUtils.getAnalyticsSource(source);
        if (isDoubt) {
            Analytics.logCommentAction("comment", contentId,
                    type, analyticsSrc,
                    contentTitle, "comment_posted",
                    commentId, contentType,
                    deeplink + "/" + commentId, topicId, null);
        } else {
            if (TextUtils.isEmpty(contentId)) return;
            Analytics.logCommentAction("comment", contentId,
                    type, analyticsSrc,
                    contentTitle, "comment_posted",
                    commentId, contentType,
                    TimeLineUtils.buildPathKey(deeplink, contentTitle, topicId, commentId), topicId, null);
        }
    }

    /**
     * actionId 1 leaves the screen after discarding, 2 reopens the image picker, and 0 only
     * discards. Discarding drops the attached image if there is one; otherwise it deletes
     * savedPost, the image or scorecard post of the latest send once it has posted, from the
     * server.
     */
    public final void showDiscardDialog(final int actionId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialog);
        builder.setCancelable(false);
        builder.setTitle(getBaseActivity()
                .getResources().getString(R.string.discard_post));
        builder.setMessage(getBaseActivity()
                .getResources().getString(R.string.discard_post_des));
        builder.setNegativeButton(getBaseActivity()
                .getResources().getString(R.string.cancel_dialog_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getBaseActivity()
                        .getResources().getString(R.string.discard).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // isIdle is set before navigating, so the onBackPressed call for actionId
                        // 1 goes on to dismiss instead of opening this dialog again.
                        isIdle = true;
                        if (pendingImagePost == null) {
                            if (savedPost != null) {
                                deleteComment(savedPost);
                            }
                        } else {
                            uploadImageCancel.setVisibility(View.GONE);
                            uploadImageView.setVisibility(View.GONE);
                            uploadImageProgress.setVisibility(View.GONE);
                            pendingImagePost = null;
                        }
                        if (actionId == 1) {
                            onBackPressed();
                        } else if (actionId == 2) {
                            openImageView();
                        }
                        dialog.dismiss();
                    }
                });
        // This later call wins over setCancelable(false) above, so the back key can close the
        // dialog without discarding.
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
        // Dialog buttons exist only once the dialog is shown, so their colours are set after
        // show().
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getBaseActivity().getResources().getColor(R.color.grey_medium4));

        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        positiveButton.setTextColor(getBaseActivity().getResources().getColor(R.color.videoProgressBar));
    }

    /**
     * Shows the large spinner and retries the first fetch around mostLikedPid.
     */
    @OnClick public void onClickReloadView() {
        progressBarLarge.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        fetchComments(mostLikedPid, "both", 7);
    }


    @OnClick public void onClickBlockedView() {
        TimeLineUtils.showUserBlockedFragment(getBaseActivity(), source);
    }

    @OnClick public void onClickSend() {
        submitComment();
    }

    /**
     * Closing goes through onBackPressed, so an attached image or a send in flight still asks for
     * confirmation.
     */
    @OnClick public void onCloseViewClick() {
        onBackPressed();
    }

    /**
     * Marks the box as focused and scrolls to the last row after 200 ms on the main handler.
     */
    @OnClick public void onComposeViewClick() {
        composeFocused = true;
        MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override public void run() {
                recyclerView.scrollToPosition(comments.size() - 1);
            }
        }, 200);
    }

    /**
     * An attached image must be discarded first; the dialog's action 2 reopens this picker
     * afterwards. Camera and storage permission are both needed before the chooser opens.
     */
    @OnClick public void openImageView() {
        if (pendingImagePost != null) {
            showDiscardDialog(2);
            return;
        }

        if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showMediaChooser();
            return;
        }
        requestCameraPermissions();
    }

    /**
     * Dexter asks for both permissions; the chooser opens only when both are granted, and a
     * permanent denial of either shows the settings dialog. The rationale callback continues the
     * request without explaining anything.
     */
    public final void requestCameraPermissions() {
        Dexter.withActivity(getBaseActivity())
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showMediaChooser();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog(getBaseActivity().getString(R.string.permission_dialog_camera_storage));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * The positive button opens this app's details page in system settings as a new task; the
     * dialog does not close on an outside tap.
     */
    public final void showPermissionDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialog);
        builder.setTitle(getBaseActivity().getResources().getString(R.string.permission));
        builder.setMessage(message);
        builder.setPositiveButton(getBaseActivity().getResources().getString(R.string.settings).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("package:" + getBaseActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getBaseActivity().startActivity(intent);
                    }
                });
        builder.setNegativeButton(getBaseActivity().getResources().getString(R.string.cancel).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show().setCanceledOnTouchOutside(false);
    }

    @OnClick public void onCancelClick() {
        showDiscardDialog(0);
    }

    /**
     * Shows the image at imagePath full screen; nothing happens when no image is attached.
     */
    @OnClick public void onFullImageView() {
        if (pendingImagePost == null) {
            return;
        }
        FullImageViewFragment fragment = FullImageViewFragment.newInstance(imagePath, 1);
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(TimeLineUtils.getContainerId(source), fragment);
        transaction.commit();
    }

    /**
     * Cancels Volley requests tagged "CommentFragment", disposes the fetch, send and delete
     * observers so their callbacks stop, and unregisters from the dispatcher.
     */
    @Override public void onDestroy() {
        CPVolleyManager.cancelPendingRequests(MainApp.getInstance().getApplicationContext(), "CommentFragment");
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
        super.onDestroy();
    }

    /**
     * Looks in topicData's posts, which in fetchComments' onNext are the page just received; a
     * null or empty list counts as not found.
     */
    public final boolean isNotInList(String id) {
        if (topicData == null || topicData.getPosts() == null || topicData.getPosts().size() == 0) {
            return true;
        }
        for (PostData data : topicData.getPosts()) {
            if (TimeLineUtils.textsEqual(data.getId(), id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the paged request on an io thread and merges the result on the main thread. direction
     * is sent as from: "both" replaces the list with the page around pid, "before" prepends an
     * earlier page, and any other value, in practice "after", appends a later one. limit is also
     * compared with the returned page size to decide whether a placeholder row is needed.
     */
    public final void fetchComments(final String pid, final String direction, final int limit) {
        // Cleared so periodicRefresh skips polling during this request; both the success and the
        // failure path set it back.
        isLoading = false;
        DisposableObserver<TopicData> observer = Observable.create(new ObservableOnSubscribe<TopicData>() {
            @Override public void subscribe(ObservableEmitter<TopicData> observableEmitter) {
                HashMap<String, String> queryMap = buildQueryMap(pid, direction, limit);
                try {
                    Response<PostPaginationResponse> response;
                    if (isDoubt) {
                        response = doubtApi.fetchComments(queryMap).execute();
                    } else {
                        response = commentApi.fetchComments(queryMap).execute();
                    }
                    // A non-2xx response is thrown so it takes the same path as a network error:
                    // fetchSucceeded is cleared and an empty TopicData is emitted.
                    if (!response.isSuccessful()) {
                        throw new Exception();
                    }
                    // isRestoring now tells onPause that the server has answered, so it saves the
                    // live list instead of restoring offlineComments.
                    isRestoring = true;
                    isLoading = true;
                    if (!(response.body() == null || response.body().getPostTopicData() == null || topicData == null)) {
                        fetchSucceeded = true;
                        // Runs here on the io thread before the page is stored, so onNext receives
                        // a page without the posts already on screen and lastCommentId already
                        // points at the newest new post.
                        removeDuplicatesAndUpdateCursor(response.body().getPostDataList(), direction);
                        topicData.setPosts(response.body().getPostDataList());
                        topicData.setTitle(response.body().getPostTopicData().getTitle());
                        topicData.setPostsCount(response.body().getPostTopicData().getPostsCount());
                        topicData.setBestAnswerId(response.body().getPostTopicData().getBestAnswerId());
                        topicData.setLastUpdatedTime(System.currentTimeMillis());
                        observableEmitter.onNext(topicData);
                    } else {
                        fetchSucceeded = false;
                        // A TopicData with a null id is the failure signal: onNext skips every
                        // merge for it but still refreshes the empty state, which shows the reload
                        // view when no post is visible.
                        observableEmitter.onNext(new TopicData((String) null));
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                } catch (Exception e) {
                    isLoading = true;
                    fetchSucceeded = false;
                    observableEmitter.onNext(new TopicData((String) null));
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new DisposableObserver<TopicData>() {
                    @Override public void onComplete() {

                    }

                    @Override public void onNext(TopicData data) {
                        // Taken before any merge so a poll can tell whether the user was near the
                        // old end; nothing is touched once the view is gone.
                        final int previousSize = comments != null ? comments.size() : 0;
                        if (!isViewDestroyed() && isAdded()) {
                            // Only a real page is merged; topicData is replaced by the emitted
                            // one, whose posts are the deduplicated page, while comments still
                            // holds the rows on screen.
                            if (!TextUtils.isEmpty(data.getTopicId()) && data.getPosts() != null) {
                                topicData = data;
                                // When a specific post was asked for and the page lacks it, a
                                // toast says the comment or answer is no longer available, but the
                                // page is still shown.
                                if (getBaseActivity() != null && "both".equalsIgnoreCase(direction) && !TextUtils.isEmpty(pid)
                                        && isNotInList(pid)) {
                                    if (isDoubt) {
                                        ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.the_answer_is_no_longer_available), ToastType.ERROR);
                                    } else {
                                        ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.the_comment_is_no_longer_available), ToastType.ERROR);
                                    }
                                }
                                adapter.setBestAnswerId(topicData.getBestAnswerId());
                                if ("both".equalsIgnoreCase(direction)) {
                                    // A "both" fetch drops the old rows and shows only this page.
                                    comments = topicData.getPosts();
                                    // Placeholder rows are added only when the server counts more
                                    // posts than the page holds. With pid, posts on each side of
                                    // it are counted: for limit 7 and a 15-post page with pid at
                                    // index 8, preCount is 8 and postCount 6, so only the head row
                                    // "-10001" is added. Without pid only a head row is added.
                                    if (topicData.getPostCount() > topicData.getPosts().size()) {
                                        if (!TextUtils.isEmpty(pid)) {
                                            int preCount = 0;
                                            int index = 0;
                                            int postCount = 0;
                                            while (index < comments.size() && !TimeLineUtils.textsEqual(pid, comments.get(index).getId())) {
                                                index++;
                                                preCount++;
                                            }
                                            index++;
                                            while (index < comments.size()) {
                                                index++;
                                                postCount++;
                                            }
                                            if (preCount >= limit) {
                                                comments.add(0, new PostData("-10001"));
                                            }
                                            if (postCount >= limit) {
                                                comments.add(new PostData("-10003"));
                                            }
                                        } else {
                                            comments.add(0, new PostData("-10001"));
                                        }
                                    }
                                } else if ("before".equalsIgnoreCase(direction)) {
                                    // A "before" page as large as limit keeps the head row, or
                                    // adds one when neither "-10001" nor "-10002" leads the list,
                                    // and the adapter gets the ranged setPosts with 0 and limit. A
                                    // shorter page removes the head row and prepends the posts:
                                    // for limit 15, 15 returned posts keep it and 9 remove it.
                                    if (topicData.getPosts().size() == limit) {
                                        List<PostData> posts = topicData.getPosts();
                                        if (TimeLineUtils.textsEqual(comments.get(0).getId(), "-10001")
                                                || TimeLineUtils.textsEqual(comments.get(0).getId(), "-10002")) {
                                            comments.addAll(1, posts);
                                        } else {
                                            comments.addAll(0, posts);
                                            comments.add(0, new PostData("-10001"));
                                        }
                                        topicData.setPosts(comments);
                                        adapter.setPosts(comments, 0, limit);
                                    } else {
                                        if (TimeLineUtils.textsEqual(comments.get(0).getId(), "-10001")
                                                || TimeLineUtils.textsEqual(comments.get(0).getId(), "-10002")) {
                                            comments.remove(0);
                                        }
                                        List<PostData> posts = topicData.getPosts();
                                        if (posts != null && posts.size() > 0) {
                                            comments.addAll(0, posts);
                                            topicData.setPosts(comments);
                                            adapter.setPosts(comments);
                                        } else {
                                            topicData.setPosts(comments);
                                            adapter.setPosts(comments);
                                        }
                                    }
                                } else {
                                    // Later pages: a pending last row is dropped first, then the
                                    // posts are appended, and a full page adds a tail row
                                    // "-10003".
                                    if (topicData.getPosts().size() == limit) {
                                        List<PostData> posts = topicData.getPosts();
                                        if (comments != null && comments.size() > 0
                                                && comments.get(comments.size() - 1).isPending()) {
                                            comments.remove(comments.size() - 1);
                                        }
                                        comments.addAll(posts);
                                        comments.add(new PostData("-10003"));
                                    } else {
                                        List<PostData> posts = topicData.getPosts();
                                        if (comments != null && comments.size() > 0
                                                && comments.get(comments.size() - 1).isPending()) {
                                            comments.remove(comments.size() - 1);
                                        }
                                        if (posts != null && posts.size() != 0) {
                                            comments.addAll(posts);
                                        }
                                    }
                                }
                            }
                            // For "both" and later pages the merged list becomes topicData's posts
                            // and the adapter's list here; "before" did this in its own branch.
                            // After a failed fetch this stores the unchanged list back into the
                            // old topicData.
                            if (!"before".equalsIgnoreCase(direction)) {
                                topicData.setPosts(comments);
                                adapter.setPosts(comments);
                            }
                            // After a "both" fetch the list jumps to the highlighted most-liked
                            // row when showAnim is set and it is present, otherwise to the end.
                            if (comments != null && "both".equalsIgnoreCase(direction)) {
                                final int mostLikedIndex = findMostLikedIndex();
                                if (showAnim && mostLikedIndex != -1) {
                                    recyclerView.scrollToPosition(mostLikedIndex);
                                    adapter.highlightItem(mostLikedIndex);
                                } else {
                                    recyclerView.scrollToPosition(comments.size() - 1);
                                }
                            } else if (comments != null && limit == 13) {
                                if (lastLoadedIndex >= previousSize - 2) {
                                    recyclerView.scrollToPosition(comments.size() - 1);
                                }
                            }
                            if (getBaseActivity() != null) {
                                updateEmptyState(true);
                            }
                        }
                    }

                    private int findMostLikedIndex() {
                        for (int i = 0; i < comments.size(); i++) {
                            if (TimeLineUtils.textsEqual(mostLikedPid, comments.get(i).getId())) {
                                return i;
                            }
                        }
                        return -1;
                    }

                    @Override public void onError(Throwable e) {
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(observer);
    }

    /**
     * showing true is the settled state after a load: with no visible post the empty view shows
     * the "be the first" text after a successful fetch, a reload button and an error after a
     * failed one, or a reload button and the no-connection text when offline. showing false is the
     * loading state, where the large spinner shows only when there is nothing to list. The header
     * is refreshed in both.
     */
    public final void updateEmptyState(boolean showing) {
        if (showing) {
            if (TimeLineUtils.countVisiblePosts(topicData.getPosts()) == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if (Utils.isNetworkAvailable()) {
                    if (fetchSucceeded) {
                        if (isDoubt) {
                            emptyText.setText(getBaseActivity().getResources().getString(R.string.be_the_first_one_to_answer));
                        } else {
                            emptyText.setText(getBaseActivity().getResources().getString(R.string.be_the_first_one_to_comment));
                        }
                        reloadView.setVisibility(View.GONE);
                    } else {
                        reloadView.setVisibility(View.VISIBLE);
                        emptyText.setText(getBaseActivity().getResources().getString(R.string.something_went_wrong));
                    }
                } else {
                    reloadView.setVisibility(View.VISIBLE);
                    emptyText.setText(getBaseActivity().getResources().getString(R.string.no_internate_connection));
                }
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            progressBarLarge.setVisibility(View.GONE);
        } else {
            if (TimeLineUtils.countVisiblePosts(topicData.getPosts()) == 0) {
                progressBarLarge.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                progressBarLarge.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
        }
        updateHeaderText();
    }

    /**
     * Strips from the incoming page each post already in comments, then moves the cursor. For
     * comments [a, b, c] and a page [b, c, d], the page becomes [d] and lastCommentId becomes d.
     * Each existing row removes at most one match.
     */
    public final void removeDuplicatesAndUpdateCursor(List<PostData> commentsIn, String direction) {
        if (commentsIn == null || commentsIn.size() == 0) {
            return;
        }
        if (comments != null && comments.size() > 0) {
            for (PostData postData : comments) {
                Iterator<PostData> postDataIt = commentsIn.iterator();
                while (postDataIt.hasNext()) {
                    if (TimeLineUtils.textsEqual(postDataIt.next().getId(), postData.getId())) {
                        postDataIt.remove();
                        break;
                    }
                }
            }
        }
        // An earlier page never moves the cursor, and a page left empty keeps the old one.
        if (!"before".equalsIgnoreCase(direction) && commentsIn.size() > 0) {
            lastCommentId = commentsIn.get(commentsIn.size() - 1).getId();
        }
    }

    /**
     * The header hides only when the last fetch failed and no post is visible; its label comes
     * from TimeLineUtils for the current topic and source.
     */
    public final void updateHeaderText() {
        String commentTxt = TimeLineUtils.getCommentLabel(getBaseActivity(), topicData, source);
        if (!fetchSucceeded && TimeLineUtils.countVisiblePosts(topicData.getPosts()) == 0) {
            headerTxt.setVisibility(View.GONE);
        } else {
            headerTxt.setVisibility(View.VISIBLE);
        }
        headerTxt.setText(commentTxt);
    }

    /**
     * Merges the post list returned with a reply into the current list. The last non-pending row
     * is the join point. For example, comments [a, b, c, pending] with server posts [b, c, d, e]
     * joins at c (index 2 here, index 1 in posts). The result is [a, b] + [c, d, e], so the
     * pending row is replaced by its server copy. Runs on the main thread while sendReply waits.
     */
    public final void updateComments(List<PostData> posts) {
        // Nothing to join on: an empty list, or one holding only the pending post, is replaced by
        // the server posts, and exactly 11 posts also get a head row.
        if (comments.size() == 0 || (comments.size() == 1 && comments.get(0).isPending())) {
            comments.clear();
            comments.addAll(posts);
            if (posts.size() == 11) {
                comments.add(0, new PostData("-10001"));
            }
        } else {
            // Falls back to the last row when every row is pending.
            int listLastIndex = comments.size() - 1;
            for (int index = comments.size() - 1; index >= 0; index--) {
                if (!comments.get(index).isPending()) {
                    listLastIndex = index;
                    break;
                }
            }
            int index = 0;
            for (; index < posts.size(); index++) {
                if (TimeLineUtils.textsEqual(comments.get(listLastIndex).getId(), posts.get(index).getId())) {
                    break;
                }
            }
            // When the join row is not among the returned posts, the list is replaced by them with
            // a head row in front.
            if (index == posts.size()) {
                comments.clear();
                comments.addAll(posts);
                comments.add(0, new PostData("-10001"));
            } else {
                // Clearing a subList view removes those rows from the backing list: comments loses
                // the join row and all after it, and posts loses the rows before the match, so the
                // server copy of the join row is kept.
                comments.subList(listLastIndex, comments.size()).clear();
                posts.subList(0, index).clear();
                comments.addAll(posts);
            }
        }
        // The cursor follows the newest merged post.
        if (comments.size() > 0) {
            lastCommentId = comments.get(comments.size() - 1).getId();
        }
        topicData.setPosts(comments);
    }

    /**
     * Without pid no id is sent and limit is always 14, so fetchComments(null, "both", 7) asks for
     * 14 posts; with pid the given limit is sent. topicId is concatenated, so a null one is sent
     * as the text "null".
     */
    public final HashMap<String, String> buildQueryMap(String pid, String direction, int sizeLimit) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("topic_id", "" + topicId);
        if (!TextUtils.isEmpty(pid)) {
            queryMap.put("id", "" + pid);
        }
        queryMap.put("from", direction);
        if (TextUtils.isEmpty(pid)) {
            queryMap.put("limit", "14");
        } else {
            queryMap.put("limit", "" + sizeLimit);
        }
        return queryMap;
    }

    /**
     * Returns true when the press is consumed. With an attached image or a send in flight, the
     * discard dialog with action 1 opens instead. Otherwise the bottom view slides out once and
     * the fragment dismisses when the animation ends; a second press meanwhile returns false.
     */
    @Override public boolean onBackPressed() {
        if (!isIdle) {
            showDiscardDialog(1);
            return true;
        } else {
            if (dismissing) {
                return false;
            } else {
                dismissing = true;
            }
            // The top view's background is made transparent and the keyboard hidden before the
            // slide starts.
            topView.setBackground(getBaseActivity().getResources().getDrawable(R.color.transparent));
            Utils.hideSoftKeyboard(getBaseActivity());
            final Animation slide = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_down_200);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation arg0) {
                }

                @Override public void onAnimationRepeat(Animation arg0) {
                }

                // On API 21 and later, a SyncListWebPagesDetailActivity toolbar or a
                // DoubtDetailsActivity app bar gets an elevation of 5 pixels before dismiss.
                @Override public void onAnimationEnd(Animation arg0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (getBaseActivity() instanceof SyncListWebPagesDetailActivity) {
                            ((SyncListWebPagesDetailActivity) getBaseActivity()).getToolbar().setElevation(5.0f);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (getBaseActivity() instanceof DoubtDetailsActivity) {
                            ((DoubtDetailsActivity) getBaseActivity()).getAppBar().setElevation(5.0f);
                        }
                    }
                    dismiss();
                }
            });
            bottomView.startAnimation(slide);
        }
        return true;
    }

    /**
     * Uploads the post's bitmap as a PNG part. When the response arrives and a row with id
     * "-10005" is present, the first row takes the returned image path and loses its bitmap, and
     * postData is sent with sendReply; row 0 is refreshed only while the view exists. isLoading
     * stays cleared until that reply finishes or the upload fails.
     */
    public final void uploadScoreCard(final PostData postData) {
        isLoading = false;
        // The part is named files[] with file name test, and the bitmap is encoded to bytes here
        // on the calling thread before the request is subscribed.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("files[]", "test",
                RequestBody.create(MediaType.parse("image/png"), FileEncoder.toByteArray(postData.getBitmap())));
        doubtApi.uploadScoreCard(filePart).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UploadResponse>() {
                    @Override public void onNext(UploadResponse response) {
                        if (response != null && comments != null && comments.size() > 0) {
                            for (int i = 0; i < comments.size(); i++) {
                                // "-10005" marks the scorecard post
                                if (TimeLineUtils.textsEqual(comments.get(i).getId(), "-10005")) {
                                    PostData data = comments.get(0);
                                    data.setImagePath(response.getImagePath());
                                    Bitmap bitmap = data.getBitmap();
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                        data.setBitmap(null);
                                    }
                                    sendReply(postData);
                                    if (isViewDestroyed() || !isAdded()) {
                                        return;
                                    }
                                    adapter.refreshItem(0);
                                }
                            }
                        }
                    }

                    @Override public void onComplete() {
                    }

                    // A failed upload only re-enables polling; the scorecard row stays as it is.
                    @Override public void onError(Throwable e) {
                        isLoading = true;
                    }
                });
    }

    /**
     * Restarts polling; removing first keeps a single queued copy of periodicRefresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (handler != null) {
            handler.removeCallbacks(periodicRefresh);
            handler.postDelayed(periodicRefresh, refreshIntervalMs);
        }
    }

    /**
     * removeCallbacksAndMessages(null) also drops anything else queued on this handler, so polling
     * stays stopped until onStart.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeCallbacks(periodicRefresh);
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    /**
     * Copies source into destination with one channel transfer, creating or truncating
     * destination. A missing source returns without touching destination, and both channels are
     * closed even when the transfer throws.
     */
    public final void copyFile(File source, File destination) throws IOException {
        if (!source.exists()) {
            return;
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(destination).getChannel();
            if (dst != null && src != null) {
                dst.transferFrom(src, 0, src.size());
            }
        } finally {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
    }

    /**
     * Decodes imgFile at a power-of-two sample size that brings its longer side to about 1024
     * pixels or less, rotates it with CloudKeyProvider using imagePath, and writes it as PNG to
     * compressedFile. Read and write failures are swallowed, so the returned bitmap may be null.
     */
    public final Bitmap decodeScaledBitmap(File imgFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions; an unreadable file gives no size above 1024, so
        // scale stays 1.
        options.inJustDecodeBounds = true;
        try {
            FileInputStream fis = new FileInputStream(imgFile);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (Exception e) {
        }
        int scale = 1;
        // For 3000 by 2000 pixels, 1024 / 3000 is about 0.341, log base 0.5 of that is about 1.55,
        // ceil gives 2, and scale is 4, decoding at 750 by 500. A 2048-pixel side gives 0.5,
        // exponent 1, scale 2; exactly 1024 is not scaled.
        if (options.outHeight > 1024 || options.outWidth > 1024) {
            scale = (int) Math.pow(2, (int) Math.ceil(Math.log(1024 /
                    (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
        }
        // Fresh options so the second decode returns pixels rather than bounds only.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = CloudKeyProvider.rotateBitmap(null, imagePath);
        try {
            FileInputStream fileInputStream = new FileInputStream(imgFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
        } catch (Exception e) {
        }
        FileOutputStream fos = null;
        try {
            bitmap = CloudKeyProvider.rotateBitmap(bitmap, imagePath);
            fos = new FileOutputStream(compressedFile);
            // The quality value of 100 has no effect for PNG, which the encoder writes lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Handles the chooser and crop results. The flow is copy, decode, then either send the picked
     * Uri through the cropper or attach the decoded bitmap.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) return;
        // Only request codes 203 and 535 are handled, and a cancelled result of any code is
        // ignored.
        if (requestCode != 203 && requestCode != 535) {
            return;
        }
        // 203 is read as a crop result; on success imagePath becomes the cropped file's path.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                imagePath = result.getUri().getPath();
            }
        }

        // With no path yet, the picked Uri is resolved through MediaStore and a new IMAGE_COM_
        // target name is made in the Sent directory.
        if (TextUtils.isEmpty(imagePath)) {
            if (data != null) {
                imagePath = getPathFromUri(data.getData());
                imageFile = new File(imagePath);
                String compressedImagePath = Environment.getExternalStorageDirectory()
                        + "/ExampleApp/Sent/IMAGE_COM_" + dateFormat.format(new Date()) + ".png";
                compressedFile = new File(compressedImagePath);
            }
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The image is copied to compressedFile and decoded from there, falling back to the
        // original file when that decode gives null.
        imageFile = new File(imagePath);
        try {
            copyFile(imageFile, compressedFile);
        } catch (Exception e) {
        }
        Bitmap attachedBitmap = decodeScaledBitmap(compressedFile);
        if (attachedBitmap == null) {
            attachedBitmap = decodeScaledBitmap(imageFile);
        }
        // A non-crop result that carries a Uri is first sent through the cropper; attaching waits
        // for a 203 result.
        if (requestCode != 203 && data != null && data.getData() != null) {
            CropImage.activity(data.getData()).start(getBaseActivity());
            return;
        }
        // Crop results and results without a Uri are attached directly.
        attachImage(attachedBitmap);
    }

    /**
     * Attaches the decoded image as a pending post and starts UploadService for it; submitComment
     * stays blocked until onEvent sees upload state 1010 for this post's id.
     */
    public final void attachImage(Bitmap attachedBitmap) {
        // Leaving now asks for confirmation through the discard dialog.
        isIdle = false;
        uploadImageCancel.setVisibility(View.VISIBLE);
        uploadImageView.setVisibility(View.VISIBLE);
        uploadImageProgress.setVisibility(View.VISIBLE);
        // The generated id ties the upload to UploadService extras and doubt_upload_changed
        // events, and becomes the reply's post id in submitComment.
        String imageTopicId = CloudKeyProvider.generateId();
        pendingImagePost = new PostData(
                imageTopicId,
                topicData.getTopicId(),
                MainApp.getInstance().getUserName(),
                MainApp.getInstance().getUserId(), null, System.currentTimeMillis() / 1000, true);
        // The upload name is the upload folder plus image_ and the current milliseconds; the
        // public URL is a base URL chosen by isDoubt plus that name.
        String imgUrlName = CloudKeyProvider.getUploadFolder() + "image_" + System.currentTimeMillis() + ".png";
        pendingImagePost.setBitmap(attachedBitmap);
        // compressedFile's path is preferred as the local image path; imagePath is used only when
        // no compressed file was prepared.
        if (compressedFile != null) {
            pendingImagePost.setImagePath(compressedFile.getAbsolutePath());
        } else {
            pendingImagePost.setImagePath(imagePath);
        }
        if (isDoubt) {
            pendingImagePost.setImageUrl(AppConfig.getInstance().getDoubtImageBaseUrl() + imgUrlName);
        } else {
            pendingImagePost.setImageUrl(AppConfig.getInstance().getCommentImageBaseUrl() + imgUrlName);
        }
        uploadImageView.setImageBitmap(attachedBitmap);
        // Scrolls to the position just after the last row.
        recyclerView.smoothScrollToPosition(comments.size());
        Intent intent = new Intent(getBaseActivity(), UploadService.class);
        intent.putExtra("topic_id", imageTopicId);
        intent.putExtra("is_doubt", isDoubt);
        intent.putExtra("topic_url", pendingImagePost.getImageUrl());
        intent.putExtra("upload_url", imgUrlName);
        getBaseActivity().startService(intent);
        UploadManager.getInstance().increment();
    }

    /**
     * Resolves a document Uri to a file path through its MediaStore _ID. Every exception is
     * caught, so a non-document Uri, an id without a colon, a null cursor or a missing row all
     * give an empty string.
     */
    public String getPathFromUri(Uri uri) {
        String path = "";
        try {
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getBaseActivity().getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return path;
    }

    @Override public int getThemeResId() {
        return 0;
    }

    /**
     * Creates the Sent directory on external storage, an empty IMAGE_ file as the capture target
     * and an IMAGE_COM_ name for the scaled copy; both names share a timestamp unless the second
     * changes between the two format calls.
     */
    public final void prepareImageFile() {
        // A VmPolicy built with no detections replaces the process-wide StrictMode VM policy.
        android.os.StrictMode.VmPolicy vmPolicy = new android.os.StrictMode.VmPolicy.Builder().build();
        android.os.StrictMode.setVmPolicy(vmPolicy);
        String directory = Environment.getExternalStorageDirectory() + "/ExampleApp/Sent/";
        File newDir = new File(directory);
        newDir.mkdirs();
        final String oldImagePath = directory + "IMAGE_" + dateFormat.format(new Date()) + ".png";
        final String newImagePath = directory + "IMAGE_COM_" + dateFormat.format(new Date()) + ".png";
        compressedFile = new File(newImagePath);
        imageFile = new File(oldImagePath);
        // A failure to create the file is ignored, and imagePath is set either way.
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
        }
        imagePath = imageFile.getAbsolutePath();
    }

    /**
     * Posts one reply on an io thread and reports back on the main thread. On success the returned
     * recent posts are merged with updateComments, the post takes its server id, text and time and
     * stops being pending, and the header count grows by one. On failure the post stays pending,
     * and onNext removes it and shows the server's first message or a generic one.
     */
    public final void sendReply(final PostData post) {
        Utils.hideSoftKeyboard(getBaseActivity());
        recyclerView.scrollToPosition(comments.size() - 1);
        composeFocused = false;
        isLoading = false;
        isIdle = false;
        // Reset before the request, so a failed send leaves nothing for the discard dialog to
        // delete.
        savedPost = null;
        DisposableObserver<PostResult> observer = Observable.create(new ObservableOnSubscribe<PostResult>() {
            @Override public void subscribe(final ObservableEmitter<PostResult> observableEmitter) {
                JsonObject requestParams = new JsonObject();
                requestParams.addProperty("topic_id", topicId);

                requestParams.addProperty("size", 10);
                // The raw body is the text, or the image URL when there is no text, or both joined
                // by three spaces: "nice" with URL U becomes "nice   U".
                String rawText = post.getText();
                if (TextUtils.isEmpty(rawText)) {
                    rawText = post.getImageUrl();
                } else if (!TextUtils.isEmpty(post.getImageUrl())) {
                    rawText = rawText + "   " + post.getImageUrl();
                }
                requestParams.addProperty("raw", rawText);
                try {
                    Response<PostResponse> postResponse;
                    if (isDoubt) {
                        postResponse = doubtApi.createReplyComment(requestParams).execute();
                    } else {
                        postResponse = commentApi.createReplyComment(requestParams).execute();
                    }
                    // A failed response with an error body is parsed with Gson into
                    // ApiErrorPayload and thrown as a CPClientError; without a body the HTTP
                    // message is thrown.
                    if (!postResponse.isSuccessful()) {
                        if (postResponse.errorBody() == null) {
                            throw new Exception(postResponse.message());
                        } else {
                            CPClientError error = new CPClientError(MainApp.getInstance().getGson()
                                    .fromJson(postResponse.errorBody()
                                                    .string(),
                                            ApiErrorPayload.class));
                            throw error;
                        }
                    }
                    // Flags are restored as soon as the server accepts the reply, before the
                    // merge.
                    isLoading = true;
                    isIdle = true;
                    if (postResponse.body() == null) return;
                    String oldPostId = post.getId();
                    if (comments != null && postResponse.body().getRecentPosts() != null) {
                        final List<PostData> recentPosts = postResponse.body().getRecentPosts();
                        // The merge runs on the main thread, where the list and adapter are used;
                        // the io thread waits on the latch, which is counted down even if the
                        // merge throws, so the post is changed only afterwards.
                        final CountDownLatch merged = new CountDownLatch(1);
                        MainApp.getInstance().getMainHandler().post(new Runnable() {
                            @Override public void run() {
                                try {
                                    updateComments(recentPosts);
                                    if (!isViewDestroyed() && isAdded()) {
                                        adapter.setPosts(comments);
                                    }
                                } finally {
                                    merged.countDown();
                                }
                            }
                        });
                        merged.await();
                    }
                    // setPending(false) is what onNext checks to treat the send as successful.
                    post.setId(postResponse.body().getId());
                    post.setCooked(postResponse.body().getFormattedText());
                    post.setCreatedAt(postResponse.body().getCreatedAt());
                    post.setPending(false);
                    PostResult result = new PostResult(post.getId(), "");
                    if (TimeLineUtils.textsEqual(oldPostId, "-10005")) {
                        // savedPost holds this send's image or scorecard post, so the discard
                        // dialog can delete it from the server.
                        savedPost = post;
                        logCommentPosted("scorecard", postResponse.body().getId());
                    } else {
                        // Only an image post still holds a bitmap here; it is freed and the post
                        // kept as savedPost, while a text post leaves savedPost null.
                        if (post.getBitmap() != null) {
                            post.getBitmap().recycle();
                            post.setBitmap(null);
                            savedPost = post;
                            logCommentPosted("image", postResponse.body().getId());
                        } else {
                            logCommentPosted("text", postResponse.body().getId());
                        }
                    }
                    observableEmitter.onNext(result);
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                } catch (Exception e) {
                    // Flags are restored first so polling and leaving work again even if no result
                    // can be built.
                    isIdle = true;
                    isLoading = true;
                    // Without an activity no message string can be loaded, so the stream completes
                    // with no onNext and nothing is removed from the list.
                    if (getBaseActivity() == null) {
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onComplete();
                        }
                        return;
                    }
                    // A CPClientError with messages shows its first one. Any other failure, or one
                    // without messages, shows the generic error when online and the no-connection
                    // text when offline.
                    if (e instanceof CPClientError) {
                        CPClientError cpError = (CPClientError) e;
                        if (cpError.getError() != null && cpError.getError().getMessages() != null && cpError.getError().getMessages().size() > 0) {
                            List<String> errors = cpError.getError().getMessages();
                            observableEmitter.onNext(new PostResult(post.getId(), errors.get(0)));
                        } else {
                            PostResult result;
                            if (Utils.isNetworkAvailable()) {
                                result = new PostResult(post.getId(), getBaseActivity().getResources().getString(R.string.something_went_wrong));
                            } else {
                                result = new PostResult(post.getId(), getBaseActivity().getResources().getString(R.string.no_internate_connection));
                            }
                            observableEmitter.onNext(result);
                        }
                    } else {
                        PostResult result;
                        if (Utils.isNetworkAvailable()) {
                            result = new PostResult(post.getId(), getBaseActivity().getResources().getString(R.string.something_went_wrong));
                        } else {
                            result = new PostResult(post.getId(), getBaseActivity().getResources().getString(R.string.no_internate_connection));
                        }
                        observableEmitter.onNext(result);
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PostResult>() {
                    // Removes only the first row whose id equals the failed post's id. A failed
                    // scorecard post "-10005" also makes the panel idle and reloads the topic with
                    // no anchor post.
                    private void removePendingPost(PostData targetPost) {
                        Iterator<PostData> iter = comments.iterator();
                        while (iter.hasNext()) {
                            PostData eachPost = iter.next();
                            if (TimeLineUtils.textsEqual(eachPost.getId(), targetPost.getId())) {
                                iter.remove();
                                if (TimeLineUtils.textsEqual(targetPost.getId(), "-10005")) {
                                    isIdle = true;
                                    fetchComments(null, "both", 7);
                                }
                                break;
                            }
                        }
                    }

                    @Override public void onComplete() {

                    }

                    @Override public void onNext(PostResult result) {
                        if (getBaseActivity() == null) return;
                        if (!isViewDestroyed() && isAdded()) {
                            // A post still pending here means the send failed: its row is removed
                            // and the message shown, and an emptied list brings back the empty
                            // view.
                            if (post.isPending()) {
                                removePendingPost(post);
                                ToastHelper.show(getBaseActivity(), result.getMessage(), ToastType.ERROR);
                                if (comments.size() == 0) {
                                    updateEmptyState(true);
                                }
                            } else {
                                // On success the header count is raised by one locally rather than
                                // refetched.
                                if (topicData != null) {
                                    topicData.setPostsCount(topicData.getPostCount() + 1);
                                    updateHeaderText();
                                }
                            }
                            adapter.setPosts(comments);
                            if (!(comments == null || comments.size() <= 0)) {
                                recyclerView.scrollToPosition(comments.size() - 1);
                            }
                        }
                    }

                    @Override public void onError(Throwable e) {
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(observer);
    }

    /**
     * Saves state on every pause and then posts doubt_updated or lcs_updated with the topic.
     */
    @Override public void onPause() {
        if (topicData != null) {
            // If no fetch has answered since the cached posts were set aside, they are put back
            // into the topic minus pending rows instead of the emptied live list, and nothing is
            // written to the database.
            if (!isRestoring && offlineComments != null && offlineComments.size() > 0) {
                removeLoadingItems(offlineComments);
                topicData.setPosts(offlineComments);
            } else {
                if (comments != null && composeView != null) {
                    // Otherwise bitmaps are freed, the draft is stored, the topic is written to
                    // ContentDatabase on the calling thread and the write time is logged.
                    recycleBitmaps();
                    topicData.setDraftText(composeView.getText().toString());
                    long timeBefore = System.currentTimeMillis();
                    ContentDatabase.getInstance().setTopicData(topicId, topicData);
                    long timeAfter = System.currentTimeMillis();
                    Analytics.logTiming("CommentFragmentDBTime > setTopicData",
                            timeAfter - timeBefore);
                }
            }
            topicData.setLastUpdatedTime(System.currentTimeMillis());
            if (isDoubt) {
                MainApp.getInstance().getEventDispatcher().post("doubt_updated", topicData);
            } else {
                MainApp.getInstance().getEventDispatcher().post("lcs_updated", topicData);
            }
        }
        super.onPause();
    }

    /**
     * Removes pending rows in place; the parameter hides the comments field, so only the list
     * passed in changes.
     */
    public final void removeLoadingItems(List<PostData> comments) {
        Iterator<PostData> iter = comments.iterator();
        while (iter.hasNext()) {
            if (iter.next().isPending()) {
                iter.remove();
            }
        }
    }

    /**
     * Called by the event dispatcher for the names in eventNames; view updates are posted to the
     * main handler.
     */
    @Override
    public void onEvent(String event, Object data) {
        if (event.equals("comment_reply_update")) {
            MainApp.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            });
        } else if (event.equals("compose_ask_data")) {
            if (composeView != null && !TextUtils.isEmpty(composeView.getText().toString())) {
                MainApp.getInstance().getEventDispatcher().post("compose_update", composeView.getText().toString());
            }
        } else if (event.equals("compose_update")) {
            // Puts the received text into the box and the topic's draft after 100 ms.
            final String text = (String) data;
            MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    if (composeView != null) {
                        composeView.setText(text);
                        topicData.setDraftText(text);
                    }
                }
            }, 100L);
        } else if (event.equals("doubt_upload_changed")) {
            // data is a Pair of upload id and state; only state 1010 for the attached image's id
            // is acted on, hiding the progress bar and clearing pending so submitComment can send.
            Pair<String, Integer> doubtEventData = (Pair<String, Integer>) data;
            String doubtId = doubtEventData.first;
            int udpateState = doubtEventData.second;
            if (pendingImagePost != null && TimeLineUtils.textsEqual(pendingImagePost.getId(), doubtId)) {
                if (udpateState == 1010) {
                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                        @Override public void run() {
                            uploadImageProgress.setVisibility(View.GONE);
                            pendingImagePost.setPending(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reports go to doubtApi or commentApi by isDoubt.
     */
    @Override
    public void onReport(String pid, JsonObject requestParams) {
        if (isDoubt) {
            sendReport(doubtApi, requestParams, pid);
        } else {
            sendReport(commentApi, requestParams, pid);
        }
    }

    /**
     * On success the matching row gets its report count raised and its reported flag set; while
     * the view exists the row is refreshed and the report logged as "text" or "scorecard" by
     * whether it has an image URL. The success toast shows after such a match or when no row
     * matches, and a match after the view is gone returns silently. Failures show the generic
     * error toast.
     */
    public final void sendReport(APIInterface api, final JsonObject requestParams, final String pid) {
        api.reportAction(requestParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseMetadata>() {
                    @Override public void onComplete() {

                    }

                    @Override public void onNext(ResponseMetadata metadata) {
                        if (comments != null) {
                            for (int i = 0; i < comments.size(); i++) {
                                if (TimeLineUtils.textsEqual(pid, comments.get(i).getId())) {
                                    comments.get(i).incrementReportCount();
                                    comments.get(i).setReported(true);
                                    if (!isViewDestroyed() && isAdded()) {
                                        topicData.setPosts(comments);
                                        adapter.updateItem(i, comments);
                                        if (isDoubt) {
                                            Analytics.logCommentReported(contentId, pid,
                                                    TextUtils.isEmpty(comments.get(i).getImageUrl()) ? "text" : "scorecard",
                                                    TimeLineUtils.getAnalyticsSource(source),
                                                    deeplink + "/" + pid);
                                        } else {
                                            if (!TextUtils.isEmpty(contentId)) {
                                                Analytics.logCommentReported(contentId, pid,
                                                        TextUtils.isEmpty(comments.get(i).getImageUrl()) ? "text" : "scorecard",
                                                        TimeLineUtils.getAnalyticsSource(source),
                                                        TimeLineUtils.buildPathKey(deeplink, contentTitle, topicId, pid));
                                            }
                                        }
                                        break;
                                    }
                                    return;
                                }
                            }
                        }
                        ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.successfully_reported), ToastType.SUCCESS);
                    }

                    @Override public void onError(Throwable e) {
                        ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.something_went_wrong), ToastType.ERROR);
                    }
                });
    }


    /**
     * Routes adapter row actions: 1 likes, 2 opens the post menu, 3 and 4 load earlier and later
     * pages, 6 and 7 change the best answer; other ids do nothing.
     */
    @Override
    public void onCommentAction(View v, PostData data, int menuId) {
        switch (menuId) {
            case 1:
                likePost(data);
                break;
            case 2:
                showPostMenu(v, data);
                break;
            case 3:
                // Loads 15 posts before the row at index 1, the row after index 0 where the head
                // placeholder sits when present.
                fetchComments(comments.get(1).getId(), "before", 15);
                if (isDoubt) {
                    Analytics.logLoadAction("load_previous_comment", contentId, contentType,
                            TimeLineUtils.getAnalyticsSource(source),
                            contentTitle,
                            deeplink);
                } else {
                    // The fetch has already started, so a missing contentId only skips the
                    // analytics for comments.
                    if (TextUtils.isEmpty(contentId)) return;
                    Analytics.logLoadAction("load_previous_comment", contentId, contentType,
                            TimeLineUtils.getAnalyticsSource(source),
                            contentTitle,
                            TimeLineUtils.buildPathKey(deeplink, contentTitle, topicId, null));
                }
                break;
            case 4:
                // Loads 15 posts after the cursor.
                fetchComments(lastCommentId, "after", 15);
                if (isDoubt) {
                    Analytics.logLoadAction("load_more_comment", contentId, contentType,
                            TimeLineUtils.getAnalyticsSource(source),
                            contentTitle,
                            deeplink);
                } else {
                    if (TextUtils.isEmpty(contentId)) return;
                    Analytics.logLoadAction("load_more_comment", contentId, contentType,
                            TimeLineUtils.getAnalyticsSource(source),
                            contentTitle,
                            TimeLineUtils.buildPathKey(deeplink, contentTitle, topicId, null));
                }
                break;
            case 6:
            case 7:
                toggleBestAnswer(data, menuId);
                break;
            default:
                break;
        }
    }

    /**
     * post_action_type_id is always 2. An already-liked post sends its id and flag_topic false to
     * the base like URL; otherwise the post id is appended to the URL. The analytics label is read
     * from isLiked at call time, and this method leaves the post's liked state unchanged.
     */
    public final void likePost(PostData data) {
        JsonObject requestParams = new JsonObject();
        try {
            requestParams.addProperty("post_action_type_id", 2);
            if (data.isLiked()) {
                requestParams.addProperty("id", data.getId());
                requestParams.addProperty("flag_topic", false);
            }
        } catch (JsonIOException e) {
        }
        if (data.isLiked()) {
            if (isDoubt) {
                sendLike(ApiPaths.DOUBT_LIKE_URL, doubtApi, requestParams);
            } else {
                sendLike(ApiPaths.COMMENT_LIKE_URL, commentApi, requestParams);
            }
        } else if (isDoubt) {
            sendLike(ApiPaths.DOUBT_LIKE_URL + data.getId(), doubtApi, requestParams);
        } else {
            sendLike(ApiPaths.COMMENT_LIKE_URL + data.getId(), commentApi, requestParams);
        }
        if (isDoubt) {
            Analytics.logLikeAction(contentId, contentType, TimeLineUtils.getAnalyticsSource(source), contentTitle,
                    data.isLiked() ? "like" : "unlike", deeplink + "/" + data.getId());
        } else if (!TextUtils.isEmpty(contentId)) {
            Analytics.logLikeAction(contentId, contentType, TimeLineUtils.getAnalyticsSource(source), contentTitle,
                    data.isLiked() ? "like" : "unlike",
                    TimeLineUtils.buildPathKey(deeplink, contentTitle, topicId, data.getId()));
        }
    }

    /**
     * Both the result and any error are ignored, so no row is updated from the server's answer.
     */
    public final void sendLike(String url, APIInterface api, JsonObject requestParams) {
        api.likeCommentReply(url, requestParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) {
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable e) {
                    }
                });
    }

    /**
     * Changes the post, adapter and topic first, then calls the server: menuId 6 unmarks through
     * unmarkBestAnswer, and 7 marks through markBestAnswer. A failed call restores the earlier
     * state in the onError handlers.
     */
    public final void toggleBestAnswer(final PostData data, final int menuId) {
        if (menuId == 6) {
            data.setBestAnswer(false);
            adapter.setBestAnswerId(null);
            topicData.setBestAnswerId(null);
            data.setBestAnswer(false);
            Analytics.logBestAnswerAction("undo_marked_best_answer",
                    contentId, data.getId(),
                    TextUtils.isEmpty(data.getImageUrl()) ? "text" : "scorecard",
                    TimeLineUtils.getAnalyticsSource(source),
                    deeplink + "/" + data.getId());
        } else {
            data.setBestAnswer(true);
            adapter.setBestAnswerId(data.getId());
            topicData.setBestAnswerId(data.getId());
            data.setBestAnswer(true);
            Analytics.logBestAnswerAction("marked_best_answer",
                    contentId, data.getId(),
                    TextUtils.isEmpty(data.getImageUrl()) ? "text" : "scorecard",
                    TimeLineUtils.getAnalyticsSource(source),
                    deeplink + "/" + data.getId());
        }
        // Redrawn before the request so the change shows at once.
        adapter.refresh();
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", data.getId());
        if (menuId == 7) {
            if (isDoubt) {
                markBestAnswer(menuId, doubtApi, requestParams, data);
            } else {
                markBestAnswer(menuId, commentApi, requestParams, data);
            }
        } else {
            if (isDoubt) {
                unmarkBestAnswer(menuId, doubtApi, requestParams, data);
            } else {
                unmarkBestAnswer(menuId, commentApi, requestParams, data);
            }
        }
    }

    /**
     * On success the rows are redrawn while the view exists. On failure menuId 6 puts the best
     * answer back on this post and any other id clears it, undoing the early change; the adapter
     * is not redrawn there.
     */
    public final void markBestAnswer(final int menuId, APIInterface api,
                                     JsonObject requestParams,
                                     final PostData data) {
        api.markBestAnswer(requestParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseMetadata>() {
                    @Override public void onComplete() {

                    }

                    @Override public void onNext(ResponseMetadata metadata) {
                        if (!isViewDestroyed() && isAdded() && getBaseActivity() != null) {
                            adapter.refresh();
                        }
                    }

                    @Override public void onError(Throwable e) {
                        if (menuId == 6) {
                            adapter.setBestAnswerId(data.getId());
                            topicData.setBestAnswerId(data.getId());
                            data.setBestAnswer(true);
                        } else {
                            adapter.setBestAnswerId(null);
                            topicData.setBestAnswerId(null);
                            data.setBestAnswer(false);
                        }
                    }
                });
    }

    /**
     * Same result handling as markBestAnswer, for the unmark request.
     */
    public final void unmarkBestAnswer(final int menuId, APIInterface api,
                                       JsonObject requestParams,
                                       final PostData data) {
        api.unmarkBestAnswer(requestParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new DisposableObserver<ResponseMetadata>() {
                    @Override public void onComplete() {

                    }

                    @Override public void onNext(ResponseMetadata metadata) {
                        if (!isViewDestroyed() && isAdded() && getBaseActivity() != null) {
                            adapter.refresh();
                        }
                    }

                    @Override public void onError(Throwable e) {
                        if (menuId == 6) {
                            adapter.setBestAnswerId(data.getId());
                            topicData.setBestAnswerId(data.getId());
                            data.setBestAnswer(true);
                        } else {
                            adapter.setBestAnswerId(null);
                            topicData.setBestAnswerId(null);
                            data.setBestAnswer(false);
                        }
                    }
                });
    }

    /**
     * Opens the report screen for the post, with this fragment as presenter, in the container
     * chosen by source.
     */
    public final void showReportFragment(PostData data) {
        ReportFragment fragment = ReportFragment.newInstance(data.getId(), false);
        fragment.setPresenter(this);
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(TimeLineUtils.getContainerId(source), fragment);
        transaction.commit();
    }

    /**
     * Shows a one-item drop-down under the anchor: delete for the user's own post, matched by a
     * case-insensitive user id compare, and report otherwise, each worded for answers or comments.
     * ReportClickListener gets the post and the popup so it can act and close it.
     */
    public final void showPostMenu(View anchor, final PostData data) {
        final String menuLabel = MainApp.getInstance().getUserId().equalsIgnoreCase(data.getUserId()) ?
                isDoubt ? getBaseActivity().getResources().getString(R.string.delete_answer) : getBaseActivity().getResources().getString(R.string.delete_comment) :
                isDoubt ? getBaseActivity().getResources().getString(R.string.report_answer) : getBaseActivity().getResources().getString(R.string.report_comment);
        final LayoutInflater layoutInflater = (LayoutInflater) getBaseActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.comment_menu_tuple,
                null);
        final PopupWindow popupWindow = new PopupWindow(getBaseActivity());
        ((TextView) popupView.findViewById(R.id.menu_item)).setText(menuLabel);
        popupView.findViewById(R.id.menu_container).setOnClickListener(new ReportClickListener(this, data, popupWindow));
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BackgroundDrawable());
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Links the share helper handles as deep links close this panel; any other link opens in
     * WebViewActivity titled with the app-name string.
     */
    @Override
    public void onUrlClick(View v, String link) {
        Uri uri = Uri.parse(link);
        if (!ShareHelper.getInstance().handleDeepLink(uri, getBaseActivity())) {
            WebViewActivity.open(getBaseActivity(), getBaseActivity().getResources().getString(com.razorpay.R.string.app_name),
                    link, R.string.A_NONE);
        } else {
            dismiss();
        }
    }

    /**
     * A best answer is unmarked before it is deleted. The delete runs on the io thread; the list
     * removal and the result happen on the main thread.
     */
    public final void deleteComment(final PostData data) {
        if (data.isBestAnswer()) {
            toggleBestAnswer(data, 6);
        }
        DisposableObserver<Boolean> observer = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    // The delete goes to the doubt or comment post URL with the post id and
                    // ".json" appended; a non-2xx response is thrown so false is emitted.
                    if (!(isDoubt
                            ? doubtApi.deleteTopic(CommentUrls.DOUBT_POST_URL + data.getId() + ".json").execute()
                            : commentApi.deleteTopic(CommentUrls.COMMENT_POST_URL + data.getId() + ".json").execute()).isSuccessful()) {
                        throw new Exception();
                    }
                    // The post is removed from the list in onNext, on the main thread.
                    observableEmitter.onNext(true);
                    // Analytics are logged on the io thread after true is emitted; for comments
                    // they need a contentId.
                    if (isDoubt) {
                        Analytics.logCommentDeleted(contentId, data.getId(),
                                !TextUtils.isEmpty(data.getImageUrl()) ? "scorecard" : "text",
                                TimeLineUtils.getAnalyticsSource(source),
                                deeplink + "/" + data.getId());
                    } else if (!TextUtils.isEmpty(contentId)) {
                        Analytics.logCommentDeleted(contentId, data.getId(),
                                !TextUtils.isEmpty(data.getImageUrl()) ? "scorecard" : "text",
                                TimeLineUtils.getAnalyticsSource(source),
                                TimeLineUtils.buildPathKey(deeplink, contentTitle, topicId, data.getId()));
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                } catch (Exception e) {
                    // Any exception in the request emits false, which only shows the failure
                    // toast.
                    observableEmitter.onNext(false);
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override public void onNext(Boolean deleted) {
                        if (deleted) {
                            Iterator<PostData> iterator = comments.iterator();
                            while (iterator.hasNext()) {
                                if (!TimeLineUtils.textsEqual(iterator.next().getId(), data.getId())) {
                                    continue;
                                }
                                if (topicData != null) {
                                    topicData.setPostsCount(topicData.getPostCount() - 1);
                                }
                                // The cursor moves to the row before the deleted one: in [a, b, c]
                                // with lastCommentId c it becomes b. If the deleted row is first
                                // it becomes the second-to-last id, and with a single row it
                                // becomes null.
                                if (TimeLineUtils.textsEqual(data.getId(), lastCommentId)) {
                                    for (int i = 0; i < comments.size(); i++) {
                                        if (TimeLineUtils.textsEqual(comments.get(i).getId(), lastCommentId)) {
                                            if (i != 0) {
                                                lastCommentId = comments.get(i - 1).getId();
                                            } else if (comments.size() > 1) {
                                                lastCommentId = comments.get(comments.size() - 2).getId();
                                            } else {
                                                lastCommentId = null;
                                            }
                                        }
                                    }
                                }
                                iterator.remove();
                                break;
                            }
                        }
                        // The list and count are updated even without an activity; only the
                        // adapter, empty state and toast need one.
                        if (getBaseActivity() == null) {
                            return;
                        }
                        if (!isViewDestroyed() && isAdded()) {
                            if (deleted) {
                                adapter.setPosts(comments);
                                fetchSucceeded = true;
                                updateEmptyState(true);
                                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.successfully_post_deleted), ToastType.SUCCESS);
                            } else {
                                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.failed_to_delete_post), ToastType.ERROR);
                            }
                        }
                    }

                    @Override public void onError(Throwable t) {
                    }

                    @Override public void onComplete() {
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(observer);
    }

    public static void deleteCommentFor(CommentFragment fragment, PostData data) {
        // Static entry points used by ReportClickListener and the delayed report tasks.
        fragment.deleteComment(data);
    }

    public static void openReportFor(CommentFragment fragment, PostData data) {
        fragment.showReportFragment(data);
    }

    /**
     * composeFocused is set when the box is tapped or the keyboard opens in initViews, and cleared
     * when a reply is sent.
     */
    public static boolean isComposeFocused(CommentFragment fragment) {
        return fragment.composeFocused;
    }

    public static void setComposeFocused(CommentFragment fragment, boolean focused) {
        fragment.composeFocused = focused;
    }
}
