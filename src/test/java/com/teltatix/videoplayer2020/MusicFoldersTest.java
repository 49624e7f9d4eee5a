/*
 * Tests the folder-music page, page 3 of the audio tab's pager: its rows group the songs by
 * directory with a count, and tapping a row opens a FragmentSongByFolder with that folder's songs.
 * openFolderTab builds a new StartActivity through an ActivityController, which the controller
 * field keeps so that a test can pause and resume it. find looks the fragments up by type.
 * Folder-to-folder playback is exercised both with the forward button and by letting the main
 * looper's clock run past a song's length. The folders come from addRockAndDownload, and their
 * dates put the newest song first in each list.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The FOLDER MUSIC tab: its folder rows, a folder's songs and their menu, the folder's long-press
 * actions, and the step to the next folder when a folder's songs run out.
 */
public class MusicFoldersTest extends AppTestCase {

    /**
     * Kept so that a test can pause and resume the activity while a song ends in the background.
     */
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    /**
     * Only songs that count are grouped: the .xyz file in Download and the zero-length song in
     * Notes add no count and no row.
     */
    @Test
    public void folderTabListsFoldersWithSongCounts() throws Exception {
        addRockAndDownload();
        // Download still shows 1 song afterwards, so this .xyz file is not counted.
        addSong("Download", "d.xyz", "D", "X", "Al", "G", 60_000, 4);
        // With a length of 0 this song is left out, and since it is the only song in Notes, no
        // Notes row appears.
        addSong("Notes", "e.mp3", "E", "X", "Al", "G", 0, 5);
        ChildFragmentMp3 tab = openFolderTab();
        assertEquals("[Download 1 Songs, Rock 2 Songs]", folderRows(tab.recyclerView).toString());

        addSong("Podcasts", "f.mp3", "F", "X", "Al", "G", 60_000, 6);
        // Called directly, as a pull-to-refresh would, to make the list load the songs again; the
        // new Podcasts folder then appears in name order.
        tab.onRefresh();
        assertEquals("[Download 1 Songs, Podcasts 1 Songs, Rock 2 Songs]", folderRows(tab.recyclerView).toString());
    }

    /**
     * Row 1 is Rock. Its songs show newest first, B (date 2) and then A (date 1), and tapping A
     * queues the whole folder.
     */
    @Test
    public void tappingAFolderOpensItsSongsAndASongPlaysTheFolder() throws Exception {
        addRockAndDownload();
        FragmentSongByFolder folder = openFolder(openFolderTab(), 1);
        assertEquals("[B, A]", songRows(folder).toString());

        // Row 1 of the folder's list is A.
        rows(songList(folder)).get(1).performClick();
        assertEquals("A", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertTrue(MediaController.getInstance().audioPlayer.isPlaying());
        assertEquals("[B, A]", songTitles(MusicPreferance.playlist));
        List<Integer> equalizers = new ArrayList<>();
        for (View row : rows(songList(folder))) {
            equalizers.add(row.findViewById(R.id.equalizer_view).getVisibility());
        }
        // Only the playing row, A, shows its equalizer; the visibility constants are compared as
        // their text.
        assertEquals("[" + View.GONE + ", " + View.VISIBLE + "]", equalizers.toString());

        // The back key is sent to the folder fragment's own view, which closes it and shows the
        // folder list again.
        folder.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(FragmentSongByFolder.class));
        ChildFragmentMp3 tab = find(ChildFragmentMp3.class);
        // Built again from the cached songs, without counting them twice.
        assertEquals("[Download 1 Songs, Rock 2 Songs]", folderRows(tab.recyclerView).toString());
        // The Rock row holds the playing song, so it shows the playing mark.
        assertEquals(View.VISIBLE, rows(tab.recyclerView).get(1).findViewById(R.id.imgplay).getVisibility());
    }

