/*
 * Static helpers for the timeline screens. They choose singular or plural count labels, size
 * images from the screen width, and open comment, reply, community and blocked fragments. The int
 * sourceType links most of them: getContainerId picks the container for each fragment transaction,
 * getAnalyticsSource names it for logging, and mapSourceType converts it for ReplyFragment.
 * Notification deletion runs on an io thread against the local database and the network. Local
 * negative ids come from a counter kept by MainApp, which parseLocalId also falls back on.
 */
package com.cynerix.modules.timeline.utils;

import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.timeline.model.NotificationData;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.ui.CommentFragment;
import com.cynerix.modules.timeline.ui.CommunityFragment;
import com.cynerix.modules.timeline.ui.ReplyFragment;
import com.cynerix.modules.timeline.ui.UserBlockedFragment;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynerix.analytics.Analytics;
import com.cynerix.app.ApiKeys;
import com.cynerix.app.ApiUrls;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.share.ShareHelper;

public class TimeLineUtils {

    public static String getViewCountLabel(String tagSlug, BaseActivity mActivity, TopicData mTopic) {

        // A switch on a null String throws, so null and empty slugs become "null" and reach the
        // default branch.
        if (TextUtils.isEmpty(tagSlug))
            tagSlug = "null";
        // "CA", "JA" and "AR" count reads, "TS" counts attempts and any other slug counts views.
        // The plural string is used only above 1, so counts 0 and 1 take the singular. A null
        // topic formats the plural with 0.
        switch (tagSlug) {

            case "CA":
            case "JA":
            case "AR":
                if (mTopic == null) {
                    return mActivity.getResources().getString(R.string.read_counts, 0);
                } else {
                    if (mTopic.getViewCount() > 1)
                        return mActivity.getResources().getString(R.string.read_counts, mTopic.getViewCount());
                    else
                        return mActivity.getResources().getString(R.string.read_count, mTopic.getViewCount());
                }
            case "TS":
                if (mTopic == null) {
                    return mActivity.getResources().getString(R.string.attempt_counts, 0);
                } else {
                    if (mTopic.getViewCount() > 1)
                        return mActivity.getResources().getString(R.string.attempt_counts, mTopic.getViewCount());
                    else
                        return mActivity.getResources().getString(R.string.attempt_count, mTopic.getViewCount());
                }

            default:
                if (mTopic == null) {
                    return mActivity.getResources().getString(R.string.view_counts, 0);
                } else {
                    if (mTopic.getViewCount() > 1)
                        return mActivity.getResources().getString(R.string.view_counts, mTopic.getViewCount());
                    else
                        return mActivity.getResources().getString(R.string.view_count, mTopic.getViewCount());
                }
        }
    }

    public static boolean isSpecialSection(int sourceType) {
        // True for 7 to 12 and 19 to 22. These are the values mapSourceType produces, except 18
        // and -1.
        return (sourceType == 8 ||
                sourceType == 19 ||
                sourceType == 7 ||
                sourceType == 20 ||
                sourceType == 22 ||
                sourceType == 21 ||
                sourceType == 10 ||
                sourceType == 11 ||
                sourceType == 9 ||
                sourceType == 12);
    }

    public static void showCommunityFragment(BaseActivity mActivity, int sourceType) {
        // The fragment is added on top of the container's current content rather than replacing
        // it; commit only schedules the transaction.
        CommunityFragment mCommunityFragment = CommunityFragment.newInstance();
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(getContainerId(sourceType), mCommunityFragment);
        fragmentTransaction.commit();
    }

    public static void showUserBlockedFragment(BaseActivity mActivity, int sourceType) {
        UserBlockedFragment fragment = UserBlockedFragment.newInstance(sourceType);
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(getContainerId(sourceType), fragment);
        fragmentTransaction.commit();
    }

