package com.cynerix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.cynerix.app.MainApp;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local cache of recorded-course data (a package's detail, a live-class package's
 * chapter, with the watch progress kept in them) and of the class calendar. Each object is kept as
 * its JSON, keyed by package id (calendar: by the day's timestamp).
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String TABLE_PACKAGE_DETAIL = "t_package_detail";
    private static final String TABLE_VIDEO_CHAPTER = "t_video_chapter";
    private static final String TABLE_CALENDAR = "t_calendar";
    private static final String TABLE_MY_PACKAGE = "t_my_package";
    /** One row per video of an opened chapter: where it sits, its stream uri and resume position. */
    public static final String TABLE_VIDEO_DETAILS = "t_video_details";

    private static AppDatabase instance;

    private final Context context;
    private final Gson gson = new Gson();

    private AppDatabase(Context context) {
        super(context, "db_app_cache", null, 2);
        this.context = context;
    }

    /** The cache of the running app (made again when the app instance changes). */
    public static synchronized AppDatabase getInstance() {
        Context app = MainApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE_DETAIL
                + "(packageId INTEGER PRIMARY KEY, json TEXT, fromServer INTEGER DEFAULT 0, updatedAt INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_CHAPTER
                + "(packageId INTEGER PRIMARY KEY, json TEXT, fromServer INTEGER DEFAULT 0, updatedAt INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CALENDAR + "(day TEXT PRIMARY KEY, events TEXT)");
        createVideoTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            createVideoTables(db);
        }
    }

    private void createVideoTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MY_PACKAGE
                + "(packageId INTEGER, liveClass INTEGER, json TEXT, PRIMARY KEY (packageId, liveClass))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_DETAILS
                + "(v_id TEXT, p_id TEXT, v_index TEXT, subject_name TEXT, chapter_name TEXT, title TEXT, url TEXT,"
                + " uri TEXT, resume_pos INTEGER DEFAULT 0, olc_type INTEGER DEFAULT 0, external_schedule_id TEXT,"
                + " old_video_download INTEGER DEFAULT 0, download_status INTEGER DEFAULT 0, video_id TEXT, thumbnail TEXT, show_cw TEXT)");
    }

    public PackageDetail getPackageDetail(int packageId) {
        return read(TABLE_PACKAGE_DETAIL, packageId, PackageDetail.class);
    }

    /** fromServer: the copy was just fetched, not rewritten locally. */
    public void savePackageDetail(int packageId, PackageDetail packageDetail, boolean fromServer) {
        write(TABLE_PACKAGE_DETAIL, packageId, packageDetail, fromServer);
    }

    public VideoChapter getVideoChapter(int packageId) {
        return read(TABLE_VIDEO_CHAPTER, packageId, VideoChapter.class);
    }

    public void saveVideoChapter(int packageId, VideoChapter videoChapter, boolean fromServer) {
        write(TABLE_VIDEO_CHAPTER, packageId, videoChapter, fromServer);
    }

    /** The package as stored when it was last opened (liveClass: a live-class package), or null. */
    public MyPackages getMyPackage(int packageId, boolean liveClass) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_MY_PACKAGE, new String[]{"json"}, "packageId=? AND liveClass=?",
                new String[]{String.valueOf(packageId), liveClass ? "1" : "0"}, null, null, null)) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), MyPackages.class) : null;
        }
    }

    public List<MyPackages> getMyPackages(boolean liveClass) {
        List<MyPackages> packages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_MY_PACKAGE, new String[]{"json"}, "liveClass=?",
                new String[]{liveClass ? "1" : "0"}, null, null, null)) {
            while (cursor.moveToNext()) {
                packages.add(gson.fromJson(cursor.getString(0), MyPackages.class));
            }
        }
        return packages;
    }

    /** replace: false keeps a row already stored for the package. */
    public void saveMyPackage(MyPackages myPackage, boolean liveClass, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("packageId", myPackage.getId());
        values.put("liveClass", liveClass ? 1 : 0);
        values.put("json", gson.toJson(myPackage));
        getWritableDatabase().insertWithOnConflict(TABLE_MY_PACKAGE, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Stores each package (a null one is passed over), replacing the row stored for it. */
    public void savePackages(List<MyPackages> packages, boolean liveClass) {
        for (MyPackages myPackage : packages) {
            if (myPackage != null) {
                saveMyPackage(myPackage, liveClass, true);
            }
        }
    }

    /** The server's list of the user's packages of the kind (liveClass or not) replaces the stored one. */
    public void saveMyPackages(List<MyPackages> packages, boolean liveClass) {
        getWritableDatabase().delete(TABLE_MY_PACKAGE, "liveClass=?", new String[]{liveClass ? "1" : "0"});
        if (packages != null) {
            savePackages(packages, liveClass);
        }
    }

    /** Whether a stored package of the kind (liveClass or not) has downloaded videos. */
    public boolean hasDownloads(boolean liveClass) {
        return !ContentDatabase.getInstance().fetchPackageVideoDownloadList(liveClass).isEmpty();
    }

    /** Inserts the rows into the table in one transaction. */
    public void insertAll(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The package's stored video rows as items with their video key and resume position. */
    public List<VideoItem> getVideoProgress(String packageId) {
        List<VideoItem> out = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_VIDEO_DETAILS, new String[]{"v_id", "resume_pos"}, "p_id=?",
                new String[]{packageId}, null, null, null)) {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.setVideoId(cursor.getString(0));
                item.setResumePosition(cursor.getLong(1));
                out.add(item);
            }
        }
        return out;
    }

    /** The download state the video's row had (0 when it has none). */
    public int getOldDownloadStatus(String packageId, String videoId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_VIDEO_DETAILS, new String[]{"download_status"}, "p_id=? AND v_id=?",
                new String[]{packageId, videoId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The package's video rows, marked as not downloaded. */
    public void clearDownloadStatus(String packageId) {
        ContentValues values = new ContentValues();
        values.put("download_status", 0);
        getWritableDatabase().update(TABLE_VIDEO_DETAILS, values, "p_id=?", new String[]{packageId});
    }

    public void clearVideoDetails(String packageId, String videoId) {
        getWritableDatabase().delete(TABLE_VIDEO_DETAILS, "p_id=? AND v_id=?", new String[]{packageId, videoId});
    }

    /** Each pair: a day's epoch-millisecond timestamp and the JSON array of that day's classes. */
    public ArrayList<Pair<String, String>> getCalendarData() {
        ArrayList<Pair<String, String>> out = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_CALENDAR, new String[]{"day", "events"},
                null, null, null, null, "day")) {
            while (cursor.moveToNext()) {
                out.add(new Pair<>(cursor.getString(0), cursor.getString(1)));
            }
        }
        return out;
    }

    /** The exam's YouTube videos kept by the video lists (ContentDatabase's t_youtube_videos_v2); see there. */
    public List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> getYoutubeVideos(String examId, String languageId,
            String playlistId, boolean bookmarkedOnly) {
        return ContentDatabase.getInstance().getYoutubeVideos(examId, languageId, playlistId, bookmarkedOnly);
    }

    public List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> getLatestYoutubeVideos(String examId, String languageId, int limit) {
        return ContentDatabase.getInstance().getLatestYoutubeVideos(examId, languageId, limit);
    }

    /** Bookmarks (or un-bookmarks) the row of the content table. */
    public void setBookmark(String table, String id, boolean bookmarked) {
        ContentDatabase.getInstance().setBookmark(table, id, bookmarked);
    }

    private <T> T read(String table, int packageId, Class<T> type) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, "packageId=?",
                new String[]{String.valueOf(packageId)}, null, null, null)) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), type) : null;
        }
    }

    private void write(String table, int packageId, Object value, boolean fromServer) {
        ContentValues values = new ContentValues();
        values.put("packageId", packageId);
        values.put("json", gson.toJson(value));
        values.put("fromServer", fromServer ? 1 : 0);
        values.put("updatedAt", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
