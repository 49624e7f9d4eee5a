package com.teltatix.videoplayer2020;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.io.Serializable;

/**
 * One song. The fields follow the columns of the app's song tables. Two songs are equal when their
 * MediaStore ids are, so indexOf finds a song across list instances.
 */
public class SongDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    int id;
    int album_id;
    String artist;
    String title;
    String display_name;
    /**
     * Length in ms, as a number string.
     */
    String duration;
    String path;
    String audioProgress = "0";
    int audioProgressSec = 0;
    String album;
    String genre;
    /**
     * Taken from the path: lower case, without the dot, e.g. "mp3".
     */
    String extension;
    boolean status;

    public SongDetail(int id, int album_id, String artist, String title, String path, String display_name,
                      String duration, String album, String genre) {
        this.id = id;
        this.album_id = album_id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.display_name = display_name;
        this.duration = duration;
        this.album = album;
        this.genre = genre;
        int dot = path.lastIndexOf('.');
        this.extension = dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * The columns every song table of the app holds, from _id to audioProgressSec.
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("album_id", album_id);
        values.put("artist", artist);
        values.put("title", title);
        values.put("display_name", display_name);
        values.put("duration", duration);
        values.put("path", path);
        values.put("audioProgress", audioProgress);
        values.put("audioProgressSec", audioProgressSec);
        return values;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtension() {
        return extension;
    }

    public String getAlbum() {
        return album;
    }

    public String getGenre() {
        return genre;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * The album art, scaled down by powers of two to about 128 px, or null when there is none.
     */
    public Bitmap getSmallCover(Context context) {
        Uri uri = Uri.parse("content://media/external/audio/media/" + id + "/albumart");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= 128 && options.outHeight / (options.inSampleSize * 2) >= 128) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SongDetail && ((SongDetail) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
