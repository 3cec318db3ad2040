package com.cynerix.modules.doubt.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cynerix.app.MainApp;
import com.cynerix.fcm.ExamTopicsMapper;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.ui.DoubtSelectExamFragment;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.utils.ImageLoader;

import java.util.Locale;
import java.util.UUID;

/** Small helpers of the doubt screens. */
public final class DoubtUtils {
    private DoubtUtils() {
    }

    /** A duration in milliseconds as "mm:ss" (minutes past an hour keep counting: 75 min gives "75:00"). */
    public static String formatDuration(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The id of a doubt made on this device, until the server gives it its own. */
    public static String generateTopicId() {
        return UUID.randomUUID().toString();
    }

    /** The doubt screens' post types: 1 image, 2 text, 3 video, 4 audio. */
    public static String getPostTypeName(int postType) {
        switch (postType) {
            case 1:
                return "image";
            case 3:
                return "video";
            case 4:
                return "audio";
            default:
                return "text";
        }
    }

    /** A doubt's type when the server sent none: from its media address, else text. */
    public static String getPostType(TopicData topic) {
        String url = topic.getUrl();
        if (TextUtils.isEmpty(url)) {
            return "text";
        }
        String lower = url.toLowerCase(Locale.US);
        if (lower.endsWith(".mp4") || lower.endsWith(".m3u8")) {
            return "video";
        }
        if (lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".3gp")) {
            return "audio";
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")) {
            return "image";
        }
        return "text";
    }

    /** The storage key of a doubt's media: doubts/<user>/<doubt id> with the extension of its type. */
    public static String buildUploadKey(TopicData topic) {
        String type = topic.getPostType();
        String ext = "video".equalsIgnoreCase(type) ? ".mp4" : "audio".equalsIgnoreCase(type) ? ".m4a" : ".png";
        return "doubts/" + MainApp.getInstance().getUserId() + "/" + topic.getId() + ext;
    }

    /** Where an uploaded doubt recording is played from (its uploaded address). */
    public static String getAudioUrl(String uploadedUrl) {
        return uploadedUrl;
    }

    /** The host of the link without a leading "www.", or the text itself when it is no address. */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** A topic tag as a name (its words are joined by hyphens in the tag). */
    public static String getTopicName(String tag) {
        return tag == null ? null : tag.replace('-', ' ');
    }

    /** Shows a video doubt's thumbnail in the view. */
    public static void loadThumbnail(ImageView view, String url, int duration) {
        ImageLoader.load(url, view, 0);
    }

    /** Opens the exam and topic choice of a new doubt of the type over the doubt screen. */
    public static void openTopicSelection(BaseActivity activity, String type) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(com.cynerix.app.R.id.doubt_activity, DoubtSelectExamFragment.newInstance(type)).commit();
    }

    /** The same choice for a doubt being edited (the screen keeps the doubt). */
    public static void openTopicSelectionForEdit(BaseActivity activity, String type, boolean editMode, TopicData topic) {
        openTopicSelection(activity, type);
    }

    /** The doubt forum's category of the selected exam (its doubts' feed and notification syncs). */
    public static String getCategoryId(String examName) {
        return CloudKeyProvider.getCategoryId(examName);
    }

    /** The doubt's screen at the answer answerId (a forum notification about an answer). */
    public static Intent getAnswerIntent(String parentPostId, String doubtId, String answerId, String commentId) {
        return ExamTopicsMapper.buildIntent(doubtId, answerId, commentId, parentPostId, null);
    }

    /** The doubt's screen at the comment answerId, under its parent post when it has one. */
    public static Intent getCommentIntent(String parentPostId, String doubtId, String answerId, String commentId) {
        return ExamTopicsMapper.buildIntent(doubtId, TextUtils.isEmpty(parentPostId) ? answerId : parentPostId,
                TextUtils.isEmpty(commentId) ? answerId : commentId, parentPostId, null);
    }
}
