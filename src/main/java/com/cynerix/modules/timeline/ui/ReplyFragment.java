/*
 * Shows a comment and its replies in a dialog and lets the user post text or image replies, like,
 * report and delete them. loadReplies fetches the thread on an io thread. On the main thread it
 * replaces replies with the server list, headed by a copy of the parent comment, and the adapter,
 * updateViews and updateHeader render that list and loadState. sendReply appends an optimistic
 * local reply that postReply then confirms or removes; image replies first pass through
 * onActivityResult, decodeSampledBitmap and startImageUpload, whose progress arrives as
 * doubt_upload_changed events. The discardable flag makes back presses and picker taps ask before
 * abandoning in-flight work, and onPause strips the parent copy and unconfirmed replies before
 * broadcasting comment_reply_update.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.JsonObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.timeline.customeTextUtils.UrlClickListener;
import com.cynerix.volley.ApiErrorPayload;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.service.UploadService;
import com.cynerix.modules.doubt.ui.CustomEDT;
import com.cynerix.modules.doubt.ui.MediaChooseFragment;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.PostReplyResponse;
import com.cynerix.modules.timeline.model.PostResponse;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPClientError;
import com.google.gson.JsonIOException;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.timeline.utils.ApiPaths;
import com.cynerix.modules.timeline.utils.CommentUrls;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.doubt.util.UploadManager;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.timeline.adapter.ReplyAdapterHolder;

import com.cynerix.share.ShareHelper;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/********************************************************************************
 A fragment to show the replies of a comment
 ********************************************************************************/

