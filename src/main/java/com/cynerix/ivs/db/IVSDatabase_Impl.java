package com.cynerix.ivs.db;

import androidx.room.RoomDatabase;
import androidx.room.n_2;
import androidx.room.u_2;

import h4.g_2;
import h4.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import t6.BufferLogDao;
import t6.BufferLogDaoImpl;
import t6.PlayerLatencyDao;
import t6.PlayerLatencyDaoImpl;

public final class IVSDatabase_Impl extends IVSDatabase {
    private volatile BufferLogDao bufferLogDao;

    private volatile PlayerLatencyDao playerLatencyDao;

    @Override
    public BufferLogDao getChatDao() {
        // Double-checked creation: volatile makes a fully built DAO visible to other threads, and
        // the lock on this ensures only one instance is made.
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
    protected n_2 h() {
        HashMap<String, String> tableName = new HashMap<String, String>(0);
        HashMap<String, Set<String>> tableStringSet = new HashMap<String, Set<String>>(0);
        // The two table names listed here are the same two tables the schema callback creates.
        return new n_2(this, tableName, tableStringSet, "IvsBufferLogsEntity","IvsPlayerLatencyEntity");
    }

    @Override
    protected h_2 i(androidx.room.f_2 configuration) {
        final u_2 openHelper = new u_2(configuration, new u_2.b_2(2) {
            @Override
            public void a(g_2 _db) {
                // IF NOT EXISTS leaves existing tables and rows untouched if this runs on a file
                // that already has them.
                _db.l0("CREATE TABLE IF NOT EXISTS `IvsBufferLogsEntity` (`issueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleId` TEXT, `internetBandwidth` TEXT, `downBandwidthInKbps` INTEGER, `upBandwidthInKbps` INTEGER, `currentQuality` TEXT, `timeStamp` TEXT)");
                _db.l0("CREATE TABLE IF NOT EXISTS `IvsPlayerLatencyEntity` (`issueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleId` TEXT, `playerLatency` INTEGER, `classMinutesConsumed` INTEGER, `timeStamp` TEXT)");
                _db.l0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash is the same string passed as the first hash argument after
                // the callback. Keep the two identical when the schema changes.
                _db.l0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c6efbe842ffb1fc57ca954582df3a0')");
            }

            @Override
            public void b(g_2 _db) {
                // Both tables are dropped before the h entries are called, so those calls see the
                // schema without them.
                _db.l0("DROP TABLE IF EXISTS `IvsBufferLogsEntity`");
                _db.l0("DROP TABLE IF EXISTS `IvsPlayerLatencyEntity`");
                if (IVSDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = IVSDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) IVSDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void c(g_2 _db) {
                if (IVSDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = IVSDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) IVSDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                // _db is stored in a before y(_db) and the h loop run, so both already find it
                // there.
                IVSDatabase_Impl.this.a = _db;
                IVSDatabase_Impl.this.y(_db);
                if (IVSDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = IVSDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) IVSDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(g_2 _db) {
            }

            @Override
            public void f(g_2 _db) {
                f4.b_2.b(_db);
            }

            @Override
            public u_2.c_2 g(g_2 _db) {
                // Capacity 7 matches the seven columns below. The latency map below uses 5 for its
                // five columns.
                final HashMap<String, f4.e_2.a_2> _columnsIvsBufferLogsEntity = new HashMap<String, f4.e_2.a_2>(7);
                // issueId is the only column built with true and 1, matching its NOT NULL primary
                // key in the CREATE statement.
                _columnsIvsBufferLogsEntity.put("issueId", new f4.e_2.a_2("issueId", "INTEGER", true, 1, null, 1));
                _columnsIvsBufferLogsEntity.put("scheduleId", new f4.e_2.a_2("scheduleId", "TEXT", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("internetBandwidth", new f4.e_2.a_2("internetBandwidth", "TEXT", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("downBandwidthInKbps", new f4.e_2.a_2("downBandwidthInKbps", "INTEGER", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("upBandwidthInKbps", new f4.e_2.a_2("upBandwidthInKbps", "INTEGER", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("currentQuality", new f4.e_2.a_2("currentQuality", "TEXT", false, 0, null, 1));
                _columnsIvsBufferLogsEntity.put("timeStamp", new f4.e_2.a_2("timeStamp", "TEXT", false, 0, null, 1));
                final HashSet<f4.e_2.c_2> _foreignKeysIvsBufferLogsEntity = new HashSet<f4.e_2.c_2>(0);
                final HashSet<f4.e_2.e_3> _indicesIvsBufferLogsEntity = new HashSet<f4.e_2.e_3>(0);
                final f4.e_2 _infoIvsBufferLogsEntity = new f4.e_2("IvsBufferLogsEntity", _columnsIvsBufferLogsEntity, _foreignKeysIvsBufferLogsEntity, _indicesIvsBufferLogsEntity);
                final f4.e_2 _existingIvsBufferLogsEntity = f4.e_2.a(_db, "IvsBufferLogsEntity");
                // The first table that differs ends the check with false and an expected/found
                // text. The second table is then not examined.
                if (! _infoIvsBufferLogsEntity.equals(_existingIvsBufferLogsEntity)) {
                    return new u_2.c_2(false, "IvsBufferLogsEntity(com.cynerix.ivs.db.model.IvsBufferLogsEntity).\n"
                            + " Expected:\n" + _infoIvsBufferLogsEntity + "\n"
                            + " Found:\n" + _existingIvsBufferLogsEntity);
                }
                final HashMap<String, f4.e_2.a_2> _columnsIvsPlayerLatencyEntity = new HashMap<String, f4.e_2.a_2>(5);
                _columnsIvsPlayerLatencyEntity.put("issueId", new f4.e_2.a_2("issueId", "INTEGER", true, 1, null, 1));
                _columnsIvsPlayerLatencyEntity.put("scheduleId", new f4.e_2.a_2("scheduleId", "TEXT", false, 0, null, 1));
                _columnsIvsPlayerLatencyEntity.put("playerLatency", new f4.e_2.a_2("playerLatency", "INTEGER", false, 0, null, 1));
                _columnsIvsPlayerLatencyEntity.put("classMinutesConsumed", new f4.e_2.a_2("classMinutesConsumed", "INTEGER", false, 0, null, 1));
                _columnsIvsPlayerLatencyEntity.put("timeStamp", new f4.e_2.a_2("timeStamp", "TEXT", false, 0, null, 1));
                final HashSet<f4.e_2.c_2> _foreignKeysIvsPlayerLatencyEntity = new HashSet<f4.e_2.c_2>(0);
                final HashSet<f4.e_2.e_3> _indicesIvsPlayerLatencyEntity = new HashSet<f4.e_2.e_3>(0);
                final f4.e_2 _infoIvsPlayerLatencyEntity = new f4.e_2("IvsPlayerLatencyEntity", _columnsIvsPlayerLatencyEntity, _foreignKeysIvsPlayerLatencyEntity, _indicesIvsPlayerLatencyEntity);
                final f4.e_2 _existingIvsPlayerLatencyEntity = f4.e_2.a(_db, "IvsPlayerLatencyEntity");
                if (! _infoIvsPlayerLatencyEntity.equals(_existingIvsPlayerLatencyEntity)) {
                    return new u_2.c_2(false, "IvsPlayerLatencyEntity(com.cynerix.ivs.db.model.IvsPlayerLatencyEntity).\n"
                            + " Expected:\n" + _infoIvsPlayerLatencyEntity + "\n"
                            + " Found:\n" + _existingIvsPlayerLatencyEntity);
                }
                // Reached only when both tables match the expected columns, with no foreign keys
                // or indices.
                return new u_2.c_2(true, null);
            }
        }, "d2c6efbe842ffb1fc57ca954582df3a0", "dc4b5670bb19c13beafab98d2253f239");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
            .d(configuration.b)
            .c(openHelper).b();
        return configuration.c.a(_sqliteConfig);
    }

    @Override
    public List<d4.b_2> k(
            Map<Class<? extends d4.a_2>, d4.a_2> autoMigrationSpecs) {
        // Returns a new empty list on every call. The map argument is not read.
        return new ArrayList<d4.b_2>();
    }

    @Override
    public Set<Class<? extends d4.a_2>> q() {
        return new HashSet<Class<? extends d4.a_2>>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> r() {
        // Each DAO interface maps to the class list returned by its Impl's e().
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BufferLogDao.class, BufferLogDaoImpl.e());
        _typeConvertersMap.put(PlayerLatencyDao.class, PlayerLatencyDaoImpl.e());
        return _typeConvertersMap;
    }
}
