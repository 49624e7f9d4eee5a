/*
 * Robolectric tests drive the playlist screens through their real views: each test stores songs
 * and playlists, opens the audio tab's PLAYLIST page or one playlist's song list, then acts
 * through clicks, dialog buttons, popup menus and synthetic touch strokes. The checks cover the
 * rows shown, the stored playlist songs and the player's queue. openPlaylists builds a fresh
 * StartActivity into the start field on every call, and fragment and the share check read that
 * field. All row gestures go through stroke, which runs the main looper between events so
 * long-press timers, drags and swipes fire as on a device.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Playlists on the audio tab's PLAYLIST page: creating, renaming and deleting them, their song
 * lists, playing from them, adding songs through the selection dialog, reordering and removing.
 */
public class PlaylistsTest extends AppTestCase {

    /**
     * The activity built last; any fragment or view taken from an earlier build is stale once
     * openPlaylists runs again.
     */
    private StartActivity start;

    @Test
    public void playlistTabListsPlaylistsWithCountsAndCreatesOne() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        MediaController.getInstance().insertPlayList(app, new PlayListDetail("Road", 0, 0), song(a));

        FragmentPlaylistFolder folder = openPlaylists();
        assertEquals("[Road: 1 Songs]", playlistRows(folder).toString());

        // The floating button opens the name dialog for a new playlist.
        folder.getView().findViewById(R.id.fabplaylistfolder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the name field still empty must keep the dialog open and add no row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("[Road: 1 Songs]", playlistRows(folder).toString());
        ((EditText) dialog.findViewById(R.id.input)).setText("Gym");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("[Road: 1 Songs, Gym: 0 Songs]", playlistRows(folder).toString());
        assertFalse(dialog.isShowing());

        // Listing the playlists leaves none of its cursors open.
        List<Cursor> cursors = new ArrayList<>();
        // Reopens the app database with a cursor factory that records every cursor it makes, then
        // puts it into the helper's private field by reflection, so the cursors getPlayList opens
        // can be counted and checked afterwards.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(app.getString(R.string.DataBaseName)).getPath(),
                (database, driver, table, query) -> {
                    cursors.add(new SQLiteCursor(driver, table, query));
                    return cursors.get(cursors.size() - 1);
                }, SQLiteDatabase.OPEN_READWRITE);
        Field handle = MYPLayerDBHelper.class.getDeclaredField("myDataBase");
        handle.setAccessible(true);
        handle.set(((ApplicationMYPlayer) app).DB_HELPER, db);
        assertEquals(2, PlaylistFolderPlayTableHelper.getInstance(app).getPlayList().size());
        // Exactly two cursors come from the one getPlayList call, and each one must be closed when
        // it returns.
        assertEquals(2, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
        db.close();
    }

    @Test
    public void playlistPageShowsAPlaylistStoredSinceItWasBuiltWhateverTheTabOrder() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        // SONGS first and PLAYLIST second, so the playlist page is built beside the first page.
        MusicPreferance.saveTabOrder(app, new int[]{2, 4, 0, 1, 3, 5});
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();
        FragmentPlaylistFolder folder = fragment(FragmentPlaylistFolder.class);
        // The page is built while no playlist is stored, so it starts empty.
        assertEquals("[]", playlistRows(folder).toString());

        // As the SONGS page's "Add to playlist" stores one.
        playlist("Road", a);
        ((ViewPager) start.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals("[Road: 1 Songs]", playlistRows(folder).toString());
    }

    @Test
    public void songMenuSharesTheFileAndSetsItsCopyAsRingtone() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        playlist("Road", a);
        FragmentPlaylistSongs songs = openPlaylist(0);

