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
}
