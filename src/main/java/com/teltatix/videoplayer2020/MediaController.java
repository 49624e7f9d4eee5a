package com.teltatix.videoplayer2020;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Playback over one MediaPlayer. The queue lives in MusicPreferance; this class walks it with
 * shuffle and repeat, keeps the favourite and playlist tables, and tells the screens of changes
 * through NotificationManagerNew and the listener slots below. Everything runs on the main thread.
 */
public class MediaController {

    public interface changeSongsInterface {
        void triggerChaneSongs(SongDetail songDetail);
    }

    public interface PlayPushInterface {
        void triggerPlayPushSongs(Boolean isPlay);
    }

    public interface NextFolderTriggerInterface {
        void triggerNextSongs(FolderDetail folderDetail);
    }

    /**
     * Told when another song starts. One slot each; a screen clears it when it goes.
     */
    public static changeSongsInterface changeSongsInterface;
    /**
     * Told on every play and pause.
     */
    public static PlayPushInterface playPushInterface;
    private static NextFolderTriggerInterface nextFolderTriggerInterface;
    /**
     * When set, next and previous walk MusicPreferance.shuffledPlaylist instead of playlist.
     */
    public static boolean shuffleMusic = false;
    /**
     * 1 plays a finished song again, 0 goes on to the next.
     */
    public static int repeatMode = 0;
    /**
     * Index of the playing song in the list next and previous walk, -1 when it is not there.
     */
    public static int currentPlaylistNum = -1;
    /**
     * 0 no song, 1 a song loaded but paused or restored, 2 playing.
     */
    public static int state = 0;
    /**
     * Scroll state of the folder list while a folder is open.
     */
    public static Parcelable lastMp3PlayParcelable;

    private static MediaController Instance;

    public MediaPlayer audioPlayer;
    private boolean isPaused = true;
    /**
     * True once audioPlayer holds the playing song prepared. A song that fails to load leaves the
     * player reset, so its position can still be read.
     */
    private boolean isPrepared = false;
    private int lastTag = 0;

    /**
     * With repeat mode 1 the song starts again. Otherwise the next one plays; after the last one the
     * player stays on it, paused, unless the folder music moves on to the next folder.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (repeatMode == 1) {
                mp.seekTo(0);
                mp.start();
            } else if (!playNext(false)) {
                isPaused = true;
                state = 1;
                MusicPreferance.saveLastPosition(ApplicationMYPlayer.applicationContext, 0, mp.getDuration());
                NotificationManagerNew.getInstance().postNotificationName(NotificationManagerNew.audioPlayStateChanged, MusicPreferance.playingSongDetail);
                if (playPushInterface != null) {
                    playPushInterface.triggerPlayPushSongs(false);
                }
            }
        }
    };

    /**
     * A player error leaves the song paused and unloaded, so the next play loads it again. Handling
     * it here keeps the player from reporting it as a completion.
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isPrepared = false;
            isPaused = true;
            state = 1;
            return true;
        }
    };

    public static synchronized MediaController getInstance() {
        if (Instance == null) {
            Instance = new MediaController();
        }
        return Instance;
    }

    public static void setChanegSonginterface(changeSongsInterface listener) {
        changeSongsInterface = listener;
    }

    public static void setPlayPushInterface(PlayPushInterface listener) {
        playPushInterface = listener;
    }

    /**
     * Called when the folder music reaches the end of its folder, with the next folder.
     */
    public static void setPhonemediacontrolinterface(NextFolderTriggerInterface listener) {
        nextFolderTriggerInterface = listener;
    }

    /**
     * Fills MusicPreferance.shuffledPlaylist with the songs in random order, replacing what it held.
     * An empty list leaves it as it is.
     */
    public static void shuffleList(List<SongDetail> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        ArrayList<SongDetail> shuffled = new ArrayList<>(songs);
        Collections.shuffle(shuffled);
        MusicPreferance.shuffledPlaylist.clear();
        MusicPreferance.shuffledPlaylist.addAll(shuffled);
    }

    /**
     * The current song, paused or not; before anything plays, the restored one.
     */
    public SongDetail getPlayingSongDetail() {
        return MusicPreferance.playingSongDetail;
    }

