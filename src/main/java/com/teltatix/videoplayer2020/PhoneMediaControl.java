package com.teltatix.videoplayer2020;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Song loader. Songs come from MediaStore, favourites and playlists from the app's database. A load
 * runs on the calling thread and is delivered once, before loadMusicList returns, to the listener
 * set at the time of the call.
 */
public class PhoneMediaControl {

    /**
     * Ordinals are stored, so new kinds go at the end. Albums, Artists and Genres load the songs
     * whose album, artist or genre is the extra; an empty or missing one counts as "Unknown".
     */
    public enum SonLoadFor {
        All, AllMusic, SongSByFolder, Favorite, SongByPlayList, SearchSongs, Albums, Artists, Genres
    }

    public interface PhoneMediaControlINterface {
        void loadSongsComplete(ArrayList<SongDetail> songsList) throws IOException;
    }

    public interface PhoneMediaControlINterfaceMP3 {
        void loadSongsCompleteMP3(ArrayList<SongDetail> songsList);
    }

    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.GENRE
    };

    private static PhoneMediaControl mInstance;
    private static PhoneMediaControlINterface phonemediacontrolinterface;
    private static PhoneMediaControlINterfaceMP3 phonemediacontrolinterfaceMP3;
    /**
     * The playlist of the last SongByPlayList load, the one a drag in its list reorders.
     */
    static int lastPlayListId = -1;

    public static synchronized PhoneMediaControl getInstance() {
        if (mInstance == null) {
            mInstance = new PhoneMediaControl();
        }
        return mInstance;
    }

    /**
     * One slot: each call replaces the listener set before.
     */
    public static void setPhonemediacontrolinterface(PhoneMediaControlINterface listener) {
        phonemediacontrolinterface = listener;
    }

    /**
     * A second slot, so the folder tab's load does not take the listener of another list.
     */
    public static void setPhonemediacontrolinterfaceMP3(PhoneMediaControlINterfaceMP3 listener) {
        phonemediacontrolinterfaceMP3 = listener;
    }

    /**
     * id is not used: the extra names the folder path, search text, playlist id, favourite type
     * ("all" for any) or group.
     */
    public void loadMusicList(Context context, long id, SonLoadFor loadFor, String extra) {
        PhoneMediaControlINterface listener = phonemediacontrolinterface;
        ArrayList<SongDetail> songs = loadSongs(context, loadFor, extra);
        if (listener != null) {
            try {
                listener.loadSongsComplete(songs);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadMusicList, for the second slot.
     */
    public void loadMusicListMP3(Context context, long id, SonLoadFor loadFor, String extra) {
        PhoneMediaControlINterfaceMP3 listener = phonemediacontrolinterfaceMP3;
        ArrayList<SongDetail> songs = loadSongs(context, loadFor, extra);
        if (listener != null) {
            listener.loadSongsCompleteMP3(songs);
        }
    }

    /**
     * The songs of one kind, never null. MediaStore songs are the music rows, newest first; AllMusic
     * keeps those at least extra ms long.
     */
    static ArrayList<SongDetail> loadSongs(Context context, SonLoadFor loadFor, String extra) {
        if (loadFor == SonLoadFor.Favorite) {
            return loadFavorites(context, extra);
        }
        if (loadFor == SonLoadFor.SongByPlayList) {
            lastPlayListId = Integer.parseInt(extra);
            return PlaylistSongsPlayTableHelper.getInstance(context).getPlaylistSongs(lastPlayListId);
        }
        ArrayList<SongDetail> all = loadMediaStore(context);
        if (loadFor == SonLoadFor.All) {
            return all;
        }
        ArrayList<SongDetail> songs = new ArrayList<>();
        for (SongDetail song : all) {
            boolean add = false;
            switch (loadFor) {
                case AllMusic:
                    add = Long.parseLong(song.getDuration()) >= Long.parseLong(extra);
                    break;
                case SongSByFolder:
                    add = song.getPath().startsWith(extra + File.separator);
                    break;
                case SearchSongs:
                    add = song.getTitle().toLowerCase().contains(extra.toLowerCase());
                    break;
                case Albums:
                    add = groupName(song.getAlbum()).equals(extra);
                    break;
                case Artists:
                    add = groupName(song.getArtist()).equals(extra);
                    break;
                case Genres:
                    add = groupName(song.getGenre()).equals(extra);
                    break;
            }
            if (add) {
                songs.add(song);
            }
        }
        return songs;
    }

    private static String groupName(String key) {
        return key == null || key.isEmpty() ? "Unknown" : key;
    }

    /**
     * Missing columns are filled in: the title from the file name, the artist as "<unknown>", the
     * duration as "0".
     */
    private static ArrayList<SongDetail> loadMediaStore(Context context) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                String fileName = new File(path).getName();
                String title = cursor.getString(2);
                if (title == null || title.isEmpty()) {
                    int dot = fileName.lastIndexOf('.');
                    title = dot > 0 ? fileName.substring(0, dot) : fileName;
                }
                String artist = cursor.getString(3);
                String displayName = cursor.getString(6);
                String duration = cursor.getString(7);
                songs.add(new SongDetail(cursor.getInt(0), cursor.getInt(5),
                        artist == null ? MediaStore.UNKNOWN_STRING : artist, title, path,
                        displayName == null ? fileName : displayName, duration == null ? "0" : duration,
                        cursor.getString(4), cursor.getString(8)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * The favourite rows of ResentPlay in the order they were marked; a type other than "all" keeps
     * only that type.
     */
    private static ArrayList<SongDetail> loadFavorites(Context context, String type) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            boolean all = "all".equals(type);
            cursor = ((ApplicationMYPlayer) context.getApplicationContext()).DB_HELPER.getDB().rawQuery(
                    "SELECT * FROM ResentPlay WHERE isfavorite=1" + (all ? "" : " AND type=?")
                            + " ORDER BY CAST(lastplaytime AS INTEGER)", all ? null : new String[]{type});
            while (cursor.moveToNext()) {
                songs.add(songFromTable(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * A song from a row of the app's song tables (ResentPlay, PlaylistSongs), which hold no album or
     * genre.
     */
    static SongDetail songFromTable(Cursor cursor) {
        return new SongDetail(cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getInt(cursor.getColumnIndex("album_id")),
                cursor.getString(cursor.getColumnIndex("artist")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("path")),
                cursor.getString(cursor.getColumnIndex("display_name")),
                cursor.getString(cursor.getColumnIndex("duration")), null, null);
    }
}
