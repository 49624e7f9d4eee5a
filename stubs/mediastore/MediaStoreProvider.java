// Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks: its own fake
// refuses any insert carrying _data. Registered by the tests and the start command with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), never in the manifest.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Audio and video rows in a database of its own; every volume answers from the same two tables. */
public class MediaStoreProvider extends ContentProvider {

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;
    private static final int FILES = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "*/file", FILES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "mediastore_standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                        + " artist TEXT, album TEXT, album_id INTEGER, _display_name TEXT, duration INTEGER,"
                        + " date_added INTEGER, is_music INTEGER, mime_type TEXT, is_ringtone INTEGER,"
                        + " is_notification INTEGER, is_alarm INTEGER, genre TEXT)");
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, _size INTEGER, date_modified INTEGER, datetaken INTEGER,"
                        + " duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = table(match, uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (table.equals("video")) {
            dropMissingVideos(db);
        }
        return db.query(table, projection, where(match, selection), args(match, uri, selectionArgs), null, null, sortOrder);
    }

    /** Returns content://media/<volume>/<audio|video>/media/<new _id>. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != AUDIO && match != VIDEO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = table(match, uri);
        ContentValues row = toRow(values);
        if (match == VIDEO) {
            fillFromFile(row);
        } else {
            putIfMissing(row, "duration", fileDuration(row.getAsString("_data")));
        }
        long id = helper.getWritableDatabase().insert(table, null, row);
        return ContentUris.withAppendedId(Uri.parse("content://media/" + uri.getPathSegments().get(0) + "/" + table + "/media"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        return helper.getWritableDatabase().update(table(match, uri), toRow(values), where(match, selection), args(match, uri, selectionArgs));
    }

    /**
     * The Files URI removes the matching rows of both tables and their files on disk; the audio and
     * video URIs remove rows only.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match != FILES) {
            return db.delete(table(match, uri), where(match, selection), args(match, uri, selectionArgs));
        }
        int count = 0;
        for (String table : new String[]{"audio", "video"}) {
            try (Cursor cursor = db.query(table, new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
                while (cursor.moveToNext()) {
                    new File(cursor.getString(0)).delete();
                }
            }
            count += db.delete(table, selection, selectionArgs);
        }
        return count;
    }

    /** No caller asks for a type. */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** No album art is stored: content://media/<volume>/audio/media/<id>/albumart is never found. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No file at " + uri);
    }

    private static String table(int match, Uri uri) {
        if (match == AUDIO || match == AUDIO_ID) {
            return "audio";
        }
        if (match == VIDEO || match == VIDEO_ID) {
            return "video";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** An item URI (…/media/<id>) narrows the caller's selection to its _id. */
    private static String where(int match, String selection) {
        return match == AUDIO_ID || match == VIDEO_ID ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(int match, Uri uri, String[] selectionArgs) {
        return match == AUDIO_ID || match == VIDEO_ID
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    /** A copy of the values with Boolean values stored as 0/1. */
    private static ContentValues toRow(ContentValues values) {
        ContentValues row = new ContentValues(values);
        for (String key : values.keySet()) {
            if (values.get(key) instanceof Boolean) {
                row.put(key, values.getAsBoolean(key) ? 1 : 0);
            }
        }
        return row;
    }

    /**
     * Fills the columns the platform derives from the file at _data: name, size, date (seconds) and
     * bucket, whose id is the hash of the lower-cased folder path. Numbers go in as text; the INTEGER
     * columns store them as numbers.
     */
    private static void fillFromFile(ContentValues row) {
        File file = new File(row.getAsString("_data"));
        File folder = file.getAbsoluteFile().getParentFile();
        putIfMissing(row, "_display_name", file.getName());
        putIfMissing(row, "_size", String.valueOf(file.length()));
        putIfMissing(row, "date_modified", String.valueOf(file.lastModified() / 1000));
        putIfMissing(row, "bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        putIfMissing(row, "bucket_display_name", folder.getName());
    }

    /** The length in ms that the file's metadata gives, as the platform's scan reads it; null if unreadable. */
    private static String fileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void putIfMissing(ContentValues row, String key, String value) {
        if (row.get(key) == null) {
            row.put(key, value);
        }
    }

    /** Removes the rows of videos no longer on disk, as the platform's scan would. */
    private static void dropMissingVideos(SQLiteDatabase db) {
        List<String> gone = new ArrayList<>();
        try (Cursor cursor = db.query("video", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                if (data == null || !new File(data).exists()) {
                    gone.add(cursor.getString(0));
                }
            }
        }
        for (String id : gone) {
            db.delete("video", "_id = ?", new String[]{id});
        }
    }
}