    /**
     * A single song, C, lasting 185_000 ms, so the details read 3:05; the same popup serves all
     * three menu picks.
     */
    @Test
    public void songMenuSharesShowsDetailsAndSetsTheRingtone() throws Exception {
        int c = addSong("Download", "c.mp3", "C", "X", "Al", "G", 185_000, 3);
        // Download is the only folder, so it is row 0.
        FragmentSongByFolder folder = openFolder(openFolderTab(), 0);
        rows(songList(folder)).get(0).findViewById(R.id.img_play_song).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            entries.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        assertEquals("[Play next, Add to queue, Add to playlist, Share, Set as ringtone, Details, Delete]", entries.toString());

        // The popup's listener is called directly with each item, so the menu never has to be
        // shown on screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sharesong));
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, "com.teltatix.videoplayer2020.fileprovider", new File(storage, "Download/c.mp3")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.songdetails));
        TextView length = ShadowDialog.getLatestDialog().findViewById(R.id.txtfileduration);
        assertEquals("3:05", length.getText().toString());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.setringtone));
        // The ringtone is a copy under Ringtones/ that is flagged IS_RINGTONE; the original song
        // row is left as it was.
        String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        try (Cursor row = activity.getContentResolver().query(Uri.parse(ringtone), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(storage, "Ringtones/c.mp3").getPath(), row.getString(row.getColumnIndex(MediaStore.Audio.Media.DATA)));
            assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
        }
        // The song keeps its own row and is listed once.
        assertEquals(c, PhoneMediaControl.loadSongs(activity, PhoneMediaControl.SonLoadFor.All, "").get(0).getId());
        // The copy made for the ringtone does not appear as a second song.
        assertEquals("[C]", songTitles(PhoneMediaControl.loadSongs(activity, PhoneMediaControl.SonLoadFor.All, "")));
    }

    /**
     * A long press on row 1 (Rock) opens a choice dialog instead of the folder: item 0 makes a
     * playlist named after the folder, and item 1, once confirmed, deletes the folder.
     */
    @Test
    public void longPressAddsTheFolderToAPlaylistOrDeletesIt() throws Exception {
        addRockAndDownload();
        ChildFragmentMp3 tab = openFolderTab();

        longPress(tab, 1);
        assertNull(find(FragmentSongByFolder.class));
        chooseItem(0);
        // The long press made the only playlist, so index 0 is the one named Rock.
        List<PlayListDetail> playlists = PlaylistFolderPlayTableHelper.getInstance(activity).getPlayList();
        assertEquals("Rock", playlists.get(0).getTitle());
        assertEquals("[B, A]", songTitles(PlaylistSongsPlayTableHelper.getInstance(activity).getPlaylistSongs(playlists.get(0).getId())));

        longPress(tab, 1);
        // Item 1 is the delete entry; the confirmation dialog's positive button then runs the
        // delete.
        chooseItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The whole directory is gone, its songs leave the media store and the playlist, and only
        // Download is still listed.
        assertFalse(new File(storage, "Music/rock").exists());
        assertEquals("[C]", songTitles(PhoneMediaControl.loadSongs(activity, PhoneMediaControl.SonLoadFor.All, "")));
        assertEquals("[]", songTitles(PlaylistSongsPlayTableHelper.getInstance(activity).getPlaylistSongs(playlists.get(0).getId())));
        assertEquals("[Download 1 Songs]", folderRows(tab.recyclerView).toString());
    }

    /**
     * Three folders are listed; the test starts on Download's only song and steps forward into the
     * folders that follow.
     */
    @Test
    public void nextOnAFoldersLastSongPlaysTheNextFolder() throws Exception {
        addRockAndDownload();
        // The id is kept so that this song can be removed from the media store later; its date of
        // 0 makes it the oldest song.
        int talk = addSong("Music/talks", "t.mp3", "T", "X", "Al", "G", 60_000, 0);
        FragmentSongByFolder folder = openFolder(openFolderTab(), 0);
        rows(songList(folder)).get(0).performClick();

        // C is Download's only song, so forward moves on to the next folder, Rock, and plays its
        // first song, B.
        activity.findViewById(R.id.btn_forward).performClick();
        idle();
        assertEquals("B", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertEquals("[B, A]", songTitles(MusicPreferance.playlist));
        // The active folder name follows the move, and the open folder screen shows Rock's songs.
        assertEquals("Rock", MusicPreferance.activeFolderName);
        assertEquals("[B, A]", songRows(find(FragmentSongByFolder.class)).toString());

        // The next folder's songs went away after the folders were listed: nothing to move on to.
        app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, talk), null, null);
        // The first press moves from B to A; the second would step past Rock's last song into the
        // folder whose song was just deleted.
        activity.findViewById(R.id.btn_forward).performClick();
        activity.findViewById(R.id.btn_forward).performClick();
        idle();
        // With no songs in that next folder, A stays the playing song and the queue stays [B, A].
        assertEquals("A", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertEquals("[B, A]", songTitles(MusicPreferance.playlist));
    }

    /**
     * The icon of row 1 (Rock) opens the folder and also starts its first row, B, in one tap.
     */
    @Test
    public void tappingAFoldersIconOpensItAndPlaysItsFirstSong() throws Exception {
        addRockAndDownload();
        ChildFragmentMp3 tab = openFolderTab();
        rows(tab.recyclerView).get(1).findViewById(R.id.imgfolder).performClick();
        idle();
        assertEquals("[B, A]", songRows(find(FragmentSongByFolder.class)).toString());
        assertEquals("B", MediaController.getInstance().getPlayingSongDetail().getTitle());
    }

    @Test
    public void tappingTheIconOfAFolderWhoseSongsAreGoneOpensItEmpty() throws Exception {
        addRockAndDownload();
        ChildFragmentMp3 tab = openFolderTab();
        // Another app deletes the folder's only song while the folder list is shown.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{new File(storage, "Download/c.mp3").getPath()});
        // Row 0 still shows Download, from before the delete, but opening it now finds no songs.
        rows(tab.recyclerView).get(0).findViewById(R.id.imgfolder).performClick();
        idle();
        assertEquals("[]", songRows(find(FragmentSongByFolder.class)).toString());
    }

    /**
     * Open Rock and play A, then try to delete A and B from the menu while A plays.
     */
    @Test
    public void deletingFromThePlayingFolderKeepsThePlayingSongAndUpdatesTheQueue() throws Exception {
        addRockAndDownload();
        FragmentSongByFolder folder = openFolder(openFolderTab(), 1);
        rows(songList(folder)).get(1).performClick();

        // Row 1 is A, the song that is playing, so the delete is refused and both rows stay.
        deleteFromMenu(folder, 1);
        assertEquals("[B, A]", songRows(folder).toString());
        // "Play next" on B puts it right after A, turning the queue [B, A] into [A, B].
        songMenu(folder, 0, R.id.plnext);
        assertEquals("[A, B]", songTitles(MusicPreferance.playlist));
        // Row 0 is B, which is not playing; deleting it removes the row, its queue entry and the
        // file.
        deleteFromMenu(folder, 0);
        assertEquals("[A]", songRows(folder).toString());
        assertEquals("[A]", songTitles(MusicPreferance.playlist));
        assertFalse(new File(storage, "Music/rock/b.mp3").exists());
        assertEquals("A", MediaController.getInstance().getPlayingSongDetail().getTitle());
    }

    /**
     * Let the looper clock run past the song lengths instead of pressing forward: one folder leads
     * on to the next, and the last folder stops.
     */
    @Test
    public void endOfAFoldersLastSongPlaysTheNextFolderAndTheLastFolderStops() throws Exception {
        addRockAndDownload();
        FragmentSongByFolder folder = openFolder(openFolderTab(), 0);
        rows(songList(folder)).get(0).performClick();

        // The app is in the background while the song ends; the next folder shows on return.
        controller.pause();
        // 61 s is one second past C's 60_000 ms length, so C ends and Rock's first song, B, plays
        // even while the activity is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("B", MediaController.getInstance().getPlayingSongDetail().getTitle());
        controller.resume();
        idle();
        // After the resume, the folder screen shows Rock, the folder now playing.
        assertEquals("[B, A]", songRows(find(FragmentSongByFolder.class)).toString());

        // 122 s covers B's and A's 60 s each with two seconds to spare; A is the last song of the
        // last folder, so playback stops on A, paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertEquals("A", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertTrue(MediaController.getInstance().isAudioPaused());
    }

    @Test
    public void nextFolderPlaysAfterTheMusicTabIsLeft() throws Exception {
        addRockAndDownload();
        FragmentSongByFolder folder = openFolder(openFolderTab(), 0);
        rows(songList(folder)).get(0).performClick();

        // The "me" button leaves the music tab; C ending afterwards still moves on to Rock.
        activity.findViewById(R.id.me).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("B", MediaController.getInstance().getPlayingSongDetail().getTitle());
    }

    /**
     * Picks Delete from the row's menu and confirms with the positive button.
     */
    private void deleteFromMenu(FragmentSongByFolder folder, int row) {
        songMenu(folder, row, R.id.deletesong);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Unlike deleteFromMenu, this does not idle, so a caller asserts straight after the listener
     * has run.
     */
    private static void songMenu(FragmentSongByFolder folder, int row, int item) {
        rows(songList(folder)).get(row).findViewById(R.id.img_play_song).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** A finger held on the row the list shows past the long-press time, then lifted. */
    private void longPress(ChildFragmentMp3 tab, int row) {
        // Idling first lets the list lay its rows out, so findViewHolderForAdapterPosition does
        // not return null.
        idle();
        View view = tab.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.LLmain);
        // The down event at (1, 1) posts the long-press check; running the looper 100 ms past the
        // long-press timeout fires it, and the up event then ends the gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Clicks the given position of the latest dialog's list with no row view, using the position
     * as the id too.
     */
    private void chooseItem(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    /** Folder "Rock" with A and B, folder "Download" with C; lists show the newest first. */
    private void addRockAndDownload() throws Exception {
        // Dates 1, 2 and 3 make C the newest and A the oldest, so Rock lists B before A.
        addSong("Music/rock", "a.mp3", "A", "X", "Al", "G", 60_000, 1);
        addSong("Music/rock", "b.mp3", "B", "X", "Al", "G", 60_000, 2);
        addSong("Download", "c.mp3", "C", "X", "Al", "G", 60_000, 3);
    }

    private ChildFragmentMp3 openFolderTab() {
        // setup runs create, start and resume; keeping the controller lets a test pause and resume
        // the same activity later.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.audio).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 3 is FOLDER MUSIC in the default tab order.
        pager.setCurrentItem(3);
        idle();
        return find(ChildFragmentMp3.class);
    }

    private FragmentSongByFolder openFolder(ChildFragmentMp3 tab, int row) {
        // LLmain is the clickable part of a folder row; the idle lets the folder screen's fragment
        // transaction finish.
        rows(tab.recyclerView).get(row).findViewById(R.id.LLmain).performClick();
        idle();
        return find(FragmentSongByFolder.class);
    }

    /**
     * Returns the first fragment of the type in the order fragments(activity) gives them, or null
     * if there is none.
     */
    private <T> T find(Class<T> type) {
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView songList(FragmentSongByFolder folder) {
        return folder.getView().findViewById(R.id.recycler_allSongs);
    }

    /**
     * Reads only the title of each row of the folder screen's list.
     */
    private static List<String> songRows(FragmentSongByFolder folder) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(songList(folder))) {
            texts.add(((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText().toString());
        }
        return texts;
    }

}