public class ReplyFragment extends BaseDialogFragment implements BackPressHandler, CommentActionListener, ReportListener,
		EventDispatcher.EventListener, UrlClickListener {

	/**
	 * Bound by ButterKnife.bind in onViewReady, so none of these views can be used before that
	 * call.
	 */
	@BindView(R.id.summary_list) public RecyclerView recyclerView;
	@BindView(R.id.comment_compose_field) public CustomEDT composeView;
	@BindView(R.id.top_view) public View topView;
	@BindView(R.id.bottom_view) public View bottomView;
	@BindView(R.id.commet_view) public View commetView;
	@BindView(R.id.progress_large) public View progressBarLarge;
	@BindView(R.id.empty_view) public View emptyView;
	@BindView(R.id.empty_txt) public TextView emptyText;
	@BindView(R.id.txt_blocked_msg) public TextView blockedMsg;
	@BindView(R.id.reload_view) public View reloadView;
	@BindView(R.id.header_txt) public TextView headerTxt;
	@BindView(R.id.uploadImageView) public ImageView uploadImageView;
	@BindView(R.id.uploadImageProgress) public View uploadImageProgress;
	@BindView(R.id.uploadImageCancel) public View uploadImageCancel;

	/**
	 * List the adapter renders. After a load, index 0 holds a copy of the parent comment, then the
	 * server replies, then any local replies still posting.
	 */
	public List<PostData> replies = new ArrayList<>();
	/**
	 * Collects the observers of loadReplies, postReply and deleteReply so onDestroy can dispose
	 * them; each of those methods recreates it if it is null.
	 */
	public CompositeDisposable disposables = new CompositeDisposable();
	public String contentId;
	public String contentTitle;
	public String contentType;
	/**
	 * Id of the reply to scroll to and highlight when show_anim is set; a toast warns if a load no
	 * longer contains it.
	 */
	public String mostLikedPid;

	/* The deeplink of the parent content */
	public String deeplink;

	/**
	 * From open_kb. When set and the user isn't blocked, the keyboard opens at start, and
	 * compose_update events also move focus and the cursor to the restored text.
	 */
	public boolean openKeyboard;
	public boolean showAnim;
	/**
	 * From d_id; sent as topic_id when posting and stored as the topic of every new local reply.
	 */
	public String dataId;
	/**
	 * Chooses the fragment container for sub-screens, the analytics source, and whether the doubt
	 * API is used.
	 */
	public int source = 0;
	/**
	 * Starts null and is only read and rewritten in deleteReply.
	 */
	public String previousReplyId = null;
	/**
	 * False while an image upload or a reply post is in flight; back presses and the add-image
	 * button then ask through the discard dialog first.
	 */
	public boolean discardable = true;
	/**
	 * Outcome of the last fetch: 0 loaded with data, 1 empty response, 2 failure. Read by
	 * updateViews and updateHeader.
	 */
	public int loadState;
	/**
	 * Set in onViewReady from source; every request picks doubtApi or timelineApi by this flag.
	 */
	public boolean isDoubt;
	public ReplyAdapterHolder replyAdapter;
	/**
	 * Both APIs are filled by the injection call in onViewReady, before loadData first uses them.
	 */
	@javax.inject.Inject
	public APIInterface doubtApi;
	@javax.inject.Inject
	public APIInterface timelineApi;
	/**
	 * The comment read from the comment_data argument. After a load, its reply list is the same
	 * object as replies.
	 */
	public PostData parentPost;

	/* Image reply that is being uploaded. */
	public PostData uploadPost;

	public Call repliesCallA;
	public Call repliesCallB;
	/**
	 * Makes the slide-out run only once per close.
	 */
	public boolean dismissing = false;

	/* Reply of the latest postReply, once the server has taken it; null while it posts. */
	public PostData parentCopy = null;

	/* State for compose field. */
	public boolean composing = false;

	/**
	 * The same array is used to register in onViewReady and to unregister in onDestroy.
	 */
	public final String[] busEvents = {"compose_update", "doubt_upload_changed"};


	/**
	 * Compose reply and send to the backend.
	 */
	public final void sendReply() {
		// Checks run in order: connectivity, then non-empty text unless an image is attached, then
		// no other reply still posting. Each failure shows a toast and posts nothing.
		if (!Utils.isNetworkAvailable()) {
			ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.no_internate_connection),
			ToastType.ERROR);
			return;
		}
		String temp = composeView.getText().toString();
		if (!TextUtils.isEmpty(temp)) {
			// The trimmed text is what gets posted, so whitespace-only input becomes empty and is
			// rejected below unless an image is attached.
			temp = temp.trim();
		}
		if (uploadPost == null && (composeView == null || TextUtils.isEmpty(temp) || temp.length() < 1)) {
			ToastHelper.show(
					getHostActivity(), getHostActivity()
					.getResources().getString(R.string.please_enter_min_1_char),
					ToastType.ERROR);
			return;
		}

		if (hasPendingReply()) {
			ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.please_wait_until_the_current_reply_is_uploaded),
			ToastType.ERROR);
			return;
		}
		PostData post;
		// Text replies get a local id from replyCounter ("1", then "2", ...) until postReply
		// replaces it with the server id. The timestamp is in seconds.
		if (uploadPost == null) {
			post = new PostData(Integer.toString(++replyCounter), dataId, MainApp.getInstance().getUserDisplayName(), MainApp.getInstance().getUserName(), temp,
			System.currentTimeMillis() / 1000, true);
		} else {
			// An image reply reuses the pending upload's id, local path and bitmap. uploadPost is
			// then cleared and the thumbnail hidden, so the image belongs to this reply only.
			post = new PostData(uploadPost.getId(), dataId, MainApp.getInstance().getUserDisplayName(), MainApp.getInstance().getUserName(), temp,
			System.currentTimeMillis() / 1000, true);
			post.setLocalImagePath(uploadPost.getLocalImagePath());
			post.setBitmap(uploadPost.getBitmap());
			uploadPost = null;
			uploadImageView.setVisibility(View.GONE);
			uploadImageCancel.setVisibility(View.GONE);
		}
		// The reply shows before the request runs; postReply removes it again if posting fails.
		replies.add(post);
		replyAdapter.refresh();
		updateViews(true);
		composeView.setText("");
		postReply(post);
	}

	/**
	 * Builds a fresh PostData with the parent's id and copied fields. It becomes the head item of
	 * the list, and onPause and updateHeader recognise it by that shared id.
	 */
	public final PostData createParentCopy() {
		PostData temp = new PostData(parentPost.getId());
		copyPostFields(parentPost, temp);
		return temp;
	}

	/**
	 * Load the comment and its replies
	 */
	public final void loadReplies() {
		// The outcome is recorded in loadState and loaded here. The observer below applies it to
		// replies and renders it.
		final PostReplyResponse[] loaded = new PostReplyResponse[1];
		// The blocking execute runs on an io thread (subscribeOn below), and results are handled
		// on the main thread. The emitted Boolean carries no information.
		Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> l) {
				try {
					Response<PostReplyResponse> response;
					if (isDoubt) {
						response = doubtApi.fetchReplies(parentPost.getId()).execute();
					} else {
						response = timelineApi.fetchReplies(parentPost.getId()).execute();
					}
					// A non-success status is thrown into the catch (loadState 2). A body whose
					// post list is empty or starts with null gives loadState 1. Otherwise the
					// state is 0 and the body is kept for onNext.
					if (!response.isSuccessful()) {
						throw new Exception();
					} else if (response.body() != null && response.body().getPostDataList() != null && response.body().getPostDataList().size() > 0
							&& response.body().getPostDataList().get(0) != null) {
						loadState = 0;
						// The body is applied on the main thread in onNext.
						loaded[0] = response.body();
					} else {
						loadState = 1;
					}
					// The observer ignores this value and reads loadState and loaded instead.
					l.onNext(false);
					if (!l.isDisposed()) {
						l.onComplete();
					}
				} catch (Exception e) {
					// Any failure, including the thrown non-success status, sets loadState 2. When
					// the list is empty, updateViews then shows the error text with a reload
					// button.
					loadState = 2;
					l.onNext(false);
					if (!l.isDisposed()) {
						l.onComplete();
					}
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread());
		DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
			@Override
			public void onNext(Boolean result) {
				// The fragment may have closed while the request ran; then nothing is touched.
				if (isViewDestroyed() || !isAdded()) {
					return;
				}
				if (loaded[0] != null) {
					// The first post of the response is the comment itself. Its fields refresh
					// parentPost in place, so any holder of that object sees them.
					copyPostFields(loaded[0].getPostDataList().get(0), parentPost);
					List<PostData> list;
					if (loaded[0].getReplyDataList() != null) {
						list = loaded[0].getReplyDataList();
					} else {
						list = new ArrayList<>();
					}
					// Replies still posting from this screen are kept at the end.
					for (PostData data : replies) {
						// Replies sent from this screen that the server hasn't confirmed yet are
						// carried over, so an in-flight post stays visible across a reload.
						if (data.isPosting()) {
							list.add(data);
						}
					}
					// replies is replaced rather than updated, so the adapter must be handed the
					// new list via setItems below. parentPost is pointed at the same list object.
					replies = list;
					parentPost.setReplies(replies);
					// The copy is added after setReplies, so parentPost.getReplies() starts with
					// it too; onPause removes it again.
					replies.add(0, createParentCopy());
				}
				// Also runs when the load failed or was empty; the adapter then renders whatever
				// replies already held.
				replyAdapter.setItems(replies);
				int index = getMostLikedIndex();
				// With show_anim, scrolls to and highlights the most-liked reply when it is
				// present; otherwise scrolls to the newest reply at the bottom.
				if (showAnim && index != -1) {
					recyclerView.scrollToPosition(index);
					replyAdapter.highlight(index);
				} else {
					recyclerView.scrollToPosition(replies.size() - 1);
				}
				// Warns only when a most-liked id was passed in and no item in the list carries
				// it.
				if (getHostActivity() != null && !TextUtils.isEmpty(mostLikedPid) && isMostLikedMissingFor()) {
					ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.the_reply_is_no_longer_available), ToastType.ERROR);
				}
				replyAdapter.refresh();
				updateViews(true);
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {

			}

		};
		observable.subscribe(observer);
		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
		// Kept so onDestroy can dispose it, which stops onNext from running after the fragment is
		// gone.
		disposables.add(observer);
	}


	/**
	 * Open report fragment for the particular reply.
	 */
	public final void openReportFragment(PostData data) {
		// The report screen is added over this one in the source's container. Because this
		// fragment is its presenter, the submitted report comes back through onReport.
		ReportFragment reportFragment = ReportFragment.newInstance(data.getId(), false);
		reportFragment.setPresenter(this);
		FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
		ft.add(TimeLineUtils.getContainerId(source), reportFragment);
		ft.commit();
	}

	/**
	 * Copies display and state fields one by one onto temp. Fields not listed, such as the id, are
	 * left as temp had them; createParentCopy passes the id to the constructor, and loadReplies
	 * keeps parentPost's own.
	 */
	public final void copyPostFields(PostData parent, PostData temp) {
		temp.setDisplayName(parent.getDisplayName());
		temp.setAvatarTemplate(parent.getAvatarTemplate());
		temp.setUserName(parent.getUserName());
		temp.setCreatedAt(parent.getCreatedAt());
		temp.setTimestamp(parent.getTimestamp());
		temp.setTopicId(parent.getTopicId());
		temp.setCooked(parent.getCooked());
		temp.setReplies(parent.getReplies());
		temp.setPosting(parent.isPosting());
		temp.setLikeState(parent.getLikeState());
		temp.setScore(parent.getScore());
		temp.setLikeCount(parent.getLikeCount());
		temp.setYours(parent.isYours());
		temp.setFlagged(parent.isFlagged());
		temp.setReplyCount(parent.getReplyCount());
		temp.setPostNumber(parent.getPostNumber());
		temp.setUserTitle(parent.getUserTitle());
		temp.setModerator(parent.isModerator());
		temp.setReplyToUser(parent.getReplyToUser());
	}

	/**
	 * Returns the index of the reply whose id equals mostLikedPid, or -1, and also -1 for a null
	 * list. loadData uses it before any fetch.
	 */
	public final int findMostLikedIndex() {
		if (replies == null) {
			return -1;
		}
		for (int i = 0; i < replies.size(); i++) {
			if (TimeLineUtils.textsEqual(replies.get(i).getId(), mostLikedPid)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same search as findMostLikedIndex without the null check. It is used right after loadReplies
	 * has assigned replies.
	 */
	public final int getMostLikedIndex() {
		for (int i = 0; i < replies.size(); i++) {
			if (TimeLineUtils.textsEqual(mostLikedPid, replies.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

    /***********************************************************************/
	/*                      EVENT HANDLERS                                 */
    /***********************************************************************/

	@OnClick(R.id.close_view)
	public void onCloseViewClick() {
		// Goes through onBackPressed, so the close button gets the same discard prompt and exit
		// animation.
		onBackPressed();
	}

	@OnClick(R.id.txt_blocked_msg)
	public void onClickBlockedView() {
		// Opens the screen about the block in the container chosen by source.
		TimeLineUtils.showUserBlockedFragment(getHostActivity(), source);
	}

	/**
	 * Basic Life Cycle
	 */
	@Override
	public void onPause() {
		// When the list still starts with the parent copy, the like count and state changed on
		// that row are copied back to parentPost. The copy and any unconfirmed replies are then
		// removed, so the broadcast carries only confirmed replies.
		if (parentPost != null && parentPost.getReplies() != null && parentPost.getReplies().size() > 0 && TimeLineUtils.textsEqual(
		(parentPost.getReplies().get(0)).getId(), parentPost.getId())) {
			List<PostData> temp = parentPost.getReplies();
			parentPost.setLikeCount(temp.get(0).getLikeCount());
			parentPost.setLikeState(temp.get(0).getLikeState());
			temp.remove(0);
			removePostingReplies(temp);
		}
		// Posted even when parentPost is null or the list did not start with the copy.
		MainApp.getInstance().getEventDispatcher().post("comment_reply_update", parentPost);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (parentPost != null) {
			List<PostData> temp = parentPost.getReplies();
			if (temp == null) {
				temp = new ArrayList<>();
			}
			/* The parent comment is shown as the first item of the list. */
			if (temp.size() == 0 || !TimeLineUtils.textsEqual(temp.get(0).getId(), parentPost.getId())) {
				// Puts the head copy back after onPause removed it. The id check prevents a second
				// copy when the list already starts with one.
				temp.add(0, createParentCopy());
			}
			parentPost.setReplies(temp);
		}
		super.onResume();
	}

	@Override
	public int getThemeResId() {
		return 0;
	}

	@Override
	public int getLayoutId() {
		return R.layout.reply_fragment;
	}

	@Override
	public void onViewReady(View view, Bundle state) {
		// Injection fills doubtApi and timelineApi; it must come before loadData, which calls
		// them.
		MainApp.getInstance().getAppComponent().inject(this);
		// Registration uses busEvents; onDestroy unregisters the same array.
		MainApp.getInstance().getEventDispatcher().register(this,busEvents);
		ButterKnife.bind(this,view);
		// Reads the keys that newInstance writes. comment_data must be present, since parentPost
		// is dereferenced right away for the adapter.
		Bundle args = getArguments();
		dataId = args.getString("d_id");
		contentId = args.getString("content_id", null);
		contentTitle = args.getString("content_title", null);
		contentType = args.getString("content_type", null);
		mostLikedPid = args.getString("most_liked_pid");
		source = args.getInt("source", 0);
		openKeyboard = args.getBoolean("open_kb", false);
		showAnim = args.getBoolean("show_anim", false);
		parentPost = args.getParcelable("comment_data");
		deeplink = args.getString("deeplink");
		// The adapter starts on the current replies list; loadReplies later swaps in its new list
		// through setItems.
		replyAdapter = new ReplyAdapterHolder(getHostActivity(),replies,
		-1,
		this,source,parentPost.getId(), parentPost.getUserName(),this);

		recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
		recyclerView.setAdapter(replyAdapter);

		/* These sources use the doubt API. */
		if (source == 7 || source == 10 || source == 13 || source == 22 || source == 20
		|| source == 19 || source == 21 || source == 18) {
			isDoubt = true;
		}

		// Runs after isDoubt is set, so the first fetch already uses the right API.
		loadData();

		/* Check if user is currently blocked. */
		if (MainApp.getInstance().getBoolean("is_user_blocked", false)) {
			commetView.setVisibility(View.GONE);
			blockedMsg.setVisibility(View.VISIBLE);
			// Theme mode 1 picks the day variant of the blocked message and any other value picks
			// the night one. Both embed two further strings and are rendered as HTML.
			if (MainApp.getInstance().getThemeMode() == 1) {
				blockedMsg.setText(Html.fromHtml(
				getHostActivity().getResources().getString(R.string.blocked_txt_day,
				getHostActivity().getResources().getString(R.string.blocked_txt4), Utils.getString(R.string.blocked_txt5))));
			} else {
				blockedMsg.setText(Html.fromHtml(
				getHostActivity().getResources().getString(R.string.blocked_txt_night,
				getHostActivity().getResources().getString(R.string.blocked_txt4), Utils.getString(R.string.blocked_txt5))));
			}
		} else {
			commetView.setVisibility(View.VISIBLE);
			blockedMsg.setVisibility(View.GONE);
			// composing records that the keyboard was opened; MenuClickListener then defers
			// opening the report screen.
			if (openKeyboard) {
				Utils.showKeyboard(getHostActivity());
				composing = true;
				composeView.requestFocus();
			}
		}

		composeView.setHint(getHostActivity().getResources().getString(R.string.add_a_reply));
		composeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the edit text itself, so it still takes
				// focus and shows the keyboard.
				if (!composeView.isCursorVisible()) {
					composeView.setCursorVisible(true);
				}
				return false;
			}
		});

		composeView.setOnKeyPreImeListener(new CustomEDT.OnKeyPreImeListener() {
			@Override
			public void onBack() {
				// Back with the keyboard up drops focus and hides the cursor; the touch listener
				// above shows the cursor again.
				composeView.clearFocus();
				composeView.setCursorVisible(false);
			}
		});
	}

	public final void loadData() {
		// Offline, the current list renders at once with loadState unchanged, and the
		// no-connection toast follows 200 ms later. Online, the spinner shows until loadReplies
		// reports back.
		if (!Utils.isNetworkAvailable()) {
			updateViews(true);
			int index = findMostLikedIndex();
			if (showAnim && index >= 0) {
				recyclerView.scrollToPosition(index);
			} else {
				recyclerView.scrollToPosition(replies.size() - 1);
			}
			MainApp.getInstance().getHandler().postDelayed(
			new Runnable() {
				@Override
				public void run() {
					ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.no_internate_connection),
					ToastType.ERROR);
				}
			},
			200);

		} else {
			updateViews(false);
			loadReplies();
		}
	}

	@OnClick(R.id.empty_view)
	public void onViewClick() {
	}

	@OnClick(R.id.reload_view)
	public void onClickReloadView() {
		// Shows the spinner and fetches again; loadReplies' onNext hides the spinner through
		// updateViews.
		progressBarLarge.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadReplies();
	}

	/**
	 * Returns true for a null or empty list, and also when no reply id equals mostLikedPid.
	 */
	public final boolean isMostLikedMissingFor() {
		if (replies == null || replies.size() == 0) {
			return true;
		}
		for (PostData data : replies) {
			if (TimeLineUtils.textsEqual(data.getId(), mostLikedPid)) {
				return false;
			}
		}
		return true;
	}

	public final void updateViews(boolean isDataLoaded) {

		if (isDataLoaded) {
			if (TimeLineUtils.countVisiblePosts(replies) == 0) {
				emptyView.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.GONE);
				// Empty-list text: online with loadState 0 invites the first reply, 2 shows the
				// error with a reload button, and 1 says the page doesn't exist. Offline always
				// shows the no-connection text with reload.
				if (Utils.isNetworkAvailable()) {
					if (loadState == 0) {
						emptyText.setText(getHostActivity().getResources().getString(R.string.be_the_first_one_to_reply));
					} else {
						if (loadState == 2) {
							reloadView.setVisibility(View.VISIBLE);
							emptyText.setText(getHostActivity().getResources().getString(R.string.something_went_wrong));
						} else {
							emptyText.setText(getHostActivity().getResources().getString(R.string.the_page_doesnt_exist));
						}
					}
				} else {
					reloadView.setVisibility(View.VISIBLE);
					emptyText.setText(getHostActivity().getResources().getString(R.string.no_internate_connection));
				}
				recyclerView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
			progressBarLarge.setVisibility(View.GONE);
		} else {
			progressBarLarge.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
		// The header follows every view update, since reply count and loadState may have changed.
		updateHeader();
	}

	/********************************************************************
	 CommentActionListener
	 ********************************************************************/

	@Override
	public void onCommentAction(View view, PostData data, int action) {
		// Action 1 toggles the like and 2 opens the popup menu; other values are ignored.
		switch (action) {
			case 1:
				toggleLike(data);
				break;

			case 2:
				showCommentMenu(view, data);
				break;
		}
	}

	@Override
	public void onUrlClick(View view, String url) {
		// A link the share helper handles as an in-app deep link closes this dialog; any other
		// link opens in the web view.
		if (!ShareHelper.getInstance().handleDeepLink(Uri.parse(url), getHostActivity())){
			WebViewActivity.open(getHostActivity(), getHostActivity().getResources().getString(R.string.app_name), url,R.string.A_NONE);
		} else {
			dismiss();
		}
	}

	/********************************************************************
	 ReportListener
	 ********************************************************************/
	@Override
	public void onReport(String id, JsonObject params) {
		// Reports through the same backend the replies came from.
		if (isDoubt) {
			reportReplyAction(doubtApi, params, id);
		} else {
			reportReplyAction(timelineApi, params, id);
		}
	}

	public final void gaTrackEvent(String replyId, String replyType) {
		// Doubt threads always log, with the path deeplink + "/" + replyId. Other threads log only
		// when a content id is set, and build the path with buildPathKey.
		if (isDoubt) {
			AnalyticsLogger.logCommentPosted("reply_comment", contentId,
			replyType, TimeLineUtils.getAnalyticsSource(source),
			contentTitle, "comment_posted", parentPost.getId(),
			contentType, deeplink+"/"+replyId, dataId, replyId);
			return;
		}
		if (!TextUtils.isEmpty(contentId)) {
			AnalyticsLogger.logCommentPosted("reply_comment", contentId,
			replyType, TimeLineUtils.getAnalyticsSource(source),
			contentTitle, "comment_posted", parentPost.getId(),
			contentType, TimeLineUtils.buildPathKey(deeplink, contentTitle, dataId, replyId), dataId, replyId);
		}
	}

	public final void reportReplyAction(APIInterface api, JsonObject params, final String replyId) {
		// The request runs on io and its result is handled on the main thread; this observer is
		// not added to disposables.
		api.reportAction(params).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<ResponseMetadata>() {
			@Override
			public void onNext(ResponseMetadata metadata) {
				if (replies != null) {
					for (int i = 0; i < replies.size(); i++) {
						// The matching reply is marked reported and flagged before the view check,
						// so MenuClickListener treats it as already reported even if the view is
						// gone.
						if (TimeLineUtils.textsEqual(replyId, replies.get(i).getId())) {
							replies.get(i).markReported();
							replies.get(i).setFlagged(true);
							if (isViewDestroyed() || !isAdded()) {
								// Returning here also skips the success toast.
								return;
							}
							replyAdapter.refresh();
							/* GA track for report action */
							if (isDoubt) {
								// Image replies, those with an image URL, are logged as
								// "scorecard" and the others as "text".
								AnalyticsLogger.logPostReported(contentId, replyId,
								!TextUtils.isEmpty(replies.get(i).getImageUrl()) ? "scorecard" : "text",
								TimeLineUtils.getAnalyticsSource(source), deeplink+"/"+replyId);
								break;
							}
							if (!TextUtils.isEmpty(contentId)) {
								AnalyticsLogger.logPostReported(contentId, replyId,
								!TextUtils.isEmpty(replies.get(i).getImageUrl()) ? "scorecard" : "text",
								TimeLineUtils.getAnalyticsSource(source),
								TimeLineUtils.buildPathKey(deeplink, contentTitle, dataId, replyId));

							}
							break;
						}
					}
				}
				// Also shown when no reply in the list matched replyId.
				ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.successfully_reported),
				ToastType.SUCCESS);
			}

			@Override
			public void onError(Throwable e) {
				ToastHelper.show(
						getHostActivity(), getHostActivity()
						.getResources().getString(R.string.something_went_wrong),
						ToastType.ERROR);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// While work is in flight, the back press is consumed and dialog type 1 asks first.
		// Discarding sets discardable and calls this method again, which then closes.
		if (!discardable) {
			showDiscardDialog(1);
			return true;
		} else {
			// A second back press during the exit animation returns false and leaves it to the
			// host.
			if (dismissing) {
				return false;
			}
			dismissing = true;
		}
		if (composeView != null) {
			// The draft text is broadcast on compose_update for any registered listener, even when
			// it is empty.
			MainApp.getInstance().getEventDispatcher().post("compose_update",composeView.getText().toString());
		}
		topView.setBackground(getHostActivity().getResources().getDrawable(R.color.transparent));
		Utils.hideSoftKeyboard(getHostActivity());
		Animation anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_down_200);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// dismiss runs only when the bottom panel's slide-out animation ends.
		bottomView.startAnimation(anim);
		return true;
	}

	/********************************************************************
	 Image Upload
	 ********************************************************************/
	public String imagePath;
	/**
	 * imagePath is the chooser's target file or the crop or gallery result's path, and imageFile
	 * is that file. croppedFile receives both the raw copy and the processed PNG.
	 */
	public File imageFile, croppedFile;
	/**
	 * Locale.US keeps the timestamp digits in a fixed format whatever the device locale is.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 0 is a cancelled result. Only request codes 203 and 535 are handled past
		// this point.
		if (resultCode == 0) {
			return;
		}

		if (requestCode != 203 && requestCode != 535) {
			return;
		}

		// 203 is treated as the cropper's result; on success imagePath becomes the cropped image's
		// path.
		if (requestCode == 203) {
			//cropped
			CropImageView.CropResult imageResult;
			imageResult = CropImage.getActivityResult(data);
			if (resultCode == Activity.RESULT_OK) {
				imagePath = imageResult.getUri().getPath();
			}
		}

		// With no path yet and a result intent, the path is looked up through MediaStore and
		// croppedFile gets a new timestamped name. An empty lookup result is caught by the next
		// check.
		if (TextUtils.isEmpty(imagePath) && data != null) {
			imagePath = getImagePathFromUri(data.getData());
			imageFile = new File(imagePath);
			String imageFilePath = Environment.getExternalStorageDirectory() +
			"/StudyApp/Sent/" + "IMAGE_COM_" + dateFormat.format(new Date()) + ".png";
			croppedFile = new File(imageFilePath);
		}

		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		imageFile = new File(imagePath);
		try {
			// The source is copied to croppedFile first. A copy failure is swallowed, and the
			// decode below falls back to the original file.
			copyFile(imageFile, croppedFile);
		} catch (Exception e) {
		}

		// decodeSampledBitmap reads croppedFile first, then the original file if that gave
		// nothing; either way it rewrites croppedFile with the result.
		Bitmap bitmap = decodeSampledBitmap(croppedFile);
		if (bitmap == null) {
			bitmap = decodeSampledBitmap(imageFile);
		}

		// A result that carries a Uri goes through the cropper first, which comes back here as
		// request 203. A crop result, or a result without a Uri, is uploaded at once.
		if (requestCode != 203 && data != null && data.getData() != null) {
			CropImage.activity(data.getData())
					.start(getHostActivity());
		} else {
			startImageUpload(bitmap);
		}
	}

	public final void startImageUpload(Bitmap bitmap) {

		// Marks work in flight so back presses and the picker ask before discarding. The thumbnail
		// keeps its progress bar until doubt_upload_changed reports state 1010 for this upload's
		// id.
		discardable = false;
		uploadImageCancel.setVisibility(View.VISIBLE);
		uploadImageView.setVisibility(View.VISIBLE);
		uploadImageProgress.setVisibility(View.VISIBLE);
		// This local dataId shadows the field. uploadPost gets the generated id as its own id and
		// this.dataId as its topic, while the service's topic_id extra carries the generated id.
		String dataId = CloudKeyProvider.generateId();
		uploadPost = new PostData(dataId, this.dataId,
				MainApp.getInstance().getUserDisplayName(), MainApp.getInstance().getUserName(), null,
				System.currentTimeMillis() / 1000, true);
		// Object key: upload folder + "image_" + current millis + ".png". The image URL is the
		// doubt or timeline base URL plus that key, chosen by isDoubt.
		String fileName = CloudKeyProvider.getUploadFolder() + "image_" + System.currentTimeMillis() + ".png";
		uploadPost.setBitmap(bitmap);
		// The local path prefers croppedFile, which decodeSampledBitmap has just rewritten.
		if (croppedFile != null) {
			uploadPost.setLocalImagePath(croppedFile.getAbsolutePath());
		} else {
			uploadPost.setLocalImagePath(imagePath);
		}
		if (isDoubt) {
			uploadPost.setImageUrl(AppConfig.getInstance().getDoubtImageBaseUrl() + fileName);
		} else {
			uploadPost.setImageUrl(AppConfig.getInstance().getTimelineImageBaseUrl() + fileName);
		}
		uploadImageView.setImageBitmap(bitmap);
		recyclerView.smoothScrollToPosition(replies.size());
		Intent mServiceIntent = new Intent(getHostActivity(), UploadService.class);
		mServiceIntent.putExtra("topic_id", dataId);
		mServiceIntent.putExtra("is_doubt", isDoubt);
		mServiceIntent.putExtra("topic_url", uploadPost.getImageUrl());
		mServiceIntent.putExtra("upload_url", fileName);
		// UploadService does the transfer; UploadManager's counter is raised once for each upload
		// started here.
		getHostActivity().startService(mServiceIntent);
		UploadManager.getInstance().increment();

	}

	@OnClick(R.id.uploadImageView)
	public void onFullImageView() {
		// Works only while an image is pending; the preview opens imagePath, not croppedFile.
		if (uploadPost == null) {
			return;
		}
		FullImageViewFragment fullImageViewFragment = FullImageViewFragment.newInstance(imagePath, 1);
		FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
		ft.add(TimeLineUtils.getContainerId(source), fullImageViewFragment);
		ft.commit();
	}

	@OnClick(R.id.add_img)
	public void openImageView() {
		// A pending image must be discarded first. Dialog type 2 clears it and then calls this
		// method again.
		if (uploadPost != null) {
			showDiscardDialog(2);
			return;
		}
		// Both camera and storage permissions must be granted before the chooser opens; otherwise
		// Dexter asks for them.
		if (androidx.core.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA)
		!= PackageManager.PERMISSION_GRANTED
		|| androidx.core.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
		!= PackageManager.PERMISSION_GRANTED) {
			requestCameraPermissions();
		} else {
			openMediaChooser();
		}
	}

	@OnClick(R.id.uploadImageCancel)
	public void onCancelClick() {
		// Type 0 only discards the image; no further step follows.
		showDiscardDialog(0);
	}

	/* Prompt the user whether to discard post or not. */
	public final void showDiscardDialog(final int type) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(getHostActivity(), R.style.AlertDialog);
		alert.setCancelable(false);
		alert.setTitle(getHostActivity().getResources().getString(R.string.discard_post));
		alert.setMessage((getHostActivity().getResources().getString(R.string.discard_post_des)));
		alert
		.setNegativeButton(getHostActivity().getResources().getString(R.string.cancel_dialog_button),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert
		.setPositiveButton((getHostActivity().getResources().getString(R.string.discard)).toUpperCase(),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the flag first lets the onBackPressed call below close the screen
				// instead of prompting again.
				discardable = true;
				// With no pending image, discarding deletes the reply of the latest send (parentCopy)
				// on the server, if it has posted by now.
				if (uploadPost == null) {
					if (parentCopy != null) {
						deleteReply(parentCopy);
					}
				} else {
					// Only the local preview and uploadPost are cleared here; the service already
					// started is not touched.
					uploadImageCancel.setVisibility(View.GONE);
					uploadImageView.setVisibility(View.GONE);
					uploadImageProgress.setVisibility(View.GONE);
					uploadPost = null;
				}
				// Type 1 continues the interrupted back press, type 2 reopens the image picker,
				// and type 0 stops here.
				if (type == 1) {
					onBackPressed();
				} else if (type == 2) {
					openImageView();
				}
				dialog.dismiss();
			}
		});
		alert.setCancelable(true);
		AlertDialog dialog = alert.create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
		.setTextColor(getHostActivity().getResources().getColor(R.color.grey_medium4));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
		.setTextColor(getHostActivity().getResources().getColor(R.color.videoProgressBar));
	}

	public final void openMediaChooser() {
		// createImageFiles sets imagePath to a new empty file. That path is passed to the chooser,
		// and onActivityResult later reads the same imagePath and croppedFile.
		createImageFiles();
		Utils.hideSoftKeyboard(getHostActivity());
		MediaChooseFragment mediaChooseFragment = MediaChooseFragment.newInstance(4,imagePath, null);
		FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
		ft.add(TimeLineUtils.getContainerId(source), mediaChooseFragment);
		ft.commit();
	}

	/********************************************************************
	 On Click send
	 ********************************************************************/
	@OnClick(R.id.send_img)
	public void onClickSend() {
		sendReply();
	}


	/********************************************************************
	 Handling the like action
	 ********************************************************************/

	public final void toggleLike(final PostData replyData) {

		// post_action_type_id 2 is sent in both directions. The liked state decides whether the id
		// and flag_topic go in the body or the id is appended to the URL.
		JsonObject params = new JsonObject();
		try {
			params.addProperty("post_action_type_id", Integer.valueOf(2));

			// Only a reply already liked gets its id and flag_topic false in the body, and goes to
			// the bare like URL.
			if (replyData.isLiked()) {
				params.addProperty("id", replyData.getId());
				params.addProperty("flag_topic", Boolean.valueOf(false));
			}
		} catch (JsonIOException e) {

		}

		if (replyData.isLiked()) {
			if (isDoubt) {
				likeReply(ApiPaths.DOUBT_LIKE_URL, doubtApi, params);
			} else {
				likeReply(ApiPaths.TIMELINE_LIKE_URL, timelineApi, params);
			}
			// Analytics follows gaTrackEvent's rule: doubt threads always log, others only with a
			// content id. The action name comes from the state before the toggle.
			if (isDoubt) {
				AnalyticsLogger.logLikeEvent(contentId, contentType,
						TimeLineUtils.getAnalyticsSource(source),
						contentTitle, "like", deeplink+"/"+replyData.getId());
			} else {
				if (!TextUtils.isEmpty(contentId)) {
					AnalyticsLogger.logLikeEvent(contentId, contentType,
							TimeLineUtils.getAnalyticsSource(source),
							contentTitle, "like",
							TimeLineUtils.buildPathKey(deeplink, contentTitle, dataId, replyData.getId()));
				}
			}

		} else {
			if (isDoubt) {
				likeReply(ApiPaths.DOUBT_LIKE_URL + replyData.getId(), doubtApi, params);
			} else {
				likeReply(ApiPaths.TIMELINE_LIKE_URL + replyData.getId(), timelineApi, params);
			}
			if (isDoubt) {
				AnalyticsLogger.logLikeEvent(contentId, contentType,
						TimeLineUtils.getAnalyticsSource(source),
						contentTitle, "unlike", deeplink+"/"+replyData.getId());
			} else {
				if (!TextUtils.isEmpty(contentId)) {
					AnalyticsLogger.logLikeEvent(contentId, contentType,
							TimeLineUtils.getAnalyticsSource(source),
							contentTitle, "unlike",
							TimeLineUtils.buildPathKey(deeplink, contentTitle, dataId, replyData.getId()));
				}
			}

		}
	}

	/********************************************************************
	 Handling the like network action
	 ********************************************************************/
	public final void likeReply(String url, APIInterface api,
	JsonObject params) {
		// Both the success and error consumers do nothing, so the screen is never updated from
		// this response.
		api.likeCommentReply(url, params)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) {
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
			}
		});
	}

	/* Show delete for own replies and report for others. */
	public final void showCommentMenu(View view, PostData data) {
		String reportOrDeleteTxt;
		// Own replies are matched by user name ignoring case, the same test MenuClickListener uses
		// to choose delete over report.
		if (MainApp.getInstance().getUserName().equalsIgnoreCase(data.getUserName())) {
			reportOrDeleteTxt = getHostActivity().getResources().getString(R.string.delete_reply);
		} else {
			reportOrDeleteTxt = getHostActivity().getResources().getString(R.string.report_reply);
		}

		LayoutInflater inflater = (LayoutInflater) getHostActivity()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.comment_menu_tuple, null);
		final PopupWindow popupWindow = new PopupWindow(getHostActivity());
		TextView menuTxt = (TextView) popupView
		.findViewById(R.id.menu_item);
		menuTxt.setText(reportOrDeleteTxt);

		// Only the container reacts to taps; MenuClickListener dismisses this popup once it has
		// acted.
		popupView.findViewById(R.id.menu_container).setOnClickListener(new MenuClickListener(this, data, popupWindow));
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and having a background drawable lets outside taps and the back key
		// close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}


	/********************************************************************
	 File IO, file copy and Camera permissions
	 ********************************************************************/

	public final void copyFile(File src, File dst) throws IOException {
		// A missing source is not an error: nothing is copied and dst is left as it was.
		if (!src.exists()) {
			return;
		}

		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			if (outChannel != null && inChannel != null) {
				// transferFrom copies the whole source size from position 0. Both channels are
				// closed in finally, even when the copy throws.
				outChannel.transferFrom(inChannel, 0, inChannel.size());
			}
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}

	}


	public final void createImageFiles() {
		// Replaces the process's VM policy with an empty one, so no StrictMode VM checks are
		// active from here on.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// Both files live in StudyApp/Sent on external storage and are named with the
		// yyyyMMdd_HHmmss timestamp: IMAGE_ for the chooser's file and IMAGE_COM_ for the
		// processed copy.
		String path = Environment.getExternalStorageDirectory() +
		"/StudyApp/Sent/";
		File dir = new File(path);
		dir.mkdirs();
		String imageFilePath = path + "IMAGE_" + dateFormat.format(new Date()) + ".png";
		String croppedImagePath = path + "IMAGE_COM_" + dateFormat.format(new Date()) + ".png";
		croppedFile = new File(croppedImagePath);
		imageFile = new File(imageFilePath);
		try {
			// A failure to create the file is swallowed; imagePath is set either way.
			imageFile.createNewFile();
		} catch (IOException e) {
		}
		imagePath = imageFile.getAbsolutePath();
	}

	public final Bitmap decodeSampledBitmap(File imageFile) {
		final int maxDim = 1024;                  //max size for width and height
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions. If the file can't be read, they stay at or
		// below the limit and no down-sampling is applied.
		bmOptions.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			FileInputStream imageStream = new FileInputStream(imageFile);
			BitmapFactory.decodeStream(imageStream, null, bmOptions);
			imageStream.close();

		} catch (Exception e) {

		}
		int scaleDividor = 1;
		/* Find max value of width/height to calculate sample factor. */
		if (bmOptions.outHeight > maxDim || bmOptions.outWidth > maxDim) {
			// The factor is the smallest power of two that brings the larger side to at most 1024.
			// For 4000x3000: log(1024/4000)/log(0.5) ≈ 1.97, which rounds up to 2, so the factor
			// is 4 and the bitmap decodes as 1000x750. For 2048 pixels the factor is 2.
			scaleDividor = (int) Math.pow(2, (int) Math.ceil(Math.log(maxDim / (double) Math.max(bmOptions.outHeight, bmOptions.outWidth)) / Math.log(0.5)));

		}
