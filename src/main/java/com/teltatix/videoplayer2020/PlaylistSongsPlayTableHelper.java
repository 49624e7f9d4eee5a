package com.teltatix.videoplayer2020;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Access to the PlaylistSongs table. A row is a song (_id) in a playlist (playlistid); songorder
 * holds its place as a number string, so it is sorted as an integer.
 */
public class PlaylistSongsPlayTableHelper {

    public static final String TABLENAME = "PlaylistSongs";

    private MYPLayerDBHelper dbHelper;

    private static PlaylistSongsPlayTableHelper mInstance = null;

    /**
     * One shared instance. The database helper is taken from the application on every call, so it
     * always belongs to the running application, which must be an ApplicationMYPlayer.
     */
    public static PlaylistSongsPlayTableHelper getInstance(Context context) {
        synchronized (PlaylistSongsPlayTableHelper.class) {
            if (mInstance == null) {
                mInstance = new PlaylistSongsPlayTableHelper();
            }
            mInstance.dbHelper = ((ApplicationMYPlayer) context.getApplicationContext()).DB_HELPER;
            return mInstance;
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public boolean checkExistIsPlaylist(int playlistId, int songId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getDB().rawQuery("SELECT COUNT(*) FROM PlaylistSongs WHERE playlistid=? AND _id=?",
                    new String[]{String.valueOf(playlistId), String.valueOf(songId)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Adds the song after the last one of the playlist. Returns the row id, or -1 when the insert
     * fails, e.g. for a song that is already in a playlist.
     */
    public long insertSong(int playlistId, SongDetail song) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getDB();
            cursor = db.rawQuery("SELECT MAX(CAST(songorder AS INTEGER)) FROM PlaylistSongs WHERE playlistid=?",
                    new String[]{String.valueOf(playlistId)});
            int order = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
            ContentValues values = song.toValues();
            values.put("lastplaytime", String.valueOf(System.currentTimeMillis()));
            values.put("playlistid", playlistId);
            values.put("songorder", String.valueOf(order));
            return db.insert(TABLENAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    public void deleteSong(int playlistId, int songId) {
        try {
            dbHelper.getDB().delete(TABLENAME, "playlistid=? AND _id=?",
                    new String[]{String.valueOf(playlistId), String.valueOf(songId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the song from every playlist, for a song deleted from storage.
     */
    public void deleteSongFromAll(int songId) {
        try {
            dbHelper.getDB().delete(TABLENAME, "_id=?", new String[]{String.valueOf(songId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePlaylistSongs(int playlistId) {
        try {
            dbHelper.getDB().delete(TABLENAME, "playlistid=?", new String[]{String.valueOf(playlistId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The playlist's songs in songorder. A read failure returns what was gathered so far.
     */
    public ArrayList<SongDetail> getPlaylistSongs(int playlistId) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getDB().rawQuery("SELECT * FROM PlaylistSongs WHERE playlistid=? ORDER BY CAST(songorder AS INTEGER)",
                    new String[]{String.valueOf(playlistId)});
            while (cursor.moveToNext()) {
                songs.add(PhoneMediaControl.songFromTable(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return songs;
    }

    /**
     * Exchanges the songorder values of two songs of the playlist.
     */
    public void swapSongOrder(int playlistId, int firstSongId, int secondSongId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDB();
            String[] first = new String[]{String.valueOf(playlistId), String.valueOf(firstSongId)};
            String[] second = new String[]{String.valueOf(playlistId), String.valueOf(secondSongId)};
            cursor = db.rawQuery("SELECT songorder FROM PlaylistSongs WHERE playlistid=? AND _id=?", first);
            String firstOrder = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            cursor = db.rawQuery("SELECT songorder FROM PlaylistSongs WHERE playlistid=? AND _id=?", second);
            String secondOrder = cursor.moveToFirst() ? cursor.getString(0) : null;
            if (firstOrder == null || secondOrder == null) {
                return;
            }
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("songorder", secondOrder);
            db.update(TABLENAME, values, "playlistid=? AND _id=?", first);
            values.put("songorder", firstOrder);
            db.update(TABLENAME, values, "playlistid=? AND _id=?", second);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            closeCursor(cursor);
        }
    }
}
