package com.cynerix.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.article.ArticleDetailActivity;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.currentaffair.CurrentAffairDetailActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.epubreader.EPubReaderActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.jobalert.JobAlertDetailActivity;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.youtube.YouTubeVideosActivity;

import java.util.ArrayList;

/**
 * The intents that open the content screens: each kind's list (as the drawer opens it) and one
 * item's page. An item's page shows that item alone when it is given by id (position -1), read
 * from its table; a position opens the list's pages at it.
 */
public final class ContentIntents {
    private ContentIntents() {
    }

    public static Intent getCurrentAffairListIntent(Context context) {
        return new Intent(context, CurrentAffairListActivity.class);
    }

    public static Intent getJobAlertListIntent(Context context) {
        return new Intent(context, JobAlertListActivity.class);
    }

    public static Intent getArticleListIntent(Context context) {
        return new Intent(context, ArticleListActivity.class);
    }

    public static Intent getVideoListIntent(Context context) {
        return new Intent(context, YouTubeVideosActivity.class);
    }

    public static Intent getMagazineListIntent(Context context) {
        return new Intent(context, MagazineListActivity.class);
    }

    public static Intent getCapsuleListIntent(Context context) {
        return new Intent(context, CapsuleListActivity.class);
    }

    /** The quiz list of the chosen exam, as the drawer opens it. */
    public static Intent getQuizListIntent(Context context) {
        Intent intent = new Intent(context, QuizListActivity.class);
        intent.putExtra("testseries_type", "ALL");
        intent.putExtra("in_ex_id", ExamDataHelper.getInstance().getSelectedExamId());
        intent.putExtra("in_show_storefront_header", true);
        return intent;
    }

    public static Intent currentAffairIntent(Context context, int position, String id, String source) {
        Intent intent = new Intent(context, CurrentAffairDetailActivity.class);
        return itemIntent(intent, position, position < 0 ? readItem("t_ca", id, CurrentAffairData.class) : null, source);
    }

    public static Intent jobAlertIntent(Context context, int position, String id, String source) {
        Intent intent = new Intent(context, JobAlertDetailActivity.class);
        return itemIntent(intent, position, position < 0 ? readItem("t_ja", id, JobAlertData.class) : null, source);
    }

    public static Intent articleIntent(Context context, int position, String id, String source) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        return itemIntent(intent, position, position < 0 ? readItem("t_article", id, ArticleData.class) : null, source);
    }

    /** The reader of a downloaded capsule. */
    public static Intent createOpenIntent(Context context, CapsuleData capsule) {
        Intent intent = readerIntent(context, ContentType.CAPSULES, capsule.getId(), capsule.getTitle(), capsule.getPdfLink());
        intent.putExtra("INTENT_CONTENT_TYPE_INT_VALUE", ContentType.CAPSULES_PDF.getValue());
        intent.putExtra("ga_screen_name", Utils.getString(R.string.ASN_Capsule_Detail_Page));
        intent.putExtra("ga_category", Utils.getString(R.string.AC_Capsule));
        return intent;
    }

    /** The reader of a downloaded magazine. */
    public static Intent createOpenIntent(Context context, MagazineData magazine) {
        Intent intent = readerIntent(context, ContentType.MAGAZINES, magazine.getId(), magazine.getTitle(), magazine.getPdfLink());
        intent.putExtra("INTENT_CONTENT_TYPE_INT_VALUE", ContentType.MAGAZINES_PDF.getValue());
        return intent;
    }

    private static Intent readerIntent(Context context, ContentType type, String id, String title, String pdfLink) {
        Intent intent = new Intent(context, EPubReaderActivity.class);
        intent.putExtra("KEY_EPUB_FILENAME", ContentTypeUtils.getContentFileName(type, id));
        intent.putExtra("KEY_EPUB_SOURCE_DIRECTORY_PATH", ContentTypeUtils.getContentFolderPath(type));
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("INTENT_FILE_ID", id);
        intent.putExtra("INTENT_PDF_LINK", pdfLink);
        return intent;
    }

    private static Intent itemIntent(Intent intent, int position, BaseSyncData item, String source) {
        if (item != null) {
            ArrayList<BaseSyncData> list = new ArrayList<>();
            list.add(item);
            intent.putExtra("com.cynerix.app.base_sync_data_list_serializable", list);
            intent.putExtra("in_pos", 0);
        } else {
            intent.putExtra("in_pos", Math.max(position, 0));
        }
        intent.putExtra("intent_source_screen", source);
        return intent;
    }

    /**
     * A bought live-class package's class screen from the user's list: IntentFactory.videoClassIntent
     * with the package's parent and whether to load it from the server.
     */
    public static Intent getLiveClassDetailIntent(Context context, int packageId, int parentPackageId, String packageName,
                                                  com.cynerix.modules.videos.pojos.VideoChapter chapter, String selectedSubject,
                                                  String titleId, String subTitleId, String thumbnail, int source,
                                                  boolean contentType, boolean purchased, long expireTime, boolean fromNative,
                                                  boolean alreadyPurchased, boolean childPurchased, boolean loadFromServer) {
        return IntentFactory.videoClassIntent(context, packageId, packageName, chapter, selectedSubject, titleId, subTitleId,
                        null, source, contentType, fromNative, expireTime, alreadyPurchased, childPurchased)
                .putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("load_from_server", loadFromServer);
    }

    /** A bought video course's screen from the user's list: IntentFactory.getVideoCourseIntent with the package's parent. */
    public static Intent getVideoCourseIntent(Context context, int packageId, int parentPackageId, String packageName,
                                              String titleId, String thumbnail, String courseName, boolean contentType,
                                              boolean purchased, long expireTime, boolean fromNative, boolean alreadyPurchased) {
        return IntentFactory.getVideoCourseIntent(context, packageId, packageName, titleId, thumbnail, courseName,
                        contentType, purchased, expireTime, alreadyPurchased)
                .putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("from_native", fromNative);
    }

    /** The item of the table with the id, built from its row; null when the table has no such row. */
    private static <T extends BaseSyncData> T readItem(String table, String id, Class<T> kind) {
        Cursor cursor = ContentDatabase.getInstance().queryById(table, id);
        if (cursor == null) {
            return null;
        }
        try {
            return kind.getConstructor(Cursor.class).newInstance(cursor);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