        menu(songs, 0, R.id.sharesong);
        // The started activity wraps the share intent in EXTRA_INTENT; its stream must be the
        // FileProvider uri for the song's file under storage.
        Intent share = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, "com.teltatix.videoplayer2020.fileprovider", new File(storage, "Music/a.mp3")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(songs, 0, R.id.setringtone);
        // The default ringtone's MediaStore row must point at a copy under Ringtones, not at the
        // file in Music.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(start, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(storage, "Ringtones/a.mp3").getPath(), row.getString(0));
        }
        // The song keeps its row, so the playlist still holds it.
        assertEquals("[Alpha]", songRows(openPlaylist(0)).toString());
    }

    @Test
    public void longPressRenamesOrDeletesAPlaylistWithItsSongRows() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        MediaController.getInstance().insertPlayList(app, new PlayListDetail("Road", 0, 0), song(a));
        MediaController.getInstance().insertPlayList(app, new PlayListDetail("Gym", 0, 0), null);
        FragmentPlaylistFolder folder = openPlaylists();

        // A long press on row 1 (Gym) shows an item list; entry 0 renames and, below, entry 1
        // deletes.
        longPress(list(folder), 1);
        chooseItem(0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.input);
        // The rename dialog starts with the playlist's current name.
        assertEquals("Gym", name.getText().toString());
        name.setText("Run");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Road: 1 Songs, Run: 0 Songs]", playlistRows(folder).toString());

        // The id is read before deleting, so the playlist's song rows can still be looked up once
        // it is gone.
        int roadId = FragmentPlaylistFolder.playlistList.get(0).getId();
        longPress(list(folder), 0);
        chooseItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // A fresh activity reads the list back from storage, proving the delete was stored, not
        // only shown.
        assertEquals("[Run: 0 Songs]", playlistRows(openPlaylists()).toString());
        assertTrue(PlaylistSongsPlayTableHelper.getInstance(app).getPlaylistSongs(roadId).isEmpty());
    }

    @Test
    public void openedPlaylistListsItsSongsInStoredOrderAndPlaysFromTheTappedOne() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        int c = addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);
        // The stored order b, c, a differs from the order the songs were added in, so the rows
        // must follow the playlist.
        playlist("Road", b, c, a);

        FragmentPlaylistSongs songs = openPlaylist(0);
        assertEquals("[Bravo, Charlie, Alpha]", songRows(songs).toString());

        // Position 1 is Charlie; tapping it must start that song and hand the whole playlist to
        // the player as its queue.
        list(songs).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        MediaController player = MediaController.getInstance();
        assertEquals(c, player.getPlayingSongDetail().getId());
        assertFalse(player.isAudioPaused());
        assertEquals("[Bravo, Charlie, Alpha]", songTitles(MusicPreferance.playlist));
        assertEquals(1, MediaController.currentPlaylistNum);
    }

    @Test
    public void selectionDialogTicksPlaylistSongsFiltersAndAddsOrRemovesAtOnce() throws Exception {
        addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);
        int id = playlist("Road", b);
        FragmentPlaylistSongs songs = openPlaylist(0);

        songs.getView().findViewById(R.id.fabplaylistsongs).performClick();
        idle();
        PlaylistSongSelectionDialog chooser = (PlaylistSongSelectionDialog)
                start.getSupportFragmentManager().findFragmentByTag("fragment_songs_chooser");
        RecyclerView choices = chooser.getView().findViewById(R.id.recycler_view);
        // The dialog lists every song, with Bravo ticked because the playlist already holds it.
        assertEquals("[Charlie, Bravo+, Alpha]", choiceRows(choices).toString());

        EditText search = chooser.getView().findViewById(R.id.editInput);
        // No title matches "zz", so the empty-result view shows.
        search.setText("zz");
        assertEquals(View.VISIBLE, chooser.getView().findViewById(R.id.no_search_recode).getVisibility());
        // Charlie and Alpha both contain "ha" and Bravo does not, so the filtered list keeps those
        // two in the same order.
        search.setText("ha");
        idle();
        assertEquals("[Charlie, Alpha]", choiceRows(choices).toString());

        // Ticking Alpha stores it at once, after Bravo, without waiting for the dialog to close.
        tap(choices, 1);
        assertEquals("[Charlie, Alpha+]", choiceRows(choices).toString());
        assertEquals("[Bravo, Alpha]", songTitles(PlaylistSongsPlayTableHelper.getInstance(app).getPlaylistSongs(id)));
        // Unticking the same row removes the song again; then ticking Charlie adds it as the
        // second song.
        tap(choices, 1);
        assertEquals("[Charlie, Alpha]", choiceRows(choices).toString());
        tap(choices, 0);
        assertEquals("[Bravo, Charlie]", songTitles(PlaylistSongsPlayTableHelper.getInstance(app).getPlaylistSongs(id)));

        // Closing the dialog must leave the song list showing what the ticks stored.
        chooser.getView().findViewById(R.id.imgBack).performClick();
        idle();
        assertEquals("[Bravo, Charlie]", songRows(songs).toString());
    }

    @Test
    public void dragReordersThePlaylistForGoodAndSwipeOrMenuRemovesASong() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        int c = addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);
        int d = addSong("Music", "d.mp3", "Delta", "Dan", "Two", "Rock", 90_000, 400);
        int id = playlist("Road", a, b, c, d);
        FragmentPlaylistSongs songs = openPlaylist(0);

        // A long press on row 0 and a move down to row 1 swaps the first two songs.
        drag(list(songs), 0, 1);
        assertEquals("[Bravo, Alpha, Charlie, Delta]", songRows(songs).toString());
        // Reopening the playlist proves the new order was stored, not only drawn.
        songs = openPlaylist(0);
        assertEquals("[Bravo, Alpha, Charlie, Delta]", songRows(songs).toString());

        // A sideways swipe on row 3 (Delta) removes it.
        swipe(list(songs), 3);
        assertEquals("[Bravo, Alpha, Charlie]", songRows(songs).toString());

        // The row menu's remove entry takes out Bravo, and storage follows.
        menu(songs, 0, R.id.removetoplaylist);
        assertEquals("[Alpha, Charlie]", songRows(songs).toString());
        assertEquals("[Alpha, Charlie]", songTitles(PlaylistSongsPlayTableHelper.getInstance(app).getPlaylistSongs(id)));
    }

    @Test
    public void tapAfterADragPlaysTheSongItsRowShows() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        playlist("Road", a, b);
        FragmentPlaylistSongs songs = openPlaylist(0);

        // After the drag, row 1 shows Alpha; the tap must play Alpha, not the song that first
        // stood at position 1.
        drag(list(songs), 0, 1);
        list(songs).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        assertEquals(a, MediaController.getInstance().getPlayingSongDetail().getId());
    }

    @Test
    public void removingFromThePlayingPlaylistKeepsTheQueueInStepAndSparesThePlayingSong() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);
        int id = playlist("Road", a, b);
        FragmentPlaylistSongs songs = openPlaylist(0);
        // Tapping row 0 plays Alpha and makes this playlist the player's queue.
        list(songs).findViewHolderForAdapterPosition(0).itemView.performClick();
        songs.getView().findViewById(R.id.fabplaylistsongs).performClick();
        idle();
        PlaylistSongSelectionDialog chooser = (PlaylistSongSelectionDialog)
                start.getSupportFragmentManager().findFragmentByTag("fragment_songs_chooser");
        // Row 0 of the unfiltered dialog is Charlie, so it becomes the playlist's third song.
        tap((RecyclerView) chooser.getView().findViewById(R.id.recycler_view), 0);
        chooser.getView().findViewById(R.id.imgBack).performClick();
        idle();

        // Removing Charlie must take it out of the playing queue as well.
        menu(songs, 2, R.id.removetoplaylist);
        assertEquals("[Alpha, Bravo]", songTitles(MusicPreferance.playlist));
        // Alpha is playing, so its removal is refused with a toast and the view, storage and queue
        // all stay unchanged.
        menu(songs, 0, R.id.removetoplaylist);

        assertEquals("Song is not delete because song is now playing.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals("[Alpha, Bravo]", songRows(songs).toString());
        assertEquals("[Alpha, Bravo]", songTitles(PlaylistSongsPlayTableHelper.getInstance(app).getPlaylistSongs(id)));
        assertEquals("[Alpha, Bravo]", songTitles(MusicPreferance.playlist));
    }

    @Test
    public void playlistKeepsItsOrderPastTheTenthSong() throws Exception {
        // Eleven songs give a two-digit position, and S10 must still come last rather than landing
        // beside S1.
        int[] ids = new int[11];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = addSong("Music", i + ".mp3", "S" + i, "X", "Al", "G", 60_000, 100 - i);
        }
        playlist("Road", ids);

        assertEquals("[S0, S1, S2, S3, S4, S5, S6, S7, S8, S9, S10]", songRows(openPlaylist(0)).toString());
    }

    /** The song with this MediaStore id, as the loader gives it. */
    private SongDetail song(int id) {
        // Scans the loader's full song list for the id and fails the test if no song has it.
        for (SongDetail s : PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "")) {
            if (s.getId() == id) {
                return s;
            }
        }
        throw new AssertionError("no song " + id);
    }

    /** StartActivity, its audio tab, and the PLAYLIST page of the folders pager. */
    private FragmentPlaylistFolder openPlaylists() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();
        ViewPager pager = start.findViewById(R.id.pager);
        // Selects the page whose title is PLAYLIST; if no page has that title, the pager stays put
        // and fragment then throws.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("PLAYLIST".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        idle();
        return fragment(FragmentPlaylistFolder.class);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : fragments(start)) {
            // Pager pages that are not added or have no view yet are skipped, so the returned
            // fragment can be queried for rows.
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview_list);
    }

    private static List<String> playlistRows(FragmentPlaylistFolder folder) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list(folder))) {
            // Each row reads as "title: path text", where the path field shows the song count, for
            // example "Road: 1 Songs".
            texts.add(((TextView) row.findViewById(R.id.txtFolderTitle)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.txtFolderPath)).getText());
        }
        return texts;
    }

    private static void tap(RecyclerView list, int position) {
        // No hold and no movement, so only a down and an up reach the list.
        stroke(list, position, 0, 0, 0);
    }

    private static void longPress(RecyclerView list, int position) {
        // Holds 100 ms past the system long-press timeout so the long press surely fires before
        // the finger lifts.
        stroke(list, position, ViewConfiguration.getLongPressTimeout() + 100, 0, 0);
    }

    /** A long press on the row, then the finger moves down over the next rows. */
    private static void drag(RecyclerView list, int from, int to) {
        // Moves by to - from + 0.5 row heights; for 0 to 1 that is 1.5 heights, which carries the
        // finger past the middle of row 1.
        stroke(list, from, ViewConfiguration.getLongPressTimeout() + 100, 0, to - from + 0.5f);
    }

    private static void swipe(RecyclerView list, int position) {
        // No hold and one full row width to the right, starting near the left edge.
        stroke(list, position, 0, 1, 0);
    }

    /**
     * A finger put on the row (its middle, or its left edge for a sideways stroke), held for
     * holdMs, moved by dx row widths and dy row heights in ten steps, then lifted.
     */
    private static void stroke(RecyclerView list, int position, long holdMs, float dx, float dy) {
        // Runs pending work first so the row's view holder is laid out and its position can be
        // found.
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A sideways stroke starts 10 pixels in from the left edge so a full-width move still ends
        // inside the row; otherwise it starts at the row's middle.
        float x = row.getLeft() + (dx == 0 ? row.getWidth() / 2f : 10);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Every event shares the same down time, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        // The move loop runs only when there is movement, in ten equal steps each followed by 20
        // ms of looper time; for a swipe each step is a tenth of the row width.
        for (int step = 1; step <= 10 && (dx != 0 || dy != 0); step++) {
            x += dx * row.getWidth() / 10;
            y += dy * row.getHeight() / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time let drag, swipe and removal animations and the work they post
        // finish before the test reads the rows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Picks an entry of the item list of the dialog shown last. */
    private static void chooseItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Builds the entry's view from the dialog's adapter and clicks it so the dialog's item
        // listener runs as if tapped.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }

    /** A stored playlist holding the songs in this order; returns its id. */
    private int playlist(String name, int... songIds) {
        // The helper returns a long row id; the playlist is stored empty, then each song is added
        // in argument order.
        int id = (int) PlaylistFolderPlayTableHelper.getInstance(app).inserPlayList(new PlayListDetail(name, 0, 0));
        for (int songId : songIds) {
            MediaController.getInstance().addPlayListSong(app, song(songId), id, 0);
        }
        return id;
    }

    /** The PLAYLIST page, then a tap on a playlist's row. */
    private FragmentPlaylistSongs openPlaylist(int position) {
        // Rebuilds the activity through openPlaylists, so any earlier FragmentPlaylistSongs
        // reference no longer reflects the screen.
        tap(list(openPlaylists()), position);
        idle();
        return fragment(FragmentPlaylistSongs.class);
    }

    private static List<String> songRows(Fragment fragment) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list(fragment))) {
            texts.add(((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText().toString());
        }
        return texts;
    }

    /** Titles of the selection dialog's rows, "+" after a ticked one. */
    private static List<String> choiceRows(RecyclerView choices) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(choices)) {
            texts.add(((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText()
                    + (((CheckBox) row.findViewById(R.id.chkSelected)).isChecked() ? "+" : ""));
        }
        return texts;
    }

    /** Opens the menu of the row the list shows at this position and picks an entry. */
    private static void menu(FragmentPlaylistSongs songs, int position, int item) {
        idle();
        // The row's play-song image opens its popup menu; performIdentifierAction then runs the
        // chosen entry as if tapped.
        list(songs).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_play_song).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }
}
