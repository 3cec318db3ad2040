/*
 * Room database holding two log tables, one of buffering and bandwidth samples and one of player
 * latency samples, each keyed by an auto-increment issueId. Each DAO getter builds its instance
 * lazily and only once, under double-checked locking. createOpenHelper hands Room a delegate that
 * creates, drops and validates the two tables for schema version 2. It also fires the registered
 * callbacks and binds the open database to this instance. The invalidation tracker and
 * clearAllTables name the same two tables, so adding a table means updating every one of these
 * places.
 */
package com.cynerix.ivs.db;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cynerix.ivs.db.dao.BufferLogDao;
import com.cynerix.ivs.db.dao.BufferLogDaoImpl;
import com.cynerix.ivs.db.dao.PlayerLatencyDao;
import com.cynerix.ivs.db.dao.PlayerLatencyDaoImpl;

public final class IVSDatabase_Impl extends IVSDatabase {
    /**
     * Volatile, so a thread reading it outside the lock sees a fully built DAO.
     */
    private volatile BufferLogDao bufferLogDao;

    private volatile PlayerLatencyDao playerLatencyDao;

    /**
     * The unlocked check avoids the lock once the DAO exists. The recheck inside the lock makes
     * sure racing threads share a single BufferLogDaoImpl.
     */
    @Override
    public BufferLogDao getChatDao() {
        if (bufferLogDao != null) {
            return bufferLogDao;
        } else {
            synchronized(this) {
                if(bufferLogDao == null) {
                    bufferLogDao = new BufferLogDaoImpl(this);
                }
                return bufferLogDao;
            }
        }
    }

