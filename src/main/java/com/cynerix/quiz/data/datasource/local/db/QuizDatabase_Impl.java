/*
 * Builds and opens the quiz data store through Room. createSchema lays down the tables, indexes,
 * views and mirror triggers, and the open helper built in createOpenHelper calls it when the file
 * is first created, then records the identity hash. On each later open, the helper checks that the
 * listed columns exist. The shared TABLES array ties the drop, clear and change-tracking paths to
 * the same five base tables, and the view-to-table map lets observers of a view hear about writes
 * to its base table. The DAO is built lazily and then reused for the life of this instance.
 */
package com.cynerix.quiz.data.datasource.local.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind QuizDatabase (schema version 3): the tables the QuizDao queries name
 * (quizzes, omr_session, question_state, question_info, download), the views
 * dtb_questions and question_answer_state over question_state and package_quizzes over quizzes, and the triggers that keep the
 * columns two queries spell differently in step. createSchema, the checks in onValidateSchema and
 * the table list in createInvalidationTracker describe the same schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuizDatabase_Impl extends QuizDatabase {
  // Volatile so the unlocked first read in getQuizDao sees a fully built DAO once another thread
  // has stored it.
  private volatile QuizDao _quizDao;

  // Only base tables, never views; dropAllTables, the invalidation tracker and clearAllTables all
  // read this one list.
  static final String[] TABLES = {"quizzes", "omr_session", "question_state", "question_info", "download"};

  /** Creates every table, index, view and trigger that is not there yet. */
  public static void createSchema(@NonNull final SupportSQLiteDatabase db) {
    // AUTOINCREMENT means ids of deleted quizzes are not handed out again; the DEFAULT clauses
    // fill the columns an insert leaves out.
    db.execSQL("CREATE TABLE IF NOT EXISTS `quizzes` (`quizId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mappingId` INTEGER NOT NULL, `packageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `lcsTopicID` TEXT, `status` TEXT NOT NULL, `quizStatus` TEXT NOT NULL, `quizDownloadUrl` TEXT NOT NULL, `isCompleteResultAvailable` INTEGER NOT NULL, `isCutoffClearRequired` INTEGER NOT NULL, `quizCleared` INTEGER NOT NULL, `difficultyLevel` TEXT, `showLatestResult` INTEGER NOT NULL, `zipUpdatedAt` INTEGER NOT NULL, `questionReportEmail` TEXT NOT NULL, `questionInfoAdded` INTEGER NOT NULL DEFAULT 0, `omrTestType` TEXT, `retakeCount` INTEGER NOT NULL DEFAULT 0, `rewardPoints` REAL NOT NULL DEFAULT 0, `currentState` TEXT, `reattemptPolicy` TEXT NOT NULL)");
    // One quiz row per mapping within a package: a second insert with the same mappingId and
    // packageId, say 12 and 3, conflicts with the first.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `quiz_unique_index` ON `quizzes` (`mappingId`, `packageId`)");
    // quizId is not declared as a foreign key, so deleting a quiz leaves its sessions in place.
    db.execSQL("CREATE TABLE IF NOT EXISTS `omr_session` (`sessionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quizId` INTEGER NOT NULL, `mappingId` INTEGER NOT NULL, `packageId` INTEGER NOT NULL, `quizStatus` TEXT NOT NULL, `quizStartTime` INTEGER, `submitTime` INTEGER, `pausedTime` INTEGER, `timeRemainingWhenPaused` INTEGER, `isSynced` INTEGER NOT NULL, `syncedToServer` INTEGER NOT NULL DEFAULT 0, `isSubmitted` INTEGER NOT NULL, `isReattempt` INTEGER NOT NULL, `isOneTimeSession` INTEGER NOT NULL, `autoStartPolicy` TEXT NOT NULL, `autoStartEpoch` INTEGER, `autoSubmitPolicy` TEXT NOT NULL, `autoSubmitEpoch` INTEGER, `quizServerType` TEXT NOT NULL, `resultAvailabilityPolicy` TEXT NOT NULL, `resultAvailableEpoch` INTEGER, `language` TEXT, `selectedSection` TEXT, `questionId` INTEGER NOT NULL DEFAULT 0, `lastSeenAt` INTEGER NOT NULL DEFAULT 0, `visitedAt` INTEGER NOT NULL DEFAULT 0, `originalAnswerFile` TEXT, `processedAnswerFile` TEXT, `timerEndTime` INTEGER, `lastSyncTime` INTEGER NOT NULL DEFAULT 0, `questionOrder` TEXT, `questionPathFetched` INTEGER NOT NULL DEFAULT 0, `isFirstAttempt` INTEGER NOT NULL DEFAULT 1, `fetchResultOnSubmit` INTEGER NOT NULL DEFAULT 1, `timerRunningPolicy` TEXT NOT NULL DEFAULT 'PAUSE_ALLOWED', `serverSyncPolicy` TEXT NOT NULL DEFAULT 'EVERY_QUESTION')");
    db.execSQL("CREATE INDEX IF NOT EXISTS `session_quizId_index` ON `omr_session` (`quizId`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `question_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quizSessionId` INTEGER NOT NULL, `omrSessionId` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `reattempt` INTEGER NOT NULL, `selectedOption` INTEGER, `timeTaken` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `markedForReview` INTEGER NOT NULL, `reviewedAt` INTEGER, `bookmarkedAt` INTEGER, `selectedAnswerValue` TEXT, `answerFilePath` TEXT, `selectedAnswerType` INTEGER, `questionNumber` INTEGER NOT NULL, `explicitlySetVisitedAt` INTEGER NOT NULL, `isQuestionReported` INTEGER NOT NULL, `isUpdated` INTEGER NOT NULL)");
    // At most one state row per session, question and attempt, so a REPLACE insert updates it.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `question_state_unique_index` ON `question_state` (`quizSessionId`, `questionId`, `reattempt`)");
    // questionMappingId is supplied by the caller, not generated, so the same id inserted twice
    // conflicts on the primary key.
    db.execSQL("CREATE TABLE IF NOT EXISTS `question_info` (`questionMappingId` INTEGER NOT NULL, `mappingId` INTEGER NOT NULL, `questionBankId` TEXT, `positiveMarks` REAL NOT NULL, `negativeMarks` REAL NOT NULL, `questionType` INTEGER NOT NULL, `isReported` INTEGER NOT NULL, PRIMARY KEY(`questionMappingId`))");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_question_info_mappingId` ON `question_info` (`mappingId`)");
    // The id is supplied by the caller, so each download row keeps the id it was inserted with.
    db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, `downloadProgress` INTEGER NOT NULL, `downloadState` TEXT NOT NULL, `zipDecrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // The descriptive answers and the per-mapping answer states are the question_state rows.
    db.execSQL("CREATE VIEW IF NOT EXISTS `dtb_questions` AS SELECT * FROM `question_state`");
    // SQLite views cannot be written directly. This trigger turns an UPDATE of dtb_questions into
    // an update of the question_state row with the same id, copying only selectedAnswerValue and
    // selectedAnswerType, so changes to other columns made through the view are discarded.
    db.execSQL("CREATE TRIGGER IF NOT EXISTS `dtb_questions_update` INSTEAD OF UPDATE ON `dtb_questions` BEGIN UPDATE `question_state` SET `selectedAnswerValue` = NEW.`selectedAnswerValue`, `selectedAnswerType` = NEW.`selectedAnswerType` WHERE `id` = OLD.`id`; END");
    // questionMapping is questionId under a second name; each view row is one question_state row,
    // which lets the delete trigger below key on OLD.id.
    db.execSQL("CREATE VIEW IF NOT EXISTS `question_answer_state` AS SELECT *, `questionId` AS `questionMapping` FROM `question_state`");
    // A package's mapping ids are its quizzes' rows.
    db.execSQL("CREATE VIEW IF NOT EXISTS `package_quizzes` AS SELECT `packageId`, `mappingId`, `quizId` FROM `quizzes`");
    // A DELETE on the view removes the question_state rows with matching ids; with no update
    // trigger on this view, updates through it fail.
    db.execSQL("CREATE TRIGGER IF NOT EXISTS `question_answer_state_delete` INSTEAD OF DELETE ON `question_answer_state` BEGIN DELETE FROM `question_state` WHERE `id` = OLD.`id`; END");
    // A quiz's status and a session's sync flag are each written under one name and read under another.
    db.execSQL("CREATE TRIGGER IF NOT EXISTS `quizzes_status_mirror` AFTER UPDATE OF `status` ON `quizzes` BEGIN UPDATE `quizzes` SET `quizStatus` = NEW.`status` WHERE `quizId` = NEW.`quizId`; END");
    // Example: setting syncedToServer to 1 on session 7 then sets isSynced to 1 on row 7. The
    // trigger writes isSynced, not syncedToServer, so it does not fire itself; the status mirror
    // above works the same way with quizStatus. Neither fires on INSERT, so a new row keeps
    // whatever it was given for both columns.
    db.execSQL("CREATE TRIGGER IF NOT EXISTS `omr_session_synced_mirror` AFTER UPDATE OF `syncedToServer` ON `omr_session` BEGIN UPDATE `omr_session` SET `isSynced` = NEW.`syncedToServer` WHERE `sessionId` = NEW.`sessionId`; END");
  }

  // The first entry of each row is a table or view name and the rest are the columns
  // onValidateSchema requires; only these columns are checked, not their types or the others.
  private static final String[][] COLUMNS = {
    {"quizzes", "quizId", "mappingId", "packageId", "status", "quizStatus", "quizCleared", "questionInfoAdded", "rewardPoints", "currentState"},
    {"omr_session", "sessionId", "quizId", "quizStatus", "isSynced", "syncedToServer", "isReattempt", "questionId", "lastSeenAt", "visitedAt", "language", "selectedSection", "submitTime", "pausedTime", "timerEndTime", "lastSyncTime", "questionOrder", "questionPathFetched"},
    {"question_state", "id", "quizSessionId", "omrSessionId", "questionId", "reattempt", "markedForReview", "selectedAnswerValue", "selectedAnswerType", "explicitlySetVisitedAt", "isQuestionReported"},
    {"question_info", "questionMappingId", "mappingId"},
    {"package_quizzes", "packageId", "mappingId"},
    {"download", "id", "downloadProgress", "downloadState", "zipDecrypted"}
  };

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 is the schema version this file describes. The identity hash passed after the delegate
    // must equal the one written into room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The schema is created before room_master_table, so the hash is written only after every
        // table, view and trigger exists.
        createSchema(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row always has id 42, and OR REPLACE lets a rerun overwrite it rather than fail.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6f3c1d07e9b42c58d2e4f61b3a9c7d0')");
      }

      // Runs on a destructive migration. It drops every entity table and view; room_master_table
      // is left for createAllTables to rewrite.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Views are dropped before their base tables. Dropping a view or table also drops the
        // triggers defined on it, so the IF NOT EXISTS statements in createSchema can rebuild them
        // all.
        db.execSQL("DROP VIEW IF EXISTS `dtb_questions`");
        db.execSQL("DROP VIEW IF EXISTS `question_answer_state`");
        db.execSQL("DROP VIEW IF EXISTS `package_quizzes`");
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // The list is read into a local once, so the null check and the loop see the same value.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database must be stored before the tracker is initialised on it, and both must
        // happen before user callbacks run, so those callbacks can already use the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes leftover FTS sync triggers after a migration; the schema here defines no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Each table must hold the columns the DAO's queries name; the first one missing ends the
      // check with a message naming the table and the column.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (String[] table : COLUMNS) {
          // TableInfo.read is also used for the package_quizzes view, so a view's columns are
          // checked the same way as a table's.
          final TableInfo _existing = TableInfo.read(db, table[0]);
          for (int i = 1; i < table.length; i++) {
            if (!_existing.columns.containsKey(table[i])) {
              // Example: if omr_session has no syncedToServer column, the result is invalid with
              // the message "omr_session lacks column syncedToServer." followed by the columns
              // found.
              return new RoomOpenHelper.ValidationResult(false, table[0] + " lacks column " + table[i] + ".\n Found:\n" + _existing);
            }
          }
        }
        // Reached only when every listed column of every entry is present.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6f3c1d07e9b42c58d2e4f61b3a9c7d0", "a6f3c1d07e9b42c58d2e4f61b3a9c7d0");
    // The file name comes from the Room configuration, and _openCallback receives the create,
    // open, migrate and validate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Every table must be listed here, or observers of that table would not be notified of changes.
  // The two views read question_state.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty: the schema has no FTS shadow tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(3);
    _viewTables.put("dtb_questions", new HashSet<String>(Arrays.asList("question_state")));
    _viewTables.put("question_answer_state", new HashSet<String>(Arrays.asList("question_state")));
    // With this entry, a write to quizzes also notifies observers of package_quizzes.
    _viewTables.put("package_quizzes", new HashSet<String>(Arrays.asList("quizzes")));
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converter classes are whatever QuizDaoImpl reports, keyed by the DAO interface.
    _typeConvertersMap.put(QuizDao.class, QuizDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty set on each call, because no auto-migration specs are declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The database declares no auto-migrations.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public QuizDao getQuizDao() {
    // Fast path: once the DAO exists, no lock is taken.
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check still create
        // only one QuizDaoImpl.
        if(_quizDao == null) {
          _quizDao = new QuizDaoImpl(this);
        }
        return _quizDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Only the base tables in TABLES are emptied; the views need no clearing, as they then return
    // no rows.
    performClear(false, TABLES);
  }
}
