/*
 * Reads and writes playlist rows in the PlayList table through the database helper held by the
 * application object. Callers usually reach it through getInstance, and each method fetches the
 * database from dbHelper again before its query. getPlayList merges two queries: playlists that
 * have songs come first with their song counts, then playlists with no songs at count zero. Write
 * methods catch their exceptions, so a failed insert reports 0 and a failed rename or delete gives
 * the caller no sign.
 */
package com.teltatix.videoplayer2020;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PlaylistFolderPlayTableHelper {

    public static final String TABLENAME = "PlayList";
    public static final String NAME = "name_";

    public Context context;
    /**
     * Static, so it is taken once from the application's DB_HELPER and shared by every instance.
     */
    private static MYPLayerDBHelper dbHelper;
    private SQLiteDatabase sampleDB;


    private static PlaylistFolderPlayTableHelper mInstance = null;
    /**
     * Locks on the class so concurrent first calls create a single instance; only the context of
     * the first call is kept.
     */
    public static PlaylistFolderPlayTableHelper getInstance(Context context) {
        synchronized (PlaylistFolderPlayTableHelper.class) {
            if (mInstance == null) {
                mInstance = new PlaylistFolderPlayTableHelper(context);
            }
            return mInstance;
        }
    }

    public PlaylistFolderPlayTableHelper(Context context) {
        this.context = context;

        if (dbHelper == null)
            dbHelper = ((ApplicationMYPlayer) context.getApplicationContext()).DB_HELPER;
    }


    /**
     * Returns the row id from SQLiteDatabase.insert, or 0 if an exception is thrown; only the
     * title is written and no _id value is put.
     */
    public long inserPlayList(PlayListDetail playListDetail) {
        try {
            sampleDB = dbHelper.getDB();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put(NAME, playListDetail.getTitle());
            return sampleDB.insert(TABLENAME, null, mContentValues);
        } catch (Exception e) {
            return 0;
        }
    }

    private void closeCurcor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public ArrayList<PlayListDetail> getPlayList() {

        ArrayList<PlayListDetail> playListDetails = new ArrayList<>();
        Cursor cursor = null;

        try {
            sampleDB = dbHelper.getDB();
             // Inner join with PlaylistSongs grouped by playlist id, so column 2 holds each
             // playlist's song count and playlists without songs are absent from this result.
             cursor = sampleDB.rawQuery("Select folder._id, folder.name_,count(song.playlistid) from PlayList as folder,PlaylistSongs as song where folder._id=song.playlistid GROUP BY folder._id", null) ;

            String where = "";

            if (cursor != null) {

                try {
                    if (cursor.getCount() >= 1) {
                        int pos = 0;

                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            PlayListDetail playListDetail = new PlayListDetail(cursor.getString(cursor.getColumnIndex(NAME)),
                                    id,cursor.getInt(2));

                            playListDetails.add(playListDetail);

                            where = pos == 0 ? where + "" : where + " and ";

                            where = where + "_id!=" + id;

                            // pos lets the first id go in without a leading " and "; for ids 3 and
                            // 7 the filter becomes "_id!=3 and _id!=7".
                            pos++;
                        }

                    }
                } catch (Exception e) {
                    closeCurcor(cursor);
                    e.printStackTrace();
                    // On a read error the rows read so far are returned and the query for empty
                    // playlists is skipped.
                    return playListDetails;
                }
            }

            // Add the playlists that have no songs yet
            if (where.length() >= 2 || playListDetails.size() ==0) {

                String query = null;
                // If the join found nothing, every playlist is read; otherwise the filter keeps
                // only playlists missing from the join, so with 3 and 7 filtered, a songless
                // playlist 9 is added here with count 0.
                if(playListDetails.size() ==0){
                   query = "Select * from PlayList";
                }else{
                  query = "Select * from PlayList" + " where " + where;
                }

                 // The join cursor is closed before the variable is reused for the second query.
                 closeCurcor(cursor);
                 cursor = sampleDB.rawQuery(query, null);

                if (cursor != null && cursor.getCount() >= 1) {

                    while (cursor.moveToNext()) {
                        PlayListDetail playListDetail = new PlayListDetail(cursor.getString(cursor.getColumnIndex(NAME)),
                                cursor.getInt(cursor.getColumnIndex("_id")),0);

                        playListDetails.add(playListDetail);


                    }

                }
            }
            closeCurcor(cursor);


        } catch (Exception e) {
            closeCurcor(cursor);
        }



        return playListDetails;
    }

    public void setNamePlayList(int id,String name) {

        try {
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            sampleDB = dbHelper.getDB();
            sampleDB.update(TABLENAME, values, "_id=" + id, null);

        } catch (Exception e) {
            closeCurcor(null);
            e.printStackTrace();
        }

    }

    public void deletPlayList(int id){
                try{
        sampleDB = dbHelper.getDB();
        // Deletes only the PlayList row; this method does not touch PlaylistSongs.
        sampleDB.delete(TABLENAME,"_id="+id,null);
        }catch (Exception e) {
            closeCurcor(null);
            e.printStackTrace();
        }


    }

}