    /**
     * Uses the same double-checked locking as getChatDao, here for PlayerLatencyDaoImpl.
     */
    @Override
    public PlayerLatencyDao getPollDao() {
        if (playerLatencyDao != null) {
            return playerLatencyDao;
        } else {
            synchronized(this) {
                if(playerLatencyDao == null) {
                    playerLatencyDao = new PlayerLatencyDaoImpl(this);
                }
                return playerLatencyDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table has shadow tables and no views are tracked. The tracker
        // watches only the two tables named here.
        HashMap<String, String> tableName = new HashMap<String, String>(0);
        HashMap<String, Set<String>> tableStringSet = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, tableName, tableStringSet, "IvsBufferLogsEntity","IvsPlayerLatencyEntity");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version that Room compares with the stored database version to
        // decide whether migration is needed.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run against a file that already holds the tables without
                // failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IvsBufferLogsEntity` (`issueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleId` TEXT, `internetBandwidth` TEXT, `downBandwidthInKbps` INTEGER, `upBandwidthInKbps` INTEGER, `currentQuality` TEXT, `timeStamp` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IvsPlayerLatencyEntity` (`issueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleId` TEXT, `playerLatency` INTEGER, `classMinutesConsumed` INTEGER, `timeStamp` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 holds the identity hash. It is the same string passed as the
                // first hash argument to RoomOpenHelper below, and Room compares the two on open
                // to detect a schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c6efbe842ffb1fc57ca954582df3a0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `IvsBufferLogsEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `IvsPlayerLatencyEntity`");
                // Callbacks hear of the destructive migration only after both tables are gone.
                if (IVSDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = IVSDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) IVSDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (IVSDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = IVSDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) IVSDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before any onOpen callback runs.
                // This lets callbacks query the database and have their writes tracked.
                IVSDatabase_Impl.this.mDatabase = _db;
                IVSDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (IVSDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = IVSDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) IVSDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Clears any full-text-search sync triggers after a migration. The tables shown
                // here are plain tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds in the file. The Column arguments are name, type, notNull, primary-key
                // position, default value and created-from. For example, issueId is the only
                // not-null column and sits at primary-key position 1.
                final HashMap<String, TableInfo.Column> _columnsIvsBufferLogsEntity = new HashMap<String, TableInfo.Column>(7);
                _columnsIvsBufferLogsEntity.put("issueId", new TableInfo.Column("issueId", "INTEGER", true, 1, null, 1));
                _columnsIvsBufferLogsEntity.put("scheduleId", new TableInfo.Column("scheduleId", "TEXT", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("internetBandwidth", new TableInfo.Column("internetBandwidth", "TEXT", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("downBandwidthInKbps", new TableInfo.Column("downBandwidthInKbps", "INTEGER", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("upBandwidthInKbps", new TableInfo.Column("upBandwidthInKbps", "INTEGER", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("currentQuality", new TableInfo.Column("currentQuality", "TEXT", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIvsBufferLogsEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIvsBufferLogsEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIvsBufferLogsEntity = new TableInfo("IvsBufferLogsEntity", _columnsIvsBufferLogsEntity, _foreignKeysIvsBufferLogsEntity, _indicesIvsBufferLogsEntity);
                final TableInfo _existingIvsBufferLogsEntity = TableInfo.read(_db, "IvsBufferLogsEntity");
                // The check stops at the first table that differs. IvsPlayerLatencyEntity is only
                // checked once IvsBufferLogsEntity matches, and the message shows the expected and
                // found shapes.
                if (! _infoIvsBufferLogsEntity.equals(_existingIvsBufferLogsEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "IvsBufferLogsEntity(com.cynerix.ivs.db.model.IvsBufferLogsEntity).\n"
                            + " Expected:\n" + _infoIvsBufferLogsEntity + "\n"
                            + " Found:\n" + _existingIvsBufferLogsEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsIvsPlayerLatencyEntity = new HashMap<String, TableInfo.Column>(5);
                _columnsIvsPlayerLatencyEntity.put("issueId", new TableInfo.Column("issueId", "INTEGER", true, 1, null, 1));
                _columnsIvsPlayerLatencyEntity.put("scheduleId", new TableInfo.Column("scheduleId", "TEXT", false, 0, null, 1));
                _columnsIvsPlayerLatencyEntity.put("playerLatency", new TableInfo.Column("playerLatency", "INTEGER", false, 0, null, 1));
                _columnsIvsPlayerLatencyEntity.put("classMinutesConsumed", new TableInfo.Column("classMinutesConsumed", "INTEGER", false, 0, null, 1));
                _columnsIvsPlayerLatencyEntity.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIvsPlayerLatencyEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIvsPlayerLatencyEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIvsPlayerLatencyEntity = new TableInfo("IvsPlayerLatencyEntity", _columnsIvsPlayerLatencyEntity, _foreignKeysIvsPlayerLatencyEntity, _indicesIvsPlayerLatencyEntity);
                final TableInfo _existingIvsPlayerLatencyEntity = TableInfo.read(_db, "IvsPlayerLatencyEntity");
                if (! _infoIvsPlayerLatencyEntity.equals(_existingIvsPlayerLatencyEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "IvsPlayerLatencyEntity(com.cynerix.ivs.db.model.IvsPlayerLatencyEntity).\n"
                            + " Expected:\n" + _infoIvsPlayerLatencyEntity + "\n"
                            + " Found:\n" + _existingIvsPlayerLatencyEntity);
                }
                // Reached only when both tables match exactly, including no foreign keys and no
                // indices.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d2c6efbe842ffb1fc57ca954582df3a0", "dc4b5670bb19c13beafab98d2253f239");
        // configuration.name chooses the database file. In the support SQLite API, a null name
        // gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations are declared, so version changes depend on whatever migrations Room
        // is given in configuration.
        return new ArrayList<Migration>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation reports, so Room can
        // check that they were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BufferLogDao.class, BufferLogDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PlayerLatencyDao.class, PlayerLatencyDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // false tells Room no foreign-key handling is needed, which fits the empty foreign-key
        // sets in onValidateSchema.
        performClear(false, "IvsBufferLogsEntity", "IvsPlayerLatencyEntity");
    }
}