//bitmap loading
		BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
		bitmapOption.inSampleSize = scaleDividor;
		bitmap = CloudKeyProvider.rotateBitmap(null, imagePath);

		try {
			FileInputStream imageStream = new FileInputStream(imageFile);
			bitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOption);
			imageStream.close();

		} catch (Exception e) {

		}

		FileOutputStream out = null;
		try {
			// The decoded bitmap is rotated using imagePath and written as a full-quality PNG to
			// croppedFile. On any failure, including a null bitmap, the stream is closed and the
			// bitmap as it then stands is returned.
			bitmap = CloudKeyProvider.rotateBitmap(bitmap, imagePath);
			out = new FileOutputStream(croppedFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		return bitmap;
	}

	public String getImagePathFromUri(Uri uri) {
		String filePath = "";
		try {
			// Expects a document Uri whose id has the form type:id, for example "image:42", which
			// gives 42 for the lookup in the external images table. Any exception, including a
			// non-document Uri, leaves the result empty.
			String wholeID = DocumentsContract.getDocumentId(uri);

			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = {MediaStore.Images.Media.DATA};

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = getHostActivity().
					getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							column, sel, new String[]{id}, null);

			int columnIndex = cursor.getColumnIndex(column[0]);

			// An empty cursor leaves the empty path.
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return filePath;
	}


	public final void requestCameraPermissions() {
		Dexter.withActivity(getHostActivity())
		.withPermissions(
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		)
		.withListener(new MultiplePermissionsListener() {
			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// The rationale step goes straight on to the system prompt without extra UI.
				token.continuePermissionRequest();
			}

			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				// When all are granted, the chooser opens. A permanent denial shows the settings
				// dialog instead, because the system will no longer prompt.
				if (report.areAllPermissionsGranted()) {
					openMediaChooser();
				}
				if (report.isAnyPermissionPermanentlyDenied()) {
					showPermissionFor(getHostActivity().getString(R.string.permission_dialog_camera_storage));
				}
			}
		}).check();
	}

	public final void showPermissionFor(String permissionTxt) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(getHostActivity(), R.style.AlertDialog);
		alert.setTitle(getHostActivity().getResources().getString(R.string.permission));
		alert.setMessage((permissionTxt));
		alert
		.setPositiveButton(getHostActivity().getResources().getString(R.string.settings).toUpperCase(),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				final Intent intent = new Intent();
				// Opens this app's details page in system settings, where the user can grant the
				// permissions by hand.
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + getHostActivity().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getHostActivity().startActivity(intent);
			}
		});
		alert.setNegativeButton(getHostActivity().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDialog = alert.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/********************************************************************
	 Event Bus
	 ********************************************************************/

	@Override
	public void onEvent(String event, final Object payload) {
		if (event.equals("compose_update")) {
			// The text is applied on the main handler. Only a non-empty draft replaces the field,
			// and with open_kb the cursor moves to its end.
			MainApp.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					String text = (String) payload;
					if (composeView != null && !TextUtils.isEmpty(text)) {
						composeView.setText(text);
						if (openKeyboard) {
							composeView.requestFocus();
							composeView.setSelection(text.length());
						}
					}
				}
			});

		} else if (event.equals("doubt_upload_changed")) {
			// The payload is a Pair of upload key and Integer state. Events for other keys, or
			// with no image pending, are ignored, and only state 1010 is acted on.
			Pair val = (Pair) payload;
			String os_key = (String) val.first;
			int state = (Integer) val.second;
			if (uploadPost == null) {
				return;
			}
			if (TimeLineUtils.textsEqual(uploadPost.getId(), os_key)) {
				if (state == 1010) {
					MainApp.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							uploadImageProgress.setVisibility(View.GONE);
							// Clearing posting on uploadPost ends its spinner; the image reply
							// itself is sent only when the user taps send.
							uploadPost.setPosting(false);
						}
					});
				}
			}
		}
	}
	/********************************************************************
	 Send reply API
	 ********************************************************************/

	/**
	 * Method to create a reply
	 * @param post
	 */
	public final void postReply(final PostData post) {
		// Marks work in flight and clears parentCopy, so a discard from the dialog deletes nothing
		// until the server confirms this reply.
		discardable = false;
		parentCopy = null;
		Utils.hideSoftKeyboard(getHostActivity());
		recyclerView.scrollToPosition(replies.size() - 1);
		composing = false;
		Observable<PostResult> observable = Observable.create(new ObservableOnSubscribe<PostResult>() {
			@Override
			public void subscribe(ObservableEmitter<PostResult> l) {
				// The request body holds topic_id from dataId, reply_to_post_number of the parent,
				// size 10, and the raw text built below.
				JsonObject params = new JsonObject();
				params.addProperty("topic_id", dataId);
				params.addProperty("reply_to_post_number", parentPost.getPostNumber());
				params.addProperty("size", Integer.valueOf(10));
				String feedbackText = post.getText();
				Response<PostResponse> response;
				// raw is the text alone, the image URL alone, or both joined by three spaces:
				// "Nice" with an image becomes "Nice   " followed by the URL.
				if (TextUtils.isEmpty(feedbackText)) {
					feedbackText = post.getImageUrl();
				} else if (!TextUtils.isEmpty(post.getImageUrl())) {
					feedbackText += "   " + post.getImageUrl();
				}
				params.addProperty("raw", feedbackText);

				try {
					if (isDoubt) {
						response = doubtApi.createReplyComment(params).execute();
					} else {
						response = timelineApi.createReplyComment(params).execute();
					}
					// A non-success status becomes a CPClientError when an error body is present,
					// otherwise a plain Exception with the status message; both end in the catch
					// below.
					if (!response.isSuccessful()) {
						if (response.errorBody() == null) {
							throw new Exception(response.message());
						} else {
							ApiErrorPayload clientErrorModel = MainApp.getInstance().getGson().fromJson(response.errorBody().string(), ApiErrorPayload.class);
							throw new CPClientError(clientErrorModel);
						}
					}
					// discardable is reset here on the io thread, and in the catch for failures.
					discardable = true;
					if (response.body() != null) {
						if (post.getBitmap() == null) {
							gaTrackEvent(response.body().getId(), "text");
						} else {
							gaTrackEvent(response.body().getId(), "image");
						}
						// Server values replace the local id, post number and creation time.
						// Clearing posting is what tells onNext below that the post succeeded.
						post.setId(response.body().getId());
						post.setPostNumber(response.body().getPostNumber());
						post.setCreatedAt(response.body().getCreatedAt());
						post.setPosting(false);
						if (post.getBitmap() != null) {
							// The bitmap is recycled once the server has the reply, so nothing may
							// draw it afterwards.
							post.getBitmap().recycle();
							post.setBitmap((Bitmap) null);
						}
						// parentCopy now holds the confirmed reply, the one a later discard
						// deletes.
						parentCopy = post;
						l.onNext(new PostResult(post.getId(), null));
					}
					if (!l.isDisposed()) {
						l.onComplete();
					}

				} catch (Exception e) {
					discardable = true;
					// With the host gone, the stream completes without a result, so onNext never
					// runs.
					if (getHostActivity() == null) {
						if (!l.isDisposed()) {
							l.onComplete();
						}
						return;
					}
					// The first message supplied by the server is preferred; otherwise the text
					// depends on whether the device is online.
					if (e instanceof CPClientError) {
						CPClientError cpClientError = (CPClientError) e;
						if (cpClientError.getError() != null && cpClientError.getError().getMessages() != null && cpClientError.getError().getMessages().size() > 0) {
							List<String> errors = cpClientError.getError().getMessages();
							l.onNext(new PostResult(post.getId(), errors.get(0)));
						} else {
							PostResult result;
							if (Utils.isNetworkAvailable()) {
								result = new PostResult(post.getId(), getHostActivity().getResources().getString(R.string.something_went_wrong));
							} else {
								result = new PostResult(post.getId(), getHostActivity().getResources().getString(R.string.no_internate_connection));
							}
							l.onNext(result);
						}
					} else {
						PostResult result;
						if (Utils.isNetworkAvailable()) {
							result = new PostResult(post.getId(), getHostActivity().getResources().getString(R.string.something_went_wrong));
						} else {
							result = new PostResult(post.getId(), getHostActivity().getResources().getString(R.string.no_internate_connection));
						}
						l.onNext(result);
					}
					if (!l.isDisposed()) {
						l.onComplete();
					}
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread());
		DisposableObserver<PostResult> observer = new DisposableObserver<PostResult>() {
			@Override
			public void onNext(PostResult res) {
				if (getHostActivity() == null) {
					return;
				}

				if (isViewDestroyed() || !isAdded()) {
					return;
				}
				/* Handle failed posting. */
				if (post.isPosting()) {
					// The row is found by the result's id, which is still the local one, since a
					// failure never replaced it.
					if (replies != null) {
						Iterator<PostData> iterator = replies.iterator();
						while (iterator.hasNext()) {
							PostData postData = iterator.next();
							if (TimeLineUtils.textsEqual(postData.getId(), res.getPostId())) {
								iterator.remove();
								break;
							}
						}
					}
					ToastHelper.show(getHostActivity(), res.getMessage(), ToastType.ERROR);
				} else {
					// On success only the count changes; the row already shows the reply.
					parentPost.setReplyCount(parentPost.getReplyCount() + 1);
					updateHeader();
				}
				replyAdapter.refresh();
				if (replies != null && replies.size() > 0) {
					recyclerView.scrollToPosition(replies.size() - 1);
				}
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {
			}
		};
		observable.subscribe(observer);
		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
		disposables.add(observer);
	}


	/********************************************************************
	 On Click compose view
	 ********************************************************************/

	@OnClick(R.id.compose_view)
	public void onComposeViewClick() {
		// Setting composing makes MenuClickListener defer report screens. The scroll to the last
		// item runs 200 ms later.
		composing = true;
		MainApp.getInstance().getHandler().postDelayed(
		new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollToPosition(replies.size() - 1);
			}
		},
		200);
	}

	/********************************************************************
	 Lifecycle methods
	 ********************************************************************/

	@Override
	public void onDestroy() {
		// Cancels queued Volley requests tagged ReplyFragment and disposes the observers of
		// loadReplies, postReply and deleteReply, so their onNext never runs on a destroyed
		// fragment.
		CPVolleyManager.cancelPendingRequests(MainApp.getInstance().getApplicationContext(), "ReplyFragment");
		if(disposables != null && !disposables.isDisposed()){
			disposables.dispose();
		}
		MainApp.getInstance().getEventDispatcher().unregister(this,busEvents);
		super.onDestroy();
	}

	/** Call this method to instantiate this fragment.*/
	public static ReplyFragment newInstance(String contentId, String contentTitle, String contentType, String pId,
			PostData comment, String mostLiked,
			boolean shouldAnim, int source, boolean keyboard, String deeplink) {

		// Each argument is stored under the key onViewReady reads back; pId becomes dataId under
		// d_id.
		ReplyFragment replyFragment = new ReplyFragment();
		Bundle bdl = new Bundle();
		bdl.putString("content_id",contentId);
		bdl.putString("content_title",contentTitle);
		bdl.putString("content_type", contentType);
		bdl.putString("d_id", pId);
		bdl.putString("most_liked_pid", mostLiked);
		bdl.putBoolean("open_kb", keyboard);
		bdl.putBoolean("show_anim", shouldAnim);
		bdl.putInt("source", source);
		bdl.putParcelable("comment_data", comment);
		bdl.putString("deeplink", deeplink);
		replyFragment.setArguments(bdl);
		return replyFragment;
	}

	public final void updateHeader() {
		String headerContent;
		// A missing parent or a count of 0 gives the first-reply invite, 1 gives the singular
		// text, and for example 5 gives count_reply formatted with 5.
		if (parentPost == null || parentPost.getReplyCount() == 0) {
			headerContent = getHostActivity().getResources().getString(R.string.be_the_first_one_to_reply);
		} else if (parentPost.getReplyCount() == 1) {
			headerContent = getHostActivity().getResources().getString(R.string.one_reply);
		} else {
			headerContent = getHostActivity().getResources().getString(R.string.count_reply, parentPost.getReplyCount());
		}
		if (replies != null && replies.size() > 0) {
			// Keeps the count on the head copy in step and redraws only that row.
			if (TimeLineUtils.textsEqual(replies.get(0).getId(), parentPost.getId())) {
				replies.get(0).setReplyCount(parentPost.getReplyCount());
				replyAdapter.refreshItem(0);
			}
		}
		// loadState starts at 0, so the header shows until a load ends with 1 or 2.
		if (loadState == 0) {
			headerTxt.setVisibility(View.VISIBLE);
		} else {
			headerTxt.setVisibility(View.GONE);
		}
		headerTxt.setText(headerContent);
	}

	/* Counter for the local ids of replies being posted. */
	public int replyCounter = 0;

	/**
	 * Check whether a reply is still being posted, ignoring the ids -10001 to -10004.
	 */
	public final boolean hasPendingReply() {
		if (replies != null) {
			for (PostData data : replies) {
				// sendReply uses this to allow one reply in flight at a time; the four listed ids
				// are skipped even when posting.
				if (data.isPosting() && !TimeLineUtils.textsEqual(data.getId(), "-10001")
						&& !TimeLineUtils.textsEqual(data.getId(), "-10002")
						&& !TimeLineUtils.textsEqual(data.getId(), "-10003")
						&& !TimeLineUtils.textsEqual(data.getId(), "-10004")) {
					return true;
				}
			}
		}
		return false;
	}

	/* Remove the replies that are still being posted. */
	public final void removePostingReplies(List<PostData> list) {
		// Removes through the iterator so the list can change while it is walked; onPause calls
		// this on the shared parent list.
		Iterator<PostData> iterator = list.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isPosting()) {
				iterator.remove();
			}
		}
	}

	/********************************************************************
	 Delete post and return callback
	 ********************************************************************/
	public final void deleteReply(final PostData replyData) {

		Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> l) {
				try {

					Response response;
					String url;
					if (isDoubt) {
						// The delete path is the topic base URL of the chosen backend plus the
						// reply id and ".json".
						url = CommentUrls.DOUBT_TOPIC_URL + replyData.getId() + ".json";
						response = doubtApi.deleteTopic(url).execute();
					} else {
						url = CommentUrls.TIMELINE_TOPIC_URL + replyData.getId() + ".json";
						response = timelineApi.deleteTopic(url).execute();
					}
					if (!response.isSuccessful()) {
						throw new Exception();
					} else {
						// The item is removed locally in onNext, on the main thread.
						l.onNext(true);
						/* GA track for delete post event. */
						if (isDoubt) {
							AnalyticsLogger.logPostDeleted(contentId, replyData.getId(),
							!TextUtils.isEmpty(replyData.getImageUrl()) ? "scorecard" : "text",
							TimeLineUtils.getAnalyticsSource(source), deeplink+"/"+replyData.getId());
						} else {
							if (!TextUtils.isEmpty(contentId)) {
								AnalyticsLogger.logPostDeleted(contentId, replyData.getId(),
								!TextUtils.isEmpty(replyData.getImageUrl()) ? "scorecard" : "text",
								TimeLineUtils.getAnalyticsSource(source),
								TimeLineUtils.buildPathKey(deeplink, contentTitle, dataId, replyData.getId()));
							}
						}
						if (!l.isDisposed()) {
							l.onComplete();
						}
					}
				} catch (Exception e) {
					// Any failure, including the thrown non-success status, emits false, so the
					// observer shows the failure toast.
					l.onNext(false);
					if (!l.isDisposed()) {
						l.onComplete();
					}
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread());
		DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
			@Override
			public void onNext(Boolean result) {
				// The list, the reply count and previousReplyId change before the view checks, so
				// they are updated even if the screen is gone.
				if (result) {
					/* Remove the item locally. */
					Iterator<PostData> iterator = replies.iterator();
					while (iterator.hasNext()) {
						PostData data = iterator.next();
						if (!TimeLineUtils.textsEqual(data.getId(), replyData.getId())) {
							continue;
						}
						if (parentPost != null) {
							// The count drops once, because the loop stops after the first
							// matching row.
							parentPost.setReplyCount(parentPost.getReplyCount() - 1);
						}
						/*  Update the previousReplyId if the deleted post
						    is the previousReplyId. */
						if (TimeLineUtils.textsEqual(replyData.getId(), previousReplyId)) {
							// The search runs before iterator.remove(), so the deleted reply is
							// still found at its index.
							for (int i = 0; i < replies.size(); i++) {
								if (TimeLineUtils.textsEqual(replies.get(i).getId(), previousReplyId)) {
									if (i == 0) {
										if (replies.size() > 1) {
											previousReplyId = replies.get(replies.size() - 2).getId();
										} else {
											previousReplyId = null;
										}
									} else {
										previousReplyId = replies.get(i - 1).getId();
									}
								}
							}
						}
						iterator.remove();
						break;
					}
				}
				if (getHostActivity() == null) {
					return;
				}
				if (isViewDestroyed() || !isAdded()) {
					return;
				}

				if (result) {
					replyAdapter.refresh();
					updateViews(true);
					ToastHelper.show(
							getHostActivity(), getHostActivity()
							.getResources().getString(R.string.successfully_post_deleted),
							ToastType.SUCCESS);
				} else {
					ToastHelper.show(
							getHostActivity(), getHostActivity()
							.getResources().getString(R.string.failed_to_delete_post),
							ToastType.ERROR);
				}
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {

			}
		};
		observable.subscribe(observer);
		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
		disposables.add(observer);
	}

	/********************************************************************
	 Access for the comment menu tasks
	 ********************************************************************/

	public static void deleteReplyFor(ReplyFragment fragment, PostData data) {
		// Static entry points that MenuClickListener and the delayed report tasks use to reach
		// this fragment's members.
		fragment.deleteReply(data);
	}

	public static void openReportFor(ReplyFragment fragment, PostData data) {
		fragment.openReportFragment(data);
	}

	public static boolean isComposing(ReplyFragment fragment) {
		return fragment.composing;
	}

	/**
	 * Returns the value it was given.
	 */
	public static boolean setComposing(ReplyFragment fragment, boolean composing) {
		fragment.composing = composing;
		return composing;
	}
}
