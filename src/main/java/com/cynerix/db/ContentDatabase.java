/*
 * Stores the app's offline content in one SQLite database behind a single shared helper. It holds
 * synced content tables (articles, magazines, capsules, test series, alerts), each paired with an
 * exam relation table, plus question bookmarks, storefront package tests with their saved answer
 * states, and many small key tables that ensure-style methods create on first use. Reads of synced
 * content join each content table to its relation table on _id = c_id, then fold the joined rows
 * back into one object per id with the set of exams it belongs to. Writes mostly update first and
 * insert only when nothing matched, inside transactions that roll back on failure. Recorded-course
 * video data goes to AppDatabase, video downloads to the ExoPlayer download index, and many public
 * methods are aliases that forward to one implementation.
 */
package com.cynerix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.cynerix.app.AppConfig;
import com.cynerix.app.Constants;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.UserData;
import com.cynerix.modules.appalert.model.AppAlertData;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.storefront.utils.UserChoiceDataConvertor;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;
import com.cynerix.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The only instance is built in the static initializer, so the database is opened, created or
 * upgraded the first time anything touches this class. Every method below works through the shared
 * database field rather than opening its own connection.
 */
public class ContentDatabase extends SQLiteOpenHelper {
    /**
     * Most Logger calls below pass the same text as a literal rather than this constant, so
     * changing TAG does not change their tag.
     */
    public static final String TAG = "CP-Database";
    private static final ContentDatabase instance;

    static {
        // Built eagerly when the class loads. The constructor asks MainApp.getInstance() for a
        // context, so the application object must already exist by then.
        instance = new ContentDatabase();
    }

    /**
     * The one open connection used by every method. It is assigned from getWritableDatabase in the
     * constructor, and again by onCreate and onUpgrade, which receive that same connection while
     * it is being opened.
     */
    private SQLiteDatabase database;

    private ContentDatabase() {
        // 10 is the schema version. Raising it makes SQLiteOpenHelper call onUpgrade with the
        // stored version as oldVersion, while a fresh install runs onCreate instead. The file name
        // here must match the one in getDatabasePath below.
        super(MainApp.getInstance().getApplicationContext(), "db_adda_content", null, 10);
        // Opening for write inside the constructor means any creation or upgrade runs during the
        // first getInstance call, on whichever thread first loads the class.
        this.database = this.getWritableDatabase();
    }

    /**
     * Returns the instance built in the static block; there is no lazy path and no second
     * instance.
     */
    public static ContentDatabase getInstance() {
        return ContentDatabase.instance;
    }

    /**
     * Exposes the shared connection. Writes made through it skip the transaction and logging
     * wrappers of this class.
     */
    public SQLiteDatabase getDB() {
        return this.database;
    }

