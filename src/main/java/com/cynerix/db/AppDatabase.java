package com.cynerix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.cynerix.app.MainApp;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The app's local cache of recorded-course data (a package's detail, a live-class package's
 * chapter, with the watch progress kept in them) and of the class calendar. Each object is kept as
 * its JSON, keyed by package id (calendar: by the day's timestamp).
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String TABLE_PACKAGE_DETAIL = "t_package_detail";
    private static final String TABLE_VIDEO_CHAPTER = "t_video_chapter";
    private static final String TABLE_CALENDAR = "t_calendar";

    private static AppDatabase instance;

    private final Context context;
    private final Gson gson = new Gson();

    private AppDatabase(Context context) {
        super(context, "db_app_cache", null, 1);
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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
