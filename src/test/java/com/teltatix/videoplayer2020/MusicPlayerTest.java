/*
 * Tests the audio half of StartActivity: the library tabs and their saved order, the Songs tab
 * with its sorting and per-song menu, the mini player and sliding panel, the full-screen
 * AudioPlayActivity, the queue dialog, and restoring the last song after a restart. Songs are put
 * on the device by addSongs from three parallel arrays, and each test opens a new activity on the
 * SONGS page. It then checks MediaController and the static lists in MusicPreferance. Time is
 * advanced on the main looper, so songs end and the sliding panel settles as it would in use.
 * Toasts are matched by the text in their custom view.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The music player: library tabs, the Songs tab and its song menu, playback through the mini
 * player, the sliding panel and the full player, the queue dialog, and the restore after a restart.
 */
public class MusicPlayerTest extends AppTestCase {

    /**
     * The default order has six tabs; page 4 is chosen so that the test can check the pager
     * reopens on the last page.
     */
    @Test
    public void libraryTabsFollowSavedOrderAndReopenOnLastPage() throws Exception {
        StartActivity start = openAudioTab();
        assertEquals("[ALBUMS, ARTISTS, SONGS, FOLDER MUSIC, PLAYLIST, GENRES]", tabTitles(start).toString());
        ((ViewPager) start.findViewById(R.id.pager)).setCurrentItem(4);
        idle();

        // Each entry names the default tab shown at that place: 2 (SONGS) comes first, then 0
        // (ALBUMS) and 1 (ARTISTS), and the rest stay where they were.
        MusicPreferance.saveTabOrder(start, new int[]{2, 0, 1, 3, 4, 5});
        // Going to the video tab and back rebuilds the tabs from the saved order, and the pager
        // returns to page 4.
        start.findViewById(R.id.video).performClick();
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();

        assertEquals("[SONGS, ALBUMS, ARTISTS, FOLDER MUSIC, PLAYLIST, GENRES]", tabTitles(start).toString());
        assertEquals(4, ((ViewPager) start.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Titles sort without regard to case, so "charlie" follows Bravo; 3_725_000 ms is 3725 s,
     * shown as 1:02:05, and 185_000 ms as 3:05.
     */
    @Test
    public void songsTabListsEverySongAndSortsByMenu() throws Exception {
        addSong("Music", "b.mp3", "Bravo", "Ann", "A1", "Pop", 185_000, 300);
        addSong("Music", "c.mp3", "charlie", "Bob", "A1", "Pop", 65_000, 100);
        addSong("Music", "a.mp3", "Alpha", "Cy", "A2", "Rock", 3_725_000, 200);
        StartActivity start = openSongsTab();

        assertEquals("[Alpha, Bravo, charlie]", titles(songRows(start)).toString());
        assertEquals("1:02:05 | Cy", text(songRows(start).get(0), R.id.inflate_allsong_textsongArtisName_duration));
        assertEquals("3:05 | Ann", text(songRows(start).get(1), R.id.inflate_allsong_textsongArtisName_duration));

        // After a round trip through the video tab, the menu sorts the list that is shown.
        start.findViewById(R.id.video).performClick();
        idle();
        // The same activity is reused, so the menu must sort the list the rebuilt tab shows.
        openSongsTab(start);
        // clickMenuItem returns true when the activity handled the item; Z to A reverses the order
        // and is stored as order 1.
        assertTrue(shadowOf(start).clickMenuItem(R.id.ztoa));
        assertEquals("[charlie, Bravo, Alpha]", titles(songRows(start)).toString());
        assertEquals(1, MusicPreferance.getShortingOrder(start));
        // "Newest" sorts by the last addSong argument: Bravo 300, Alpha 200, charlie 100; it is
        // stored as order 3.
        assertTrue(shadowOf(start).clickMenuItem(R.id.newest));
        assertEquals("[Bravo, Alpha, charlie]", titles(songRows(start)).toString());
        assertEquals(3, MusicPreferance.getShortingOrder(start));
    }

    @Test
    public void tappingSongPlaysItAndTappingAgainPauses() throws Exception {
        // Alpha lasts 200 s and Bravo 185 s; sorted by title, row 0 is Alpha and row 1 is Bravo.
        addSongs(2);
        StartActivity start = openSongsTab();

        songRows(start).get(1).performClick();
        idle();
        assertFalse(MediaController.getInstance().isAudioPaused());
        List<View> rows = songRows(start);
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        assertEquals("Bob", text(start, R.id.txt_songartistname));
        // Once a song has played, the mini player's row is visible.
        assertEquals(View.VISIBLE, start.findViewById(R.id.inflate_allsong_row).getVisibility());

        SeekBar seek = start.findViewById(R.id.main_seek);
        // Calling the listener with fromUser true stands in for a drag of the seek bar to 40 s.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 40_000, true);
        idle();
        songRows(start).get(1).performClick();
        idle();
        assertTrue(MediaController.getInstance().isAudioPaused());
        assertEquals(View.GONE, songRows(start).get(1).findViewById(R.id.equalizer_view).getVisibility());

        // A third tap resumes where it was paused.
        songRows(start).get(1).performClick();
        idle();
        assertPlaysFrom(40_000);

        // The fragment is kept before it is left, so that its handler can be checked afterwards.
        AudioFragment left = (AudioFragment) start.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        start.findViewById(R.id.me).performClick();
        idle();
        // The song plays on, but the tab that was left no longer polls it.
        assertFalse(MediaController.getInstance().isAudioPaused());
        assertFalse(left.updateHandler.hasCallbacks(left.timerRunnable));
    }

    /**
     * Alpha starts playing; then the mini player's buttons, the seek bar and the expanded panel's
     * buttons are tried in turn.
     */
    @Test
    public void miniPlayerAndPanelControlPlayback() throws Exception {
        addSongs(3);
        StartActivity start = openSongsTab();
        songRows(start).get(0).performClick();
        idle();
        MediaController player = MediaController.getInstance();

        start.findViewById(R.id.bottombar_play).performClick();
        assertTrue(player.isAudioPaused());
        assertEquals(android.R.drawable.ic_media_play, imageOf(start, R.id.bottombar_play));
        start.findViewById(R.id.bottombar_play).performClick();
        assertFalse(player.isAudioPaused());
        assertEquals(android.R.drawable.ic_media_pause, imageOf(start, R.id.bottombar_play));

        start.findViewById(R.id.btn_next_song_main).performClick();
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        start.findViewById(R.id.btn_previous_song_main).performClick();
        assertEquals("Alpha", text(start, R.id.txt_playesongname));

        SeekBar seek = start.findViewById(R.id.main_seek);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60_000, true);
        idle();
        assertPlaysFrom(60_000);

        slidePanel(SlidingUpPanelLayout.PanelState.EXPANDED);
        start.findViewById(R.id.btn_suffel).performClick();
        start.findViewById(R.id.btn_toggle).performClick();
        start.findViewById(R.id.bottombar_img_Favorite).performClick();
        assertTrue(MediaController.shuffleMusic);
        // One press of the toggle button sets repeat mode 1.
        assertEquals(1, MediaController.repeatMode);
        // Collapsed by its header and opened again, the panel still shows its controls.
        start.findViewById(R.id.slidepanelchildtwo_topviewtwo).performClick();
        // Clicking the header collapses the panel; it is then expanded again to check that its
        // controls still show.
        slidePanel(SlidingUpPanelLayout.PanelState.EXPANDED);
        assertTrue(shown(start.findViewById(R.id.btn_toggle)));

        start.findViewById(R.id.video).performClick();
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();
        // After the round trip through the video tab, the shuffle and repeat buttons still show as
        // selected.
        assertTrue(start.findViewById(R.id.btn_suffel).isSelected());
        assertTrue(start.findViewById(R.id.btn_toggle).isSelected());
        ((ViewPager) start.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        assertTrue(songRows(start).get(0).findViewById(R.id.img_favourite_single_song).isSelected());
    }

    /**
     * Alpha lasts 200 s and Bravo 185 s; each advance runs one second past the end of the song
     * that is playing.
     */
    @Test
    public void finishedSongGoesOnToNextOrRepeats() throws Exception {
        addSongs(2);
        StartActivity start = openSongsTab();
        songRows(start).get(0).performClick();
        idle();

        // 201 s ends Alpha, and the queue moves on to Bravo.
        advance(201_000);
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        assertFalse(MediaController.getInstance().isAudioPaused());

        start.findViewById(R.id.btn_toggle).performClick();
        // With repeat on, 186 s ends Bravo and Bravo starts again.
        advance(186_000);
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        assertFalse(MediaController.getInstance().isAudioPaused());

        // Without repeat, the last song ends the queue paused.
        start.findViewById(R.id.btn_toggle).performClick();
        advance(186_000);
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        assertTrue(MediaController.getInstance().isAudioPaused());
        assertEquals(android.R.drawable.ic_media_play, imageOf(start, R.id.bottombar_play));
    }

    /**
     * Five songs shuffled; after each forward press the title must be the next one in
     * shuffledPlaylist, wrapping round at the end.
     */
    @Test
    public void shuffleMakesNextFollowTheShuffledOrder() throws Exception {
        addSongs(5);
        StartActivity start = openSongsTab();
        songRows(start).get(0).performClick();
        idle();
        slidePanel(SlidingUpPanelLayout.PanelState.EXPANDED);
        start.findViewById(R.id.btn_suffel).performClick();

        List<String> order = titles(MusicPreferance.shuffledPlaylist);
        for (int i = 0; i < 4; i++) {
            // The expected title is the one after the current one in the shuffled order; for
            // example, if the current title is at index 4, (4 + 1) % 5 picks index 0.
            String next = order.get((order.indexOf(text(start, R.id.txt_playesongname)) + 1) % 5);
            start.findViewById(R.id.btn_forward).performClick();
            assertEquals(next, text(start, R.id.txt_playesongname));
        }
    }

    /**
     * A controller is kept for StartActivity so that it can be paused while the full player covers
     * it and resumed when it returns.
     */
    @Test
    public void fullPlayerShowsSongAndBackKeepsMiniPlayerInStep() throws Exception {
        addSongs(2);
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = main.get();
        openSongsTab(start);
        songRows(start).get(0).performClick();
        idle();

        start.findViewById(R.id.slidepanelchildtwo_topviewone).performClick();
        // Clicking the mini player's top view starts AudioPlayActivity; the full player is then
        // built by hand with that same intent.
        Intent intent = started(start);
        assertEquals(AudioPlayActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        ActivityController<AudioPlayActivity> full = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup();
        AudioPlayActivity player = full.get();
        assertEquals("Alpha", text(player, R.id.audio_name));
        assertEquals("Ann", text(player, R.id.audio_artist));
        // 200_000 ms is 200 s, which the full player shows as 03:20, with two-digit minutes.
        assertEquals("03:20", text(player, R.id.slidepanel_time_total));
        assertFalse(MediaController.getInstance().isAudioPaused());
        assertEquals(android.R.drawable.ic_media_pause, imageOf(player, R.id.btn_play));

        SeekBar seek = player.findViewById(R.id.audio_progress_control);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30_000, true);
        idle();
        assertPlaysFrom(30_000);
        View star = player.findViewById(R.id.bottombar_img_Favorite);
        star.performClick();
        assertEquals("[Alpha]", titles(PhoneMediaControl.loadSongs(player, PhoneMediaControl.SonLoadFor.Favorite, "all")).toString());
        // The alpha of the hearted star is recorded, to be compared once Bravo, not a favourite,
        // is showing.
        int favouriteAlpha = shownAlpha(star);
        player.findViewById(R.id.btn_forward).performClick();
        assertEquals("Bravo", text(player, R.id.audio_name));
        assertFalse(star.isSelected());
        // Under the screen's white filter the two states still look apart.
        assertTrue(shownAlpha(star) < favouriteAlpha);
        player.findViewById(R.id.btn_play).performClick();
        assertTrue(MediaController.getInstance().isAudioPaused());
        assertEquals(android.R.drawable.ic_media_play, imageOf(player, R.id.btn_play));

        // The cover is the screen's back button.
        player.findViewById(R.id.img_bottom_slidetwo).performClick();
        assertTrue(player.isFinishing());
        // Passes the full player's result code back to StartActivity, as the system does on
        // return, before the controllers are moved on.
        shadowOf(start).receiveResult(intent, shadowOf(player).getResultCode(), null);
        full.pause().stop().destroy();
        main.resume();
        idle();
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        assertEquals(android.R.drawable.ic_media_play, imageOf(start, R.id.bottombar_play));

        // Leaving the audio tab while paused releases the player, which the closed screen no
        // longer polls.
        start.findViewById(R.id.video).performClick();
        // Leaving the audio tab while paused, then one more second on the clock, leaves the
        // controller with no audio player.
        advance(1000);
        assertNull(MediaController.getInstance().audioPlayer);
    }

    /**
     * No song has played, so tapping the mini player starts nothing.
     */
    @Test
    public void emptyMiniPlayerOpensNoFullPlayer() {
        StartActivity start = openAudioTab();
        start.findViewById(R.id.slidepanelchildtwo_topviewone).performClick();
        assertNull(started(start));
    }

    /**
     * The queue button, once the panel is expanded, opens FragmentQueue under the tag
     * "fragment_color_chooser", listing the queue in order.
     */
    @Test
    public void queueDialogPlaysReordersAndRemovesSongs() throws Exception {
        addSongs(3);
        StartActivity start = openSongsTab();
        songRows(start).get(0).performClick();
        idle();
        slidePanel(SlidingUpPanelLayout.PanelState.EXPANDED);
        start.findViewById(R.id.bottombar_eqilizer).performClick();
        idle();
        // Opening the queue dialog does not finish the activity.
        assertFalse(start.isFinishing());
        FragmentQueue queue = (FragmentQueue) start.getSupportFragmentManager().findFragmentByTag("fragment_color_chooser");
        RecyclerView list = queue.getView().findViewById(R.id.recyclerview_list);
        assertEquals("[Alpha, Bravo, Charlie]", titles(rows(list)).toString());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Charlie", text(start, R.id.txt_playesongname));
        assertFalse(MediaController.getInstance().isAudioPaused());

        // What the list's touch helper calls when a row is dragged or swiped away.
        ItemTouchHelperAdapter touch = (ItemTouchHelperAdapter) list.getAdapter();
        // Idling first lets the list lay its rows out before the adapter is driven.
        idle();
        // Moving row 0 to row 1 swaps the first two songs, so the queue becomes [Bravo, Alpha,
        // Charlie].
        touch.onItemMove(0, 1);
        assertEquals("[Bravo, Alpha, Charlie]", titles(rows(list)).toString());
        // Idling lets the moved rows bind again before row 1, now Alpha, is looked up.
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Alpha", text(start, R.id.txt_playesongname));
        // Row 1 is Alpha, the song that is playing, so the swipe is refused with a toast.
        touch.onItemDismiss(1);
        assertTrue(toastShown("Song is not delete because song is now playing."));
        // Row 0 is Bravo; removing it also takes it out of the shuffled list, so next goes from
        // Alpha straight to Charlie.
        touch.onItemDismiss(0);
        assertEquals("[Alpha, Charlie]", titles(rows(list)).toString());
        assertFalse(titles(MusicPreferance.shuffledPlaylist).contains("Bravo"));
        start.findViewById(R.id.btn_next_song_main).performClick();
        assertEquals("Charlie", text(start, R.id.txt_playesongname));
    }

    /**
     * Alpha plays with the queue [Alpha, Bravo, Charlie, Delta]; "Play next" on Delta gives
     * [Alpha, Delta, Bravo, Charlie].
     */
    @Test
    public void songMenuQueuesAndAddsToPlaylists() throws Exception {
        addSongs(4);
        StartActivity start = openSongsTab();
        songRows(start).get(0).performClick();
        idle();

        songMenu(start, 3, R.id.plnext);
        // Adding Bravo, which is already queued, moves it to the end instead of adding it twice,
        // giving [Alpha, Delta, Charlie, Bravo].
        songMenu(start, 1, R.id.addtoqueue);
        assertEquals("[Alpha, Delta, Charlie, Bravo]", titles(MusicPreferance.playlist).toString());

        songMenu(start, 3, R.id.addtoplaylist);
        // Item 0 of the playlist chooser opens the name dialog.
        clickListItem(0);
        Dialog name = ShadowDialog.getLatestDialog();
        ((AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With an empty name, the positive button leaves the dialog open and saves no playlist.
        assertTrue(name.isShowing());
        assertTrue(PlaylistFolderPlayTableHelper.getInstance(start).getPlayList().isEmpty());
        ((EditText) name.findViewById(R.id.input)).setText("Road");
        ((AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(name.isShowing());
        PlayListDetail road = PlaylistFolderPlayTableHelper.getInstance(start).getPlayList().get(0);
        assertEquals("Road", road.getTitle());
        songMenu(start, 2, R.id.addtoplaylist);
        // Item 1 now picks Road, and Charlie is added after Delta.
        clickListItem(1);
        assertEquals("[Delta, Charlie]", titles(playlistSongs(road.getId())).toString());
    }

    /**
     * A single song, Alpha, in Music/a.mp3, lasting 200 s, so the details read 3:20.
     */
    @Test
    public void songMenuSharesShowsDetailsAndSetsRingtone() throws Exception {
        addSongs(1);
        StartActivity start = openSongsTab();
        String path = new File(storage, "Music/a.mp3").getAbsolutePath();
        int id = PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "").get(0).getId();

        songMenu(start, 0, R.id.sharesong);
        Intent chooser = started(start);
        // Sharing starts a chooser; the ACTION_SEND intent carrying the FileProvider Uri is inside
        // it as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, "com.teltatix.videoplayer2020.fileprovider", new File(path)),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        songMenu(start, 0, R.id.songdetails);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Alpha", text(details.findViewById(R.id.txtfilename)));
        assertEquals(path, text(details.findViewById(R.id.txtfilelocation)));
        assertEquals("Ann", text(details.findViewById(R.id.txtfileartist)));
        assertEquals("3:20", text(details.findViewById(R.id.txtfileduration)));

        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED makes the app appear to lack the write-settings permission, so setting a
        // ringtone first asks for it.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        songMenu(start, 0, R.id.setringtone);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the system screen for granting the write-settings
        // permission.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started(start).getAction());
        // Once the dialog is closed, its switch no longer flips every two seconds.
        CompoundButton demo = ask.findViewById(R.id.siwtch1);
        boolean checked = demo.isChecked();
        // Real time passes too, and 2.5 s is longer than the two-second flip, so a switch still
        // flipping would have changed.
        Thread.sleep(2500);
        idle();
        assertEquals(checked, demo.isChecked());

        // With the permission now allowed, the ringtone is set at once and a success toast is
        // shown.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        songMenu(start, 0, R.id.setringtone);
        assertTrue(toastShown("Ringtone Set Succesfully"));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(start, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data", "is_ringtone"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(storage, "Ringtones/a.mp3").getPath(), row.getString(0));
            assertEquals(1, row.getInt(1));
        }
        // The song keeps its own row and is listed once.
        List<SongDetail> songs = PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "");
        // The ringtone copy under Ringtones/ is not listed, and the song keeps its id.
        assertEquals(1, songs.size());
        assertEquals(id, songs.get(0).getId());
    }

    /**
     * Alpha plays and the rows are sorted Z to A: [Charlie, Bravo, Alpha].
     */
    @Test
    public void songMenuDeletesAnySongButThePlayingOne() throws Exception {
        addSongs(3);
        StartActivity start = openSongsTab();
        songRows(start).get(0).performClick();
        idle();
        // Sorted otherwise than the queue, so the rows' places differ from the queue's.
        shadowOf(start).clickMenuItem(R.id.ztoa);

        // Row 2 is Alpha, the song that is playing, so the delete is refused and the file stays.
        songMenu(start, 2, R.id.deletesong);
        confirm();
        assertTrue(toastShown("Song is not delete because song is now playing."));
        assertTrue(new File(storage, "Music/a.mp3").exists());

        // Row 0 is Charlie; once it is deleted, the rows keep their Z-to-A order while the queue
        // keeps its own order, [Alpha, Bravo].
        songMenu(start, 0, R.id.deletesong);
        confirm();
        assertFalse(new File(storage, "Music/c.mp3").exists());
        assertEquals("[Bravo, Alpha]", titles(songRows(start)).toString());
        assertEquals("[Alpha, Bravo]", titles(MusicPreferance.playlist).toString());
        assertEquals("[Alpha, Bravo]", titles(PhoneMediaControl.loadSongs(start, PhoneMediaControl.SonLoadFor.All, "")).toString());
    }

    /**
     * Play Bravo, seek to 90 s and pause, then destroy the activity; a new one must restore that
     * song and position.
     */
    @Test
    public void lastSongIsRestoredAfterRestart() throws Exception {
        addSongs(2);
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class).setup();
        openSongsTab(first.get());
        songRows(first.get()).get(1).performClick();
        idle();
        SeekBar seek = first.get().findViewById(R.id.main_seek);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 90_000, true);
        idle();
        first.get().findViewById(R.id.bottombar_play).performClick();
        first.pause().stop().destroy();
        // What a new process starts with.
        MusicPreferance.playlist.clear();
        MusicPreferance.shuffledPlaylist.clear();
        MusicPreferance.playingSongDetail = null;
        MediaController.state = 0;

        StartActivity start = openAudioTab();
        assertEquals(View.VISIBLE, start.findViewById(R.id.inflate_allsong_row).getVisibility());
        assertEquals("Bravo", text(start, R.id.txt_playesongname));
        // 90_000 ms shows as 01:30 and Bravo's 185_000 ms as 03:05, which is also the seek bar's
        // maximum.
        assertEquals("01:30", text(start, R.id.startPoint));
        assertEquals("03:05", text(start, R.id.endPoint));
        assertEquals(185_000, ((SeekBar) start.findViewById(R.id.main_seek)).getMax());
        start.findViewById(R.id.bottombar_play).performClick();
        idle();
        // Play resumes from the saved 90 s, and the saved queue is back.
        assertPlaysFrom(90_000);
        assertEquals("[Alpha, Bravo]", titles(MusicPreferance.playlist).toString());
    }

    // ---- helpers ----

    private static final String[] TITLES = {"Alpha", "Bravo", "Charlie", "Delta", "Echo"};
    /**
     * Indexed in step with TITLES, so ARTISTS[i] is the artist of TITLES[i].
     */
    private static final String[] ARTISTS = {"Ann", "Bob", "Cy", "Di", "Ed"};
    /**
     * Lengths in milliseconds, in step with TITLES: Alpha 200 s, Bravo 185 s, Charlie 65 s, Delta
     * 95 s, Echo 100 s.
     */
    private static final int[] LENGTHS = {200_000, 185_000, 65_000, 95_000, 100_000};

    /** The first songs of TITLES in Music/ (a.mp3, b.mp3, ...), Alpha the newest. */
    private void addSongs(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // Files a.mp3, b.mp3 and so on, with dates 500, 400, ... 100; a count above 5 runs
            // past the arrays and throws.
            addSong("Music", (char) ('a' + i) + ".mp3", TITLES[i], ARTISTS[i], "A1", "Pop", LENGTHS[i], 500 - i * 100);
        }
    }

    /**
     * Builds a new activity and opens the audio tab on whatever page it starts on.
     */
    private static StartActivity openAudioTab() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();
        return start;
    }

    /** The audio tab on its SONGS page. */
    private static StartActivity openSongsTab() {
        // Builds a new activity, then opens it on the SONGS page.
        return openSongsTab(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    private static StartActivity openSongsTab(StartActivity start) {
        // Idles before and after each step so the tab switch and the page change have finished
        // before rows are read.
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();
        ((ViewPager) start.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        return start;
    }

    /** Opens the menu of the song in the given row of the Songs tab and picks the item. */
    private static void songMenu(FragmentActivity activity, int row, int item) {
        // Clicks the row's menu button, then calls the popup's listener directly with the chosen
        // item and idles for what it posts.
        songRows(activity).get(row).findViewById(R.id.img_play_song).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    private static void clickListItem(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the row with a real row view taken from the list's adapter, using the position as
        // the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<SongDetail> playlistSongs(int playlistId) {
        // Loads the songs of one playlist, passing its id as text.
        return PhoneMediaControl.loadSongs(RuntimeEnvironment.getApplication(), PhoneMediaControl.SonLoadFor.SongByPlayList, "" + playlistId);
    }

    private static List<String> tabTitles(FragmentActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into "null" rather than throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private static List<View> songRows(FragmentActivity activity) {
        // Reads the first recycler_allSongs found in the activity, which is the Songs tab's list
        // in these tests.
        return rows(activity.findViewById(R.id.recycler_allSongs));
    }

    /** The titles of song rows or of songs. */
    private static List<String> titles(List<?> rowsOrSongs) {
        List<String> titles = new ArrayList<>();
        for (Object o : rowsOrSongs) {
            // Any entry that is not a View must be a SongDetail, or the cast throws.
            titles.add(o instanceof View ? text((View) o, R.id.inflate_allsong_textsongname) : ((SongDetail) o).getTitle());
        }
        return titles;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The host draws no frames, so the panel's settling steps, which drawing would run, are run
     * here while the clock moves on.
     */
    private static void slidePanel(SlidingUpPanelLayout.PanelState state) {
        AudioFragment.mLayout.setPanelState(state);
        // 20 steps of 50 ms give the panel one second of clock time to settle.
        for (int i = 0; i < 20; i++) {
            advance(50);
            AudioFragment.mLayout.computeScroll();
        }
    }

    /** Whether the view and every parent up to the panel layout are visible. */
    private static boolean shown(View view) {
        // The view must sit inside the panel layout: the walk stops only there, and running out of
        // parents first would throw.
        for (View v = view; v != AudioFragment.mLayout; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The alpha at the centre of the image the view shows now. The colour filters the code sets
     * (SRC_ATOP) keep it, so it tells the states apart as they are drawn.
     */
    private static int shownAlpha(View view) {
        // getCurrent picks the image for the view's present state; the cast needs it to be a
        // BitmapDrawable.
        Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable().getCurrent()).getBitmap();
        return Color.alpha(image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
    }

    private static int imageOf(FragmentActivity activity, int id) {
        // Returns the resource id the drawable was created from, which the tests compare with the
        // platform's play and pause icons.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The app's toasts carry their text in a custom view. */
    private boolean toastShown(String message) {
        // Looks through every toast shown so far; toasts without a custom view are skipped.
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null && message.equals(text(toast.getView().findViewById(R.id.text)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The player plays from the given position. Animations on screen move the host's clock on
     * while it idles, so a few seconds more may have passed.
     */
    private static void assertPlaysFrom(int ms) {
        // Accepts any position from ms up to, but not including, ms + 10_000.
        int position = MediaController.getInstance().audioPlayer.getCurrentPosition();
        assertTrue("at " + position, position >= ms && position < ms + 10_000);
        assertFalse(MediaController.getInstance().isAudioPaused());
    }

    private static void advance(long ms) {
        // Runs the main looper's clock forward, carrying out every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
