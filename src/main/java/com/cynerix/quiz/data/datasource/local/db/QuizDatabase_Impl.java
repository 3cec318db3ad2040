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
 * Concrete database behind QuizDatabase. It declares five tables, checks an existing file against
 * them on open, and hands out one shared QuizDao. The CREATE statements, the validation in
 * onValidateSchema and the table list in createInvalidationTracker describe the same schema, so a
 * change to any table has to be made in all three places.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuizDatabase_Impl extends QuizDatabase {
  // Volatile so that a thread reading this field outside the lock in getQuizDao sees either null
  // or a fully constructed QuizDaoImpl, never a half-built one.
  private volatile QuizDao _quizDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 5 is the schema version this file describes. The identity hash passed after the delegate
    // must equal the one written into room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The DEFAULT clauses on questionInfoAdded, retakeCount and isRetakeFeedbackSubmitted let
        // older rows and inserts that omit them get a value. The default texts "0", "0" and
        // "false" are repeated verbatim in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuizEntity` (`quizId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mappingId` INTEGER NOT NULL, `packageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `lcsTopicID` TEXT, `status` TEXT NOT NULL, `rewardsReceived` INTEGER NOT NULL, `quizDownloadUrl` TEXT NOT NULL, `isCompleteResultAvailable` INTEGER NOT NULL, `isCutoffClearRequired` INTEGER NOT NULL, `isCutOffCleared` INTEGER NOT NULL, `difficultyLevel` TEXT, `showLatestResult` INTEGER NOT NULL, `zipUpdatedAt` INTEGER NOT NULL, `questionReportEmail` TEXT NOT NULL, `questionInfoAdded` INTEGER NOT NULL DEFAULT 0, `omrTestType` TEXT, `retakeCount` INTEGER NOT NULL DEFAULT 0, `isRetakeFeedbackSubmitted` INTEGER NOT NULL DEFAULT false, `reattemptPolicy` TEXT NOT NULL)");
        // One quiz row per (mappingId, packageId) pair. A second insert with the same pair
        // violates this index instead of adding a row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `quiz_unique_index` ON `QuizEntity` (`mappingId`, `packageId`)");
        // References QuizSessionEntity, which is only created further down. SQLite resolves
        // foreign-key targets when rows are written, not when the table is created, so this order
        // works. Deleting a session removes its question states through the cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuizQuestionStateEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sessionId` INTEGER NOT NULL, `isReattempt` INTEGER NOT NULL, `selectedOptionIndex` INTEGER, `questionMappingId` INTEGER NOT NULL, `markedForReview` INTEGER NOT NULL, `timeTaken` INTEGER, `visitedAt` INTEGER, `ftbAns` TEXT, `dtbAns` TEXT, `dtbAnsType` INTEGER, `questionType` INTEGER NOT NULL, FOREIGN KEY(`sessionId`) REFERENCES `QuizSessionEntity`(`sessionId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // At most one state row per session, question and isReattempt value.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `question_state_unique_index` ON `QuizQuestionStateEntity` (`sessionId`, `questionMappingId`, `isReattempt`)");
        // No AUTOINCREMENT and no foreign key, so callers supply the id. Rows here are not removed
        // when a quiz is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuizDownloadEntity` (`id` INTEGER NOT NULL, `downloadProgress` INTEGER NOT NULL, `downloadState` TEXT NOT NULL, `zipDecrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Cascade from QuizEntity: deleting a quiz removes its sessions, and through them their
        // question states.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuizSessionEntity` (`sessionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quizId` INTEGER NOT NULL, `mappingId` INTEGER NOT NULL, `packageId` INTEGER NOT NULL, `status` TEXT NOT NULL, `quizStartTime` INTEGER, `quizPausedAt` INTEGER, `estimatedSubmitTime` INTEGER, `timeRemainingWhenPaused` INTEGER, `isSyncedWithServer` INTEGER NOT NULL, `isSessionStateSynced` INTEGER, `isSubmitEventSent` INTEGER NOT NULL, `isFirstAttempt` INTEGER NOT NULL, `isOneTimeSession` INTEGER NOT NULL, `fetchResultOnSubmit` INTEGER NOT NULL, `quizStateServerSyncPolicy` TEXT NOT NULL, `autoStartPolicyEntity` TEXT NOT NULL, `autoStartEpochForPolicy` INTEGER, `autoSubmitPolicyEntity` TEXT NOT NULL, `autoSubmitEpochForPolicy` INTEGER, `timerRunningPolicy` TEXT NOT NULL, `quizServerType` TEXT NOT NULL, `resultServerType` TEXT NOT NULL, `resultAvailabilityPolicy` TEXT NOT NULL, `resultAvailableEpoch` INTEGER, `getStateCustomUrl` TEXT, `postStateCustomUrl` TEXT, `selectedLanguage` TEXT, `optionalSectionSelection` TEXT, `originalOMRFileUrl` TEXT, `processedOMRFileUrl` TEXT, FOREIGN KEY(`quizId`) REFERENCES `QuizEntity`(`quizId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `session_quizId_index` ON `QuizSessionEntity` (`quizId`)");
        // Question info is keyed by mappingId alone, not by (quizId, mappingId). The same
        // mappingId under two quizzes therefore collides.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuizQuestionInfoEntity` (`mappingId` INTEGER NOT NULL, `quizId` INTEGER NOT NULL, `questionBankId` TEXT, `positiveMarks` REAL NOT NULL, `negativeMarks` REAL NOT NULL, `questionType` INTEGER NOT NULL, `isReported` INTEGER NOT NULL, PRIMARY KEY(`mappingId`), FOREIGN KEY(`quizId`) REFERENCES `QuizEntity`(`quizId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_QuizQuestionInfoEntity_quizId` ON `QuizQuestionInfoEntity` (`quizId`)");
        // Bookkeeping table holding the schema identity. It is absent from dropAllTables, so the
        // INSERT OR REPLACE below overwrites the single row with id 42 instead of adding one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4fe68de38d8347640d045d5b7753da2f')");
      }

      // Runs on a destructive migration. It drops every entity table; room_master_table is left
      // for createAllTables to rewrite. Registered callbacks are told only after the tables are
      // gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `QuizEntity`");
        db.execSQL("DROP TABLE IF EXISTS `QuizQuestionStateEntity`");
        db.execSQL("DROP TABLE IF EXISTS `QuizDownloadEntity`");
        db.execSQL("DROP TABLE IF EXISTS `QuizSessionEntity`");
        db.execSQL("DROP TABLE IF EXISTS `QuizQuestionInfoEntity`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called once, when the file is first created, after createAllTables.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // mDatabase is assigned first so the tracker and the callbacks below work against this
      // connection.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Set up before user callbacks run, so anything they do goes through a ready tracker.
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

      // Runs after migrations complete.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each table as read from the file with the expected definition, in a fixed order,
      // and stops at the first mismatch. The failure message names the table and prints both
      // sides. Only when all five tables match is the result valid.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity matches the number of columns put below: 20 for this table, 12, 4, 31 and 7
        // for the others. It is only a size hint.
        final HashMap<String, TableInfo.Column> _columnsQuizEntity = new HashMap<String, TableInfo.Column>(20);
        // Column arguments are name, affinity, not-null, primary key position (1 means first key
        // column, 0 means not in the key) and default text. Each must agree with the CREATE
        // statement, or validation fails.
        _columnsQuizEntity.put("quizId", new TableInfo.Column("quizId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("mappingId", new TableInfo.Column("mappingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("lcsTopicID", new TableInfo.Column("lcsTopicID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("rewardsReceived", new TableInfo.Column("rewardsReceived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("quizDownloadUrl", new TableInfo.Column("quizDownloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("isCompleteResultAvailable", new TableInfo.Column("isCompleteResultAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("isCutoffClearRequired", new TableInfo.Column("isCutoffClearRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("isCutOffCleared", new TableInfo.Column("isCutOffCleared", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("difficultyLevel", new TableInfo.Column("difficultyLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("showLatestResult", new TableInfo.Column("showLatestResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("zipUpdatedAt", new TableInfo.Column("zipUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("questionReportEmail", new TableInfo.Column("questionReportEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // "0" must match the DEFAULT 0 in the CREATE statement. The same applies to "false" for
        // isRetakeFeedbackSubmitted.
        _columnsQuizEntity.put("questionInfoAdded", new TableInfo.Column("questionInfoAdded", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("omrTestType", new TableInfo.Column("omrTestType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("retakeCount", new TableInfo.Column("retakeCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("isRetakeFeedbackSubmitted", new TableInfo.Column("isRetakeFeedbackSubmitted", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizEntity.put("reattemptPolicy", new TableInfo.Column("reattemptPolicy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuizEntity = new HashSet<TableInfo.Index>(1);
        _indicesQuizEntity.add(new TableInfo.Index("quiz_unique_index", true, Arrays.asList("mappingId", "packageId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoQuizEntity = new TableInfo("QuizEntity", _columnsQuizEntity, _foreignKeysQuizEntity, _indicesQuizEntity);
        final TableInfo _existingQuizEntity = TableInfo.read(db, "QuizEntity");
        if (!_infoQuizEntity.equals(_existingQuizEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "QuizEntity(com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity).\n"
                  + " Expected:\n" + _infoQuizEntity + "\n"
                  + " Found:\n" + _existingQuizEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizQuestionStateEntity = new HashMap<String, TableInfo.Column>(12);
        // Not-null is false here because this id column was declared without NOT NULL, unlike the
        // other primary keys.
        _columnsQuizQuestionStateEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("isReattempt", new TableInfo.Column("isReattempt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("selectedOptionIndex", new TableInfo.Column("selectedOptionIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("questionMappingId", new TableInfo.Column("questionMappingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("markedForReview", new TableInfo.Column("markedForReview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("timeTaken", new TableInfo.Column("timeTaken", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("visitedAt", new TableInfo.Column("visitedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("ftbAns", new TableInfo.Column("ftbAns", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("dtbAns", new TableInfo.Column("dtbAns", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("dtbAnsType", new TableInfo.Column("dtbAnsType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionStateEntity.put("questionType", new TableInfo.Column("questionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizQuestionStateEntity = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are CASCADE, matching the FOREIGN KEY clause. A different action here would
        // make an otherwise identical table fail validation.
        _foreignKeysQuizQuestionStateEntity.add(new TableInfo.ForeignKey("QuizSessionEntity", "CASCADE", "CASCADE", Arrays.asList("sessionId"), Arrays.asList("sessionId")));
        final HashSet<TableInfo.Index> _indicesQuizQuestionStateEntity = new HashSet<TableInfo.Index>(1);
        _indicesQuizQuestionStateEntity.add(new TableInfo.Index("question_state_unique_index", true, Arrays.asList("sessionId", "questionMappingId", "isReattempt"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoQuizQuestionStateEntity = new TableInfo("QuizQuestionStateEntity", _columnsQuizQuestionStateEntity, _foreignKeysQuizQuestionStateEntity, _indicesQuizQuestionStateEntity);
        final TableInfo _existingQuizQuestionStateEntity = TableInfo.read(db, "QuizQuestionStateEntity");
        if (!_infoQuizQuestionStateEntity.equals(_existingQuizQuestionStateEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "QuizQuestionStateEntity(com.cynerix.quiz.data.datasource.local.db.entity.QuizQuestionStateEntity).\n"
                  + " Expected:\n" + _infoQuizQuestionStateEntity + "\n"
                  + " Found:\n" + _existingQuizQuestionStateEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizDownloadEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsQuizDownloadEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizDownloadEntity.put("downloadProgress", new TableInfo.Column("downloadProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizDownloadEntity.put("downloadState", new TableInfo.Column("downloadState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizDownloadEntity.put("zipDecrypted", new TableInfo.Column("zipDecrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizDownloadEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuizDownloadEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuizDownloadEntity = new TableInfo("QuizDownloadEntity", _columnsQuizDownloadEntity, _foreignKeysQuizDownloadEntity, _indicesQuizDownloadEntity);
        final TableInfo _existingQuizDownloadEntity = TableInfo.read(db, "QuizDownloadEntity");
        if (!_infoQuizDownloadEntity.equals(_existingQuizDownloadEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "QuizDownloadEntity(com.cynerix.quiz.data.datasource.local.db.entity.QuizDownloadEntity).\n"
                  + " Expected:\n" + _infoQuizDownloadEntity + "\n"
                  + " Found:\n" + _existingQuizDownloadEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizSessionEntity = new HashMap<String, TableInfo.Column>(31);
        _columnsQuizSessionEntity.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("quizId", new TableInfo.Column("quizId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("mappingId", new TableInfo.Column("mappingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("quizStartTime", new TableInfo.Column("quizStartTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("quizPausedAt", new TableInfo.Column("quizPausedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("estimatedSubmitTime", new TableInfo.Column("estimatedSubmitTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("timeRemainingWhenPaused", new TableInfo.Column("timeRemainingWhenPaused", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("isSyncedWithServer", new TableInfo.Column("isSyncedWithServer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("isSessionStateSynced", new TableInfo.Column("isSessionStateSynced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("isSubmitEventSent", new TableInfo.Column("isSubmitEventSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("isFirstAttempt", new TableInfo.Column("isFirstAttempt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("isOneTimeSession", new TableInfo.Column("isOneTimeSession", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("fetchResultOnSubmit", new TableInfo.Column("fetchResultOnSubmit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("quizStateServerSyncPolicy", new TableInfo.Column("quizStateServerSyncPolicy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("autoStartPolicyEntity", new TableInfo.Column("autoStartPolicyEntity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("autoStartEpochForPolicy", new TableInfo.Column("autoStartEpochForPolicy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("autoSubmitPolicyEntity", new TableInfo.Column("autoSubmitPolicyEntity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("autoSubmitEpochForPolicy", new TableInfo.Column("autoSubmitEpochForPolicy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("timerRunningPolicy", new TableInfo.Column("timerRunningPolicy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("quizServerType", new TableInfo.Column("quizServerType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("resultServerType", new TableInfo.Column("resultServerType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("resultAvailabilityPolicy", new TableInfo.Column("resultAvailabilityPolicy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("resultAvailableEpoch", new TableInfo.Column("resultAvailableEpoch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("getStateCustomUrl", new TableInfo.Column("getStateCustomUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("postStateCustomUrl", new TableInfo.Column("postStateCustomUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("selectedLanguage", new TableInfo.Column("selectedLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("optionalSectionSelection", new TableInfo.Column("optionalSectionSelection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("originalOMRFileUrl", new TableInfo.Column("originalOMRFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizSessionEntity.put("processedOMRFileUrl", new TableInfo.Column("processedOMRFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizSessionEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysQuizSessionEntity.add(new TableInfo.ForeignKey("QuizEntity", "CASCADE", "CASCADE", Arrays.asList("quizId"), Arrays.asList("quizId")));
        final HashSet<TableInfo.Index> _indicesQuizSessionEntity = new HashSet<TableInfo.Index>(1);
        _indicesQuizSessionEntity.add(new TableInfo.Index("session_quizId_index", false, Arrays.asList("quizId"), Arrays.asList("ASC")));
        final TableInfo _infoQuizSessionEntity = new TableInfo("QuizSessionEntity", _columnsQuizSessionEntity, _foreignKeysQuizSessionEntity, _indicesQuizSessionEntity);
        final TableInfo _existingQuizSessionEntity = TableInfo.read(db, "QuizSessionEntity");
        if (!_infoQuizSessionEntity.equals(_existingQuizSessionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "QuizSessionEntity(com.cynerix.quiz.data.datasource.local.db.entity.QuizSessionEntity).\n"
                  + " Expected:\n" + _infoQuizSessionEntity + "\n"
                  + " Found:\n" + _existingQuizSessionEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizQuestionInfoEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsQuizQuestionInfoEntity.put("mappingId", new TableInfo.Column("mappingId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionInfoEntity.put("quizId", new TableInfo.Column("quizId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionInfoEntity.put("questionBankId", new TableInfo.Column("questionBankId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionInfoEntity.put("positiveMarks", new TableInfo.Column("positiveMarks", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionInfoEntity.put("negativeMarks", new TableInfo.Column("negativeMarks", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionInfoEntity.put("questionType", new TableInfo.Column("questionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuizQuestionInfoEntity.put("isReported", new TableInfo.Column("isReported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizQuestionInfoEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysQuizQuestionInfoEntity.add(new TableInfo.ForeignKey("QuizEntity", "CASCADE", "CASCADE", Arrays.asList("quizId"), Arrays.asList("quizId")));
        final HashSet<TableInfo.Index> _indicesQuizQuestionInfoEntity = new HashSet<TableInfo.Index>(1);
        _indicesQuizQuestionInfoEntity.add(new TableInfo.Index("index_QuizQuestionInfoEntity_quizId", false, Arrays.asList("quizId"), Arrays.asList("ASC")));
        final TableInfo _infoQuizQuestionInfoEntity = new TableInfo("QuizQuestionInfoEntity", _columnsQuizQuestionInfoEntity, _foreignKeysQuizQuestionInfoEntity, _indicesQuizQuestionInfoEntity);
        final TableInfo _existingQuizQuestionInfoEntity = TableInfo.read(db, "QuizQuestionInfoEntity");
        if (!_infoQuizQuestionInfoEntity.equals(_existingQuizQuestionInfoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "QuizQuestionInfoEntity(com.cynerix.quiz.data.datasource.local.db.entity.QuizQuestionInfoEntity).\n"
                  + " Expected:\n" + _infoQuizQuestionInfoEntity + "\n"
                  + " Found:\n" + _existingQuizQuestionInfoEntity);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4fe68de38d8347640d045d5b7753da2f", "ef33955e907437631400369c8e83f8ca");
    // The file name comes from the configuration. A null name gives an in-memory database that
    // disappears when closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Every table must be listed here, or observers of that table would not be notified of changes.
  // The shadow-table and view maps are empty because the schema declares no FTS tables or views.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QuizEntity","QuizQuestionStateEntity","QuizDownloadEntity","QuizSessionEntity","QuizQuestionInfoEntity");
  }

  // Tells the database which type converters QuizDao needs, as reported by QuizDaoImpl.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(QuizDao.class, QuizDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so the set stays empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The spec map is not consulted. Both QuizMigration and QuizMigrationCallback are returned on
  // every call.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new QuizMigration());
    _autoMigrations.add(new QuizMigrationCallback());
    return _autoMigrations;
  }

  // Lazily creates a single QuizDaoImpl per database. The unlocked check avoids synchronizing on
  // every call. The second check inside the lock stops two threads that both saw null from
  // creating two instances.
  @Override
  public QuizDao getQuizDao() {
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        if(_quizDao == null) {
          _quizDao = new QuizDaoImpl(this);
        }
        return _quizDao;
      }
    }
  }
}