    /**
     * True also when there is no player.
     */
    public boolean isAudioPaused() {
        return audioPlayer == null || isPaused;
    }

    /**
     * The song is the current one and a player holds it, paused or not.
     */
    public boolean isPlayingAudio(SongDetail songDetail) {
        return audioPlayer != null && checkisPlayingSong(songDetail);
    }

    /**
     * The song is the current one, paused, restored or playing.
     */
    public boolean checkisPlayingSong(SongDetail songDetail) {
        return songDetail != null && songDetail.equals(MusicPreferance.playingSongDetail);
    }

    /**
     * The current song is resumed if paused and never restarted. Any other song is loaded and
     * prepared before this returns, so audioPlayer can be read at once, and becomes the current song
     * even when it fails to load; it then stays paused. Returns whether the song plays.
     */
    public boolean playAudio(SongDetail songDetail) {
        if (songDetail == null) {
            return false;
        }
        NotificationManagerNew notifications = NotificationManagerNew.getInstance();
        if (isPrepared && checkisPlayingSong(songDetail)) {
            if (isPaused) {
                audioPlayer.start();
                isPaused = false;
                state = 2;
                notifications.postNotificationName(NotificationManagerNew.audioPlayStateChanged, songDetail);
                if (playPushInterface != null) {
                    playPushInterface.triggerPlayPushSongs(true);
                }
            }
            return true;
        }
        Context context = ApplicationMYPlayer.applicationContext;
        isPrepared = false;
        try {
            if (audioPlayer == null) {
                audioPlayer = new MediaPlayer();
                audioPlayer.setOnCompletionListener(completionListener);
                audioPlayer.setOnErrorListener(errorListener);
            } else {
                audioPlayer.reset();
            }
            audioPlayer.setDataSource(songDetail.getPath());
            audioPlayer.prepare();
            isPrepared = true;
            // The song the last session ended on goes on from where it was left.
            if (songDetail.equals(MusicPreferance.readLastSong(context))) {
                audioPlayer.seekTo(MusicPreferance.getLastSeekValue(context));
            }
            audioPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicPreferance.playingSongDetail = songDetail;
        isPaused = !isPrepared;
        state = isPrepared ? 2 : 1;
        currentPlaylistNum = activeList().indexOf(songDetail);
        notifications.postNotificationName(NotificationManagerNew.audioDidStarted, songDetail);
        if (isPrepared) {
            MusicPreferance.saveLastSong(context, songDetail);
            MusicPreferance.saveQueue(context, MusicPreferance.playlist);
            MusicPreferance.saveLastPosition(context, audioPlayer.getCurrentPosition(), audioPlayer.getDuration());
            // Each delivery starts the screens' position polling, so it goes out once per song.
            notifications.postNotificationName(NotificationManagerNew.audioProgressDidChanged, songDetail);
        }
        notifications.postNotificationName(NotificationManagerNew.newaudioloaded, songDetail);
        if (changeSongsInterface != null) {
            changeSongsInterface.triggerChaneSongs(songDetail);
        }
        return isPrepared;
    }

    /**
     * Pauses whatever plays, whichever song is passed, and stores where it stopped. Returns false
     * when nothing was playing.
     */
    public boolean pauseAudio(SongDetail songDetail) {
        if (isAudioPaused()) {
            return false;
        }
        audioPlayer.pause();
        isPaused = true;
        state = 1;
        MusicPreferance.saveLastPosition(ApplicationMYPlayer.applicationContext, audioPlayer.getCurrentPosition(), audioPlayer.getDuration());
        NotificationManagerNew.getInstance().postNotificationName(NotificationManagerNew.audioPlayStateChanged, MusicPreferance.playingSongDetail);
        if (playPushInterface != null) {
            playPushInterface.triggerPlayPushSongs(false);
        }
        return true;
    }

    /**
     * Plays the song after the current one; after the last one the list starts over, except that
     * the folder music moves on to the next folder.
     */
    public void playNextSong() {
        playNext(true);
    }

    public void playPreviousSong() {
        ArrayList<SongDetail> list = activeList();
        if (list.isEmpty()) {
            return;
        }
        int index = list.indexOf(MusicPreferance.playingSongDetail) - 1;
        if (index < 0) {
            index = list.size() - 1;
        }
        currentPlaylistNum = index;
        playAudio(list.get(index));
    }

    /**
     * The position is looked up again each time, since shuffling and list edits move the song.
     * Returns false when nothing was started.
     */
    private boolean playNext(boolean startOver) {
        ArrayList<SongDetail> list = activeList();
        int index = list.indexOf(MusicPreferance.playingSongDetail) + 1;
        if (index >= list.size()) {
            FolderDetail folder = nextFolder();
            if (folder != null && nextFolderTriggerInterface != null) {
                nextFolderTriggerInterface.triggerNextSongs(folder);
                return true;
            }
            if (!startOver || list.isEmpty()) {
                return false;
            }
            index = 0;
        }
        currentPlaylistNum = index;
        return playAudio(list.get(index));
    }

    private ArrayList<SongDetail> activeList() {
        return shuffleMusic ? MusicPreferance.shuffledPlaylist : MusicPreferance.playlist;
    }

    /**
     * Under the folder music, the folder listed after the playing one; otherwise, or after the last
     * folder, null.
     */
    private FolderDetail nextFolder() {
        if (!"FolderMusic".equals(MusicPreferance.activeSongsListName) || MusicPreferance.playingFolderDetail == null) {
            return null;
        }
        ArrayList<FolderDetail> folders = MusicPreferance.Mp3folderlist;
        for (int i = 0; i < folders.size() - 1; i++) {
            if (folders.get(i).getPath().equals(MusicPreferance.playingFolderDetail.getPath())) {
                return folders.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Called before every play/pause toggle; there is nothing to prepare.
     */
    public void testing() {
    }

    /**
     * Makes a copy of the songs the queue, in the same order, and plays current from it. type, id
     * and extra name where the songs came from; the queue itself is stored, so they are not kept.
     */
    public void setPlaylist(ArrayList<SongDetail> songs, SongDetail current, int type, int id, String extra) {
        ArrayList<SongDetail> copy = new ArrayList<>(songs);
        MusicPreferance.playlist.clear();
        MusicPreferance.playlist.addAll(copy);
        currentPlaylistNum = activeList().indexOf(current);
        MusicPreferance.saveQueue(ApplicationMYPlayer.applicationContext, MusicPreferance.playlist);
        playAudio(current);
    }

    /**
     * Every song MediaStore lists, never null.
     */
    public ArrayList<SongDetail> getAllSuffleList() {
        return PhoneMediaControl.loadSongs(ApplicationMYPlayer.applicationContext, PhoneMediaControl.SonLoadFor.All, "");
    }

    public int generateObserverTag() {
        return lastTag++;
    }

    /**
     * Stores where the song stopped, releases the player and forgets the current song. notify posts
     * audioDidReset. There is no service, so stopService has nothing to stop.
     */
    public void cleanupPlayer(Context context, boolean notify, boolean stopService) {
        if (audioPlayer != null) {
            if (isPrepared) {
                MusicPreferance.saveLastPosition(context, audioPlayer.getCurrentPosition(), audioPlayer.getDuration());
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        isPrepared = false;
        isPaused = true;
        state = 0;
        currentPlaylistNum = -1;
        MusicPreferance.playingSongDetail = null;
        if (notify) {
            NotificationManagerNew.getInstance().postNotificationName(NotificationManagerNew.audioDidReset);
        }
        if (playPushInterface != null) {
            playPushInterface.triggerPlayPushSongs(false);
        }
    }

    private static SQLiteDatabase getDB(Context context) {
        return ((ApplicationMYPlayer) context.getApplicationContext()).DB_HELPER.getDB();
    }

    /**
     * Selects the view when the song is stored as a favourite.
     */
    public void checkIsFavorite(Context context, SongDetail songDetail, View view) {
        boolean isFavorite = false;
        Cursor cursor = null;
        try {
            if (songDetail != null) {
                cursor = getDB(context).rawQuery("SELECT isfavorite FROM ResentPlay WHERE _id=?",
                        new String[]{String.valueOf(songDetail.getId())});
                isFavorite = cursor.moveToFirst() && cursor.getInt(0) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        view.setSelected(isFavorite);
    }

    /**
     * 1 marks the song as a favourite, 0 unmarks it. Its ResentPlay row is written whole, so it is
     * added or replaced.
     */
    public void storeFavoritePlay(Context context, SongDetail songDetail, int isFavorite) {
        try {
            ContentValues values = songDetail.toValues();
            values.put("lastplaytime", String.valueOf(System.currentTimeMillis()));
            values.put("isfavorite", isFavorite);
            values.put("type", "mp3");
            getDB(context).insertWithOnConflict("ResentPlay", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the song's file, its MediaStore row and its rows in the app's tables. The callers
     * update their own lists.
     */
    public void deleteSongs(Context context, SongDetail songDetail) {
        new File(songDetail.getPath()).delete();
        String[] id = new String[]{String.valueOf(songDetail.getId())};
        PlaylistSongsPlayTableHelper.getInstance(context).deleteSongFromAll(songDetail.getId());
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=?", id);
            getDB(context).delete("ResentPlay", "_id=?", id);
            getDB(context).delete("MostPlay", "_id=?", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the songs of a folder as deleteSongs does, then every folder of theirs left empty,
     * deepest first. Other files stay.
     */
    public void deleteFile(Context context, ArrayList<SongDetail> songs) {
        ArrayList<String> folders = new ArrayList<>();
        for (SongDetail song : songs) {
            deleteSongs(context, song);
            String folder = new File(song.getPath()).getParent();
            if (!folders.contains(folder)) {
                folders.add(folder);
            }
        }
        Collections.sort(folders, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.length() - o1.length();
            }
        });
        for (String folder : folders) {
            // delete() removes a folder only when it is empty
            new File(folder).delete();
        }
    }

    /**
     * Adds the song at the end of the playlist. The last argument is not used.
     */
    public void addPlayListSong(Context context, SongDetail songDetail, int playlistId, int unused) {
        PlaylistSongsPlayTableHelper.getInstance(context).insertSong(playlistId, songDetail);
    }

    /**
     * Stores the playlist and, when one is given, its first song.
     */
    public void insertPlayList(Context context, PlayListDetail playListDetail, SongDetail firstSong) {
        long id = PlaylistFolderPlayTableHelper.getInstance(context).inserPlayList(playListDetail);
        if (firstSong != null) {
            addPlayListSong(context, firstSong, (int) id, 0);
        }
    }

    /**
     * Stores the playlist with all the songs, in their order.
     */
    public void insertPlayListFolder(Context context, PlayListDetail playListDetail, ArrayList<SongDetail> songs) {
        long id = PlaylistFolderPlayTableHelper.getInstance(context).inserPlayList(playListDetail);
        for (SongDetail song : songs) {
            addPlayListSong(context, song, (int) id, 0);
        }
    }

    public void renamePlayList(Context context, int playlistId, String name) {
        PlaylistFolderPlayTableHelper.getInstance(context).setNamePlayList(playlistId, name);
    }

    /**
     * Deletes the playlist and its song rows.
     */
    public void deletePlayList(Context context, int playlistId) {
        PlaylistFolderPlayTableHelper.getInstance(context).deletPlayList(playlistId);
        PlaylistSongsPlayTableHelper.getInstance(context).deletePlaylistSongs(playlistId);
    }

    public void removePlayListSongModifiedID(Context context, int playlistId, int songId) {
        PlaylistSongsPlayTableHelper.getInstance(context).deleteSong(playlistId, songId);
    }

    /**
     * Swaps the places of two songs in the playlist loaded last, the one its list shows.
     */
    public void onItemMovePlaylistSongs(Context context, int fromSongId, int toSongId) {
        PlaylistSongsPlayTableHelper.getInstance(context).swapSongOrder(PhoneMediaControl.lastPlayListId, fromSongId, toSongId);
    }
}