    public static String buildImageUrl(String imageUrl) {

        // Only templates containing "{size}" change, and "{size}" becomes 200. A URL containing
        // "http" anywhere stays as it is. Otherwise the primary CDN base is prefixed with no
        // separator added, so "img/{size}/a.png" becomes base + "img/200/a.png".
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("{size}")) {
            if (imageUrl.contains("http")) {
                imageUrl = imageUrl.replace("{size}", "200");
            } else {
                imageUrl = getCdnBaseUrl(true) + imageUrl.replace("{size}", "200");
            }

        }
        return imageUrl;
    }

    public static boolean hasAttachments(List<PostData> mPostDataList) {
        // A null list has no attachments; an empty one also gives false.
        if (mPostDataList == null)
            return false;

        for (PostData post : mPostDataList) {
            if (post.hasAttachment()) {
                return true;
            }
        }
        return false;
    }

    public static int countVisiblePosts(List<PostData> mPostDataList) {

        if (mPostDataList == null)
            return 0;

        // Starts from the full size and subtracts each placeholder post whose id is one of the
        // four fixed ids. Five posts with one "-10002" give 4. A null id never matches, because
        // textsEqual compares against non-empty text.
        int count = mPostDataList.size();
        for (int i = 0; i < mPostDataList.size(); i++) {

            if (textsEqual(mPostDataList.get(i).getPostId(), "-10003") ||
                    textsEqual(mPostDataList.get(i).getPostId(), "-10001") ||
                    textsEqual(mPostDataList.get(i).getPostId(), "-10004") ||
                    textsEqual(mPostDataList.get(i).getPostId(), "-10002"))
                count--;
        }
        return count;
    }

    /**
     * Index of the most liked post that is neither pending nor deleted; on equal likes the
     * one with the larger created-at value wins. -1 if there is none.
     */
    public static int getMostLikedIndex(List<PostData> mPostDataList) {
        int index = -1;
        if (mPostDataList == null)
            return -1;

        int maxLikes = -1;
        for (int i = 0; i < mPostDataList.size(); i++) {
            if (!mPostDataList.get(i).isPending() && !mPostDataList.get(i).isDeleted()) {
                // maxLikes starts at -1, so the first eligible post sets index before the tie
                // branch reads it. Ties use >=, so on equal likes and equal created-at the later
                // post wins. With likes [3, 5, 5] and created-at [1, 10, 20] the result is 2.
                if (mPostDataList.get(i).getLikeCount() > maxLikes) {
                    maxLikes = mPostDataList.get(i).getLikeCount();
                    index = i;
                } else if (mPostDataList.get(i).getLikeCount() == maxLikes
                        && mPostDataList.get(i).getCreatedAt() >= mPostDataList.get(index).getCreatedAt()) {
                    index = i;
                }
            }
        }
        return index;
    }

    public static boolean isPortraitRotation(int rotation) {
        // Takes degrees: 0 and 180 count as portrait, and 90, 270 or any other value does not.
        return (rotation == 0 || rotation == 180);
    }

    public static int getPreviewHeight(int screenRotation) {

        // Multiplying before dividing keeps integer precision. A 1080 px width gives 1080 * 90 /
        // 175 = 555 in portrait and 1080 * 90 / 98 = 991 otherwise, truncated.
        if (screenRotation == 0 || screenRotation == 180)
            return Utils.getScreenWidth() * 90 / 175;
        else
            return Utils.getScreenWidth() * 90 / 98;

    }

    public static int getImageHeight(int screenRotation) {
        // Portrait uses a 16:9 box, so 1080 px gives 607. Other rotations use a square as tall as
        // the screen is wide.
        if (screenRotation == 0 || screenRotation == 180)
            return Utils.getScreenWidth() * 9 / 16;
        else
            return Utils.getScreenWidth();
    }

    public static int parseLocalId(String id) {
        int localId;
        // Empty, non-numeric or out-of-int-range ids get a fresh local id, which also advances the
        // stored counter. "42" gives 42 and "abc" gives the next negative id.
        if (TextUtils.isEmpty(id))
            return generateLocalId();
        try {
            localId = Integer.parseInt(id);
        } catch (Exception e) {
            localId = generateLocalId();
        }
        return localId;
    }

    public static boolean isIdBelow(String id, int afterId) {
        // Empty or unparsable ids give false. ("-5", 0) gives true, and ("0", 0) gives false
        // because the test is strict.
        if (TextUtils.isEmpty(id))
            return false;
        boolean allowed = false;
        try {
            if (Integer.parseInt(id) < afterId) {
                allowed = true;
            }
        } catch (Exception e) {
            allowed = false;
        }
        return allowed;
    }

    public static String getCommentLabel(BaseActivity mActivity, TopicData mTopic, int sourceType) {

        if (mActivity == null)
            return null;
        // Source types 5 and 6 use the answer strings and every other type uses the comment
        // strings. 0 likes with 0 comments, or a null topic, asks for the first one. Otherwise
        // like is singular only at exactly 1 like and comment only at exactly 1 comment, so 1 like
        // with 0 comments picks like_comments and 2 likes with 1 comment picks likes_comment.
        if (sourceType == 5 || sourceType == 6) {

            if (mTopic == null) {
                return mActivity.getResources().getString(R.string.be_the_first_one_to_answer);
            } else if (mTopic.getLikeCount() == 0 && mTopic.getCommentCount() == 0) {
                return mActivity.getResources().getString(R.string.be_the_first_one_to_answer);
            } else if (mTopic.getLikeCount() == 0 && mTopic.getCommentCount() == 1) {
                return mActivity.getResources().getString(R.string.likes_answer, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 0 && mTopic.getCommentCount() > 1) {
                return mActivity.getResources().getString(R.string.likes_answers, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 1 && mTopic.getCommentCount() == 0) {
                //singular like
                return mActivity.getResources().getString(R.string.like_answers, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 1 && mTopic.getCommentCount() == 1) {
                //singular like, singular answer
                return mActivity.getResources().getString(R.string.like_answer, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 1 && mTopic.getCommentCount() > 1) {
                //singular like
                return mActivity.getResources().getString(R.string.like_answers, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() > 1 && mTopic.getCommentCount() == 0) {
                return mActivity.getResources().getString(R.string.likes_answers, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() > 1 && mTopic.getCommentCount() == 1) {
                return mActivity.getResources().getString(R.string.likes_answer, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else {
                return mActivity.getResources().getString(R.string.likes_answers, mTopic.getLikeCount(), mTopic.getCommentCount());
            }
        } else {


            if (mTopic == null) {
                return mActivity.getResources().getString(R.string.be_the_first_one_to_comment);
            } else if (mTopic.getLikeCount() == 0 && mTopic.getCommentCount() == 0) {
                return mActivity.getResources().getString(R.string.be_the_first_one_to_comment);
            } else if (mTopic.getLikeCount() == 0 && mTopic.getCommentCount() == 1) {
                return mActivity.getResources().getString(R.string.likes_comment, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 0 && mTopic.getCommentCount() > 1) {
                return mActivity.getResources().getString(R.string.likes_comments, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 1 && mTopic.getCommentCount() == 0) {
                //singular like
                return mActivity.getResources().getString(R.string.like_comments, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 1 && mTopic.getCommentCount() == 1) {
                //singular like, singular comment
                return mActivity.getResources().getString(R.string.like_comment, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() == 1 && mTopic.getCommentCount() > 1) {
                //singular like
                return mActivity.getResources().getString(R.string.like_comments, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() > 1 && mTopic.getCommentCount() == 0) {
                return mActivity.getResources().getString(R.string.likes_comments, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else if (mTopic.getLikeCount() > 1 && mTopic.getCommentCount() == 1) {
                return mActivity.getResources().getString(R.string.likes_comment, mTopic.getLikeCount(), mTopic.getCommentCount());
            } else {
                return mActivity.getResources().getString(R.string.likes_comments, mTopic.getLikeCount(), mTopic.getCommentCount());
            }

        }
    }

    public static String getReplyLabel(BaseActivity mActivity, PostData mReply) {

        if (mActivity == null)
            return null;
        // Uses the same singular and plural rule as getCommentLabel, with the reply count in place
        // of the comment count.
        if (mReply == null) {
            return mActivity.getResources().getString(R.string.be_the_first_one_to_reply);
        } else if (mReply.getLikeCount() == 0 && mReply.getReplyCount() == 0) {
            return mActivity.getResources().getString(R.string.be_the_first_one_to_reply);
        } else if (mReply.getLikeCount() == 0 && mReply.getReplyCount() == 1) {
            return mActivity.getResources().getString(R.string.likes_reply, mReply.getLikeCount(), mReply.getReplyCount());
        } else if (mReply.getLikeCount() == 0 && mReply.getReplyCount() > 1) {
            return mActivity.getResources().getString(R.string.likes_replies, mReply.getLikeCount(), mReply.getReplyCount());
        } else if (mReply.getLikeCount() == 1 && mReply.getReplyCount() == 0) {
            //singular like
            return mActivity.getResources().getString(R.string.like_replies, mReply.getLikeCount(), mReply.getReplyCount());
        } else if (mReply.getLikeCount() == 1 && mReply.getReplyCount() == 1) {
            //singular like, singular reply
            return mActivity.getResources().getString(R.string.like_reply, mReply.getLikeCount(), mReply.getReplyCount());
        } else if (mReply.getLikeCount() == 1 && mReply.getReplyCount() > 1) {
            //singular like
            return mActivity.getResources().getString(R.string.like_replies, mReply.getLikeCount(), mReply.getReplyCount());
        } else if (mReply.getLikeCount() > 1 && mReply.getReplyCount() == 0) {
            return mActivity.getResources().getString(R.string.likes_replies, mReply.getLikeCount(), mReply.getReplyCount());
        } else if (mReply.getLikeCount() > 1 && mReply.getReplyCount() == 1) {
            return mActivity.getResources().getString(R.string.likes_reply, mReply.getLikeCount(), mReply.getReplyCount());
        } else {
            return mActivity.getResources().getString(R.string.likes_replies, mReply.getLikeCount(), mReply.getReplyCount());
        }

    }

    /**
     * @param isPrimary If fetching primary or second cdn url
     */
    public static String getCdnBaseUrl(boolean isPrimary) {
        return isPrimary ? AppConfig.getInstance().getPrimaryCdnUrl() : AppConfig.getInstance().getSecondaryCdnUrl();
    }


    public static String buildPathKey(String webUrl, String pageTitle, String userId, String content) {
        // Spaces in the title become hyphens and the other parts are appended as given.
        // StringBuilder writes a null part as "null". ("u", "My Page", "7", "c") gives
        // "u/My-Page/7/c".
        StringBuilder key = new StringBuilder().append(webUrl);
        if (!TextUtils.isEmpty(pageTitle))
            pageTitle = pageTitle.replace(" ", "-");
        key.append("/").append(pageTitle).append("/").append(userId).append("/").append(content);
        return key.toString();
    }

    /**
     * Reads the local notification list, clears the stored notifications of the user, then sends
     * a request for every given id that was in that list and deletes it locally once answered.
     */
    public static void deleteNotifications(final String[] notificationIds, final String userId, final boolean blocked) {
        // A null id array or an empty user id does no work at all, not even the local clear.
        if (notificationIds == null || TextUtils.isEmpty(userId))
            return;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) {
                // The list is read before the user's notifications are cleared, so ids stored
                // until then get a request.
                List<NotificationData> list = ContentDatabase.getInstance().getNotifications();
                ContentDatabase.getInstance().deleteUserNotifications(userId);
                for (final String notificationId : notificationIds) {
                    if (TextUtils.isEmpty(notificationId))
                        continue;
                    int i = 0;
                    // Linear search for the id using textsEqual. i equal to the size means it was
                    // not found, and then no request is sent.
                    for (; i < list.size() && !TimeLineUtils.textsEqual(list.get(i).getId(), notificationId); i++) ;
                    if (i != list.size()) {
                        final JSONObject lObject = new JSONObject();
                        String url = null;
                        try {
                            // blocked sends the primary user id to the blocked endpoint, and
                            // otherwise the secondary user id goes to the plain notification
                            // endpoint.
                            if (blocked) {
                                lObject.put("user_id", MainApp.getInstance().getUserId());
                                lObject.put("id", notificationId);
                                url = ApiUrls.BLOCKED_NOTIFICATION_URL;
                            } else {
                                lObject.put("user_id", MainApp.getInstance().getSecondaryUserId());
                                lObject.put("id", notificationId);
                                url = ApiUrls.NOTIFICATION_URL;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        CPVolleyManager.addToQueue(new CPGsonRequest<ResponseMetadata>(MainApp.getInstance(),
                                2, url, lObject.toString(), new CPResponseListener<ResponseMetadata>() {
                            @Override
                            public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata response) {
                                // The local row is removed only on success. On error it stays, and
                                // either outcome completes e unless it is disposed.
                                ContentDatabase.getInstance().deleteNotification(notificationId);
                                // The emitter completes on the first answer. RxJava ignores later
                                // onComplete calls, so other requests still run but no longer
                                // signal.
                                if (!e.isDisposed())
                                    e.onComplete();
                            }

                            @Override
                            public void onErrorResponse(CPRequest<ResponseMetadata> request, VolleyError volleyError) {
                                if (!e.isDisposed())
                                    e.onComplete();
                            }
                        }, ResponseMetadata.class) {

                            @Override
                            public Map<String, String> getHeaders() {
                                // Adds the key, JSON content type and user name on top of whatever
                                // headers the base request supplies.
                                Map<String, String> lParams = super.getHeaders();
                                lParams.put("Api-Key", ApiKeys.API_KEY);
                                lParams.put("Content-Type", "application/json");
                                lParams.put("Api-Username", MainApp.getInstance().getApiUsername());
                                return lParams;
                            }
                        });
                    }

                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();


    }

    public static long parseTimestamp(String date) {
        try {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe. Text is read as GMT.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            // parse(String) may stop before the end of the text, so a suffix after the seconds is
            // ignored. "1970-01-01T00:00:10" gives 10000 ms, and text that cannot be parsed gives
            // 0.
            return formatter.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static void openCommentFragment(String feedId, String feedTitle, String feedSlug, BaseActivity mActivity, TopicData topic, String entityId, boolean locked, boolean isSyllabus, int sourceType, String webUrl) {
        String shareLink;
        // For "YT" the raw web URL is the share link; other slugs get a deep link. topic must be
        // non-null, because its id is read here and in the logging below.
        if ("YT".equalsIgnoreCase(feedSlug))
            shareLink = webUrl;
        else
            shareLink = ShareHelper.buildDeepLink(feedSlug, webUrl);
        CommentFragment fragment = CommentFragment.newInstance(feedId, feedTitle, feedSlug, topic.getTopicId(), topic, entityId, locked, sourceType, isSyllabus, shareLink);
        // Source types 3 and 4 add the sheet over the container, and every other type replaces
        // the container's fragment with it.
        if (sourceType == 3 || sourceType == 4) {
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
            fragmentTransaction.add(getContainerId(sourceType), fragment);
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
            fragmentTransaction.replace(getContainerId(sourceType), fragment);
            fragmentTransaction.commit();
        }

        // Types 5, 6 and 13 always log with shareLink + "/" + entityId as the path. Other types
        // log only when webUrl is non-empty, with the path from buildPathKey. An empty entityId
        // logs commentBar_clicked, and otherwise postedComment_clicked.
        if (sourceType != 5 && sourceType != 6 && sourceType != 13) {
            if (!TextUtils.isEmpty(webUrl))
                Analytics.logEvent("comment", feedId, null, getAnalyticsSource(sourceType), feedTitle,
                        TextUtils.isEmpty(entityId) ? "commentBar_clicked" : "postedComment_clicked",
                        entityId, feedSlug, buildPathKey(shareLink, feedTitle, topic.getTopicId(), entityId),
                        topic.getTopicId(), null);
        } else {
            Analytics.logEvent("comment", feedId, null, getAnalyticsSource(sourceType), feedTitle,
                    TextUtils.isEmpty(entityId) ? "commentBar_clicked" : "postedComment_clicked",
                    entityId, feedSlug, shareLink + "/" + entityId,
                    topic.getTopicId(), null);
        }
        // Posted after the transaction is committed, asking any player to pause while the sheet is
        // open.
        MainApp.getInstance().getEventDispatcher().post("pause_player", true);
    }

    public static void openReplyFragment(BaseActivity mActivity, int sourceType, PostData post, String entityId, boolean locked, String analyticsFeed) {
        String shareLink = ShareHelper.buildDeepLink("DOUBT", "" + entityId);
        // The container uses the original sourceType while ReplyFragment receives the mapped one:
        // type 6 goes into doubt_activity and the fragment gets 10.
        ReplyFragment fragment = ReplyFragment.newInstance("" + entityId, null, "DOUBT", entityId, post, analyticsFeed, true, mapSourceType(sourceType), locked, shareLink);
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
        fragmentTransaction.add(getContainerId(sourceType), fragment);
        fragmentTransaction.commit();
        // Posted 100 ms later on MainApp's handler rather than at once, because commit only
        // schedules the transaction.
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainApp.getInstance().getEventDispatcher().post("compose_ask_data", null);
            }
        }, 100);
        Analytics.logEvent("reply_comment", null, null, getAnalyticsSource(sourceType), post.getTitle(), "clicked", post.getPostId(), null, null, entityId, analyticsFeed);

    }

    public static int getContainerId(int sourceType) {
        // Each original type shares a container with its mapped value: 2 and 9, 3 and 11, 4 and
        // 12, 6 and 10, 13 and 22, and 15 to 17 with 19 to 21. Types 1, 5 and 14 and their mapped
        // 8, 7 and 18 fall to drawer_layout with every other value, -1 included.
        switch (sourceType) {

            case 2:
            case 9:
                return R.id.rootCoordinatorLayout;

            case 3:
            case 11:
                return R.id.contentContainer;

            case 4:
            case 12:
                return R.id.fragment_container;

            case 6:
            case 10:
                return R.id.doubt_activity;

            case 13:
            case 22:
                return R.id.bookmark_activity_container;

            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
                return R.id.fl_container_doubt;

            default:
                return R.id.drawer_layout;
        }
    }

    public static int mapSourceType(int i) {

        // Unlisted values give -1, so mapping an already mapped value such as 7 gives -1.
        switch (i) {
            case 1:
                return 8;
            case 2:
                return 9;
            case 3:
                return 11;
            case 4:
                return 12;
            case 5:
                return 7;
            case 6:
                return 10;
            case 13:
                return 22;
            case 14:
                return 18;
            case 15:
                return 19;
            case 16:
                return 20;
            case 17:
                return 21;
            default:
                return -1;
        }
    }

    public static String getAnalyticsSource(int mSourceType) {
        // Only 2 to 6 and 13 have their own names, so every mapped value such as 9 logs as "feed".
        switch (mSourceType) {
            case 2:
            case 3:
            case 4:
                return "detail";

            case 5:
                return "doubt";

            case 6:
                return "doubt details";

            case 13:
                return "doubt_bookmark";

            default:
                return "feed";

        }
    }

    public static boolean textsEqual(String cat1, String cat2) {
        // Null and empty count as equal, so (null, "") gives true and ("a", null) gives false;
        // otherwise equals decides, case-sensitively.
        if (TextUtils.isEmpty(cat1) && TextUtils.isEmpty(cat2))
            return true;
        else if (TextUtils.isEmpty(cat1) || TextUtils.isEmpty(cat2))
            return false;
        return cat1.equals(cat2);

    }

    /**
     * Local ids run from -99999 up to -100 and then start again at -99999.
     */
    public static int generateLocalId() {
        // The stored counter starts at -99999, so the first call returns -99998. A stored -100
        // steps to -99, which passes the limit and wraps to -99999; the new value is stored before
        // it is returned.
        int localId = MainApp.getInstance().getInt("local_id", -99999);
        localId++;
        if (localId > -100)
            localId = -99999;
        MainApp.getInstance().putInt("local_id", localId);
        return localId;
    }

}
