package com.cynerix.modules.doubt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.cynerix.app.MainApp;
import com.cynerix.utils.ImageLoader;

import java.io.IOException;
import java.util.UUID;

/**
 * The storage keys for doubt and comment media uploads. They are a setting of this install (the
 * preferences "doubt_upload_access_key"/"doubt_upload_secret_key" and "topic_upload_access_key"/
 * "topic_upload_secret_key"); none is built in, so with no setting nothing is uploaded.
 */
public final class CloudKeyProvider {

    private CloudKeyProvider() {
    }

    /** {access key, secret key} for the doubt bucket, or null when not set. */
    public static String[] getDoubtKeys() {
        return keys("doubt_upload");
    }

    /** {access key, secret key} for the comment (topic) bucket, or null when not set. */
    public static String[] getTopicKeys() {
        return keys("topic_upload");
    }

    private static String[] keys(String prefix) {
        String access = MainApp.getInstance().getString(prefix + "_access_key", null);
        String secret = MainApp.getInstance().getString(prefix + "_secret_key", null);
        if (access == null || access.isEmpty() || secret == null || secret.isEmpty()) {
            return null;
        }
        return new String[]{access, secret};
    }

    /** A new id for a post made on this device, until the server gives it its own. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** The storage folder of the signed-in user's comment images. */
    public static String getUploadFolder() {
        return "comments/" + MainApp.getInstance().getUserId() + "/";
    }

    /**
     * The picture of the file at path (decoded from it when bitmap is null), turned upright as its
     * camera wrote in the file's orientation tag.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null || path == null) {
            return bitmap;
        }
        int degrees;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Shows the image of the address (of the kind ImageLoader knows) in the view. */
    public static void loadImage(ImageView view, String url, int kind) {
        ImageLoader.load(url, view, kind);
    }

    /** The exams a doubt can be posted in: the app's exams in the chosen language. */
    public static java.util.List<String> getExams() {
        java.util.List<String> names = new java.util.ArrayList<>();
        com.cynerix.modules.exam.ExamDataHelper exams = com.cynerix.modules.exam.ExamDataHelper.getInstance();
        for (com.cynerix.modules.exam.model.Exam exam : exams.getAllDistinctExamList(exams.getSelectedLanguageId())) {
            names.add(exam.getDisplayName());
        }
        return names;
    }

    /** The topics a doubt can be tagged with: the subjects of the chosen exam (exam is the exam picked in the list, if any). */
    public static java.util.List<String> getTopics(String exam) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.cynerix.modules.exam.model.Subject subject : com.cynerix.modules.exam.ExamDataHelper.getInstance().getSelectedExamSubjectList()) {
            names.add(subject.getDisplayName());
        }
        return names;
    }

    /**
     * The forum category of an exam picked for a doubt (its name as the exam list shows it), or with
     * null the category of the exam the app is set to: the exam's id; a name of no known exam stays as given.
     */
    public static String getCategoryId(String examName) {
        com.cynerix.modules.exam.ExamDataHelper exams = com.cynerix.modules.exam.ExamDataHelper.getInstance();
        if (examName == null) {
            return exams.getSelectedExamId();
        }
        for (com.cynerix.modules.exam.model.Exam exam : exams.getAllDistinctExamList(exams.getSelectedLanguageId())) {
            if (examName.equals(exam.getDisplayName())) {
                return exam.getId();
            }
        }
        return encodeTag(examName);
    }

    /** A tag as it goes into a feed address. */
    public static String encodeTag(String tag) {
        try {
            return java.net.URLEncoder.encode(tag, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return tag;
        }
    }

    /** A tag as it shows: a "category__tag" key shows its tag part. */
    public static String normalizeTag(String tag) {
        if (tag == null) {
            return "";
        }
        return tag.contains("__") ? tag.substring(tag.indexOf("__") + 2) : tag;
    }

    /** What a doubt holds: its own type, else audio, video or image by its media, else text. */
    public static String getContentType(com.cynerix.modules.timeline.model.TopicData topic) {
        if (!android.text.TextUtils.isEmpty(topic.getType())) {
            return topic.getType();
        }
        if (!android.text.TextUtils.isEmpty(topic.getAudioUrl())) {
            return "audio";
        }
        String url = topic.isOgLink() ? null : topic.getUrl();
        if (url != null) {
            String lower = url.toLowerCase();
            if (lower.endsWith(".mp4") || lower.endsWith(".m3u8")) {
                return "video";
            }
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp")) {
                return "image";
            }
        }
        return "text";
    }

    /** The topics the feed can be filtered by (of the exam given, else of the app's exam). */
    public static java.util.List<String> getFilterList(String exam) {
        return getTopics(exam);
    }

    /** The feed filter's tags, none chosen. */
    public static java.util.LinkedHashMap<String, Boolean> getDefaultFilterTags() {
        java.util.LinkedHashMap<String, Boolean> tags = new java.util.LinkedHashMap<>();
        for (String topic : getFilterList(null)) {
            tags.put(topic, false);
        }
        return tags;
    }

    /** Opens the doubt's own page. */
    public static void openDescription(com.cynerix.modules.basecomponent.BaseActivity activity, com.cynerix.modules.timeline.model.TopicData topic) {
        if (topic == null || android.text.TextUtils.isEmpty(topic.getId())) {
            return;
        }
        activity.startActivity(com.cynerix.fcm.ExamTopicsMapper.buildIntent(topic.getId(), null, null, null, null));
    }

    /** A play time in milliseconds as m:ss. */
    public static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows the video's still (portrait or landscape, by its turn). */
    public static void loadThumbnail(ImageView view, String url, int rotation) {
        ImageLoader.load(url, view, com.cynerix.modules.timeline.utils.TimeLineUtils.isPortraitRotation(rotation) ? 11 : 12);
    }

    /**
     * The feed's exam filter: the exams to pick from, the picked ones kept; on done the feed of the source
     * screen reloads with them (categories joined by "__") and the tags as they are.
     */
    public static void openFilter(com.cynerix.modules.basecomponent.BaseActivity activity, String chosen,
                                  java.util.LinkedHashMap<String, Boolean> tags, int sourceScreen) {
        java.util.List<String> exams = getExams();
        java.util.List<String> picked = new java.util.ArrayList<>();
        if (!android.text.TextUtils.isEmpty(chosen)) {
            picked.addAll(java.util.Arrays.asList(chosen.split("__")));
        }
        boolean[] checked = new boolean[exams.size()];
        for (int i = 0; i < exams.size(); i++) {
            checked[i] = picked.contains(exams.get(i));
        }
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(com.cynerix.app.R.string.filter_by_topic)
                .setMultiChoiceItems(exams.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    StringBuilder categories = new StringBuilder();
                    for (int i = 0; i < exams.size(); i++) {
                        if (checked[i]) {
                            categories.append(categories.length() == 0 ? "" : "__").append(exams.get(i));
                        }
                    }
                    MainApp.getInstance().getEventDispatcher().post("doubt_filter_update", android.util.Pair.create(sourceScreen,
                            android.util.Pair.create(categories.toString(), tags == null ? getDefaultFilterTags() : tags)));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
