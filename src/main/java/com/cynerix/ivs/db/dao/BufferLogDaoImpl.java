package com.cynerix.ivs.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.cynerix.ivs.db.model.IvsBufferLogsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The buffer-log queries over IVSDatabase, in the shape Room generates for a DAO.
 */
public final class BufferLogDaoImpl implements BufferLogDao {
    private final RoomDatabase db;

    public BufferLogDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public void insertBufferLog(String scheduleId, String userId, String internetBandwidth) {
        db.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO `IvsBufferLogsEntity` (`scheduleId`,`internetBandwidth`,`timeStamp`) VALUES (?,?,?)",
                new Object[]{scheduleId, internetBandwidth, String.valueOf(System.currentTimeMillis())});
    }

    @Override
    public List<String> keys() {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery("SELECT DISTINCT `scheduleId` FROM `IvsBufferLogsEntity`"))) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    @Override
    public List<IvsBufferLogsEntity> getLogs(String scheduleId) {
        List<IvsBufferLogsEntity> out = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery("SELECT `issueId`,`scheduleId`,`internetBandwidth`,`downBandwidthInKbps`,"
                + "`upBandwidthInKbps`,`currentQuality`,`timeStamp` FROM `IvsBufferLogsEntity` WHERE `scheduleId` = ?",
                new Object[]{scheduleId}))) {
            while (c.moveToNext()) {
                out.add(new IvsBufferLogsEntity(c.getLong(0), c.getString(1), c.getString(2),
                        c.isNull(3) ? null : c.getInt(3), c.isNull(4) ? null : c.getInt(4), c.getString(5), c.getString(6)));
            }
        }
        return out;
    }

    @Override
    public void delete(String scheduleId) {
        db.getOpenHelper().getWritableDatabase().execSQL(
                "DELETE FROM `IvsBufferLogsEntity` WHERE `scheduleId` = ?", new Object[]{scheduleId});
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