    /**
     * Deletes every row of the table; a table this database does not have is left alone.
     */
    public void clearTable(String table) {
        // The name is bound as an argument, so the lookup in sqlite_master needs no quoting. The
        // existence check comes first because deleting from a table that was never created would
        // throw.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
        } finally {
            // Closing in finally releases the cursor on both the early return and the normal path,
            // before the delete runs.
            cursor.close();
        }
        database.delete(table, null, null);
    }

    /**
     * Runs once, inside the helper's open, when the file has no schema yet. Each statement runs on
     * its own. A statement that throws is logged only in debug builds and skipped, and the
     * statements after it still run.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        this.database = database;
        for (final String createTableQuery : getCreateStatements()) {
            try {
                if (AppConfig.getInstance().isDebug()) {
                    Logger.d("CP-Database", createTableQuery);
                }
                database.execSQL(createTableQuery);
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug()) {
                    Logger.d("CP-Database", "Error in create :" + createTableQuery, e);
                }
            }
        }
    }

    /**
     * Runs the cumulative statement list built for the stored version. As in onCreate, a failing
     * statement is logged only in debug builds and skipped. An ALTER that adds a column already
     * present therefore does not stop the later statements.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        this.database = database;
        String[] upgradeStatements;
        // Statements run in list order. This matters because later blocks alter tables that
        // earlier blocks create, for example t_capsule, which is created for versions below 2 and
        // gains favourite for versions below 3.
        for (int length = (upgradeStatements = this.getUpgradeStatements(oldVersion, newVersion)).length, i = 0; i < length; ++i) {
            final String upgradeQuery = upgradeStatements[i];
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", upgradeQuery);
            }
            try {
                database.execSQL(upgradeQuery);
            } catch (Exception ex) {
                if (AppConfig.getInstance().isDebug())
                    Logger.d("CP-Database", "Error in update :" + upgradeQuery, ex);
            }
        }
    }

    /**
     * The blocks are cumulative: every block whose threshold is above the old version runs, in
     * order. Upgrading from version 4 runs the blocks for 5 through 10. newVersion is not
     * consulted, so the target is always the latest schema. Any schema change needs a new block
     * here, a matching edit in getCreateStatements, and a bump of the version number passed to
     * super.
     */
    private String[] getUpgradeStatements(final int oldVersion, final int newVersion) {
        final ArrayList<String> list = new ArrayList<String>();
        if (oldVersion < 2) {
            list.add("CREATE TABLE IF NOT EXISTS t_capsule(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, _read INTEGER DEFAULT 0, description TEXT, examId TEXT, thumbnail TEXT, htmlLink TEXT, downloadedAt INTEGER, ds INTEGER DEFAULT -20 )");
            list.add("CREATE INDEX IF NOT EXISTS t_capsule_index ON t_capsule ( _published , examId , downloadedAt )");
        }
        if (oldVersion < 3) {
            list.add("ALTER TABLE t_article ADD COLUMN favourite INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_test_series ADD COLUMN favourite INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_magazine ADD COLUMN favourite INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_capsule ADD COLUMN favourite INTEGER DEFAULT 0");
        }
        if (oldVersion < 4) {
            list.add("ALTER TABLE t_test_series ADD COLUMN questionCount INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_test_series ADD COLUMN points INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_test_series ADD COLUMN status INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_test_series ADD COLUMN timeLimit INTEGER DEFAULT 0");
            list.add("ALTER TABLE t_test_series ADD COLUMN attemptCount INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            list.add("ALTER TABLE t_article ADD COLUMN downloadedAt INTEGER");
            list.add("ALTER TABLE t_article ADD COLUMN ds INTEGER DEFAULT -20");
            list.add("ALTER TABLE t_magazine ADD COLUMN pdfLink TEXT");
            list.add("ALTER TABLE t_magazine ADD COLUMN downloadedAtPdf INTEGER");
            list.add("ALTER TABLE t_magazine ADD COLUMN dsPdf INTEGER DEFAULT -20");
            list.add("ALTER TABLE t_capsule ADD COLUMN pdfLink TEXT");
            list.add("ALTER TABLE t_capsule ADD COLUMN downloadedAtPdf INTEGER");
            list.add("ALTER TABLE t_capsule ADD COLUMN dsPdf INTEGER DEFAULT -20");
            list.add("ALTER TABLE t_test_series ADD COLUMN rank INTEGER DEFAULT -1");
            list.add("ALTER TABLE t_test_series ADD COLUMN rankTotalUser INTEGER DEFAULT -1 ");
            list.add("ALTER TABLE t_test_series ADD COLUMN rankErrorMessage TEXT ");
            list.add("ALTER TABLE t_test_series ADD COLUMN startTime INTEGER ");
            list.add("ALTER TABLE t_test_series ADD COLUMN endTime INTEGER ");
            list.add("ALTER TABLE t_test_series ADD COLUMN resultUrl TEXT ");
        }
        if (oldVersion < 6) {
            list.add("ALTER TABLE t_test_series ADD COLUMN description TEXT ");
        }
        if (oldVersion < 7) {
            list.add("ALTER TABLE " + "t_article" + " ADD COLUMN " + "languageid" + " TEXT DEFAULT " + "ENGLISH" + " ");
            list.add("ALTER TABLE " + "t_magazine" + " ADD COLUMN " + "languageid" + " TEXT DEFAULT " + "ENGLISH" + " ");
            list.add("ALTER TABLE " + "t_capsule" + " ADD COLUMN " + "languageid" + " TEXT DEFAULT " + "ENGLISH" + " ");
            list.add("ALTER TABLE " + "t_bookmark" + " ADD COLUMN " + "languageid" + " TEXT DEFAULT " + "ENGLISH" + " ");
            list.add("ALTER TABLE " + "t_youtube_videos" + " ADD COLUMN " + "languageid" + " TEXT DEFAULT " + "ENGLISH" + " ");
            // This block adds no languageid column to t_test_series. It only sets the value on
            // existing rows, because the column is already part of that table's create statement.
            list.add("UPDATE " + "t_test_series" + " SET " + "languageid" + " = '" + "ENGLISH" + "' ");
        }
        if (oldVersion < 8) {
            // These builder methods also feed getCreateStatements. A fresh install and an upgrade
            // from below 8 therefore get identical DDL for the alert, ja and ca tables and for
            // every exam relation table.
            list.add(getCpAppAlertTableQuery());
            list.add(getCpAppAlertIndexQuery());
            list.add(getJaTableQuery());
            list.add(getJaIndexQuery());
            list.add(getCaTableQuery());
            list.add(getCaIndexQuery());
            list.add(getCreateQueryForContentExamRelation("t_ca"));
            list.add(getCreateIndexQueryForContentExamRelation("t_ca"));
            list.add(getCreateQueryForContentExamRelation("t_ja"));
            list.add(getCreateIndexQueryForContentExamRelation("t_ja"));
            list.add(getCreateQueryForContentExamRelation("t_cp_app_alert"));
            list.add(getCreateIndexQueryForContentExamRelation("t_cp_app_alert"));
            list.add("ALTER TABLE " + "t_bookmark" + " ADD COLUMN " + "subjectid" + " TEXT ");
            list.add("ALTER TABLE " + "t_bookmark" + " ADD COLUMN " + "favourite" + " INTEGER DEFAULT 0 ");
            list.add("ALTER TABLE " + "t_test_series" + " ADD COLUMN " + "thumbnail" + " TEXT ");
            list.add("ALTER TABLE " + "t_article" + " ADD COLUMN " + "_read" + " INTEGER DEFAULT 0 ");
            list.add(getCreateQueryForContentExamRelation("t_article"));
            list.add(getCreateIndexQueryForContentExamRelation("t_article"));
            list.add(getCreateQueryForContentExamRelation("t_magazine"));
            list.add(getCreateIndexQueryForContentExamRelation("t_magazine"));
            list.add(getCreateQueryForContentExamRelation("t_capsule"));
            list.add(getCreateIndexQueryForContentExamRelation("t_capsule"));
            list.add(getCreateQueryForContentExamRelation("t_test_series"));
            list.add(getCreateIndexQueryForContentExamRelation("t_test_series"));
            // IF NOT EXISTS makes this a no-op on databases that already have the index.
            list.add("CREATE INDEX IF NOT EXISTS t_test_series_index ON t_test_series ( _published , languageid , downloadedAt , subjectid )");
        }
        if (oldVersion < 9) {
            list.add("ALTER TABLE " + "t_bookmark" + " ADD COLUMN " + "bookmarkedBy" + " INTEGER DEFAULT 0 ");
        }
        if (oldVersion < 10) {
            // Storefront tables: packages (t_package), their child tests (t_p_child) and the saved
            // answer states of those tests (t_p_test_state). The child and state tables are each
            // indexed on m_id.
            list.add(getCreateQueryForPackageTable());
            list.add(getCreateQueryForPackageChildTable());
            list.add(getCreateIndexQueryForPackageChildTable());
            list.add(getCreateQueryForPackageTestStateTable());
            list.add(getCreateIndexQueryForPackageTestStateTable());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Each content table gets a companion table, named by DBConstants.getExamRelationTable, with
     * one row per content id and exam. The composite primary key makes a repeated (c_id, c_examId)
     * pair a conflict, which the CONFLICT_REPLACE inserts below resolve by replacing. The foreign
     * key points c_id at the content table's _id.
     */
    public String getCreateQueryForContentExamRelation(final String table) {
        return String.format("CREATE TABLE IF NOT EXISTS %s(%s TEXT, %s TEXT, PRIMARY KEY (%s, %s), FOREIGN KEY (%s) REFERENCES %s(_id))", DBConstants.getExamRelationTable(table), "c_id", "c_examId", "c_id", "c_examId", "c_id", table);
    }

    /**
     * Covers both relation columns. The index name comes from
     * DBConstants.getExamRelationIndexTable, so it is distinct for each content table.
     */
    public String getCreateIndexQueryForContentExamRelation(final String table) {
        return String.format("CREATE INDEX IF NOT EXISTS %s ON %s ( %s , %s )", DBConstants.getExamRelationIndexTable(table), DBConstants.getExamRelationTable(table), "c_id", "c_examId");
    }

    /**
     * Resolves the file through the application's getDatabasePath, using the same name the
     * constructor passes to super.
     */
    public static String getDatabaseFilePath() {
        return MainApp.getInstance().getDatabasePath("db_adda_content").getPath();
    }

    /**
     * The fresh-install schema, already at the latest version. Each index follows its table,
     * because CREATE INDEX fails on a table that does not exist yet. The relation tables come
     * after the content tables they reference.
     */
    private ArrayList<String> getCreateStatements() {
        final ArrayList<String> list = new ArrayList<String>();
        // AUTOINCREMENT gives every new bookmark a larger bm_id than any before, which
        // getQuizBookmarks uses for newest-first order. _id holds the question id and is UNIQUE,
        // which is the key the CONFLICT_REPLACE bookmark writes collide on.
        list.add("CREATE TABLE IF NOT EXISTS t_bookmark(bm_id INTEGER PRIMARY KEY AUTOINCREMENT, _id TEXT UNIQUE, bm_quesjson TEXT, booklet_id TEXT, languageid TEXT DEFAULT ENGLISH, test_id TEXT,subjectid TEXT, favourite INTEGER DEFAULT 0 ,bookmarkedBy INTEGER DEFAULT 0)");
        list.add("CREATE TABLE IF NOT EXISTS t_magazine(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, _read INTEGER DEFAULT 0, description TEXT, examId TEXT, thumbnail TEXT, htmlLink TEXT, downloadedAt INTEGER, favourite INTEGER DEFAULT 0, ds INTEGER DEFAULT -20, pdfLink TEXT, languageid TEXT DEFAULT ENGLISH, downloadedAtPdf INTEGER, dsPdf INTEGER DEFAULT -20 )");
        list.add("CREATE INDEX IF NOT EXISTS t_magazine_index ON t_magazine ( _published , examId , downloadedAt )");
        list.add("CREATE TABLE IF NOT EXISTS t_article(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, description TEXT, _read INTEGER DEFAULT 0, examId TEXT, thumbnail TEXT, favourite INTEGER DEFAULT 0, htmlLink TEXT ,languageid TEXT DEFAULT ENGLISH, downloadedAt INTEGER, ds INTEGER DEFAULT -20 )");
        list.add("CREATE INDEX IF NOT EXISTS t_article_index ON t_article ( _published , examId )");
        // ds defaults to -20, meaning no status yet. -19 is the status setDownloadStatus stamps
        // together with downloadedAt. rank and rankTotalUser default to -1, and favourite holds 0
        // or a bookmark time.
        list.add("CREATE TABLE IF NOT EXISTS t_test_series(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, _published INTEGER DEFAULT 1, htmlLink TEXT,examId TEXT, subjectid TEXT, positive INTEGER, negative INTEGER, marks INTEGER, languageid TEXT DEFAULT ENGLISH, courseinfo TEXT, downloadedAt INTEGER, questionCount INTEGER, points INTEGER, description TEXT, favourite INTEGER DEFAULT 0, ds INTEGER DEFAULT -20, status INTEGER DEFAULT 0, timeLimit INTEGER DEFAULT 0, attemptCount INTEGER DEFAULT 0, rank INTEGER DEFAULT -1, rankTotalUser INTEGER DEFAULT -1, rankErrorMessage TEXT, startTime INTEGER , endTime INTEGER, thumbnail TEXT, resultUrl TEXT )");
        list.add("CREATE INDEX IF NOT EXISTS t_test_series_index ON t_test_series ( _published , languageid , downloadedAt , subjectid )");
        // ssc and banking are 0/1 flags that getYouTubeVideoCursor filters on. favourite holds 0
        // or a bookmark time. position orders the list, highest first, when favourites are not
        // asked for.
        list.add("CREATE TABLE IF NOT EXISTS t_youtube_videos(_id TEXT PRIMARY KEY, _title TEXT, publishedAt TEXT, duration TEXT, ssc INTEGER DEFAULT 0, banking INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0, thumbnail TEXT, position INTEGER , viewCount TEXT, languageid TEXT DEFAULT ENGLISH, likeCount TEXT )");
        list.add("CREATE TABLE IF NOT EXISTS t_capsule(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, _read INTEGER DEFAULT 0, description TEXT, examId TEXT, thumbnail TEXT, htmlLink TEXT, downloadedAt INTEGER, favourite INTEGER DEFAULT 0, ds INTEGER DEFAULT -20, pdfLink TEXT, languageid TEXT DEFAULT ENGLISH, downloadedAtPdf INTEGER, dsPdf INTEGER DEFAULT -20 )");
        list.add("CREATE INDEX IF NOT EXISTS t_capsule_index ON t_capsule ( _published , examId , downloadedAt )");
        list.add(getCpAppAlertTableQuery());
        list.add(getCpAppAlertIndexQuery());
        list.add(getJaTableQuery());
        list.add(getJaIndexQuery());
        list.add(getCaTableQuery());
        list.add(getCaIndexQuery());
        list.add(getCreateQueryForContentExamRelation("t_ca"));
        list.add(getCreateIndexQueryForContentExamRelation("t_ca"));
        list.add(getCreateQueryForContentExamRelation("t_ja"));
        list.add(getCreateIndexQueryForContentExamRelation("t_ja"));
        list.add(getCreateQueryForContentExamRelation("t_cp_app_alert"));
        list.add(getCreateIndexQueryForContentExamRelation("t_cp_app_alert"));
        list.add(getCreateQueryForContentExamRelation("t_article"));
        list.add(getCreateIndexQueryForContentExamRelation("t_article"));
        list.add(getCreateQueryForContentExamRelation("t_magazine"));
        list.add(getCreateIndexQueryForContentExamRelation("t_magazine"));
        list.add(getCreateQueryForContentExamRelation("t_capsule"));
        list.add(getCreateIndexQueryForContentExamRelation("t_capsule"));
        list.add(getCreateQueryForContentExamRelation("t_test_series"));
        list.add(getCreateIndexQueryForContentExamRelation("t_test_series"));
        list.add(getCreateQueryForPackageTable());
        list.add(getCreateQueryForPackageChildTable());
        list.add(getCreateIndexQueryForPackageChildTable());
        list.add(getCreateQueryForPackageTestStateTable());
        list.add(getCreateIndexQueryForPackageTestStateTable());
        return list;
    }

    private String getCaTableQuery() {
        return "CREATE TABLE IF NOT EXISTS t_ca(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, _read INTEGER DEFAULT 0, description TEXT, thumbnail TEXT, htmlLink TEXT, favourite INTEGER DEFAULT 0, data_type INTEGER DEFAULT 0 , languageid TEXT DEFAULT ENGLISH, downloadedAt INTEGER, ds INTEGER DEFAULT -20 )";
    }

    private String getCaIndexQuery() {
        // The columns follow the filters the sync list queries use: published flag, language,
        // category, bookmark time and download status.
        return "CREATE INDEX IF NOT EXISTS t_ca_index ON t_ca ( _published , languageid , category , favourite , ds )";
    }

    private String getJaTableQuery() {
        return "CREATE TABLE IF NOT EXISTS t_ja(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, _read INTEGER DEFAULT 0, description TEXT, thumbnail TEXT, favourite INTEGER DEFAULT 0, htmlLink TEXT, languageid TEXT DEFAULT ENGLISH, downloadedAt INTEGER, ds INTEGER DEFAULT -20 )";
    }

    private String getJaIndexQuery() {
        return "CREATE INDEX IF NOT EXISTS t_ja_index ON t_ja ( _published , languageid , category , favourite , ds )";
    }

    private String getCpAppAlertTableQuery() {
        // priority, showPopup, action and actionTitle are the alert-specific columns.
        // getAppAlertDataForPopup selects rows with showPopup = 1 and orders them by _createdAt.
        return "CREATE TABLE IF NOT EXISTS t_cp_app_alert(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER, _updatedAt INTEGER, currentStatus TEXT, _published INTEGER DEFAULT 1, category TEXT, _read INTEGER DEFAULT 0, description TEXT, thumbnail TEXT, favourite INTEGER DEFAULT 0, htmlLink TEXT, priority INTEGER, showPopup INTEGER DEFAULT 0, action TEXT, actionTitle TEXT, languageid TEXT DEFAULT ENGLISH, downloadedAt INTEGER, ds INTEGER DEFAULT -20 )";
    }

    private String getCpAppAlertIndexQuery() {
        return "CREATE INDEX IF NOT EXISTS t_cp_app_alert_index ON t_cp_app_alert ( _published , _createdAt , _updatedAt , showPopup , priority )";
    }


    /**
     * A minimal package row: fetchPackageList maps each one to a Package, and removeAllPackages
     * empties the table.
     */
    public String getCreateQueryForPackageTable() {
        return "CREATE TABLE IF NOT EXISTS " + "t_package" + "(" +
                "_id TEXT PRIMARY KEY, " +
                "_title TEXT, " +
                "_createdAt INTEGER, " +
                "_updatedAt INTEGER, " +
                "_published INTEGER DEFAULT 1, " +
                "thumbnail TEXT" +
                " )";
    }

    public String getCreateQueryForPackageChildTable() {
        // One row per test of a package. _id is a local key, and the storefront methods address
        // rows by m_id and p_id. Those id columns are INTEGER while callers bind text, and INTEGER
        // affinity converts numeric text on both store and compare, so "42" matches 42. status is
        // INTEGER too yet holds text such as COMPLETED, which affinity keeps as text.
        return "CREATE TABLE IF NOT EXISTS " + "t_p_child" + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_title TEXT, " +
                "_createdAt INTEGER, " +
                "_updatedAt INTEGER, " +
                "_published INTEGER DEFAULT 1, " +
                "thumbnail TEXT, " +
                "m_id INTEGER, " +
                "p_id INTEGER, " +
                "c_id INTEGER, " +
                "type TEXT, " +
                "languageid TEXT DEFAULT " + "ENGLISH" + ", " +
                "timeLimit INTEGER DEFAULT 0," +
                "htmlLink TEXT," +
                "examId TEXT, " +
                "subjectid TEXT, " +
                "positive INTEGER, " +
                "negative INTEGER, " +
                "marks INTEGER, " +
                "courseinfo TEXT, " +
                "downloadedAt INTEGER, " +
                "questionCount INTEGER, " +
                "points INTEGER, " +
                "description TEXT, " +
                "favourite INTEGER DEFAULT 0, " +
                "ds INTEGER DEFAULT -20, " +
                "status INTEGER DEFAULT 0, " +
                "attemptCount INTEGER DEFAULT 0, " +
                "rank INTEGER DEFAULT -1, " +
                "rankTotalUser INTEGER DEFAULT -1, " +
                "rankErrorMessage TEXT, " +
                "startTime INTEGER , " +
                "endTime INTEGER, " +
                "resultUrl TEXT" +
                " )";
    }

    public String getCreateIndexQueryForPackageChildTable() {
        // Only m_id is indexed. Lookups on m_id and p_id can use it for their first column.
        return "CREATE INDEX IF NOT EXISTS " + "t_p_child_index" + " ON " + "t_p_child" + " ( m_id )";
    }

    public String getCreateQueryForPackageTestStateTable() {
        // test_state holds the serialized answers as text. synced defaults to 1, so a row written
        // without that column counts as synced.
        return "CREATE TABLE IF NOT EXISTS " + "t_p_test_state" + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_createdAt INTEGER, " +
                "_updatedAt INTEGER, " +
                "m_id INTEGER, " +
                "p_id INTEGER, " +
                "synced INTEGER DEFAULT 1 , " +
                "test_state TEXT" +
                " )";
    }

    public String getCreateIndexQueryForPackageTestStateTable() {
        return "CREATE INDEX IF NOT EXISTS " + "t_p_test_state_index" + " ON " + "t_p_test_state" + " ( m_id )";
    }

    /**
     * Both ids are required. The arguments bind in the order exam, then language. limit of 0 means no
     * limit; for example, 5 becomes LIMIT 5.
     */
    public List<QuizData> getDailyQuiz(final String examId, final String languageId, final int limit) {
        if (examId == null || languageId == null) {
            throw new NullPointerException("examId Or LanguageId Can't be null");
        }
        // The selection becomes "_published= 1  AND c_examId= ?  AND languageid= ? ", and the join
        // helper appends " AND _id=c_id". Rows come newest first by _createdAt.
        return this.getSyncList(this.queryWithExamRelationAndLimit("t_test_series", null, this.addWhereElementAtEnd(this.addWhereElementAtEnd("_published= 1 ", " AND ", "c_examId"), " AND ", "languageid"), new String[]{examId, languageId}, null, null, "_createdAt DESC", (limit == 0) ? null : (limit + "")), "t_test_series");
    }

    public List<QuizData> getQuizData(final String examId, final String languageId, final String subjectId) {
        // Nulls throw, but an empty string only drops that filter below. Passing "" for all three
        // ids therefore returns every published test series that has at least one exam relation
        // row.
        if (examId == null) {
            throw new NullPointerException("ExamId Can't be null");
        }
        if (languageId == null) {
            throw new NullPointerException("Language Id Can't be null");
        }
        if (subjectId == null) {
            throw new NullPointerException("Subject Can't be null");
        }
        String selection = "_published= 1 ";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(examId)) {
            // Builds from the base string rather than from selection. Since this is the first
            // filter, the result is the same.
            selection = this.addWhereElementAtEnd("_published= 1 ", " AND ", "c_examId");
            selectionArgs = this.addElementAtEnd(null, examId);
        }
        if (!TextUtils.isEmpty(languageId)) {
            selection = this.addWhereElementAtEnd(selection, " AND ", "languageid");
            selectionArgs = this.addElementAtEnd(selectionArgs, languageId);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            selection = this.addWhereElementAtEnd(selection, " AND ", "subjectid");
            selectionArgs = this.addElementAtEnd(selectionArgs, subjectId);
        }
        // Example: examId "SSC", languageId "" and subjectId "MATHS" give the selection
        // "_published= 1  AND c_examId= ?  AND subjectid= ? " with arguments {"SSC", "MATHS"}.
        return this.getSyncList(this.queryWithExamRelation("t_test_series", null, selection, selectionArgs, null, null, "_createdAt DESC"), "t_test_series");
    }

    /**
     * The same joined query with no LIMIT clause.
     */
    private Cursor queryWithExamRelation(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String groupBy, final String having, final String orderBy) {
        return this.queryWithExamRelationAndLimit(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * Lists the content table and its exam relation table side by side, an inner join, and always
     * appends _id=c_id. A content row with no relation row is never returned, and one with two
     * exams comes back twice. Unqualified column names work because the only c_ columns belong to
     * the relation table.
     */
    private Cursor queryWithExamRelationAndLimit(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit) {
        final String tables = table + " , " + DBConstants.getExamRelationTable(table);
        return this.database.query(tables, columns, String.valueOf(TextUtils.isEmpty(selection) ? "_id=c_id" : (selection + " AND _id=c_id")), selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * -19 is the status setDownloadStatus records together with downloadedAt, so this lists those
     * downloads, most recent first, for every exam.
     */
    public List<QuizData> getMyDownloadedTestSeries() {
        return this.getSyncList(this.queryWithExamRelation("t_test_series", null, this.addWhereElementAtEnd("_published= 1 ", " AND ", "ds"), new String[]{-19 + ""}, null, null, "downloadedAt DESC"), "t_test_series");
    }

    /**
     * Returns null rather than an empty list when the cursor is null or empty. The list keeps the
     * cursor's order, because the map underneath is a LinkedHashMap.
     */
    public <T extends BaseSyncData> List<T> getSyncList(final Cursor cursor, final String table) {
        final HashMap<String, T> syncDataMapWithId = getSyncDataMapWithId(cursor, table);
        return CollectionUtils.isEmpty(syncDataMapWithId) ? null : new ArrayList<T>(syncDataMapWithId.values());
    }

    /**
     * Folds joined rows into one object per content id. Every row is built through the table's
     * mapped class, and its c_examId goes into the exam set of the first object seen for that id;
     * later duplicates are discarded. Example: rows (q1, SSC), (q1, BANKING), (q2, SSC) give q1
     * with {SSC, BANKING}, then q2 with {SSC}. The cursor is always closed here.
     */
    public <T extends BaseSyncData> HashMap<String, T> getSyncDataMapWithId(final Cursor cursor, final String table) {
        HashMap<String, BaseSyncData> linkedHashMap = null;
        if (cursor != null && cursor.getCount() != 0) {
            linkedHashMap = new LinkedHashMap<String, BaseSyncData>();
            final Class clazz = DBConstants.SYNC_TABLE_DATA_OBJECT_CLASS_MAPPING.get(table);
            if (cursor.moveToFirst()) {
                do {
                    // c_examId exists only on cursors from the join helpers. A cursor over the
                    // content table alone does not have the column.
                    final String examId = cursor.getString(cursor.getColumnIndex("c_examId"));
                    BaseSyncData baseSyncData = (BaseSyncData) this.getSyncData(cursor, clazz);
                    final BaseSyncData firstSeen = linkedHashMap.get(baseSyncData.getId());
                    if (firstSeen == null) {
                        baseSyncData.setExams(new HashSet<String>());
                    } else {
                        baseSyncData = firstSeen;
                    }
                    baseSyncData.getExams().add(examId);
                    // Putting an existing key again keeps its first position in the LinkedHashMap,
                    // so the order follows each id's first row.
                    linkedHashMap.put(baseSyncData.getId(), baseSyncData);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return (HashMap<String, T>) linkedHashMap;
    }

    /**
     * Builds T through its public constructor that takes a Cursor, which reads the cursor's
     * current row. Each reflection failure is printed, and the method returns null.
     */
    public <T> T getSyncData(final Cursor cursor, final Class<T> clazz) {
        T instance = null;
        try {
            instance = clazz.getConstructor(Cursor.class).newInstance(cursor);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex2) {
            ex2.printStackTrace();
        } catch (InstantiationException ex3) {
            ex3.printStackTrace();
        } catch (InvocationTargetException ex4) {
            ex4.printStackTrace();
        }
        return instance;
    }

    /**
     * Writes a download status to the table mapped from the content type. PDF content uses its own
     * pair of columns (dsPdf, downloadedAtPdf), so a magazine's HTML and PDF downloads are tracked
     * apart. Only status -19 stamps the time; any other status leaves the previous time in place.
     */
    public void setDownloadStatus(final ContentType contentType, final String id, final int status) {
        final String databaseTableName = ContentTypeUtils.getDatabaseTableName(contentType);
        final boolean pdfContent = contentType.isPDFContent();
        final String statusColumn = pdfContent ? "dsPdf" : "ds";
        final String timeColumn = pdfContent ? "downloadedAtPdf" : "downloadedAt";
        this.database.beginTransaction();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(statusColumn, status);
            if (status == -19)
                contentValues.put(timeColumn, System.currentTimeMillis());
            // Package test rows are addressed by their mapping id, so their id is matched against
            // m_id. Every other content type matches _id.
            final String where = contentType == ContentType.STOREFRONT_PACKAGE_TEST_SERIES ? "m_id=?" : "_id=?";
            this.database.update(databaseTableName, contentValues, where, new String[]{id});
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "Caught Exception while populating question Table: ", e);
            }
            // Returning from the catch block still runs finally. There endTransaction, called
            // without setTransactionSuccessful, rolls the update back.
            return;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Upserts several rows through one shared where clause that holds a single placeholder.
     * whereArgs[i] is bound for list.get(i), so whereArgs must be at least as long as the list. A
     * row is inserted only when its update touched nothing. All rows share one transaction, so one
     * exception is logged and rolls the whole batch back.
     */
    public void updateOrInsertTableData(final String table, final ArrayList<ContentValues> list, final String where, final String[] whereArgs) {
        if (CollectionUtils.isEmpty(list)) {
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "No Content values found to populate Table");
            }
            return;
        }
        this.database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); ++i) {
                final ContentValues contentValues = list.get(i);
                if (this.database.update(table, contentValues, where, new String[]{whereArgs[i]}) == 0) {
                    // The inserted row holds only the given values. Every other column takes its
                    // default.
                    this.database.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            this.database.setTransactionSuccessful();
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "updateOrInsertTableData setTransactionSuccessfully" + table);
            }
        } catch (Exception ex) {
            Logger.d("CP-Database", "Caught Exception while populating Table: " + table, ex);
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The single-row form binds whereArgs whole, so the where clause may carry several
     * placeholders, as in "m_id=? AND p_id =?". Null values do nothing. An exception is logged and
     * rolls the write back.
     */
    public void updateOrInsertTableData(final String table, final ContentValues contentValues, final String where, final String[] whereArgs) {
        if (contentValues == null){
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "No Content values found to populate Table");
            }
            return;
        }
        this.database.beginTransaction();
        try {
            if (this.database.update(table, contentValues, where, whereArgs) == 0) {
                this.database.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            this.database.setTransactionSuccessful();
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "updateOrInsertTableData setTransactionSuccessfully" + table);
            }
        } catch (Exception ex) {
            Logger.d("CP-Database", "Caught Exception while populating Table: " + table, ex);
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts with CONFLICT_REPLACE, so a row whose primary or unique key already exists is
     * deleted and written again. Running the exam migration twice therefore still leaves one
     * relation row per pair. The batch is one transaction, and an exception is only logged, with
     * every row rolled back.
     */
    public void insertTableData(final String table, final ArrayList<ContentValues> list) {
        if (CollectionUtils.isEmpty(list)) {
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "No Content values found to populate Table");
            }
            return;
        }
        this.database.beginTransaction();
        try {
            for (final ContentValues contentValues : list) {
                this.database.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            this.database.setTransactionSuccessful();
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "InsertTableData setTransactionSuccessfully" + table);
            }
        } catch (Exception ex) {
            Logger.d("CP-Database", "Caught Exception while populating Table: " + table, ex);
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Both table and column are concatenated into the SQL, so they must be
     * internal names. Returns 0 when the cursor has no row.
     */
    public long getMaxDate(final String table, final String column) {
        long max = 0L;
        final Cursor rawQuery = this.database.rawQuery("select max(" + column + ") from " + table, (String[]) null);
        if (rawQuery.moveToFirst()) {
            max = rawQuery.getLong(0);
        }
        rawQuery.close();
        return max;
    }

    /**
     * Works like getMaxDate with min(). The same rule holds that both names are concatenated into
     * the SQL, and the result is 0 when the cursor has no row.
     */
    public long getMinDate(final String table, final String column) {
        long min = 0L;
        final Cursor rawQuery = this.database.rawQuery("select min(" + column + ") from " + table, (String[]) null);
        if (rawQuery.moveToFirst()) {
            min = rawQuery.getLong(0);
        }
        rawQuery.close();
        return min;
    }

    /**
     * Applies one sync batch: list holds the content rows, and list2 holds rows for the table's
     * exam relation table. Returns ABORTED for an empty list or any exception, which rolls
     * everything back. Returns INSERTED if at least one row was new, and REPLACED when every row
     * already existed and was updated.
     */
    public Constants.DBTRANSACTION_TYPE replaceOrInsertTableDataForSyncList(final List<ContentValues> list, final String table, final List<ContentValues> list2) {
        Constants.DBTRANSACTION_TYPE transactionType;
        if (list == null || list.size() == 0) {
            Logger.d("CP-Database", "No Content values found to populate ContentDatabase" + table);
            transactionType = Constants.DBTRANSACTION_TYPE.ABORTED;
        }
        else {
            transactionType = Constants.DBTRANSACTION_TYPE.REPLACED;
            this.database.beginTransaction();
            try {
                final String[] idArgs = new String[1];
                for (final ContentValues contentValues : list) {
                    idArgs[0] = contentValues.getAsString("_id");
                    // Each item's relation rows are removed before list2 is inserted, so after the
                    // batch an item's exams are exactly those listed in list2. An item with no
                    // rows in list2 loses every exam and no longer appears in the joined queries.
                    final int delete = this.database.delete(DBConstants.getExamRelationTable(table), "c_id=?", idArgs);
                    if (AppConfig.getInstance().isDebug()) {
                        Logger.d("CP-Database", table + "@@syncList delete " + idArgs[0] + " :: " + delete);
                    }
                    // Updating first keeps any column the incoming values leave out on an existing
                    // row. Only rows with no match are inserted.
                    if (this.database.update(table, contentValues, "_id=?", idArgs) == 0) {
                        if (AppConfig.getInstance().isDebug()) {
                            Logger.d("CP-Database", table + "@@syncList insert " + idArgs[0] + " :: " + contentValues);
                        }
                        this.database.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                        // Once set, INSERTED stays even when later rows are only updated.
                        transactionType = Constants.DBTRANSACTION_TYPE.INSERTED;
                    } else if (AppConfig.getInstance().isDebug()) {
                        Logger.d("CP-Database", table + "@@syncList syncList updated " + idArgs[0] + " :: " + contentValues);
                    }
                }
                // The relation rows are inserted after all content rows, in the same transaction,
                // so a failure here also undoes the content writes.
                if (list2 != null) {
                    final String examRelationTable = DBConstants.getExamRelationTable(table);
                    for (final ContentValues values : list2) {
                        this.database.insertWithOnConflict(examRelationTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                if (AppConfig.getInstance().isDebug()) {
                    Logger.d("CP-Database", "ContentValue Table populated" + table);
                }
                this.database.setTransactionSuccessful();
            } catch (Exception ex) {
                if (AppConfig.getInstance().isDebug()) {
                    Logger.d("CP-Database", "Caught Exception while populating Table: " + table, ex);
                }
                transactionType = Constants.DBTRANSACTION_TYPE.ABORTED;
            } finally {
                this.database.endTransaction();
            }
        }
        return transactionType;
    }

    /**
     * Uses the same per-row update-then-insert as the sync list version, but with no exam relation
     * table and no result. An exception is logged only in debug builds and rolls the batch back.
     */
    public void replaceOrInsertTableDataForSyncListYouTube(final ArrayList<ContentValues> list, final String table) {
        if (list == null || list.size() == 0) {
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "No Content values found to populate ContentDatabase" + table);
            }
            return;
        }
        this.database.beginTransaction();
        try {
            // One array is reused for every row and rebound on each update call.
            final String[] idArgs = new String[1];
            for (final ContentValues contentValues : list) {
                idArgs[0] = contentValues.getAsString("_id");
                if (this.database.update(table, contentValues, "_id=?", idArgs) == 0) {
                    if (AppConfig.getInstance().isDebug()) {
                        Logger.d("CP-Database", table + " insert " + idArgs[0]);
                    }
                    this.database.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                } else if (AppConfig.getInstance().isDebug()) {
                    Logger.d("CP-Database", table + " updated" + idArgs[0]);
                }
            }
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "ContentValue Table populated" + table);
            }
            this.database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "Caught Exception while populating Table: " + table, ex);
            }
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Passing remove as true deletes the bookmark. Otherwise the row is written with
     * CONFLICT_REPLACE. Replacing on the unique _id deletes the old row first, so the
     * bookmark gets a new bm_id and moves to the top of the bm_id DESC ordering. test_id is not
     * among the values, so it is left empty after a replace.
     */
    public void updateQuizBookmarkTable(final String questionId, final String quizId, final String questionJson, final String subjectId, final boolean remove, final String languageId, final int bookmarkedBy) {
        this.database.beginTransaction();
        try {
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "Bookmark REMOVE : " + remove + " ,questionId " + questionId + "  ,subjectId " + subjectId);
            }
            if (remove) {
                this.database.delete("t_bookmark", "_id=?", new String[]{questionId});
            } else {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("_id", questionId);
                contentValues.put("booklet_id", quizId);
                contentValues.put("bm_quesjson", questionJson);
                contentValues.put("languageid", languageId);
                contentValues.put("subjectid", subjectId);
                // favourite holds the bookmark time in milliseconds rather than a flag.
                // correctBookmarkTableUpdate looks for rows where it is still 0.
                contentValues.put("favourite", System.currentTimeMillis());
                contentValues.put("bookmarkedBy", bookmarkedBy);
                this.database.insertWithOnConflict("t_bookmark", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            if (AppConfig.getInstance().isDebug()) {
                Logger.d("CP-Database", "Bookmark table updated Successfully");
            }
            this.database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.d("CP-Database", "Caught Exception while populating bookmark Table: ", ex);
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * True when a t_bookmark row has this question id. Bookmarks are keyed by question id alone,
     * so quiz and language play no part.
     */
    public boolean isBookmarked(final String questionId) {
        boolean bookmarked = false;
        final Cursor query = this.database.query("t_bookmark", new String[]{"_id"}, "_id=?", new String[]{questionId}, null, null, null);
        if (query != null && query.getCount() > 0) {
            bookmarked = true;
        }
        if (query != null) {
            query.close();
        }
        return bookmarked;
    }

    /**
     * Counts bookmarks per subject with GROUP BY subjectid. COUNT(subjectid) skips NULLs, so
     * bookmarks without a subject form a group with a null key and a count of 0. Returns null
     * rather than an empty map when the table is empty.
     */
    public HashMap<String, Integer> getBookmarksCountBySubject() {
        final String[] projection = {"subjectid", "COUNT(  subjectid) AS " + "bookmarkCount"};
        final Cursor query = this.database.query("t_bookmark", projection, null, null, "subjectid", null, null);
        HashMap<String, Integer> map = null;
        if (query != null && query.getCount() != 0) {
            map = new HashMap<String, Integer>(query.getCount());
            while (query.moveToNext()) {
                map.put(query.getString(query.getColumnIndex("subjectid")), query.getInt(query.getColumnIndex("bookmarkCount")));
            }
        }
        if (query != null) {
            query.close();
        }
        return map;
    }

    /**
     * Appends one equality placeholder to a where clause, and the caller adds the matching
     * argument in the same order with addElementAtEnd. Example: ("_published= 1 ", " AND ", "ds")
     * gives "_published= 1  AND ds= ? ", and an empty where gives "ds= ? ". An empty operator
     * throws even when where is empty.
     */
    public String addWhereElementAtEnd(final String where, final String operator, final String column) {
        if (TextUtils.isEmpty(operator)) {
            throw new NullPointerException("operator can't be null");
        }
        if (TextUtils.isEmpty(where)) {
            return column + "= ? ";
        }
        return where + operator + column + "= ? ";
    }

    /**
     * Without a subject the selection is the empty string, which query treats as no WHERE clause,
     * so every bookmark comes back. bm_id DESC puts the newest first. The caller owns the cursor
     * and must close it.
     */
    public Cursor getQuizBookmarks(final String subjectId) {
        String[] selectionArgs = null;
        String selection = "";
        if (!TextUtils.isEmpty(subjectId)) {
            selection = this.addWhereElementAtEnd("", " AND ", "subjectid");
            selectionArgs = this.addElementAtEnd(null, subjectId);
        }
        return this.database.query("t_bookmark", null, selection, selectionArgs, null, null, "bm_id DESC");
    }

    /**
     * Repairs bookmarks whose favourite is still 0. Each row's quiz is looked up in t_test_series,
     * and the bookmark is rewritten with that quiz's subject and a fresh bookmark time. When the
     * quiz is not found, or its subject is FULL-LENGTH, subjectId stays null and remove becomes
     * true, so the bookmark is deleted.
     */
    public void correctBookmarkTableUpdate() {
        final Cursor query = this.database.query("t_bookmark", null, "favourite= 0 ", null, null, null, null);
        final ArrayList<UserData.BookmarkData> list = new ArrayList<UserData.BookmarkData>(query.getCount());
        final HashSet<String> set = new HashSet<String>();
        while (query.moveToNext()) {
            final String questionJson = query.getString(query.getColumnIndex("bm_quesjson"));
            final String quizId = query.getString(query.getColumnIndex("booklet_id"));
            final String testId = query.getString(query.getColumnIndex("test_id"));
            final String questionId = query.getString(query.getColumnIndex("_id"));
            final String languageId = query.getString(query.getColumnIndex("languageid"));
            final long bookmarkedAt = query.getLong(query.getColumnIndex("favourite"));
            final int bookmarkedBy = query.getInt(query.getColumnIndex("bookmarkedBy"));
            final UserData.BookmarkData bookmarkData = new UserData.BookmarkData(questionJson, quizId, testId, questionId, languageId, null, bookmarkedAt,bookmarkedBy);
            set.add(quizId);
            list.add(bookmarkData);
        }
        if (query != null)
            query.close();
        // One batched IN query serves all quiz ids, instead of one query per bookmark. The set has
        // already dropped repeated quiz ids.
        final HashMap<String, QuizData> quizDataMap = getQuizDataMap(set);
        for ( UserData.BookmarkData bookmarkData2 : list) {
            String subjectId = null;
            final QuizData quizData = quizDataMap.get(bookmarkData2.quizId);
            if (quizData != null && !"FULL-LENGTH".equals(quizData.getSubjectId()))
                subjectId = quizData.getSubjectId();

            // Each call runs its own transaction, so bookmarks rewritten before a later failure
            // stay rewritten.
            updateQuizBookmarkTable(bookmarkData2.questionId, bookmarkData2.quizId, bookmarkData2.questionJson, subjectId, TextUtils.isEmpty(subjectId), bookmarkData2.languageId, bookmarkData2.bookmarkedBy);
        }
    }

    /**
     * Reads t_test_series directly, without the exam join, so quizzes with no relation row are
     * still found and their exams are not filled in. At most 991 ids are queried. A failure while
     * reading is printed in debug builds, and the rows read so far are returned.
     */
    @Deprecated
    public HashMap<String, QuizData> getQuizDataMap(final Set<String> set) {
        final Set<String> trimToSqlVariableLimit = this.trimToSqlVariableLimit(set);
        final String[] ids = trimToSqlVariableLimit.toArray(new String[trimToSqlVariableLimit.size()]);
        final Cursor query = this.database.query("t_test_series", (String[]) null, "_id IN " + buildPlaceholders(trimToSqlVariableLimit.size()), ids, (String) null, (String) null, (String) null);
        final HashMap<String, QuizData> hashMap = new HashMap<String, QuizData>(query.getCount());
        try {
            if (query.moveToFirst()) {
                do {
                    final QuizData quizData = new QuizData(query);
                    hashMap.put(quizData.getId(), quizData);
                } while (query.moveToNext());
            }
        } catch (Exception ex) {
            if (AppConfig.getInstance().isDebug()) {
                ex.printStackTrace();
            }
        } finally {
            query.close();
        }
        return hashMap;
    }

    /**
     * Performs the same id lookup as getQuizDataMap but through the exam join, so each object
     * carries its exams and ids with no relation row are left out. getSyncDataMapWithId closes the
     * cursor and returns null when nothing matches.
     */
    public <T extends BaseSyncData> HashMap<String, T> getSyncDataMap(final String table, Set<String> trimToSqlVariableLimit) {
        trimToSqlVariableLimit = this.trimToSqlVariableLimit(trimToSqlVariableLimit);
        final String[] ids = trimToSqlVariableLimit.toArray(new String[trimToSqlVariableLimit.size()]);
        final Cursor queryWithExamRelation = this.queryWithExamRelation(table, null, "_id IN " + this.buildPlaceholders(trimToSqlVariableLimit.size()), ids, null, null, null);
        return getSyncDataMapWithId(queryWithExamRelation, table);
    }

    /**
     * Turns getQuizBookmarks into objects, newest first, and closes the cursor. An empty table
     * gives an empty list, not null.
     */
    public ArrayList<UserData.BookmarkData> getMyBookmarkList(final String subjectFilter) {
        final Cursor quizBookmarks = this.getQuizBookmarks(subjectFilter);
        final ArrayList<UserData.BookmarkData> list = new ArrayList<UserData.BookmarkData>(quizBookmarks.getCount());
        while (quizBookmarks.moveToNext()) {
            final String questionJson = quizBookmarks.getString(quizBookmarks.getColumnIndex("bm_quesjson"));
            final String quizId = quizBookmarks.getString(quizBookmarks.getColumnIndex("booklet_id"));
            final String testId = quizBookmarks.getString(quizBookmarks.getColumnIndex("test_id"));
            final String questionId = quizBookmarks.getString(quizBookmarks.getColumnIndex("_id"));
            final String languageId = quizBookmarks.getString(quizBookmarks.getColumnIndex("languageid"));
            final String subjectId = quizBookmarks.getString(quizBookmarks.getColumnIndex("subjectid"));
            final long bookmarkedAt = quizBookmarks.getLong(quizBookmarks.getColumnIndex("favourite"));
            int bookmarkedBy = quizBookmarks.getInt(quizBookmarks.getColumnIndex("bookmarkedBy"));
            list.add(new UserData.BookmarkData(questionJson, quizId, testId, questionId, languageId, subjectId, bookmarkedAt,bookmarkedBy));
        }
        if (quizBookmarks != null) {
            quizBookmarks.close();
        }
        return list;
    }

    /**
     * Returns a new array one longer, with element last, and leaves the input untouched. Example:
     * null and "SSC" give {"SSC"}; {"SSC"} and "EN" give {"SSC", "EN"}.
     */
    public String[] addElementAtEnd(final String[] array, final String element) {
        String[] extended;
        if (array == null) {
            extended = new String[]{element};
        }
        else {
            extended = new String[array.length + 1];
            for (int i = 0; i < array.length; ++i) {
                extended[i] = array[i];
            }
            extended[array.length] = element;
        }
        return extended;
    }

    /**
     * Reads one row by _id, without the exam join or the published filter, so exams are not set.
     * The anonymous subclass only supplies generateContentValues, which returns null, so the
     * object serves for reading the base fields. Returns null when no row matches.
     */
    public BaseSyncData getBaseSyncData(final String table, final String id) {
        BaseSyncData baseSyncData = null;
        final Cursor query = this.database.query(table, (String[]) null, "_id=?", new String[]{id}, (String) null, (String) null, (String) null);
        if (query.moveToNext()) {
            baseSyncData = new BaseSyncData(query) {
                @Override
                public ContentValues generateContentValues() {
                    return null;
                }
            };
        }
        if (query != null) {
            query.close();
        }
        return baseSyncData;
    }

    /**
     * Lists rows with download status -19, with no limit, most recently downloaded first.
     */
    public <T extends BaseSyncData> List<T> getSyncListArrayListForDownloaded(final String table) {
        return this.getSyncListDownloaded(table, -19, 0);
    }

    /**
     * -20 is the ds column default, so this matches rows that were never given a status. limit of 0
     * means no limit.
     */
    public <T extends BaseSyncData> List<T> getSyncListArrayListForDownloadedNotStarted(final String table, final int limit) {
        return this.getSyncListDownloaded(table, -20, limit);
    }

    /**
     * Shorthand with no category, no status filter and no limit.
     */
    public <T extends BaseSyncData> List<T> getSyncList(final String table, final String examId, final String languageId) {
        return this.getSyncList(table, examId, languageId, null, null, 0);
    }

    /**
     * Shorthand with a category filter but no status filter and no limit.
     */
    public <T extends BaseSyncData> List<T> getSyncList(final String table, final String examId, final String languageId, final String category) {
        return this.getSyncList(table, examId, languageId, category, null, 0);
    }

    /**
     * Exam and language are required, and empty strings throw as well. Category and ds are
     * optional filters. limit of 0 means no limit.
     */
    public <T extends BaseSyncData> List<T> getSyncList(final String table, final String examId, final String languageId, final String category, final String downloadStatus, final int limit) {
        if (TextUtils.isEmpty(examId)) {
            throw new NullPointerException("ExamId Can't be null For table " + table);
        }
        if (TextUtils.isEmpty(languageId)) {
            throw new NullPointerException("Language Id Can't be null For table " + table);
        }
        String examSelection = this.addWhereElementAtEnd("_published= 1 ", " AND ", "c_examId");
        String[] examArgs = this.addElementAtEnd(null, examId);
        String whereElementAtEnd = this.addWhereElementAtEnd(examSelection, " AND ", "languageid");
        String[] selectionArgs = this.addElementAtEnd(examArgs, languageId);
        if (!TextUtils.isEmpty(category)) {
            whereElementAtEnd = this.addWhereElementAtEnd(whereElementAtEnd, " AND ", "category");
            selectionArgs = this.addElementAtEnd(selectionArgs, category);
        }
        if (!TextUtils.isEmpty(downloadStatus)) {
            whereElementAtEnd = this.addWhereElementAtEnd(whereElementAtEnd, " AND ", "ds");
            selectionArgs = this.addElementAtEnd(selectionArgs, downloadStatus);
        }
        return this.getSyncList(this.queryWithExamRelationAndLimit(table, null, whereElementAtEnd, selectionArgs, null, null, "_createdAt DESC", (limit == 0) ? null : (limit + "")), table);
    }

    /**
     * Lists published rows with the given ds value, most recently downloaded first. It has no exam
     * or language filter, but the join still drops rows with no relation row. Example: status -19
     * with limit 10 gives "_published= 1  AND ds= ? " with arguments {"-19"} and LIMIT 10.
     */
    public <T extends BaseSyncData> List<T> getSyncListDownloaded(final String table, final int downloadStatus, final int limit) {
        return this.getSyncList(this.queryWithExamRelationAndLimit(table, null, this.addWhereElementAtEnd("_published= 1 ", " AND ", "ds"), this.addElementAtEnd(null, String.valueOf(downloadStatus)), null, null, "downloadedAt DESC", (limit == 0) ? null : (limit + "")), table);
    }

    /**
     * A row counts as bookmarked when favourite holds a time, and favourite DESC puts the latest
     * bookmark first. Returns a list or null rather than a cursor; the cursor is closed inside.
     */
    public <T extends BaseSyncData> List<T> getSyncListBookmarkCursor(final String table) {
        final Cursor queryWithExamRelation = this.queryWithExamRelation(table, null, "_published= 1 AND (favourite != 0 ) ", null, null, null, "favourite DESC");
        return this.getSyncList(queryWithExamRelation, table);
    }

    /**
     * Shorthand that leaves out the language filter.
     */
    public Cursor getYouTubeVideoCursor(final boolean ssc, final boolean banking, final boolean favouritesOnly) {
        return this.getYouTubeVideoCursor(ssc, banking, favouritesOnly, false);
    }

    /**
     * ssc and banking filter on the ssc and banking columns. When both are true, a match on either column
     * is enough, and the argument is always "1". With both false there is no category filter. favouritesOnly
     * keeps only favourites and orders by bookmark time instead of position. inSelectedLanguage adds the selected
     * language, if one is set.
     */
    public Cursor getYouTubeVideoCursor(final boolean ssc, final boolean banking, final boolean favouritesOnly, final boolean inSelectedLanguage) {
        String selection = null;
        String[] selectionArgs = null;
        if (ssc && banking) {
            selection = "(ssc= ?  OR banking=? )";
            selectionArgs = new String[] { (ssc ? 1 : 0) + "", (banking ? 1 : 0) + "" };
        }
        else if (ssc) {
            selection = "ssc= ? ";
            selectionArgs = new String[] { (ssc ? 1 : 0) + "" };
        }
        else if (banking) {
            selection = "banking= ? ";
            selectionArgs = new String[] { (banking ? 1 : 0) + "" };
        }
        if (favouritesOnly) {
            if (selection == null) {
                selection = "favourite!= 0 ";
            }
            else {
                // favourite holds a bookmark time when set, so any non-zero value means
                // bookmarked.
                selection += " AND favourite!= 0 ";
            }
        }
        // The selected language is read on every call, but it is applied only when
        // inSelectedLanguage is set and the id is non-empty.
        final String selectedLanguageId = ExamDataHelper.getInstance().getSelectedLanguageId();
        if (inSelectedLanguage && !TextUtils.isEmpty(selectedLanguageId)) {
            if (selection == null) {
                selection = "languageid= ? ";
            }
            else {
                selection += " AND languageid= ? ";
            }
            // addElementAtEnd also copes with the null arguments left when no ssc or banking
            // filter was chosen.
            selectionArgs = this.addElementAtEnd(selectionArgs, selectedLanguageId);
        }
        final Cursor query = this.database.query("t_youtube_videos", (String[])null, selection, selectionArgs, (String)null, (String)null, (favouritesOnly ? "favourite" : "position") + " DESC");
        // The cursor is returned already moved onto its first row, or past the end when empty. A
        // caller must read the current row before calling moveToNext, or the first video is
        // skipped. The caller closes it.
        query.moveToNext();
        return query;
    }

    /**
     * Counts every row through DatabaseUtils.queryNumEntries. The table name ends up inside the
     * SQL text, so it must be an internal name.
     */
    public long getRowCount(final String table) {
        return DatabaseUtils.queryNumEntries(this.database, table);
    }

    /**
     * Sets _read to 1 on the row with this _id through the list upsert, in one transaction.
     */
    public void markRead(final String table, final String id) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "MARK READ : " + table + " id: " + id);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_read", 1);
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>(1);
        list.add(contentValues);
        this.updateOrInsertTableData(table, list, "_id=?", new String[]{id});
    }

    /**
     * Stores a bookmark as the current time in milliseconds, and its removal as 0. The favourite
     * != 0 filters and favourite DESC orderings elsewhere rely on exactly that encoding.
     */
    public void setBookmark(final String table, final String id, final boolean bookmarked) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "MARK BOOKMARKED_AT : " + table + " id: " + id + " bookmarked :" + bookmarked);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", bookmarked ? System.currentTimeMillis() : 0L);
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>(1);
        list.add(contentValues);
        this.updateOrInsertTableData(table, list, "_id=?", new String[]{id});
    }

    /**
     * Sets status to 1 on the test series row. getDailyQuizDataForMigration later picks up every
     * row whose status is not 0.
     */
    public void markQuizUnlock(final String quizId) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", " quiz unlock : t_test_series id : " + quizId);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>(1);
        list.add(contentValues);
        this.updateOrInsertTableData("t_test_series", list, "_id=?", new String[]{quizId});
    }

    /**
     * Overwrites attemptCount with the given value rather than adding to it. incrementQuizAttempt
     * does the read-and-add.
     */
    public void updateQuizAttempt(final String quizId, final int attemptCount) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "## update Quiz Attempt  : t_test_series id: " + quizId);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("attemptCount", attemptCount);
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>(1);
        list.add(contentValues);
        this.updateOrInsertTableData("t_test_series", list, "_id=?", new String[]{quizId});
    }

    /**
     * Writes rank and total users in the same row write, so one never changes without the other.
     */
    public void updateQuizRank(final String quizId, final int rank, final int totalUsers) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "## updateQuizRank  rank : t_test_series id: " + quizId);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("rank", rank);
        contentValues.put("rankTotalUser", totalUsers);
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>(1);
        list.add(contentValues);
        this.updateOrInsertTableData("t_test_series", list, "_id=?", new String[]{quizId});
    }

    /**
     * Stores only the rank error text; rank and rankTotalUser keep their values.
     */
    public void updateQuizRankErrorMessage(final String quizId, final String errorMessage) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "## updateQuizRankErrorMessage : t_test_series id: " + quizId);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("rankErrorMessage", errorMessage);
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>(1);
        list.add(contentValues);
        this.updateOrInsertTableData("t_test_series", list, "_id=?", new String[]{quizId});
    }

    /**
     * Reads the stored count through getQuizData, adds one, writes it back and returns the new
     * value. Example: a stored 2 writes and returns 3. The read and the write are separate
     * statements, not one transaction.
     */
    public int incrementQuizAttempt(final String quizId) {
        final int attemptCount = this.getQuizData(quizId).getAttemptCount() + 1;
        this.updateQuizAttempt(quizId, attemptCount);
        return attemptCount;
    }

    /**
     * Looks up one published row by _id through the exam join and returns the first folded item.
     * With an empty id no _id filter is added, so the newest published row of the table, by
     * _createdAt, comes back instead. Returns null when nothing matches or the row has no exam
     * relation.
     */
    public <T extends BaseSyncData> T getSyncData(final String table, final String id) {
        String[] selectionArgs = null;
        String selection = "_published= 1 ";
        if (!TextUtils.isEmpty(id)) {
            selection = this.addWhereElementAtEnd("_published= 1 ", " AND ", "_id");
            selectionArgs = this.addElementAtEnd(null, id);
        }
        final List<T> syncList = this.getSyncList(this.queryWithExamRelation(table, null, selection, selectionArgs, null, null, "_createdAt DESC"), table);
        BaseSyncData baseSyncData;
        if (CollectionUtils.isNotEmpty(syncList)) {
            baseSyncData = syncList.get(0);
        }
        else {
            baseSyncData = null;
        }
        return (T)baseSyncData;
    }

    /**
     * A typed shorthand over getSyncData for t_test_series. The cast to QuizData relies on the
     * class mapped for that table.
     */
    public QuizData getQuizData(final String quizId) {
        return this.getSyncData("t_test_series", quizId);
    }

    /**
     * Returns the oldest published popup alert created strictly after createdAfter. A createdAfter of 0 or less removes
     * the time filter. Exam and language filters apply only when they are non-empty.
     */
    public AppAlertData getAppAlertDataForPopup(final long createdAfter, final String examId) {
        String selection = "_published= 1 AND showPopup= 1 ";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(examId)) {
            selection = this.addWhereElementAtEnd("_published= 1 AND showPopup= 1 ", " AND ", "c_examId");
            selectionArgs = this.addElementAtEnd(null, examId);
        }
        final String selectedLanguageId = ExamDataHelper.getInstance().getSelectedLanguageId();
        if (!TextUtils.isEmpty(selectedLanguageId)) {
            selection = this.addWhereElementAtEnd(selection, " AND ", "languageid");
            selectionArgs = this.addElementAtEnd(selectionArgs, selectedLanguageId);
        }
        if (createdAfter > 0L) {
            // The time is bound as text. The INTEGER affinity of _createdAt turns it back into a
            // number for the comparison.
            selection = selection + " AND _createdAt> ? ";
            selectionArgs = this.addElementAtEnd(selectionArgs, createdAfter + "");
        }
        // Oldest first, so get(0) below is the earliest alert that qualifies. The order survives
        // the fold because the map keeps cursor order.
        final List<AppAlertData> syncList = this.getSyncList(this.queryWithExamRelation("t_cp_app_alert", null, selection, selectionArgs, null, null, "_createdAt ASC"), "t_cp_app_alert");
        AppAlertData appAlertData;
        if (CollectionUtils.isNotEmpty(syncList)) {
            appAlertData = syncList.get(0);
        }
        else {
            appAlertData = null;
        }
        return appAlertData;
    }

    /**
     * For count = 3 this gives "(?,?,?)", and for count = 0 it gives "()".
     */
    @Deprecated
    private String buildPlaceholders(final int count) {
        final StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 1; i <= count; ++i) {
            String placeholder;
            if (i == count) {
                placeholder = "?";
            }
            else {
                placeholder = "?,";
            }
            sb.append(placeholder);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Caps how many ids are bound in one IN list. A set of up to 990 is returned as is. A larger
     * one is copied while the counter runs from 0 to 990, giving 991 ids. Example: 1,500 ids give
     * 991, taken in the set's iteration order, and the rest are not queried.
     */
    private Set<String> trimToSqlVariableLimit(final Set<String> set) {
        if (set.size() > 990) {
            final HashSet<String> trimmed = new HashSet<String>();
            final Iterator<String> iterator = set.iterator();
            for (int i = 0; iterator.hasNext() && i <= 990; ++i) {
                trimmed.add(iterator.next());
            }
            return trimmed;
        }
        return set;
    }

    /**
     * Copies the examId column of four content tables into their exam relation tables. Content
     * without a relation row is invisible to the joined queries, so old rows appear there only
     * after this has run. Relation rows insert with CONFLICT_REPLACE, so running it again adds no
     * duplicates.
     */
    public void migrateExamIdToExamRelationTable() {
        this.populateExamRelationTable("t_test_series");
        this.populateExamRelationTable("t_article");
        this.populateExamRelationTable("t_magazine");
        this.populateExamRelationTable("t_capsule");
    }

    /**
     * Only the four types that carry an examId are handled. Any other type gives null and so gets
     * no relation row.
     */
    private String getExamIdOf(final BaseSyncData baseSyncData) {
        String examId;
        if (baseSyncData instanceof QuizData) {
            examId = ((QuizData)baseSyncData).getExamId();
        }
        else if (baseSyncData instanceof MagazineData) {
            examId = ((MagazineData)baseSyncData).getExamId();
        }
        else if (baseSyncData instanceof CapsuleData) {
            examId = ((CapsuleData)baseSyncData).getExamId();
        }
        else if (baseSyncData instanceof ArticleData) {
            examId = ((ArticleData)baseSyncData).getExamId();
        }
        else {
            examId = null;
        }
        return examId;
    }

    /**
     * Reads every row of the table, published or not, and builds relation rows from its examId.
     * ALL becomes two rows, BANKING and SSC, while an empty or null examId adds none. Example: a
     * row with id a1 and examId ALL yields (a1, BANKING) and (a1, SSC). All rows go in as one
     * insertTableData batch.
     */
    private void populateExamRelationTable(final String table) {
        final Cursor query = this.database.query(table, (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
        if (query != null && query.getCount() != 0) {
            final ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            final Class clazz = DBConstants.SYNC_TABLE_DATA_OBJECT_CLASS_MAPPING.get(table);
            while (query.moveToNext()) {
                final BaseSyncData baseSyncData = (BaseSyncData)this.getSyncData(query, clazz);
                final String examIdOf = this.getExamIdOf(baseSyncData);
                if (!TextUtils.isEmpty(examIdOf)) {
                    if ("ALL".equals(examIdOf)) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("c_id", baseSyncData.getId());
                        contentValues.put("c_examId", "BANKING");
                        list.add(contentValues);
                        final ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("c_id", baseSyncData.getId());
                        contentValues2.put("c_examId", "SSC");
                        list.add(contentValues2);
                    }
                    else {
                        final ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("c_id", baseSyncData.getId());
                        contentValues3.put("c_examId", examIdOf);
                        list.add(contentValues3);
                    }
                }
            }
            this.insertTableData(DBConstants.getExamRelationTable(table), list);
        }
        if (query != null) {
            query.close();
        }
    }

    /**
     * Maps every t_package row to a Package, in query order. Returns null rather than an empty
     * list when the table is empty.
     */
    public List<com.cynerix.modules.storefront.model.Package> fetchPackageList() {
        final Cursor query = this.database.query("t_package", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
        List<com.cynerix.modules.storefront.model.Package> list = null;
        if (query != null && query.getCount() != 0) {
            list = new ArrayList<com.cynerix.modules.storefront.model.Package>(query.getCount());
            while (query.moveToNext()) {
                list.add(new com.cynerix.modules.storefront.model.Package(query));
            }
        }
        if (query != null) {
            query.close();
        }
        return list;
    }

    /**
     * The where clause "1" matches every row. delete returns a count, which is never negative, so
     * the result is true whenever no exception is thrown.
     */
    public boolean removeAllPackages() {
        return this.database.delete("t_package", "1", null) >= 0;
    }

    /**
     * Empties t_p_child, the same way removeAllPackages empties t_package.
     */
    public boolean removeAllStorefrontQuizes() {
        return this.database.delete("t_p_child", "1", null) >= 0;
    }

    /**
     * Empties t_p_test_state, the same way removeAllPackages empties t_package.
     */
    public boolean removeAllStorefrontQuizStates() {
        return this.database.delete("t_p_test_state", "1", null) >= 0;
    }

    /**
     * Returns the published tests of one package by p_id, or null rather than an empty list when
     * there are none. The list is also logged under its own tag in every build type.
     */
    public List<StorefrontQuizData> fetchAllTestForAPackage(final String id) {
        List<StorefrontQuizData> list = null;
        final Cursor query = database.query("t_p_child", (String[])null, "_published= 1 AND p_id=? ", new String[] {id}, (String)null, (String)null, (String)null, (String)null);
        if (query != null && query.getCount() != 0) {
            list = new ArrayList<StorefrontQuizData>(query.getCount());
            while (query.moveToNext()) {
                list.add(new StorefrontQuizData(query));
            }
            Logger.d("sf_ql", "inside fetchAllTestForAPackage, DB List -> " + list);
        }
        if (query != null) {
            query.close();
        }
        return list;
    }

    /**
     * Writes the status first, then publishes package_quiz_status_changed with Pair(packageId,
     * Pair(mappingId, status)), so a subscriber that reads the database sees the new value.
     */
    public void updateStorefrontQuizStatus(final String mappingId, final String packageId, final String status) {
        final ContentValues values = new ContentValues();
        values.put("status", status);
        this.updateOrInsertTableData("t_p_child", values, "m_id=? AND p_id =?", new String[] { mappingId, packageId });
        MainApp.getInstance().getPubSub().publish("package_quiz_status_changed", new Pair(packageId, new Pair(mappingId, status)));
    }

    /**
     * Stores serialized answers for a package test, keyed by mapping and package id. Both
     * timestamps are set to now on every write, so after an update _createdAt shows the latest
     * save rather than the first. synced is always written, as 1 or 0.
     */
    public void saveUserChoiceInDB(final StorefrontQuizData quizData, final String testState, final boolean synced) {
        final ContentValues values = new ContentValues();
        values.put("_createdAt", System.currentTimeMillis());
        values.put("_updatedAt", System.currentTimeMillis());
        values.put("m_id", quizData.getMappingId());
        values.put("p_id", quizData.getPackageId());
        values.put("test_state", testState);
        values.put("synced", synced ? 1 : 0);
        updateOrInsertTableData("t_p_test_state", values, "m_id=? AND p_id =?", new String[] { quizData.getMappingId(), quizData.getPackageId() });
    }

    /**
     * synced is written only when markSynced is true. On an update the stored value is kept otherwise, and
     * a new row falls back to the column default of 1.
     */
    public void updateUserChoiceDataInDB(final String packageId, final String mappingId, final UserChoiceData userChoiceData, final boolean markSynced) {
        final String[] array = {mappingId, packageId};
        final ContentValues contentValues = new ContentValues();
        // StorefrontHelper serializes the answers, and the result's string form is stored.
        // getUserChoiceDataFromCursor parses that text back with Gson.
        contentValues.put("test_state", StorefrontHelper.generateSerializedChoiceList(userChoiceData).toString());
        contentValues.put("_createdAt", System.currentTimeMillis());
        contentValues.put("_updatedAt", System.currentTimeMillis());
        contentValues.put("m_id", mappingId);
        contentValues.put("p_id", packageId);
        if (markSynced) {
            contentValues.put("synced", 1);
        }
        this.updateOrInsertTableData("t_p_test_state", contentValues, "m_id=? AND p_id =? ", array);
    }

    /**
     * Only the first row matching mappingId and packageId is used. Returns
     * null when there is none.
     */
    public UserChoiceData getUserChoiceDataFromDB(final String childId, final String mappingId, final String packageId) {
        final Cursor quizStateCursor = this.getQuizStateCursor(mappingId, packageId);
        if (quizStateCursor != null) {
            final int count = quizStateCursor.getCount();
            if (quizStateCursor != null && count != 0) {
                // Moves onto the first row before reading, because getUserChoiceDataFromCursor
                // reads the current row without moving the cursor.
                quizStateCursor.moveToNext();
                final UserChoiceData dataFromCursor = this.getUserChoiceDataFromCursor(childId, mappingId, packageId, quizStateCursor);
                if (quizStateCursor != null) {
                    quizStateCursor.close();
                }
                return dataFromCursor;
            }
            quizStateCursor.close();
        }
        return null;
    }

    /**
     * Parses test_state as a JSON list of StorefrontChoice. The TypeToken keeps the generic
     * element type Gson needs. The list is then converted by UserChoiceDataConvertor for the given
     * child, mapping and package ids. The caller positions and closes the cursor.
     */
    public UserChoiceData getUserChoiceDataFromCursor(final String childId, final String mappingId, final String packageId, final Cursor cursor) {
        final Gson gson = new Gson();
        final TypeToken<List<UserChoiceData.StorefrontChoice>> typeToken = new TypeToken<List<UserChoiceData.StorefrontChoice>>() {};
        final ArrayList<UserChoiceData.StorefrontChoice> list = gson.fromJson(cursor.getString(cursor.getColumnIndex("test_state")), typeToken.getType());
        final UserChoiceData serverToCLientConvertedUserChoiceData = UserChoiceDataConvertor.getServerToCLientConvertedUserChoiceData(childId, mappingId, packageId, list);
        Logger.d("test_sf_state", "fetched from DB user state " + serverToCLientConvertedUserChoiceData);
        return serverToCLientConvertedUserChoiceData;
    }

    /** A certification test's certificate state is cleared (its next attempt asks for the cutoff again). */
    public void clearCertificationState(String mappingId, String packageId) {
        // The table is created on demand first, so the UPDATE has a table to run against. With no
        // row for the pair, nothing changes.
        ensureCertificationTable();
        database.execSQL("UPDATE t_p_child_certification SET certificationStatus = 0 WHERE m_id = ? AND p_id = ?", new Object[]{mappingId, packageId});
    }

    /** Whether the certificate of the test (certificate id "mappingId_packageId") is kept as issued. */
    public boolean hasCertification(String quizId, String certificateId) {
        // Splits on the first underscore only: "12_34" gives m_id 12 and p_id 34, and "12_34_5"
        // gives 12 and 34_5. A null id, or one with no underscore, returns false before the table
        // is touched.
        String[] ids = certificateId == null ? new String[0] : certificateId.split("_", 2);
        if (ids.length < 2) {
            return false;
        }
        ensureCertificationTable();
        // The two parts bind in order as m_id and p_id. The result is true only when certified is
        // exactly 1.
        Cursor cursor = database.rawQuery("SELECT certified FROM t_p_child_certification WHERE m_id = ? AND p_id = ?", ids);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /** The user's kept answers of the package's test as stored, or null. */
    public String getTestStateString(final String mappingId, final String packageId) {
        final Cursor cursor = getQuizStateCursor(mappingId, packageId);
        try {
            // Uses only the first matching row.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("test_state")) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the user's rank in the package's test and how many took it. */
    public void updateRank(final String mappingId, final String packageId, final int rank, final int totalRank) {
        // A plain update on t_p_child. With no row for the pair nothing is written, unlike the
        // upsert in updateStorefrontQuizRank.
        final ContentValues values = new ContentValues();
        values.put("rank", rank);
        values.put("rankTotalUser", totalRank);
        database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{mappingId, packageId});
    }

    /** Keeps the coins the package's test earned (nothing when it earned none). */
    public void updateCoinsEarned(final String mappingId, final String packageId, final com.cynerix.modules.storefront.testanalysis.model.EarnedCoins coins) {
        if (coins == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        // A plain update, so a test with no t_p_child row stores nothing.
        values.put("points", coins.getCoins());
        database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{mappingId, packageId});
    }

    /** The user's kept answers of a test (its JSON list of choices), or null when none is kept. */
    public String getKeptTestState(final String mappingId) {
        // Matches on m_id alone. When one mapping id has states under several packages, whichever
        // row the query returns first is used.
        final Cursor cursor = this.database.query("t_p_test_state", new String[] { "test_state" }, "m_id=?", new String[] { mappingId }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the user's answers of a package's test as fetched from the server; synced when they are the submitted ones. */
    public void keepTestState(final String mappingId, final String packageId, final String testState, final boolean synced) {
        // Does the same write as saveUserChoiceInDB, but from raw values: both timestamps reset to
        // now, and synced is written as 1 or 0 on every call.
        final ContentValues values = new ContentValues();
        values.put("test_state", testState);
        values.put("m_id", mappingId);
        values.put("p_id", packageId);
        values.put("_createdAt", System.currentTimeMillis());
        values.put("_updatedAt", System.currentTimeMillis());
        values.put("synced", synced ? 1 : 0);
        this.updateOrInsertTableData("t_p_test_state", values, "m_id=? AND p_id =?", new String[] { mappingId, packageId });
    }

    /**
     * Returns an unpositioned cursor over the state rows of one package test; the caller must
     * close it.
     */
    public Cursor getQuizStateCursor(final String mappingId, final String packageId) {
        return this.database.query("t_p_test_state", (String[])null, "m_id=? AND p_id =?", new String[] { mappingId, packageId }, (String)null, (String)null, (String)null, (String)null);
    }

    /**
     * Sets only synced, through the single-row upsert keyed by mapping and package id.
     */
    public void updateStorefrontQuizSyncState(final String mappingId, final String packageId, final int synced) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("synced", synced);
        this.updateOrInsertTableData("t_p_test_state", contentValues, "m_id=? AND p_id =?", new String[] { mappingId, packageId });
    }

    /**
     * True when at least one state row exists for the pair.
     */
    public boolean isAnyTestStatePresent(final String mappingId, final String packageId) {
        final Cursor quizStateCursor = this.getQuizStateCursor(mappingId, packageId);
        final boolean present = quizStateCursor.getCount() > 0;
        if (quizStateCursor != null) {
            quizStateCursor.close();
        }
        return present;
    }

    /**
     * Arguments bind as m_id=mappingId, c_id=childId, p_id=packageId.
     */
    public StorefrontQuizData getStorefrontQuizData(final String childId, final String mappingId, final String packageId) {
        StorefrontQuizData storefrontQuizData = null;
        // The arguments bind in the order m_id, c_id, p_id, which differs from the parameter
        // order. On a fresh cursor, moveToNext lands on the first row.
        final Cursor query = this.database.query("t_p_child", (String[])null, ("m_id=?" + " AND " + "c_id" + "=?") + " AND p_id=?", new String[] { mappingId, childId, packageId }, (String)null, (String)null, (String)null);
        if (query.moveToNext()) {
            storefrontQuizData = new StorefrontQuizData(query);
        }
        if (query != null) {
            query.close();
        }
        return storefrontQuizData;
    }

    /** True when the package's test is kept on this device. */
    public boolean isQuizAvailable(final String mappingId, final String packageId) {
        // The projection is only m_id, because only the row count matters.
        final Cursor cursor = this.database.query("t_p_child", new String[] { "m_id" }, "m_id=? AND p_id=?", new String[] { mappingId, packageId }, null, null, null);
        final boolean kept = cursor.getCount() > 0;
        cursor.close();
        return kept;
    }

    /** How many answer states of the package's test are kept on this device. */
    public int getQuizStateCount(final String mappingId, final String packageId) {
        // Counts rows rather than testing for one, so a pair saved more than once reports how many
        // rows it has.
        final Cursor cursor = this.getQuizStateCursor(mappingId, packageId);
        final int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** True when a submitted attempt of the package's test is kept on this device. */
    public boolean hasQuizResult(final String mappingId, final String packageId) {
        // A state row counts only when the t_p_child row with the same mapping and package ids has
        // status COMPLETED. The correlated EXISTS ties the two tables on both ids, and the status
        // text binds as the third argument.
        final Cursor cursor = this.database.query("t_p_test_state", new String[] { "m_id" }, "m_id=? AND p_id=? AND EXISTS (SELECT 1 FROM t_p_child c WHERE c.m_id=t_p_test_state.m_id AND c.p_id=t_p_test_state.p_id AND c.status=?)", new String[] { mappingId, packageId, "COMPLETED" }, null, null, null);
        final boolean submitted = cursor.getCount() > 0;
        cursor.close();
        return submitted;
    }

    /** Keeps each row under the package: where's two placeholders take the row's id of ids and the package id. */
    public void updateStorefrontQuizzes(final List<ContentValues> rows, final String where, final String[] ids, final String packageId) {
        // rows and ids are parallel: ids[i] belongs to rows.get(i), so ids must be at least as
        // long as rows. Each row is its own upsert transaction, so rows written before a failing
        // one stay written.
        for (int i = 0; i < rows.size(); i++) {
            this.updateOrInsertTableData("t_p_child", rows.get(i), where, new String[] { ids[i], packageId });
        }
    }

    /** Keeps the package's test (its row as generateContentValues writes it). */
    public void updateStorefrontQuiz(final StorefrontQuizData quizData) {
        // Writes the full row that generateContentValues builds, keyed by the object's own mapping
        // and package ids.
        this.updateOrInsertTableData("t_p_child", quizData.generateContentValues(), "m_id=? AND p_id =?", new String[] { quizData.getMappingId(), quizData.getPackageId() });
    }

    /**
     * Upserts rank and total users on t_p_child, so a test without a row gets one. Contrast
     * updateRank, which only updates.
     */
    public void updateStorefrontQuizRank(final String mappingId, final String packageId, final int rank, final int totalUsers) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "## updateQuizRank  rank : t_p_child id: " + mappingId);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("rank", rank);
        contentValues.put("rankTotalUser", totalUsers);
        this.updateOrInsertTableData("t_p_child", contentValues, "m_id=? AND p_id =?", new String[] { mappingId, packageId });
    }

    /** Removes the package's kept test of that child id. */
    public boolean removeStorefrontQuiz(final String childId, final String packageId) {
        // Deletes by child id (c_id), not mapping id. Returns true when at least one row was
        // removed.
        return this.database.delete("t_p_child", "c_id =? AND p_id =?", new String[] { childId, packageId }) > 0;
    }

    /**
     * Deletes every kept state of the pair. Returns true when any row was removed.
     */
    public boolean removeUserAttemptedStorefrontQuizState(final String mappingId, final String packageId) {
        return this.database.delete("t_p_test_state", "m_id =? AND p_id =?", new String[] { mappingId, packageId }) > 0;
    }

    public Cursor getAllCompletedStorefrontQuiz() {
        // Returns a cursor over every package test with status COMPLETED, across all packages. The
        // caller closes it.
        return this.database.query("t_p_child", (String[])null, "status=? ", new String[] { String.valueOf("COMPLETED") }, (String)null, (String)null, (String)null, (String)null);
    }

    /**
     * Collects distinct mapping ids through a HashSet, so the returned order is not the table's
     * order. Returns null rather than an empty list when there are none.
     */
    public List<String> getAllStorefrontQuizMappingIds() {
        Set set = null;
        final Cursor query = this.database.query("t_p_child", new String[] { "m_id" }, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
        if (query != null && query.getCount() > 0) {
            set = new HashSet();
            while (query.moveToNext()) {
                set.add(query.getString(query.getColumnIndex("m_id")));
            }
        }
        if (query != null) {
            query.close();
        }
        ArrayList<String> list;
        if (CollectionUtils.isEmpty(set)) {
            list = null;
        }
        else {
            list = new ArrayList<String>(set);
        }
        return list;
    }

    public void deleteTableYouTubeVideos() {
        // Deletes every cached video row, bookmark times included.
        database.delete("t_youtube_videos", null,null);
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("CP-Database", "deleteTableYouTubeVideos");
        }
    }

    /** The coming-soon classes the user asked to be told about (notify me): package id and status, 1 = on. */
    private void ensureNotifyMeTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_notify_me(packageId TEXT PRIMARY KEY, status INTEGER DEFAULT 0)");
    }

    /** 1 when notify-me is on for the package, 0 when off or never set. */
    public int getNotifyMeStatus(String packageId) {
        ensureNotifyMeTable();
        Cursor cursor = database.rawQuery("SELECT status FROM t_notify_me WHERE packageId = ?", new String[]{packageId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * INSERT OR IGNORE adds the package with status 0 only when it is not kept yet. An existing
     * row, including one switched on, is left as it is.
     */
    public void addNotifyMePackage(String packageId) {
        ensureNotifyMeTable();
        database.execSQL("INSERT OR IGNORE INTO t_notify_me(packageId, status) VALUES (?, 0)", new Object[]{packageId});
    }

    /**
     * INSERT OR REPLACE overwrites any kept status for the package, and adds the row when there is
     * none.
     */
    public void setNotifyMeStatus(String packageId, int status) {
        ensureNotifyMeTable();
        database.execSQL("INSERT OR REPLACE INTO t_notify_me(packageId, status) VALUES (?, ?)", new Object[]{packageId, status});
    }

    /** The packages the user asked to be told about (notify-me on). */
    public List<String> getNotificationIds() {
        ensureNotifyMeTable();
        List<String> ids = new ArrayList<>();
        // status is an INTEGER column, so the bound text "1" is compared as the number 1 through
        // column affinity. Only packages switched on come back.
        Cursor cursor = database.rawQuery("SELECT packageId FROM t_notify_me WHERE status = ?", new String[]{"1"});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    // Recorded-course data: kept in AppDatabase, the videos part's cache.

    public MyPackages getMyPackage(final int packageId, final boolean liveClass) {
        return AppDatabase.getInstance().getMyPackage(packageId, liveClass);
    }

    public void insertMyPackage(final MyPackages myPackage, final boolean liveClass, final boolean replace) {
        AppDatabase.getInstance().saveMyPackage(myPackage, liveClass, replace);
    }

    public List<MyPackages> getMyPackages(final boolean liveClass) {
        return AppDatabase.getInstance().getMyPackages(liveClass);
    }

    /** Stores the packages, each replacing the row stored for it. */
    public void saveMyPackages(final List<MyPackages> myPackages, final boolean liveClass) {
        // One AppDatabase call per package, always with replace true and no shared transaction.
        // Packages saved before an exception stay saved.
        for (MyPackages myPackage : myPackages) {
            AppDatabase.getInstance().saveMyPackage(myPackage, liveClass, true);
        }
    }

    public PackageDetail getPackageDetail(final int packageId) {
        return AppDatabase.getInstance().getPackageDetail(packageId);
    }

    public List<VideoItem> getVideoProgress(final String packageId) {
        return AppDatabase.getInstance().getVideoProgress(packageId);
    }

    public int getOldDownloadStatus(final String packageId, final String videoId) {
        return AppDatabase.getInstance().getOldDownloadStatus(packageId, videoId);
    }

    public void clearVideoDetails(final String packageId, final String videoId) {
        AppDatabase.getInstance().clearVideoDetails(packageId, videoId);
    }

    /** Rows of the video cache's tables (t_video_details). */
    public void insertAll(final String table, final List<ContentValues> rows) {
        // E-book rows stay in this database, after the list columns are made to exist; any other
        // table goes to AppDatabase unchanged. The e-book batch is one transaction with no catch,
        // so an exception rolls the whole batch back and reaches the caller.
        if ("t_ebooks".equals(table) || "t_packages_ebooks".equals(table)) {
            // the e-book tables are this database's (see ensureEbookDownloadTables)
            ensureEbookListColumns();
            database.beginTransaction();
            try {
                for (ContentValues row : rows) {
                    database.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return;
        }
        AppDatabase.getInstance().insertAll(table, rows);
    }

    /** The row of a content table whose _id is the given one, positioned on it; null if there is none. */
    public Cursor queryById(final String table, final String id) {
        // The caller closes a non-null cursor. An empty result has already been closed by
        // firstRow.
        return firstRow(this.database.query(table, null, "_id=?", new String[] {id}, null, null, null));
    }

    /** Whether the e-book has no t_ebooks row yet (so opening it again adds none). */
    public boolean shouldSaveEbook(final String ebookId) {
        // The e-book tables are created first, because querying a t_ebooks table that does not
        // exist yet would throw instead of returning no row.
        ensureEbookDownloadTables();
        Cursor cursor = queryById("t_ebooks", ebookId);
        if (cursor == null) {
            return true;
        }
        cursor.close();
        return false;
    }

    /** The row of a package child table whose mapping id (m_id) is the given one, positioned on it; null if none. */
    public Cursor queryChildById(final String table, final String id) {
        // Works like queryById but keyed on m_id, for tables such as t_p_child.
        return firstRow(this.database.query(table, null, "m_id=?", new String[] {id}, null, null, null));
    }

    /**
     * Moves the cursor onto its first row. An empty cursor is closed and null is returned, so
     * callers test for null rather than for a count. A null cursor passes through as null.
     */
    private static Cursor firstRow(final Cursor cursor) {
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /** The page last read in each e-book, by its package and e-book id. */
    private void ensureEbookPageTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_ebook_last_page(packageId TEXT, ebookId TEXT, pageNo INTEGER, PRIMARY KEY(packageId, ebookId))");
    }

    /** Keeps the page the reader left the e-book at. */
    public void updateEbookLastPage(String packageId, String ebookId, int pageNo) {
        ensureEbookPageTable();
        // The composite key on package and e-book makes this replace the page kept for the same
        // pair.
        database.execSQL("INSERT OR REPLACE INTO t_ebook_last_page(packageId, ebookId, pageNo) VALUES (?, ?, ?)", new Object[]{packageId, ebookId, pageNo});
    }

    /** The page the e-book was left at, 0 when it was never read. */
    public int getLastReadPage(String packageId, String ebookId) {
        ensureEbookPageTable();
        Cursor cursor = database.rawQuery("SELECT pageNo FROM t_ebook_last_page WHERE packageId = ? AND ebookId = ?", new String[]{packageId, ebookId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Bookmark changes made offline, waiting to be sent: content id, content type, 1 = a removal. */
    private void ensureBookmarkSyncTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_bookmark_sync(contentId TEXT PRIMARY KEY, contentType TEXT, isRemove INTEGER DEFAULT 0)");
    }

    /** Keeps the latest offline change for the content id. */
    public void saveBookmarkData(String contentId, String contentType, boolean isRemove) {
        ensureBookmarkSyncTable();
        // contentId is the primary key, so a newer change replaces the older one. Bookmarking and
        // then removing while offline leaves a single removal to send.
        database.execSQL("INSERT OR REPLACE INTO t_bookmark_sync(contentId, contentType, isRemove) VALUES (?, ?, ?)", new Object[]{contentId, contentType, isRemove ? 1 : 0});
    }

    /** The offline changes still to send: content id, content type and "1" for a removal, "0" for a save. */
    public List<String[]> getPendingBookmarkData() {
        ensureBookmarkSyncTable();
        List<String[]> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT contentId, contentType, isRemove FROM t_bookmark_sync", null);
        try {
            while (cursor.moveToNext()) {
                // isRemove is an INTEGER column read as text, which gives "1" or "0".
                list.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Drops the pending change of the content id once the server has it. */
    public void removeBookmarkDataById(String contentId) {
        ensureBookmarkSyncTable();
        database.execSQL("DELETE FROM t_bookmark_sync WHERE contentId = ?", new Object[]{contentId});
    }

    /**
     * A quiz bookmark fetched from the server: the row of the 7-argument form with the server's
     * bookmark time as favourite and the quiz's test id. synced marks it as synced, which a fetched row
     * always is; the calculator and video-solution flags have no column in t_bookmark.
     */
    public void updateQuizBookmarkTable(final String questionId, final String quizId, final String questionJson, final String subjectId, final boolean remove, final String languageId, final int bookmarkedBy,
                                        final boolean synced, final long updatedAt, final boolean calculatorUsed, final Integer testId, final boolean videoSolutionAvailable) {
        // The base write runs and commits in its own transaction first: it sets favourite to now
        // and leaves test_id empty. The update below then fills test_id and, when the server gave
        // a time, replaces favourite with it.
        updateQuizBookmarkTable(questionId, quizId, questionJson, subjectId, remove, languageId, bookmarkedBy);
        if (!remove) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("test_id", testId == null ? null : String.valueOf(testId));
            // A non-positive updatedAt keeps the time written above. insertBookmark passes 0, so
            // its bookmarks keep the local time.
            if (updatedAt > 0) {
                contentValues.put("favourite", updatedAt);
            }
            this.database.update("t_bookmark", contentValues, "_id=?", new String[]{questionId});
        }
    }


    /** Test feedback waiting to be sent: package id, mapping id and the request body as JSON. */
    private void ensureFeedbackTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_test_feedback(packageId TEXT, mappingId TEXT, body TEXT, PRIMARY KEY (packageId, mappingId))");
    }

    /** Keeps the latest feedback of a test (package and mapping id) until it is sent. */
    public void insertFeedback(com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody body) {
        ensureFeedbackTable();
        // The composite key allows one pending feedback per package and mapping, so a second
        // feedback for the same test replaces the first. The whole request is stored as Gson JSON,
        // so getPendingFeedbackRequests rebuilds it as it was.
        database.execSQL("INSERT OR REPLACE INTO t_test_feedback(packageId, mappingId, body) VALUES (?, ?, ?)",
                new Object[]{body.getPackageId(), body.getMappingId(), new Gson().toJson(body)});
    }

    /** The feedback still to send, oldest first. */
    public List<com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody> getPendingFeedbackRequests() {
        ensureFeedbackTable();
        List<com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT body FROM t_test_feedback ORDER BY rowid", null);
        try {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Drops the feedback of a test once the server has it. */
    public void deleteFeedbackRequest(String mappingId, String packageId) {
        ensureFeedbackTable();
        database.execSQL("DELETE FROM t_test_feedback WHERE mappingId = ? AND packageId = ?", new Object[]{mappingId, packageId});
    }

    /** A value kept under a key (e.g. the video filter's subject list as JSON), or null when none is kept. */
    public String getValue(String key) {
        // getValue and putValue both create the key-value table on first use, so either may be
        // called first.
        database.execSQL("CREATE TABLE IF NOT EXISTS t_values(_key TEXT PRIMARY KEY, value TEXT)");
        Cursor cursor = database.rawQuery("SELECT value FROM t_values WHERE _key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps a value under a key, replacing the one kept before. */
    public void putValue(String key, String value) {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_values(_key TEXT PRIMARY KEY, value TEXT)");
        // The primary key on _key makes INSERT OR REPLACE an upsert. A null value is stored as
        // NULL and reads back as null.
        database.execSQL("INSERT OR REPLACE INTO t_values(_key, value) VALUES (?, ?)", new Object[]{key, value});
    }

    /** The store's category list of an exam as the store home kept it (JSON), or null when none is kept. */
    public String getStoreCategoryData(String examId) {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_store_category(examId TEXT PRIMARY KEY, data TEXT)");
        // examId passes through String.valueOf, so the bound argument is never null.
        Cursor cursor = database.rawQuery("SELECT data FROM t_store_category WHERE examId = ?", new String[]{String.valueOf(examId)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the store's category list of an exam (JSON) as the store home fetched it, replacing the one kept before. */
    public void setStoreCategoryData(String examId, String data) {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_store_category(examId TEXT PRIMARY KEY, data TEXT)");
        database.execSQL("INSERT OR REPLACE INTO t_store_category(examId, data) VALUES (?, ?)", new Object[]{examId, data});
    }

    /** The store's recent searches (GoldAddaDatabase's StoreRecentSearch), newest first, at most limit of them. */
    public java.util.List<String> getMySearches(int limit) {
        java.util.List<String> searches = new ArrayList<>();
        // Reads another database through its open helper rather than this connection. searchId
        // DESC puts the newest search first, and limit is bound into LIMIT ?.
        Cursor cursor = MainApp.getInstance().getAppComponent().goldAddaDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT searchQuery FROM StoreRecentSearch ORDER BY searchId DESC LIMIT ?", new Object[]{limit});
        try {
            while (cursor.moveToNext()) {
                searches.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return searches;
    }

    /**
     * Each topic is stored whole as Gson JSON under its id. The doubt feed and the uploading-doubt
     * query read this same table.
     */
    private void ensureTopicTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_lcs_topic(topicId TEXT PRIMARY KEY, data TEXT)");
    }

    /** The kept like/comment topic of the id, or null when none is kept. */
    public com.cynerix.modules.timeline.model.TopicData findTopic(String topicId) {
        ensureTopicTable();
        Cursor cursor = database.rawQuery("SELECT data FROM t_lcs_topic WHERE topicId = ?", new String[]{topicId});
        try {
            // The stored JSON is turned back into TopicData with a new Gson instance on each call.
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), com.cynerix.modules.timeline.model.TopicData.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the like/comment topic under its id. */
    public void updateTopic(String topicId, com.cynerix.modules.timeline.model.TopicData topic) {
        ensureTopicTable();
        // INSERT OR REPLACE on topicId, so saving a topic again overwrites its JSON. saveTopic,
        // setTopicData, updateBookmark, setNotification and saveDoubtTopics all write through
        // here.
        database.execSQL("INSERT OR REPLACE INTO t_lcs_topic(topicId, data) VALUES (?, ?)", new Object[]{topicId, new Gson().toJson(topic)});
    }

    /**
     * Alias of updateTopic.
     */
    public void saveTopic(String topicId, com.cynerix.modules.timeline.model.TopicData topic) {
        updateTopic(topicId, topic);
    }

    public void setTopicData(String topicId, com.cynerix.modules.timeline.model.TopicData topic) {
        updateTopic(topicId, topic);
    }

    /**
     * Removes the stored topic. A doubt feed slot pointing at it is then skipped by
     * getDoubtTopics.
     */
    public void deleteTopic(String topicId) {
        ensureTopicTable();
        database.execSQL("DELETE FROM t_lcs_topic WHERE topicId = ?", new Object[]{topicId});
    }

    /** Keeps each row's test status ("status") under its mapping and package ids ("m_id", "p_id"). */
    public void updatePackageQuizStatus(List<ContentValues> rows) {
        // Copies only status out of each row and updates the t_p_child row with its m_id and p_id.
        // A row with no match changes nothing and adds no row.
        for (ContentValues row : rows) {
            ContentValues values = new ContentValues();
            values.put("status", row.getAsString("status"));
            database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{row.getAsString("m_id"), row.getAsString("p_id")});
        }
    }

    /**
     * Bookmarks the YouTube video in the videos table (its "favourite" is the bookmark time), or
     * takes the bookmark back when it has one; the video's bookmark flag is set to the new state.
     */
    public void toggleBookmark(String table, com.cynerix.modules.youtubevideos.model.YoutubeVideoData video) {
        // Creates the v2 video table with the same statement as ensureYoutubeVideoTable, so
        // toggling works before any video sync has run.
        database.execSQL("CREATE TABLE IF NOT EXISTS t_youtube_videos_v2(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER,"
                + " _updatedAt INTEGER, _published INTEGER DEFAULT 1, htmlLink TEXT, languageid TEXT, favourite INTEGER DEFAULT 0,"
                + " _read INTEGER DEFAULT 0, youtubeVideoId TEXT, playlistId TEXT, thumbnailsJson TEXT, description TEXT,"
                + " duration TEXT, tags TEXT, youtubeVideoPublishedAt INTEGER, examId TEXT)");
        long kept = 0;
        Cursor cursor = database.query(table, new String[]{"favourite"}, "_id=?", new String[]{video.getId()}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                kept = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        // kept is 0 when the video has no bookmark or no row, so the new state is the opposite of
        // the stored one.
        video.setBookmark(kept == 0);
        ContentValues values = new ContentValues();
        values.put("favourite", kept == 0 ? System.currentTimeMillis() : 0);
        if (database.update(table, values, "_id=?", new String[]{video.getId()}) == 0) {
            // putAll copies the video's own values, which may carry their own favourite, so
            // favourite is set again afterwards to keep the toggled value.
            values.putAll(video.generateContentValues());
            values.put("favourite", kept == 0 ? System.currentTimeMillis() : 0);
            // The read, update and insert are separate statements, not one transaction.
            database.insert(table, null, values);
        }
    }

    /**
     * Maps a YouTube id to the JSON of its watch state. A later save replaces the earlier one.
     */
    private void ensureYoutubeVideoStateTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_youtube_video_state(vid TEXT PRIMARY KEY, data TEXT)");
    }

    /** Keeps how far the user watched the YouTube video (a row as the watch-progress sync sends it). */
    public void saveVideoState(String youtubeId, com.google.gson.JsonObject state) {
        ensureYoutubeVideoStateTable();
        // The JSON object's string form is stored whole under the YouTube id.
        database.execSQL("INSERT OR REPLACE INTO t_youtube_video_state(vid, data) VALUES (?, ?)", new Object[]{youtubeId, state.toString()});
    }

    /** How far the user watched the YouTube video on this device, or null when it was not watched here. */
    public com.cynerix.modules.youtubeRevamp.model.YoutubeSyncResponse.VideoState getVideoState(String youtubeId) {
        ensureYoutubeVideoStateTable();
        Cursor cursor = database.rawQuery("SELECT data FROM t_youtube_video_state WHERE vid = ?", new String[]{youtubeId});
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0),
                    com.cynerix.modules.youtubeRevamp.model.YoutubeSyncResponse.VideoState.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the topic with its bookmark flag set as given. */
    public void updateBookmark(com.cynerix.modules.timeline.model.TopicData topic, boolean bookmarked) {
        // Sets the flag on the given object before saving, so the caller's topic shows the new
        // state as well.
        topic.setBookmarked(bookmarked);
        updateTopic(topic.getId(), topic);
    }

    /**
     * userId is stored beside the JSON, so deleteUserNotifications can remove rows by user without
     * parsing them.
     */
    private void ensureForumNotificationTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_forum_notification(id TEXT PRIMARY KEY, userId TEXT, data TEXT)");
    }

    /** The kept forum notifications (replies, likes, answers to the user's posts). */
    public List<com.cynerix.modules.timeline.model.NotificationData> getNotifications() {
        ensureForumNotificationTable();
        List<com.cynerix.modules.timeline.model.NotificationData> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT data FROM t_forum_notification", null);
        try {
            while (cursor.moveToNext()) {
                // The query has no ORDER BY, so the list follows whatever order SQLite returns.
                list.add(new Gson().fromJson(cursor.getString(0), com.cynerix.modules.timeline.model.NotificationData.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteNotification(String notificationId) {
        ensureForumNotificationTable();
        // Removes one notification by its id.
        database.execSQL("DELETE FROM t_forum_notification WHERE id = ?", new Object[]{notificationId});
    }

    /** Drops the kept notifications that came about the given user (e.g. one now blocked). */
    public void deleteUserNotifications(String userId) {
        ensureForumNotificationTable();
        database.execSQL("DELETE FROM t_forum_notification WHERE userId = ?", new Object[]{userId});
    }

    /** Stamps a package's test (t_p_child row of mapping and package) as downloaded at the time. */
    public void setLastDownloadedAt(String mappingId, long downloadedAt, String packageId) {
        // A plain update on t_p_child. getDownloadedPaidQuizDataForMigration treats any
        // downloadedAt above 0 as downloaded.
        final ContentValues values = new ContentValues();
        values.put("downloadedAt", downloadedAt);
        database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{mappingId, packageId});
    }

    /** A package's test status ("NOT_STARTED", "INCOMPLETE", "COMPLETED"), or null with no row. */
    public String getQuizStatus(String mappingId, String packageId) {
        Cursor cursor = database.rawQuery("SELECT status FROM t_p_child WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Update only: a test with no t_p_child row is not added.
     */
    public void setQuizStatus(String mappingId, String packageId, String status) {
        final ContentValues values = new ContentValues();
        values.put("status", status);
        database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{mappingId, packageId});
    }

    /** How often a package's test was attempted; 0 with no row. */
    public int getAttemptCount(String mappingId, String packageId) {
        Cursor cursor = database.rawQuery("SELECT attemptCount FROM t_p_child WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Overwrites attemptCount for the pair; update only.
     */
    public void setAttemptCount(String mappingId, String packageId, int attemptCount) {
        final ContentValues values = new ContentValues();
        values.put("attemptCount", attemptCount);
        database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{mappingId, packageId});
    }

    /** Fixed mocks the user registered for (kept as paid) and their state as the server last gave it. */
    private void ensurePaidChildTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_p_child_paid(m_id TEXT, p_id TEXT, _title TEXT, htmlLink TEXT, status TEXT, paid INTEGER DEFAULT 0, test_state TEXT, user_start_time INTEGER DEFAULT 0, server_time INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, PRIMARY KEY (m_id, p_id))");
    }

    /** 1 once the fixed mock is registered (paid), else 0. */
    public int getChildPaidStatus(String mappingId, String packageId) {
        ensurePaidChildTable();
        Cursor cursor = database.rawQuery("SELECT paid FROM t_p_child_paid WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Alias of getChildPaidStatus.
     */
    public int getFixedMockRegisterState(String mappingId, String packageId) {
        return getChildPaidStatus(mappingId, packageId);
    }

    /** Marks the fixed mock paid (registered) or not in the given paid-child table. */
    public void updateChildColumn(String table, String packageId, String mappingId, int paid) {
        // Inserts a bare row for the pair when none exists, then sets paid, so the other columns
        // of an existing row are kept. table is concatenated into both statements, while the
        // ensure call only creates t_p_child_paid, so the statements rely on table naming a table
        // that already exists.
        ensurePaidChildTable();
        database.execSQL("INSERT OR IGNORE INTO " + table + "(m_id, p_id) VALUES (?, ?)", new Object[]{mappingId, packageId});
        database.execSQL("UPDATE " + table + " SET paid = ? WHERE m_id = ? AND p_id = ?", new Object[]{paid, mappingId, packageId});
    }

    /** The fixed mock's state ("NOT_STARTED", "INCOMPLETE", "COMPLETED"...), or null when none is kept. */
    public String getFixedMockStatus(String mappingId, String packageId) {
        ensurePaidChildTable();
        // Reads test_state, so getFixedMockStatus, getTestStatus and getTestState all return the
        // stored state text.
        Cursor cursor = database.rawQuery("SELECT test_state FROM t_p_child_paid WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Alias of getFixedMockStatus.
     */
    public String getTestStatus(String mappingId, String packageId) {
        return getFixedMockStatus(mappingId, packageId);
    }

    /**
     * Alias of getFixedMockStatus.
     */
    public String getTestState(String mappingId, String packageId) {
        return getFixedMockStatus(mappingId, packageId);
    }

    /** The fixed mock's row when a state is kept for it (an attempt), else no row. */
    public Cursor getFixedMockCursor(String mappingId, String packageId) {
        ensurePaidChildTable();
        // Rows of a registered mock that has no saved state are filtered out. The caller closes
        // the cursor.
        return database.rawQuery("SELECT * FROM t_p_child_paid WHERE m_id = ? AND p_id = ? AND test_state IS NOT NULL", new String[]{mappingId, packageId});
    }

    /** Keeps the fixed mock's state with the user's start, the server's time and the test's duration (ms). */
    public void updateTestState(String mappingId, String packageId, String testState, long userStartTime, long serverTime, long duration) {
        ensurePaidChildTable();
        // Insert-or-ignore followed by update works as an upsert that leaves _title, htmlLink,
        // status and paid as they were.
        database.execSQL("INSERT OR IGNORE INTO t_p_child_paid(m_id, p_id) VALUES (?, ?)", new Object[]{mappingId, packageId});
        database.execSQL("UPDATE t_p_child_paid SET test_state = ?, user_start_time = ?, server_time = ?, duration = ? WHERE m_id = ? AND p_id = ?",
                new Object[]{testState, userStartTime, serverTime, duration, mappingId, packageId});
    }

    /**
     * Update only: with no row for the pair nothing is written, unlike updateTestState.
     */
    public void updateFixedMockStatus(String mappingId, String packageId, String testState) {
        ensurePaidChildTable();
        database.execSQL("UPDATE t_p_child_paid SET test_state = ? WHERE m_id = ? AND p_id = ?", new Object[]{testState, mappingId, packageId});
    }

    /**
     * Returns every row of the pair, whether or not a state is kept. The caller closes the cursor.
     */
    public Cursor getPaidChildContent(String mappingId, String packageId) {
        ensurePaidChildTable();
        return database.rawQuery("SELECT * FROM t_p_child_paid WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
    }

    /** Adds the fixed mock's row (title, link, status and paid flag) to the paid-child table. */
    public void insertPaidChildContent(String table, String packageId, String title, String link, String mappingId, String status, String paid) {
        ensurePaidChildTable();
        // paid must be numeric text, because Integer.parseInt throws NumberFormatException before
        // the insert runs. INSERT OR IGNORE keeps an existing row for the pair unchanged, so this
        // only adds mocks not kept yet.
        database.execSQL("INSERT OR IGNORE INTO " + table + "(m_id, p_id, _title, htmlLink, status, paid) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{mappingId, packageId, title, link, status, Integer.parseInt(paid)});
    }

    /**
     * certificationStatus and certified are separate columns: clearCertificationState zeroes the
     * first, setCertified writes the second, and hasCertification reads only certified.
     */
    private void ensureCertificationTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_p_child_certification(m_id TEXT, p_id TEXT, certificationStatus INTEGER DEFAULT 0, certified INTEGER DEFAULT 0, PRIMARY KEY (m_id, p_id))");
    }

    /** A package test's certification rule (2: certified once its cut-off is cleared); 0 when none is kept. */
    public int getCertificationStatus(String mappingId, String packageId) {
        ensureCertificationTable();
        Cursor cursor = database.rawQuery("SELECT certificationStatus FROM t_p_child_certification WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates the row with both columns at 0 when needed, then sets certified to 1 or 0 and leaves
     * certificationStatus untouched.
     */
    public void setCertified(String mappingId, String packageId, boolean certified) {
        ensureCertificationTable();
        database.execSQL("INSERT OR IGNORE INTO t_p_child_certification(m_id, p_id) VALUES (?, ?)", new Object[]{mappingId, packageId});
        database.execSQL("UPDATE t_p_child_certification SET certified = ? WHERE m_id = ? AND p_id = ?", new Object[]{certified ? 1 : 0, mappingId, packageId});
    }

    /** Keeps the coins a package's test gave as its points. */
    public void updateCoins(String mappingId, String packageId, com.cynerix.app.quiz.CoinsUpdate coins) {
        final ContentValues values = new ContentValues();
        // Math.round gives the nearest whole number, with halves rounding up: a total of 12.5
        // stores 13 and 12.4 stores 12. Update only.
        values.put("points", Math.round(coins.getTotal()));
        database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{mappingId, packageId});
    }

    /**
     * A quiz engine question's bookmark: kept (bookmarked true) or removed, as
     * updateQuizBookmarkTable does, with the calculator, test and video-solution details.
     */
    public void insertBookmark(String questionId, String bookletId, String questionJson, String subjectId, boolean bookmarked,
                               String languageId, int bookmarkedBy, boolean calculatorUsed, int testId, boolean videoSolutionAvailable) {
        // bookmarked is inverted into remove, so true keeps the bookmark and false deletes it.
        // updatedAt 0 keeps the locally stamped time, and the int testId is boxed, so test_id is
        // always written.
        updateQuizBookmarkTable(questionId, bookletId, questionJson, subjectId, !bookmarked, languageId, bookmarkedBy,
                false, 0L, calculatorUsed, testId, videoSolutionAvailable);
    }

    /**
     * Holds one row per test that has been migrated. The migration queries below leave out any
     * pair found here.
     */
    private void ensureZipMigratedTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_zip_migrated(m_id TEXT, p_id TEXT, PRIMARY KEY (m_id, p_id))");
    }

    /** Notes that the quiz engine took over the test's downloaded zip (the quiz migration). */
    public void markZipMigrated(String mappingId, String packageId) {
        ensureZipMigratedTable();
        // INSERT OR IGNORE makes marking the same test twice harmless.
        database.execSQL("INSERT OR IGNORE INTO t_zip_migrated(m_id, p_id) VALUES (?, ?)", new Object[]{mappingId, packageId});
    }

    /**
     * Runs a SELECT whose columns match what StorefrontQuizData reads from a cursor, and collects
     * every row. The zip table is created first because every query passed here refers to it in a
     * NOT EXISTS. The result is an empty list, never null.
     */
    private List<StorefrontQuizData> storefrontQuizList(String sql, String[] args) {
        ensureZipMigratedTable();
        List<StorefrontQuizData> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new StorefrontQuizData(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Package tests with answers saved here, whose zip the quiz engine has not taken over. */
    public List<StorefrontQuizData> getPaidQuizDataForMigration() {
        // Lists tests that have a saved answer state and are not yet in t_zip_migrated.
        return storefrontQuizList("SELECT * FROM t_p_child c WHERE EXISTS (SELECT 1 FROM t_p_test_state s WHERE s.m_id = c.m_id AND s.p_id = c.p_id)"
                + " AND NOT EXISTS (SELECT 1 FROM t_zip_migrated z WHERE z.m_id = c.m_id AND z.p_id = c.p_id)", null);
    }

    /** Downloaded package tests whose zip the quiz engine has not taken over. */
    public List<StorefrontQuizData> getDownloadedPaidQuizDataForMigration() {
        // downloadedAt above 0 marks a downloaded test. NULL fails the comparison, so tests never
        // downloaded are skipped.
        return storefrontQuizList("SELECT * FROM t_p_child c WHERE c.downloadedAt > 0"
                + " AND NOT EXISTS (SELECT 1 FROM t_zip_migrated z WHERE z.m_id = c.m_id AND z.p_id = c.p_id)", null);
    }

    /**
     * Reshapes t_test_series rows into the column names StorefrontQuizData reads: the quiz id
     * serves as both m_id and c_id, and the first placeholder supplies p_id. Every caller must
     * therefore bind the free package id as its first argument, before any WHERE arguments.
     */
    private static final String DAILY_QUIZ_AS_PACKAGE_TEST = "SELECT _title, questionCount, timeLimit, status, htmlLink, _id AS m_id, _id AS c_id,"
            + " ? AS p_id, languageid, rank, rankTotalUser, thumbnail FROM t_test_series t";

    /** Started daily quizzes, as tests of the free package, whose zip the quiz engine has not taken over. */
    public List<StorefrontQuizData> getDailyQuizDataForMigration() {
        String free = EnvironmentManager.getFreePackageId();
        // Arguments bind in text order: the free package id as p_id, then again for the zip check.
        // status != 0 picks quizzes that have been moved off the column default 0, for example by
        // markQuizUnlock.
        return storefrontQuizList(DAILY_QUIZ_AS_PACKAGE_TEST + " WHERE t.status != 0"
                + " AND NOT EXISTS (SELECT 1 FROM t_zip_migrated z WHERE z.m_id = t._id AND z.p_id = ?)", new String[]{free, free});
    }

    /** Downloaded daily quizzes (of the exam, when one is given), as tests of the free package. */
    public List<StorefrontQuizData> getDownloadedQuizData(String examId) {
        String free = EnvironmentManager.getFreePackageId();
        // Arguments bind in text order: the free package id as p_id, examId twice for the optional
        // exam filter, then the free package id for the zip check. An empty examId makes "? = ''"
        // true, so every exam matches.
        return storefrontQuizList(DAILY_QUIZ_AS_PACKAGE_TEST + " WHERE t.downloadedAt > 0 AND (? = '' OR t.examId = ?)"
                + " AND NOT EXISTS (SELECT 1 FROM t_zip_migrated z WHERE z.m_id = t._id AND z.p_id = ?)", new String[]{free, examId, examId, free});
    }

    /** The answers saved for a package's test (a JSON list of its choices), or null when none are. */
    public String getSavedUserChoices(String mappingId, String packageId) {
        // Reads t_p_test_state directly for the pair and uses the first row only.
        Cursor cursor = database.rawQuery("SELECT test_state FROM t_p_test_state WHERE m_id = ? AND p_id = ?", new String[]{mappingId, packageId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * position is the primary key, so each slot holds one topic id; the topics themselves live in
     * t_lcs_topic.
     */
    private void ensureDoubtFeedTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_doubt_feed(position INTEGER PRIMARY KEY, topicId TEXT)");
    }

    /** The doubt feed's first page as last loaded, in its order (the topics themselves are kept by saveTopic). */
    public List<com.cynerix.modules.timeline.model.TopicData> getDoubtTopics() {
        ensureDoubtFeedTable();
        List<com.cynerix.modules.timeline.model.TopicData> topics = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT topicId FROM t_doubt_feed ORDER BY position", null);
        try {
            while (cursor.moveToNext()) {
                // A topic deleted since the page was saved gives null here and is skipped, so the
                // list can be shorter than the kept page.
                com.cynerix.modules.timeline.model.TopicData topic = findTopic(cursor.getString(0));
                if (topic != null) {
                    topics.add(topic);
                }
            }
        } finally {
            cursor.close();
        }
        return topics;
    }

    /** Keeps the doubt feed's first page in place of the one kept before. */
    public void saveDoubtTopics(List<com.cynerix.modules.timeline.model.TopicData> topics) {
        ensureDoubtFeedTable();
        // The old page is cleared first. Each topic is then saved and placed at its index,
        // counting from 0. These statements do not share a transaction.
        database.execSQL("DELETE FROM t_doubt_feed");
        for (int i = 0; i < topics.size(); i++) {
            updateTopic(topics.get(i).getId(), topics.get(i));
            database.execSQL("INSERT INTO t_doubt_feed(position, topicId) VALUES (?, ?)", new Object[]{i, topics.get(i).getId()});
        }
    }

    /**
     * The doubts asked on this device that the server has not taken yet: kept topics whose id is still
     * the local one (the server's ids are numbers).
     */
    public List<com.cynerix.modules.doubt.model.DoubtDataModel> getUploadingDoubts() {
        ensureTopicTable();
        List<com.cynerix.modules.doubt.model.DoubtDataModel> doubts = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT topicId, data FROM t_lcs_topic", null);
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // String.matches needs the whole id to be an optionally negative run of digits.
                // "123" and "-5" count as server ids and are skipped, while an id such as "tmp-1"
                // is treated as still uploading.
                if (id != null && !id.matches("-?\\d+")) {
                    com.cynerix.modules.timeline.model.TopicData topic = new Gson().fromJson(cursor.getString(1), com.cynerix.modules.timeline.model.TopicData.class);
                    // Each doubt is built from the stored topic and that topic's own type.
                    doubts.add(new com.cynerix.modules.doubt.model.DoubtDataModel(topic.getType(), topic));
                }
            }
        } finally {
            cursor.close();
        }
        return doubts;
    }

    /** Keeps the topic with its notifications turned off (disabled) or on. */
    public void setNotification(com.cynerix.modules.timeline.model.TopicData topic, boolean disabled) {
        // setNotificationDisabled receives the negation of the argument: disabled true calls
        // setNotificationDisabled(false). The topic is then saved whole through updateTopic.
        topic.setNotificationDisabled(!disabled);
        updateTopic(topic.getId(), topic);
    }

    /**
     * Downloaded e-books: t_packages_ebooks holds the e-book packages (one row a package and user),
     * t_ebooks the downloaded e-books of each, t_content_download the download record of each piece
     * of content (its Fetch download id and file, under a content name such as "Ebook").
     */
    private void ensureEbookDownloadTables() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_packages_ebooks(p_id TEXT PRIMARY KEY, _title TEXT, thumbnail TEXT, description TEXT, item_expire_date INTEGER, item_expire INTEGER DEFAULT 0, parent_package_id_1 TEXT, parent_package_cat_1 TEXT, user_id TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS t_ebooks(_id TEXT PRIMARY KEY, p_id TEXT, _title TEXT, thumbnail TEXT, file_path TEXT, download_id INTEGER, page_no INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE IF NOT EXISTS t_content_download(content_id TEXT, p_id TEXT, content_name TEXT, download_id INTEGER, file_name TEXT, status TEXT, PRIMARY KEY (content_id, content_name))");
    }

    /** The signed-in user's e-book packages that have downloaded e-books, with their count. */
    public List<com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo> getDownloadedPackageList() {
        ensureEbookDownloadTables();
        List<com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo> list = new ArrayList<>();
        String userId = MainApp.getInstance().getUserId();
        // A null user id is matched with IS NULL, because "= NULL" never matches in SQL, and then
        // no argument is bound. The inner join with t_ebooks drops packages that have no
        // downloaded e-books, and COUNT(e._id) per package gives the count.
        Cursor cursor = database.rawQuery("SELECT p.p_id, p._title, p.item_expire_date, COUNT(e._id) FROM t_packages_ebooks p"
                + " JOIN t_ebooks e ON e.p_id = p.p_id WHERE " + (userId == null ? "p.user_id IS NULL" : "p.user_id = ?")
                + " GROUP BY p.p_id ORDER BY p._title", userId == null ? null : new String[]{userId});
        try {
            while (cursor.moveToNext()) {
                list.add(new com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo(
                        cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The download records of a package's content of that name, whoever downloaded them. */
    public List<com.cynerix.modules.downloadEbooks.repo.model.DownloadRecord> checkDataExistsOtherUser(String packageId, String contentName) {
        ensureEbookDownloadTables();
        List<com.cynerix.modules.downloadEbooks.repo.model.DownloadRecord> list = new ArrayList<>();
        // Filters on package and content name only, and the table has no user column, so records
        // made under any signed-in user come back.
        Cursor cursor = database.rawQuery("SELECT content_id, download_id, file_name FROM t_content_download WHERE p_id = ? AND content_name = ?",
                new String[]{String.valueOf(packageId), String.valueOf(contentName)});
        try {
            while (cursor.moveToNext()) {
                list.add(new com.cynerix.modules.downloadEbooks.repo.model.DownloadRecord(
                        cursor.getString(0), cursor.getInt(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteDownloadedContent(String packageId, String contentName) {
        ensureEbookDownloadTables();
        // Removes every download record of the package under that content name.
        database.execSQL("DELETE FROM t_content_download WHERE p_id = ? AND content_name = ?", new Object[]{packageId, contentName});
    }

    /** Drops the package's downloaded e-books. */
    public void deletePackageDownload(String packageId) {
        ensureEbookDownloadTables();
        // Removes only the t_ebooks rows; the download records in t_content_download stay.
        database.execSQL("DELETE FROM t_ebooks WHERE p_id = ?", new Object[]{packageId});
    }

    /** The downloaded e-books of a package, by title. */
    public List<com.cynerix.modules.storefront.model.EbookDownloadItem> getDownloadedEbooks(String packageId) {
        ensureEbookDownloadTables();
        List<com.cynerix.modules.storefront.model.EbookDownloadItem> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT _id, _title, file_path, p_id, page_no, download_id FROM t_ebooks WHERE p_id = ? ORDER BY _title",
                new String[]{packageId});
        try {
            while (cursor.moveToNext()) {
                int id;
                try {
                    // t_ebooks._id is text, but the item needs an int id, so a row whose id is not
                    // a whole number is skipped.
                    id = Integer.parseInt(cursor.getString(0));
                } catch (NumberFormatException e) {
                    continue;
                }
                list.add(new com.cynerix.modules.storefront.model.EbookDownloadItem(id, cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getLong(5)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Whether a download record of that content and content name is kept. */
    public boolean hasContentTag(String contentId, String contentName) {
        ensureEbookDownloadTables();
        Cursor cursor = database.rawQuery("SELECT 1 FROM t_content_download WHERE content_id = ? AND content_name = ?",
                new String[]{contentId, String.valueOf(contentName)});
        try {
            // moveToFirst is true exactly when a row matched.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void removeContentTag(String contentId, String contentName) {
        ensureEbookDownloadTables();
        database.execSQL("DELETE FROM t_content_download WHERE content_id = ? AND content_name = ?", new Object[]{contentId, contentName});
    }

    /** Deletes the row of the table whose _id is the given one. */
    public void deleteRows(String table, String id) {
        // The e-book tables are created first, so a call for t_ebooks before any download does not
        // throw. table may be any table with an _id column.
        ensureEbookDownloadTables();
        database.delete(table, "_id=?", new String[]{id});
    }

    /** The packages an e-book was downloaded in (the first part of its downloaded file's name). */
    public List<String> getFileKeys(String ebookId) {
        ensureEbookDownloadTables();
        List<String> list = new ArrayList<>();
        // _id is the primary key of t_ebooks, so this yields at most one package id.
        Cursor cursor = database.rawQuery("SELECT p_id FROM t_ebooks WHERE _id = ?", new String[]{ebookId});
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The e-book list of a package (StorefrontEbookListFragment) keeps every e-book of a bought
     * package in t_ebooks, with the columns of the list's rows beside the download columns.
     */
    private void ensureEbookListColumns() {
        ensureEbookDownloadTables();
        // Each ALTER runs on every call. SQLite rejects a column that already exists with an
        // SQLException, which is caught, so each column is added once and later calls change
        // nothing. The base tables are made to exist before any ALTER runs.
        for (String column : new String[]{"file_id TEXT", "version INTEGER DEFAULT 0", "group_name TEXT", "show_cw INTEGER DEFAULT 0"}) {
            try {
                database.execSQL("ALTER TABLE t_ebooks ADD COLUMN " + column);
            } catch (android.database.SQLException alreadyThere) {
                // the column was added before
            }
        }
    }

    /**
     * The LEFT JOIN keeps e-books without a download record, whose status is then null. The join's
     * placeholder comes first in the text, so callers bind the content name before their WHERE
     * arguments.
     */
    private static final String EBOOK_ROWS = "SELECT e._id, e._title, e.thumbnail, e.file_id, e.version, e.group_name, e.file_path, e.p_id, e.page_no, e.download_id,"
            + " d.status FROM t_ebooks e LEFT JOIN t_content_download d ON d.content_id = e._id AND d.content_name = ?";

    /** The e-books of a package as the list keeps them, in the order they were saved. */
    public List<com.cynerix.modules.storefront.model.EbookDownloadItem> getEbooks(String packageId) {
        ensureEbookListColumns();
        List<com.cynerix.modules.storefront.model.EbookDownloadItem> list = new ArrayList<>();
        // Arguments: the e-book content name for the join, then the package id.
        Cursor cursor = database.rawQuery(EBOOK_ROWS + " WHERE e.p_id = ? ORDER BY e.rowid",
                new String[]{ebookContentName(), String.valueOf(packageId)});
        try {
            while (cursor.moveToNext()) {
                list.add(new com.cynerix.modules.storefront.model.EbookDownloadItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** One e-book of the package, or null when the list does not keep it. */
    public com.cynerix.modules.storefront.model.EbookDownloadItem getEbook(String packageId, String ebookId) {
        ensureEbookListColumns();
        // Arguments bind in text order: content name, package id, e-book id.
        Cursor cursor = database.rawQuery(EBOOK_ROWS + " WHERE e.p_id = ? AND e._id = ?",
                new String[]{ebookContentName(), String.valueOf(packageId), String.valueOf(ebookId)});
        try {
            return cursor.moveToFirst() ? new com.cynerix.modules.storefront.model.EbookDownloadItem(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks up the content name registered for EBOOK_DOWNLOAD in ContentDownloadTags. The same
     * name keys the t_content_download rows for e-books.
     */
    private static String ebookContentName() {
        return com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags.Companion.getContentNameById(
                com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags.EBOOK_DOWNLOAD.getId());
    }

    /** Drops the package's e-book rows; true once they are gone. */
    public boolean deleteEbooksOfPackage(String packageId) {
        ensureEbookListColumns();
        // Returns true once delete returns, without checking how many rows went.
        database.delete("t_ebooks", "p_id=?", new String[]{String.valueOf(packageId)});
        return true;
    }

    /** The e-book packages kept for the signed-in user, by title. */
    public List<com.cynerix.modules.storefront.model.StorefrontEBookPackage> getEbookPackages() {
        ensureEbookDownloadTables();
        List<com.cynerix.modules.storefront.model.StorefrontEBookPackage> list = new ArrayList<>();
        // Scoped to the signed-in user. The id passes through String.valueOf, so the bound
        // argument is never null.
        Cursor cursor = database.rawQuery("SELECT * FROM t_packages_ebooks WHERE user_id = ? ORDER BY _title",
                new String[]{String.valueOf(MainApp.getInstance().getUserId())});
        try {
            while (cursor.moveToNext()) {
                list.add(new com.cynerix.modules.storefront.model.StorefrontEBookPackage(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Drops the e-book packages kept for the signed-in user; true once they are gone. */
    public boolean clearEbookPackages() {
        ensureEbookDownloadTables();
        // Removes only the current user's packages; other users' rows stay.
        database.delete("t_packages_ebooks", "user_id = ?", new String[]{String.valueOf(MainApp.getInstance().getUserId())});
        return true;
    }

    /** The e-book package the list keeps for the signed-in user, or null. */
    public com.cynerix.modules.storefront.model.StorefrontEBookPackage getEbookPackage(String packageId) {
        ensureEbookDownloadTables();
        Cursor cursor = database.rawQuery("SELECT * FROM t_packages_ebooks WHERE p_id = ? AND user_id = ?",
                new String[]{String.valueOf(packageId), String.valueOf(MainApp.getInstance().getUserId())});
        try {
            return cursor.moveToFirst() ? new com.cynerix.modules.storefront.model.StorefrontEBookPackage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The e-books marked to show as continue-reading. */
    public ArrayList<String> getCwEbookIds() {
        ensureEbookListColumns();
        // show_cw is one of the columns ensureEbookListColumns adds, with a default of 0.
        return firstColumn("SELECT _id FROM t_ebooks WHERE show_cw = 1", null);
    }

    /** The first column of every row the query answers. */
    private ArrayList<String> firstColumn(String sql, String[] args) {
        // Reads column 0 of every row as text into a new list, closing the cursor in finally. The
        // list is empty when nothing matches, never null.
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * Alias of hasContentTag.
     */
    public boolean hasDownloadEntry(String contentId, String contentName) {
        return hasContentTag(contentId, contentName);
    }

    /**
     * Alias of removeContentTag.
     */
    public void deleteDownloadEntry(String contentId, String contentName) {
        removeContentTag(contentId, contentName);
    }

    /** Keeps a download record of the content (its Fetch download id and file), not yet completed. */
    public void addDownloadEntry(String contentId, String packageId, String contentName, int downloadId, String fileName) {
        ensureEbookDownloadTables();
        ContentValues values = new ContentValues();
        values.put("content_id", contentId);
        values.put("p_id", packageId);
        values.put("content_name", contentName);
        values.put("download_id", downloadId);
        values.put("file_name", fileName);
        values.put("status", "QUEUED");
        // Replaces on (content_id, content_name), so starting a download again rewrites the record
        // with the new download id and file, and resets status to QUEUED.
        database.insertWithOnConflict("t_content_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only status COMPLETED counts: QUEUED or any other status gives false, and so does having no
     * record.
     */
    public boolean isDownloadCompleted(String contentId, String contentName) {
        ensureEbookDownloadTables();
        Cursor cursor = database.rawQuery("SELECT 1 FROM t_content_download WHERE content_id = ? AND content_name = ? AND status = 'COMPLETED'",
                new String[]{String.valueOf(contentId), String.valueOf(contentName)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void updateDownloadStatus(String contentId, String status, String contentName) {
        ensureEbookDownloadTables();
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Update only: with no record for the pair nothing changes.
        database.update("t_content_download", values, "content_id=? AND content_name=?",
                new String[]{String.valueOf(contentId), String.valueOf(contentName)});
    }

    /** The files an e-book was downloaded under: its file ids in the list's rows. */
    public ArrayList<String> getDownloadFileIds(String ebookId) {
        ensureEbookListColumns();
        // Rows with a null file_id are left out.
        return firstColumn("SELECT file_id FROM t_ebooks WHERE _id = ? AND file_id IS NOT NULL", new String[]{String.valueOf(ebookId)});
    }

    /** Forgets the download id kept in the row of that table. */
    public void clearDownloadId(String table, String id) {
        ensureEbookListColumns();
        ContentValues values = new ContentValues();
        // Writes NULL into download_id of the matching row. The list columns are made to exist
        // first, so t_ebooks can be updated before any list was kept.
        values.putNull("download_id");
        database.update(table, values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Which signed-in user downloaded what on this device (t_user_downloads): one row a user, content
     * and kind (a ContentDownloadTags name, "Video" or "Ebook"), with the download's address (a video's)
     * or its file's name and extension (an e-book's), so a user's downloads can be removed once the user
     * is gone.
     */
    private void ensureUserDownloadTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_user_downloads(user_id TEXT, content_id TEXT, kind TEXT, uri TEXT, file_name TEXT, file_ext TEXT, PRIMARY KEY (user_id, content_id, kind))");
    }

    /** Records the user's download of the content. */
    public void addContentMapping(String userId, String contentId, String kind, String uri, String fileName, String fileExtension) {
        ensureUserDownloadTable();
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("content_id", contentId);
        values.put("kind", kind);
        values.put("uri", uri);
        values.put("file_name", fileName);
        values.put("file_ext", fileExtension);
        // Replaces on the user, content and kind triple, so recording the same download again
        // refreshes its address and file fields.
        database.insertWithOnConflict("t_user_downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The user's downloads of that kind that no other user of the device has downloaded too. */
    private Cursor ownDownloads(String userId, String kind) {
        // The NOT EXISTS drops any content of the same kind that another user has also recorded.
        // Example: users A and B both downloaded video 7, and only A downloaded video 9, so A's
        // result holds 9 alone. The caller closes the cursor.
        ensureUserDownloadTable();
        return database.rawQuery("SELECT content_id, uri, file_name, file_ext FROM t_user_downloads m WHERE user_id = ? AND kind = ?"
                + " AND NOT EXISTS (SELECT 1 FROM t_user_downloads o WHERE o.kind = m.kind AND o.content_id = m.content_id AND o.user_id <> m.user_id)",
                new String[]{String.valueOf(userId), kind});
    }

    /** The videos only this user downloaded: each with its id and the address its download is kept under. */
    public List<VideoItem> getVideoItems(String userId) {
        List<VideoItem> list = new ArrayList<>();
        Cursor cursor = ownDownloads(userId, "Video");
        try {
            while (cursor.moveToNext()) {
                // Only the id and the stored address are set on each item.
                VideoItem item = new VideoItem();
                item.setVideoId(cursor.getString(0));
                item.setVideoUrl(cursor.getString(1));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The e-books only this user downloaded: each with its id and its file's name and extension. */
    public List<com.cynerix.modules.storefront.model.EbookDownloadItem> getEbookDownloadItems(String userId) {
        List<com.cynerix.modules.storefront.model.EbookDownloadItem> list = new ArrayList<>();
        Cursor cursor = ownDownloads(userId, "Ebook");
        try {
            while (cursor.moveToNext()) {
                // Column 1 (uri) is not used here: e-books use the file name in column 2 and the
                // extension in column 3.
                list.add(new com.cynerix.modules.storefront.model.EbookDownloadItem(cursor.getString(0), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Forgets what the user downloaded. */
    public void deleteContentMapping(String userId) {
        ensureUserDownloadTable();
        // Removes only this user's rows; the files and other users' records are left.
        database.execSQL("DELETE FROM t_user_downloads WHERE user_id = ?", new Object[]{userId});
    }

    /** The Fetch download id of the content's download record, or null when there is none. */
    public Integer getDownloadEntryId(String contentId, String contentName) {
        ensureEbookDownloadTables();
        Cursor cursor = database.rawQuery("SELECT download_id FROM t_content_download WHERE content_id = ? AND content_name = ? AND download_id IS NOT NULL",
                new String[]{String.valueOf(contentId), String.valueOf(contentName)});
        try {
            // NULL download ids are filtered out in SQL, so getInt never reads a NULL here.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 1 once the e-book policy has been accepted on this device (the downloads screen keeps the same flag), else 0. */
    public int getPolicyAcceptance(String ebookId) {
        // Reads one device-wide preference, so every e-book gets the same answer.
        return MainApp.getInstance().getBooleanPreference("is_ebook_policy_accepted", false) ? 1 : 0;
    }

    /**
     * A plain update that first makes the e-book tables, and their list columns, exist when one of
     * them is the target. Any other table is updated as it is. Returns the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if ("t_ebooks".equals(table)) {
            ensureEbookListColumns();
        } else if ("t_packages_ebooks".equals(table)) {
            ensureEbookDownloadTables();
        }
        return database.update(table, values, whereClause, whereArgs);
    }

    /**
     * The downloaded videos of a package: the downloads the video download manager holds whose
     * request names that package (each request carries the package and the video).
     */
    public List<VideoItem> fetchDownloadedVideosByPackageId(String packageId) {
        List<VideoItem> list = new ArrayList<>();
        // Each download's request data is UTF-8 JSON of a PurchaseRecord whose getJson holds the
        // video's own JSON. Each matching download is therefore parsed twice: once to filter by
        // package, and once here to build the VideoItem.
        for (com.google.android.exoplayer2.offline.Download download : packageVideoDownloads(packageId)) {
            com.cynerix.modules.videos.pojos.PurchaseRecord record = new Gson().fromJson(
                    com.google.android.exoplayer2.util.Util.fromUtf8Bytes(download.request.data), com.cynerix.modules.videos.pojos.PurchaseRecord.class);
            list.add(new Gson().fromJson(record.getJson(), VideoItem.class));
        }
        return list;
    }

    /**
     * Scans every download DrmHelper reports and keeps those whose record's purchase id equals the
     * package id as text. A record that parses to null is skipped.
     */
    private List<com.google.android.exoplayer2.offline.Download> packageVideoDownloads(String packageId) {
        List<com.google.android.exoplayer2.offline.Download> list = new ArrayList<>();
        for (com.google.android.exoplayer2.offline.Download download : com.cynerix.modules.videos.internal.DrmHelper.getInstance(MainApp.getInstance()).getDownloads().values()) {
            com.cynerix.modules.videos.pojos.PurchaseRecord record = new Gson().fromJson(
                    com.google.android.exoplayer2.util.Util.fromUtf8Bytes(download.request.data), com.cynerix.modules.videos.pojos.PurchaseRecord.class);
            if (record != null && String.valueOf(packageId).equals(record.getPurchaseId())) {
                list.add(download);
            }
        }
        return list;
    }

    /** The stored packages (live-class ones or the others) that have downloaded videos, each with their count. */
    public List<MyPackages> fetchPackageVideoDownloadList(boolean liveClass) {
        List<MyPackages> list = new ArrayList<>();
        // Each stored package rescans all downloads through packageVideoDownloads. Packages with
        // no downloads are dropped, and the count is set on the package object itself.
        for (MyPackages myPackage : AppDatabase.getInstance().getMyPackages(liveClass)) {
            int count = packageVideoDownloads(String.valueOf(myPackage.getId())).size();
            if (count > 0) {
                myPackage.setCount(count);
                list.add(myPackage);
            }
        }
        return list;
    }

    /** Marks the package's stored videos as not downloaded. */
    public void deleteDownloadedVideosByPackageId(String packageId) {
        // Changes AppDatabase only; the downloaded files are removed separately through
        // deleteDownloadedPackage.
        AppDatabase.getInstance().clearDownloadStatus(packageId);
    }

    /** Removes what is left of the package's video downloads. */
    public void deleteDownloadedPackage(String packageId) {
        for (com.google.android.exoplayer2.offline.Download download : packageVideoDownloads(packageId)) {
            // Removes each download by its request URI through DrmHelper. Stored video rows are
            // not changed.
            com.cynerix.modules.videos.internal.DrmHelper.getInstance(MainApp.getInstance()).removeDownload(download.request.uri);
        }
    }

    // The recorded-course screen's names for the video cache (AppDatabase).

    /** The stored chapter (videos with their progress) of the package, or null. */
    public VideoChapter getVideoChapter(final int packageId) {
        return AppDatabase.getInstance().getVideoChapter(packageId);
    }

    /**
     * Alias of getVideoChapter.
     */
    public VideoChapter getChapter(final int packageId) {
        return getVideoChapter(packageId);
    }

    public VideoChapter getLiveClassChapter(final int packageId) {
        return getVideoChapter(packageId);
    }

    public VideoChapter getEbookChapter(final int packageId) {
        return getVideoChapter(packageId);
    }

    /** Keeps the chapter as changed on the device. */
    public void saveVideoChapter(final int packageId, final VideoChapter chapter) {
        // Passes fromServer as false; the other save forms pass the caller's flag through.
        AppDatabase.getInstance().saveVideoChapter(packageId, chapter, false);
    }

    public void saveLiveClassChapter(final int packageId, final VideoChapter chapter, final boolean fromServer) {
        AppDatabase.getInstance().saveVideoChapter(packageId, chapter, fromServer);
    }

    public void insertPackageDetail(final int packageId, final VideoChapter chapter, final boolean fromServer) {
        AppDatabase.getInstance().saveVideoChapter(packageId, chapter, fromServer);
    }

    public void savePackageDetail(final int packageId, final PackageDetail packageDetail, final boolean fromServer) {
        AppDatabase.getInstance().savePackageDetail(packageId, packageDetail, fromServer);
    }

    public void insertPackageDetail(final int packageId, final PackageDetail packageDetail, final boolean fromServer) {
        AppDatabase.getInstance().savePackageDetail(packageId, packageDetail, fromServer);
    }

    /** The stored detail (subjects, chapters, videos) of the package. */
    public PackageDetail getPackageVideos(final int packageId) {
        return AppDatabase.getInstance().getPackageDetail(packageId);
    }

    public MyPackages getPackage(final int packageId, final boolean liveClass) {
        return getMyPackage(packageId, liveClass);
    }

    public MyPackages getMyPackagesUsingId(final int packageId, final boolean liveClass) {
        return getMyPackage(packageId, liveClass);
    }

    public void savePackage(final MyPackages myPackage, final boolean liveClass, final boolean replace) {
        insertMyPackage(myPackage, liveClass, replace);
    }

    public int getOldVideoDownloadStatus(final String packageId, final String videoId) {
        return getOldDownloadStatus(packageId, videoId);
    }

    public void bulkInsert(final String table, final ArrayList<ContentValues> rows) {
        insertAll(table, rows);
    }

    /** The package's downloaded videos. */
    public List<VideoItem> getDownloadedVideos(final String packageId) {
        return fetchDownloadedVideosByPackageId(packageId);
    }

    /** 1 when the user asked to be told about the package's classes, else 0. */
    public int getNotifyStatus(final String packageId) {
        return getNotifyMeStatus(packageId);
    }

    public void setNotifyStatus(final String packageId, final int status) {
        setNotifyMeStatus(packageId, status);
    }

    public void updateNotifyStatus(final String packageId, final int status) {
        setNotifyMeStatus(packageId, status);
    }

    /** Whether a content of that name (e.g. a video) is recorded as downloaded under that id. */
    public boolean isDownloaded(final String contentId, final String contentName) {
        // Any record counts, whatever its status. isDownloadCompleted is the check that requires
        // COMPLETED.
        ensureEbookDownloadTables();
        Cursor cursor = database.rawQuery("SELECT 1 FROM t_content_download WHERE content_id = ? AND content_name = ?",
                new String[]{String.valueOf(contentId), String.valueOf(contentName)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Alias of isDownloaded.
     */
    public boolean hasDownload(final String contentId, final String contentName) {
        return isDownloaded(contentId, contentName);
    }

    /** Drops the download records of that content. */
    public void removeDownload(final String contentId, final String contentName) {
        ensureEbookDownloadTables();
        // Removes the same rows as removeContentTag.
        database.execSQL("DELETE FROM t_content_download WHERE content_id = ? AND content_name = ?", new Object[]{contentId, contentName});
    }

    /**
     * Alias of removeDownload.
     */
    public void deleteDownload(final String contentId, final String contentName) {
        removeDownload(contentId, contentName);
    }

    /** Drops the content's download record in that package. */
    public void removeFromPackage(final String contentId, final String packageId) {
        ensureEbookDownloadTables();
        // Keyed by package rather than content name, so the content's records under every content
        // name in that package are removed.
        database.execSQL("DELETE FROM t_content_download WHERE content_id = ? AND p_id = ?", new Object[]{contentId, packageId});
    }

    /**
     * Alias of removeFromPackage.
     */
    public void deleteVideoForPackage(final String contentId, final String packageId) {
        removeFromPackage(contentId, packageId);
    }

    /** Keeps the video's resume position in its stored rows. */
    public void updateVideoItem(final VideoItem video) {
        ContentValues values = new ContentValues();
        // Writes straight to AppDatabase's video table and changes only resume_pos, on every row
        // carrying the video's id.
        values.put("resume_pos", video.getResumePosition());
        AppDatabase.getInstance().getWritableDatabase().update(AppDatabase.TABLE_VIDEO_DETAILS, values, "v_id=?",
                new String[]{String.valueOf(video.getVideoId())});
    }
    /** Sets the bookmark of the row as setBookmark does, and keeps the change for the bookmark sync under the content type. */
    public void setBookmark(final String table, final String id, final String contentType, final boolean bookmarked) {
        // The row is written first, then a pending change is queued with isRemove = !bookmarked,
        // so removing a bookmark queues a removal.
        setBookmark(table, id, bookmarked);
        saveBookmarkData(id, contentType, !bookmarked);
    }

    /**
     * position is the primary key, so a refresh rewrites slots 0 to n-1.
     */
    private void ensureTimelineFeedTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_timeline_feed(position INTEGER PRIMARY KEY, data TEXT)");
    }

    /**
     * The feed's cards. From the cache: the first page as last kept. From the server: each card's
     * content is kept in its own table (so bookmarks and the detail screens find it) and takes the
     * bookmark kept there; a refresh keeps the page as the feed's first page.
     */
    public List<com.cynerix.modules.timeline.model.DataModel> processTimelineItems(List<com.cynerix.modules.timeline.model.DataModel> items, boolean fromCache, boolean isRefresh) {
        ensureTimelineFeedTable();
        Gson gson = new Gson();
        List<com.cynerix.modules.timeline.model.DataModel> list = new ArrayList<>();
        // With fromCache set, the items argument is ignored and the kept page is returned as
        // parsed.
        if (fromCache) {
            Cursor cursor = database.rawQuery("SELECT data FROM t_timeline_feed ORDER BY position", null);
            try {
                while (cursor.moveToNext()) {
                    list.add(gson.fromJson(cursor.getString(0), com.cynerix.modules.timeline.model.DataModel.class));
                }
            } finally {
                cursor.close();
            }
            return list;
        }
        for (com.cynerix.modules.timeline.model.DataModel item : items) {
            String table = item.getTableName();
            com.cynerix.modules.sync.BaseSyncData content = item.getContent();
            if (table != null && content != null) {
                // The table name comes from the item and is concatenated into the SQL. The
                // content's current bookmark is read from that table before anything is written.
                Cursor cursor = database.rawQuery("SELECT favourite FROM " + table + " WHERE _id = ?", new String[]{content.getId()});
                try {
                    // A row counts as bookmarked when its favourite is non-zero; no row means not
                    // bookmarked.
                    content.setBookMarked(cursor.moveToFirst() && cursor.getLong(0) != 0);
                } finally {
                    cursor.close();
                }
                ContentValues values = content.generateContentValues();
                if (values != null) {
                    // favourite is removed before the upsert, so an existing row keeps its
                    // bookmark time instead of taking the server copy's value.
                    values.remove("favourite");
                    updateOrInsertTableData(table, values, "_id=?", new String[]{content.getId()});
                }
            }
            // Items without a table or content are passed through unchanged.
            list.add(item);
        }
        if (isRefresh) {
            // Only a refresh replaces the kept page; otherwise the list is returned but not
            // stored.
            database.execSQL("DELETE FROM t_timeline_feed");
            for (int i = 0; i < list.size(); i++) {
                database.execSQL("INSERT INTO t_timeline_feed(position, data) VALUES (?, ?)", new Object[]{i, gson.toJson(list.get(i))});
            }
        }
        return list;
    }

    /** The feed's quiz states from the server: status, attempts and rank of each quiz (by m_id and p_id). */
    public void updateQuizStates(List<ContentValues> states) {
        // Updates t_p_child by m_id and p_id, update only. rank changes only when f_rank is
        // present; otherwise the stored rank is kept.
        for (ContentValues state : states) {
            ContentValues values = new ContentValues();
            values.put("status", state.getAsString("status"));
            values.put("attemptCount", state.getAsInteger("attemptCount"));
            if (state.containsKey("f_rank")) {
                values.put("rank", state.getAsInteger("f_rank"));
            }
            database.update("t_p_child", values, "m_id=? AND p_id=?", new String[]{state.getAsString("m_id"), state.getAsString("p_id")});
        }
    }

    // ---- the video screen's downloaded-video records and class-reminder popup (videos part)

    private void ensureVideoJsonTable() {
        // Keyed by the URI's text form, so a read and a write must see the same URI string to
        // meet.
        database.execSQL("CREATE TABLE IF NOT EXISTS t_video_json(uri TEXT PRIMARY KEY, json TEXT)");
    }

    /** The video (as JSON) kept for the download of this URI, or null. */
    public String getVideoJson(Uri uri) {
        ensureVideoJsonTable();
        Cursor cursor = database.rawQuery("SELECT json FROM t_video_json WHERE uri = ?", new String[]{String.valueOf(uri)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The id of the download of this URI when a video is kept for it (the URI's text), or null. */
    public String findDownloadId(Uri uri) {
        // The id is the URI text itself, returned only when video JSON is kept for it.
        return getVideoJson(uri) == null ? null : String.valueOf(uri);
    }

    /** The package's stored videos watched on this device and not yet sent to the server. */
    public int getWatchRecordCount(String packageId) {
        return countWatchRecords(packageId, 0);
    }

    /** The package's stored videos whose watch record the server has. */
    public int getSyncedRecordCount(String packageId) {
        return countWatchRecords(packageId, 1);
    }

    /**
     * Counts stored videos with a watch time above 0 and the given sync type. packageId must be
     * numeric text, because Integer.parseInt throws NumberFormatException otherwise. A missing
     * chapter or video list gives 0.
     */
    private int countWatchRecords(String packageId, int syncType) {
        VideoChapter chapter = getVideoChapter(Integer.parseInt(packageId));
        int count = 0;
        if (chapter != null && chapter.getVideos() != null) {
            for (VideoItem video : chapter.getVideos()) {
                if (video.getWatchTime() > 0 && video.getSyncType() == syncType) {
                    count++;
                }
            }
        }
        return count;
    }

    /** How many of the package's stored videos of the subject (its slug) are watched to the end. */
    public int getCompletedCount(String packageId, String subjectSlug) {
        VideoChapter chapter = getVideoChapter(Integer.parseInt(packageId));
        int count = 0;
        if (chapter != null && chapter.getVideos() != null) {
            for (VideoItem video : chapter.getVideos()) {
                // A null slug matches nothing. Otherwise the video's course id is normalized and
                // compared with the slug, ignoring case.
                if (video.isCompleted() && subjectSlug != null && subjectSlug.equalsIgnoreCase(com.cynerix.utils.Utils.normalize(video.getCourseId()))) {
                    count++;
                }
            }
        }
        return count;
    }

    public void updateVideoJson(Uri uri, String json) {
        ensureVideoJsonTable();
        // Replaces any JSON kept for the same URI.
        database.execSQL("INSERT OR REPLACE INTO t_video_json(uri, json) VALUES (?, ?)", new Object[]{String.valueOf(uri), json});
    }

    /**
     * A row's presence means the popup was shown; the table has no state column.
     */
    private void ensureNotifPopupTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_notif_popup(packageId TEXT PRIMARY KEY)");
    }

    /** 1 while the package's class-reminder popup has not been shown, 0 once it has. */
    public int getNotifPopupState(String packageId) {
        ensureNotifPopupTable();
        Cursor cursor = database.rawQuery("SELECT 1 FROM t_notif_popup WHERE packageId = ?", new String[]{packageId});
        try {
            // No row gives 1 (not shown yet), and a row gives 0.
            return cursor.moveToFirst() ? 0 : 1;
        } finally {
            cursor.close();
        }
    }

    public void setNotifPopupShown(String packageId) {
        ensureNotifPopupTable();
        // INSERT OR IGNORE, so marking a package twice still leaves one row.
        database.execSQL("INSERT OR IGNORE INTO t_notif_popup(packageId) VALUES (?)", new Object[]{packageId});
    }

    /** The exam's YouTube videos as the video lists sync them (one row per exam and video), and their bookmarks. */
    private void ensureYoutubeVideoTable() {
        // The same statement as the one in toggleBookmark, so either method can create the table
        // first.
        database.execSQL("CREATE TABLE IF NOT EXISTS t_youtube_videos_v2(_id TEXT PRIMARY KEY, _title TEXT, _createdAt INTEGER,"
                + " _updatedAt INTEGER, _published INTEGER DEFAULT 1, htmlLink TEXT, languageid TEXT, favourite INTEGER DEFAULT 0,"
                + " _read INTEGER DEFAULT 0, youtubeVideoId TEXT, playlistId TEXT, thumbnailsJson TEXT, description TEXT,"
                + " duration TEXT, tags TEXT, youtubeVideoPublishedAt INTEGER, examId TEXT)");
    }

    /** Stores the synced videos, keeping the bookmark and read state of rows already kept. */
    public void saveYoutubeVideos(List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> videos) {
        ensureYoutubeVideoTable();
        database.beginTransaction();
        try {
            for (com.cynerix.modules.youtubevideos.model.YoutubeVideoData video : videos) {
                ContentValues values = video.generateContentValues();
                // Updates first and inserts only when no row has the id. The batch is one
                // transaction, so an exception rolls every video back and reaches the caller.
                if (database.update("t_youtube_videos_v2", values, "_id=?", new String[]{video.getId()}) == 0) {
                    database.insert("t_youtube_videos_v2", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The published videos of the exam in the language, newest first; a non-empty playlist id narrows them to that
     * playlist, bookmarkedOnly to the bookmarked ones (latest bookmark first).
     */
    public List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> getYoutubeVideos(String examId, String languageId,
            String playlistId, boolean bookmarkedOnly) {
        ensureYoutubeVideoTable();
        // Arguments are collected in the same order as their placeholders: exam, language, then
        // the optional playlist.
        StringBuilder where = new StringBuilder("_published = 1 AND examId = ? AND languageid = ?");
        List<String> args = new ArrayList<>();
        args.add(examId);
        args.add(languageId);
        if (!TextUtils.isEmpty(playlistId)) {
            where.append(" AND playlistId = ?");
            args.add(playlistId);
        }
        if (bookmarkedOnly) {
            where.append(" AND favourite > 0");
        }
        return queryYoutubeVideos(where.toString(), args.toArray(new String[0]),
                bookmarkedOnly ? "favourite DESC" : "youtubeVideoPublishedAt DESC", null);
    }

    /** The exam's newest videos in the language, at most limit of them. */
    public List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> getLatestYoutubeVideos(String examId, String languageId, int limit) {
        ensureYoutubeVideoTable();
        // limit is passed as text into the query's LIMIT clause.
        return queryYoutubeVideos("_published = 1 AND examId = ? AND languageid = ?", new String[]{examId, languageId},
                "youtubeVideoPublishedAt DESC", String.valueOf(limit));
    }

    private List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> queryYoutubeVideos(String where, String[] args,
            String orderBy, String limit) {
        List<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> videos = new ArrayList<>();
        // Each row is mapped through YoutubeVideoData's cursor constructor; an empty result gives
        // an empty list.
        Cursor cursor = database.query("t_youtube_videos_v2", null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                videos.add(new com.cynerix.modules.youtubevideos.model.YoutubeVideoData(cursor));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /** The exam's YouTube playlists in the language as last fetched, in the server's order. */
    private void ensureYoutubePlaylistTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_youtube_playlists(id TEXT, examId TEXT, languageId TEXT, displayName TEXT,"
                + " thumbnail TEXT, position INTEGER, PRIMARY KEY (id, examId, languageId))");
    }

    /** Replaces the kept playlists of the exam in the language. */
    public void saveYoutubePlaylists(String examId, String languageId, List<com.cynerix.modules.exam.model.YoutubeVideosPlaylist> playlists) {
        ensureYoutubePlaylistTable();
        database.beginTransaction();
        try {
            // The exam's playlists in this language are deleted before the insert, in one
            // transaction, so a failed save keeps the previous list.
            database.delete("t_youtube_playlists", "examId = ? AND languageId = ?", new String[]{examId, languageId});
            int position = 0;
            for (com.cynerix.modules.exam.model.YoutubeVideosPlaylist playlist : playlists) {
                ContentValues values = new ContentValues();
                values.put("id", playlist.getId());
                values.put("examId", examId);
                values.put("languageId", languageId);
                values.put("displayName", playlist.getDisplayName());
                values.put("thumbnail", playlist.getThumbnail());
                // position counts from 0 in list order, and getYoutubePlaylists sorts by it.
                values.put("position", position++);
                database.insert("t_youtube_playlists", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The kept playlists of the exam in the language (all languages when languageId is null). */
    public List<com.cynerix.modules.exam.model.YoutubeVideosPlaylist> getYoutubePlaylists(String examId, String languageId) {
        ensureYoutubePlaylistTable();
        List<com.cynerix.modules.exam.model.YoutubeVideosPlaylist> playlists = new ArrayList<>();
        // With a null language, every language's playlists for the exam come back, so one playlist
        // id can appear once per language, sorted by position across them.
        String where = languageId == null ? "examId = ?" : "examId = ? AND languageId = ?";
        String[] args = languageId == null ? new String[]{examId} : new String[]{examId, languageId};
        Cursor cursor = database.query("t_youtube_playlists", new String[]{"id", "displayName", "thumbnail", "languageId"},
                where, args, null, null, "position");
        try {
            while (cursor.moveToNext()) {
                playlists.add(new com.cynerix.modules.exam.model.YoutubeVideosPlaylist(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    /** The name of the kept playlist of this id, or null when none is kept. */
    public String getYoutubePlaylistName(String playlistId) {
        ensureYoutubePlaylistTable();
        // Playlist ids repeat across exams and languages in the key, so LIMIT 1 takes whichever
        // matching row comes first.
        Cursor cursor = database.rawQuery("SELECT displayName FROM t_youtube_playlists WHERE id = ? LIMIT 1", new String[]{playlistId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Both tables are created together, so every notification method below calls this single
     * ensure method.
     */
    private void ensureDoubtNotificationTables() {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_unmark_notification(id TEXT PRIMARY KEY, isDoubt INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS t_doubt_notification(id TEXT PRIMARY KEY, parentPostId TEXT, doubtId TEXT,"
                + " name TEXT, avatar TEXT, text TEXT, type INTEGER, isAnswer INTEGER, read INTEGER, commentId TEXT,"
                + " dismissed INTEGER, createdAt INTEGER)");
    }

    /** Keeps a forum notification shown from a sync as not yet marked read on the forum (isDoubt: from the doubt forum's sync). */
    public void insertUnMarkNotification(String id, boolean isDoubt) {
        ensureDoubtNotificationTables();
        // isDoubt is stored as 1 or 0, and getUnMarkNotifications reads it back with == 1.
        database.execSQL("INSERT OR REPLACE INTO t_unmark_notification(id, isDoubt) VALUES (?, ?)", new Object[]{id, isDoubt ? 1 : 0});
    }

    /**
     * Removes the pending entry once the notification is marked read.
     */
    public void deleteUnMarkNotification(String id) {
        ensureDoubtNotificationTables();
        database.execSQL("DELETE FROM t_unmark_notification WHERE id = ?", new Object[]{id});
    }

    /** The notifications not yet marked read on the forum: each id as the title, dismissible when from the doubt forum's sync. */
    public List<com.cynerix.modules.doubt.model.NotificationData> getUnMarkNotifications() {
        ensureDoubtNotificationTables();
        List<com.cynerix.modules.doubt.model.NotificationData> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT id, isDoubt FROM t_unmark_notification", null);
        try {
            while (cursor.moveToNext()) {
                // Built from the stored id and isDoubt alone; the remaining constructor arguments
                // are fixed values.
                list.add(new com.cynerix.modules.doubt.model.NotificationData(cursor.getString(0), null, null, null, null, null,
                        0, true, cursor.getInt(1) == 1, 0, null, false));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Keeps a forum notification group shown from a sync under id (the first item's): the doubt, its posts,
     * the person's name and avatar and the text without the name.
     */
    public void insertNotification(String id, String parentPostId, String doubtId, String name, String avatar, String text,
                                   int type, boolean isAnswer, boolean read, String commentId, boolean dismissed) {
        ensureDoubtNotificationTables();
        // createdAt is stamped with the current time on every write, so writing the same id again
        // moves it to the top of the newest-first list.
        database.execSQL("INSERT OR REPLACE INTO t_doubt_notification(id, parentPostId, doubtId, name, avatar, text, type, isAnswer,"
                        + " read, commentId, dismissed, createdAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{id, parentPostId, doubtId, name, avatar, text, type, isAnswer ? 1 : 0, read ? 1 : 0, commentId,
                        dismissed ? 1 : 0, System.currentTimeMillis()});
    }

    /** The kept forum notification groups, newest first: the id as the title, the name as the body. */
    public List<com.cynerix.modules.doubt.model.NotificationData> getDoubtNotifications() {
        ensureDoubtNotificationTables();
        List<com.cynerix.modules.doubt.model.NotificationData> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT id, name, avatar, type, read, dismissed, createdAt FROM t_doubt_notification"
                + " ORDER BY createdAt DESC", null);
        try {
            while (cursor.moveToNext()) {
                // type is stored as an integer and handed to the model in text form. read and
                // dismissed are turned back into booleans.
                list.add(new com.cynerix.modules.doubt.model.NotificationData(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), null, null, "like_comment", 0, true, cursor.getInt(5) == 1, cursor.getLong(6),
                        String.valueOf(cursor.getInt(3)), cursor.getInt(4) == 1));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // The video downloads screen's names (downloadVideos/repo/VideoDownloadUseCase).

    /** The package's downloaded videos (live-class and other packages keep them alike). */
    public List<VideoItem> getVideosByPackageId(final String packageId, final boolean liveClass) {
        return fetchDownloadedVideosByPackageId(packageId);
    }

    /**
     * Alias of getVideoChapter.
     */
    public VideoChapter getChapterById(final int packageId) {
        return getVideoChapter(packageId);
    }

    public void updateChapter(final int packageId, final VideoChapter chapter, final boolean fromServer) {
        // The same save as saveLiveClassChapter.
        AppDatabase.getInstance().saveVideoChapter(packageId, chapter, fromServer);
    }

    public PackageDetail getPackageDetailById(final int packageId) {
        return getPackageVideos(packageId);
    }

    public void updatePackageDetail(final int packageId, final PackageDetail packageDetail, final boolean fromServer) {
        AppDatabase.getInstance().savePackageDetail(packageId, packageDetail, fromServer);
    }

    public void updateVideo(final VideoItem video) {
        updateVideoItem(video);
    }

    public boolean hasTag(final String contentId, final String contentName) {
        return hasContentTag(contentId, contentName);
    }

    public void removeTag(final String contentId, final String contentName) {
        removeContentTag(contentId, contentName);
    }

    /** Keeps the download state of the stored rows of the video of that title. */
    public void updateVideoStatus(final String title, final int status) {
        // Matches by title rather than id, so every stored video row with that title gets the
        // status.
        ContentValues values = new ContentValues();
        values.put("download_status", status);
        AppDatabase.getInstance().getWritableDatabase().update(AppDatabase.TABLE_VIDEO_DETAILS, values, "title=?",
                new String[]{String.valueOf(title)});
    }
}
