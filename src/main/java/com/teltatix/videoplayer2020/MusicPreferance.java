package com.teltatix.videoplayer2020;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player state shared by the screens, and the player settings in the private "VALUES" preferences.
 * The list names hold string literals, so the screens may compare them with ==.
 */
public class MusicPreferance {

    /**
     * The queue, in play order. The queue screen shows this same list object.
     */
    public static ArrayList<SongDetail> playlist = new ArrayList<>();
    public static ArrayList<SongDetail> shuffledPlaylist = new ArrayList<>();
    public static SongDetail playingSongDetail;
    public static FolderDetail playingFolderDetail;
    /**
     * "AllSongs", "Favourite", "FolderMusic", "MiniTracks", "PlayList", "Search", "Albums", "Artist"
     * or "Genres".
     */
    public static String activeSongsListName = "";
    public static String activeFolderName = "";
    public static String activeLastScreen = "";
    /**
     * The album, artist or genre being played.
     */
    public static String activeTemp = "";
    /**
     * Length limit between folder music (longer songs) and mini tracks (shorter ones). The folder
     * load reads it as seconds and the screens' checks as ms; nothing sets it, so it stays 0, where
     * both agree.
     */
    public static int duration = 0;
    /**
     * The ticked formats as extensions, filled by loadFormats.
     */
    public static ArrayList<String> fileextensionlist = new ArrayList<>();
    /**
     * Format labels; a label lower-cased without spaces is the extension. Ticks are stored by index,
     * so new formats go at the end.
     */
    public static String[] itemsFormatsArray = {"MP3", "M4A", "AAC", "WAV", "OGG", "FLAC", "AMR", "OPUS", "3GP", "MID"};
    public static boolean[] itemsFormatsState = new boolean[itemsFormatsArray.length];
    /**
     * Songs of the folder tab, kept until a refresh.
     */
    public static ArrayList<SongDetail> allMusic = new ArrayList<>();
    public static ArrayList<SongDetail> allRingtone = new ArrayList<>();
    /**
     * The folders of the folder tab in their shown order; the next-folder step walks it.
     */
    public static ArrayList<FolderDetail> Mp3folderlist = new ArrayList<>();
    public static boolean isMusicRefresh = false;
    public static boolean isRingtoneRefresh = false;
    public static RecyclerView.Adapter adapterDrawer;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("VALUES", Context.MODE_PRIVATE);
    }

    /**
     * Reads the format ticks ("FileFormats" + index, ticked by default) and rebuilds
     * fileextensionlist from them. Runs at application start.
     */
    public static void loadFormats(Context context) {
        SharedPreferences sp = prefs(context);
        fileextensionlist.clear();
        for (int i = 0; i < itemsFormatsArray.length; i++) {
            itemsFormatsState[i] = sp.getBoolean("FileFormats" + i, true);
            if (itemsFormatsState[i]) {
                fileextensionlist.add(itemsFormatsArray[i].toLowerCase().replace(" ", ""));
            }
        }
    }

    public static void setIntPreferences(Context context, int value) {
        prefs(context).edit().putInt("IntPreferences", value).apply();
    }

    /**
     * The last song played, or null. When no song is loaded it also becomes the playing song, in
     * the restored state.
     */
    public static SongDetail getLastSong(Context context) {
        SongDetail song = readLastSong(context);
        if (song != null && playingSongDetail == null) {
            playingSongDetail = song;
            MediaController.state = 1;
        }
        return song;
    }

    static SongDetail readLastSong(Context context) {
        String json = prefs(context).getString("LastSong", null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new SongDetail(o.getInt("id"), o.getInt("album_id"), o.getString("artist"),
                    o.getString("title"), o.getString("path"), o.getString("display_name"),
                    o.getString("duration"), o.optString("album", null), o.optString("genre", null));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void saveLastSong(Context context, SongDetail song) {
        try {
            JSONObject o = new JSONObject();
            o.put("id", song.id);
            o.put("album_id", song.album_id);
            o.put("artist", song.artist);
            o.put("title", song.title);
            o.put("path", song.path);
            o.put("display_name", song.display_name);
            o.put("duration", song.duration);
            o.put("album", song.album);
            o.put("genre", song.genre);
            prefs(context).edit().putString("LastSong", o.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the queue as its song ids, e.g. "12,7,30".
     */
    static void saveQueue(Context context, ArrayList<SongDetail> queue) {
        StringBuilder ids = new StringBuilder();
        for (SongDetail song : queue) {
            ids.append(ids.length() == 0 ? "" : ",").append(song.id);
        }
        prefs(context).edit().putString("Queue", ids.toString()).apply();
    }

    /**
     * Restores the stored queue, its shuffled order and the playing song. Does nothing while the
     * queue holds songs. Songs no longer in MediaStore are left out.
     */
    public static ArrayList<SongDetail> getPlaylist(Context context) {
        if (playlist.isEmpty()) {
            String ids = prefs(context).getString("Queue", "");
            if (ids.length() > 0) {
                HashMap<Integer, SongDetail> songs = new HashMap<>();
                for (SongDetail song : PhoneMediaControl.loadSongs(context, PhoneMediaControl.SonLoadFor.All, "")) {
                    songs.put(song.id, song);
                }
                for (String id : ids.split(",")) {
                    SongDetail song = songs.get(Integer.valueOf(id));
                    if (song != null) {
                        playlist.add(song);
                    }
                }
                MediaController.shuffleList(playlist);
            }
            getLastSong(context);
        }
        return playlist;
    }

    /**
     * Makes the songs of the file's folder the queue, with the file as the playing song. A file
     * MediaStore does not list is queued alone.
     */
    public static ArrayList<SongDetail> getPlaylist(Context context, String path) {
        File file = new File(path);
        ArrayList<SongDetail> songs = new ArrayList<>();
        SongDetail opened = null;
        for (SongDetail song : PhoneMediaControl.loadSongs(context, PhoneMediaControl.SonLoadFor.SongSByFolder, file.getParent())) {
            if (new File(song.path).getParent().equals(file.getParent())) {
                songs.add(song);
                if (song.path.equals(file.getPath())) {
                    opened = song;
                }
            }
        }
        if (opened == null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            opened = new SongDetail(-1, 0, android.provider.MediaStore.UNKNOWN_STRING,
                    dot > 0 ? name.substring(0, dot) : name, file.getPath(), name, "0", null, null);
            songs.clear();
            songs.add(opened);
        }
        playlist.clear();
        playlist.addAll(songs);
        MediaController.shuffleList(playlist);
        playingSongDetail = opened;
        MediaController.state = 1;
        return playlist;
    }

    static void saveLastPosition(Context context, int seek, int duration) {
        prefs(context).edit().putInt("LastSeek", seek).putInt("LastDuration", duration).apply();
    }

    /**
     * Length of the last song in ms.
     */
    public static int getLastDurValue(Context context) {
        return prefs(context).getInt("LastDuration", 0);
    }

    /**
     * Position in ms where the last song was paused or stopped.
     */
    public static int getLastSeekValue(Context context) {
        return prefs(context).getInt("LastSeek", 0);
    }

    /**
     * The stored length of the last song, for the total-time label.
     */
    public static long getLastPosition(Context context) {
        return getLastDurValue(context);
    }

    /**
     * 1 repeats the song, 0 does not.
     */
    public static int getRepeat(Context context) {
        return prefs(context).getInt("Repeat", 0);
    }

    public static void setRepeat(Context context, int repeat) {
        prefs(context).edit().putInt("Repeat", repeat).apply();
    }

    public static boolean getShuffel(Context context) {
        return prefs(context).getBoolean("Shuffel", false);
    }

    public static void setShuffel(Context context, boolean shuffel) {
        prefs(context).edit().putBoolean("Shuffel", shuffel).apply();
    }

    /**
     * 2 would shuffle the whole library; nothing stores it, so it stays 0.
     */
    public static int getShuffelState(Context context) {
        return prefs(context).getInt("ShuffelState", 0);
    }

    /**
     * 0 A to Z, 1 Z to A, 3 newest first.
     */
    public static int getShortingOrder(Context context) {
        return prefs(context).getInt("ShortingOrder", 0);
    }

    public static void saveShortingOrder(Context context, int order) {
        prefs(context).edit().putInt("ShortingOrder", order).apply();
    }

    /**
     * The library tab ids in shown order, stored as e.g. "2,0,1,3,4,5"; {0,1,2,3,4,5} by default.
     */
    public static int[] getTabOrder(Context context) {
        String[] ids = prefs(context).getString("TabOrder", "0,1,2,3,4,5").split(",");
        int[] order = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            order[i] = Integer.parseInt(ids[i]);
        }
        return order;
    }

    public static void saveTabOrder(Context context, int[] order) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < order.length; i++) {
            ids.append(i == 0 ? "" : ",").append(order[i]);
        }
        prefs(context).edit().putString("TabOrder", ids.toString()).apply();
    }

    /**
     * The library page shown last.
     */
    public static int getLastViewFragment(Context context) {
        return prefs(context).getInt("LastViewFragment", 0);
    }

    public static void saveLastViewFragment(Context context, int page) {
        prefs(context).edit().putInt("LastViewFragment", page).apply();
    }

    /**
     * Set when playback was paused by an outside control (timer or call).
     */
    public static void setisCallControl(Context context, boolean isCallControl) {
        prefs(context).edit().putBoolean("isCallControl", isCallControl).apply();
    }

    /**
     * The chosen sleep-timer entry; 0 once the timer has fired.
     */
    public static void saveTimerPosition(Context context, int position) {
        prefs(context).edit().putInt("TimerPosition", position).apply();
    }
}
