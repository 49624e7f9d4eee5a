/*
 * Manages the app's SQLite database, named by R.string.DataBaseName, through SQLiteOpenHelper at
 * schema version 9. On first creation it builds four tables: MostPlay, ResentPlay, PlayList and
 * PlaylistSongs. On an upgrade it drops and rebuilds all of them. It also keeps a second handle,
 * opened directly on the file by openDataBase and returned by getDB; close() shuts that handle and
 * then the helper's own.
 */
package com.teltatix.videoplayer2020;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MYPLayerDBHelper extends SQLiteOpenHelper {
	
	static int DATABASE_VERSION = 6;
	private static String DATABASE_NAME = "";
	private String DB_PATH = "";
	/**
	 * Null until openDataBase succeeds, so getDB() returns null before that.
	 */
	private SQLiteDatabase myDataBase;


	public SQLiteDatabase getDB() {
		return myDataBase;
	}

	private Context context_;

	public MYPLayerDBHelper(Context context) {
		// When the existing file's version is older than 9, onUpgrade runs the next time the
		// helper opens the database.
		super(context, context.getResources().getString(R.string.DataBaseName),
				null, 9);
		this.context_ = context;
		
		// Static, so each new instance writes the same resource string here again.
		DATABASE_NAME = context.getResources().getString(R.string.DataBaseName);
		
		// The file path that openDataBase opens directly, outside the helper's own connection.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getPath();
		{
			// if the DB not exist create a new db; this handle is not kept
			context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
					null).close();
		}
	}

	/**
	 * Runs once, when the helper finds no schema; the first failing statement skips the ones after
	 * it, and the exception is printed rather than thrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// only execute if you want create a new database
		try {
			db.execSQL(sqlForCreateMostPlay());
			db.execSQL(sqlForCreateFavoritePlay());
			db.execSQL(sqlForCreatePlayListPlay());
			db.execSQL(sqlForCreatePlayListSongsPlay());
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change drops all four tables, losing stored history, favorites and
		// playlists, before onCreate rebuilds them empty.
		try {
			db.execSQL("DROP TABLE IF EXISTS MostPlay");
			db.execSQL("DROP TABLE IF EXISTS ResentPlay");
			db.execSQL("DROP TABLE IF EXISTS PlayList");
			db.execSQL("DROP TABLE IF EXISTS PlaylistSongs");
			onCreate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public synchronized void close() {
		// Closes the directly opened handle first, then the helper's connection.
		if (getDB() != null)
			getDB().close();
		
		super.close();
	}

	public void openDataBase() throws SQLException {
		// Open the database
		try {
			String myPath = DB_PATH;
			// Failures are printed and thrown on, so getDB() is never left null unnoticed.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Builds ResentPlay, which has isfavorite and type columns where MostPlay has playcount.
	 */
	public static String sqlForCreateFavoritePlay(){
    	 
    	 return
     		
    	    "CREATE TABLE ResentPlay (_id INTEGER NOT NULL PRIMARY KEY,album_id INTEGER NOT NULL,artist TEXT NOT NULL,"
    	    		+ "title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,"
    	    		+ "path TEXT NOT NULL,audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,lastplaytime TEXT NOT NULL,isfavorite INTEGER NOT NULL,"
    	    		+ "type TEXT NOT NULL"
    	    		+ ");";
     
     }
	
	 
	 public static String sqlForCreateMostPlay(){ 
		 return
     		
		 "CREATE TABLE MostPlay (_id INTEGER NOT NULL PRIMARY KEY,album_id INTEGER NOT NULL,artist TEXT NOT NULL,"
			 + "title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,path TEXT NOT NULL,"
			 + "audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,lastplaytime TEXT NOT NULL," + "playcount INTEGER NOT NULL);";
     
     }

	/*
	   	 Table for Playlist
	   */
	public static String sqlForCreatePlayListPlay(){

		// An INTEGER PRIMARY KEY is SQLite's rowid alias, so inserts that leave out _id get one
		// assigned.
		return "CREATE TABLE PlayList (_id INTEGER  PRIMARY KEY,name_ TEXT NOT NULL);";

	}

	/*
	   	 Table for Playlist songs
	   */
	public static String sqlForCreatePlayListSongsPlay(){
		// Rows refer to a PlayList row through playlistid; songorder has TEXT affinity, so its
		// values are stored and compared as text.
		return "CREATE TABLE PlaylistSongs (_id INTEGER PRIMARY KEY,album_id INTEGER NOT NULL,artist TEXT NOT NULL,"
				+ "title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,"
				+ "path TEXT NOT NULL,audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,"
				+ "lastplaytime TEXT NOT NULL,playlistid INTEGER NOT NULL,"
				+ "songorder TEXT NOT NULL"
				+ ");";

	}
}
