package com.cynerix.ivs.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.cynerix.ivs.db.model.IvsPlayerLatencyEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player-latency queries over IVSDatabase, in the shape Room generates for a DAO.
 */
public final class PlayerLatencyDaoImpl implements PlayerLatencyDao {
    private final RoomDatabase db;

    public PlayerLatencyDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public void insertPlayerLatency(String scheduleId, String userId, String playerLatency, int classMinutesConsumed) {
        Long latency;
        try {
            latency = Long.parseLong(playerLatency);
        } catch (NumberFormatException e) {
            latency = null;
        }
        db.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO `IvsPlayerLatencyEntity` (`scheduleId`,`playerLatency`,`classMinutesConsumed`,`timeStamp`) VALUES (?,?,?,?)",
                new Object[]{scheduleId, latency, classMinutesConsumed, String.valueOf(System.currentTimeMillis())});
    }

    @Override
    public List<String> keys() {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery("SELECT DISTINCT `scheduleId` FROM `IvsPlayerLatencyEntity`"))) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    @Override
    public List<IvsPlayerLatencyEntity> getLatencies(String scheduleId) {
        List<IvsPlayerLatencyEntity> out = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery("SELECT `issueId`,`scheduleId`,`playerLatency`,`classMinutesConsumed`,"
                + "`timeStamp` FROM `IvsPlayerLatencyEntity` WHERE `scheduleId` = ?", new Object[]{scheduleId}))) {
            while (c.moveToNext()) {
                out.add(new IvsPlayerLatencyEntity(c.getLong(0), c.getString(1), c.isNull(2) ? null : c.getLong(2),
                        c.isNull(3) ? null : c.getInt(3), c.getString(4)));
            }
        }
        return out;
    }

    @Override
    public void delete(String scheduleId) {
        db.getOpenHelper().getWritableDatabase().execSQL(
                "DELETE FROM `IvsPlayerLatencyEntity` WHERE `scheduleId` = ?", new Object[]{scheduleId});
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
