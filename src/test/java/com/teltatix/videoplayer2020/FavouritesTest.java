/*
 * Drives the favourites screen under Robolectric: songs are put on the device with addSong, marked
 * or unmarked through MediaController.storeFavoritePlay, and the screen is reached by clicking the
 * bottom bar's fav_lay button, which puts a FragmentFevorite in the frameLayout container. Each
 * test checks what the rows show, what the player queues and plays, and what happens to files, the
 * media store and the ringtone setting. The activity lives in the start field: the first
 * openFavourites builds it and every later call in the same test reuses it. The row, menu and text
 * helpers all read the recycler_allSongs list, so they idle the looper first to let pending layout
 * and clicks settle.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The favourites tab of the bottom bar: its list of hearted songs or empty state, playing from it,
 * un-hearting, and the row menu (delete, ringtone, share, details).
 */
public class FavouritesTest extends AppTestCase {

    /**
     * Null until the first openFavourites call; the share test passes it to started, so a test
     * must open the favourites once before it reads the activity's intents.
     */
    private StartActivity start;

    /**
     * The row text is "title: duration | artist"; 185_000 ms is 185 s, shown as 3:05, and 90_000
     * ms as 1:30.
     */
    @Test
    public void favouritesTabListsTheHeartedSongsOrItsEmptyState() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        int c = addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);

        FragmentFevorite favourites = openFavourites();
        // Nothing is hearted yet, so the screen shows its empty-state layout.
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.relNoDataFound).getVisibility());

        heart(a, 1);
        heart(b, 1);
        heart(c, 1);
        // Unhearting with 0 takes Bravo out again, so only Alpha and Charlie stay favourites.
        heart(b, 0);
        // A second click on the tab returns a new fragment, which loads the favourites as they
        // stand now.
        favourites = openFavourites();
        assertEquals(View.GONE, favourites.getView().findViewById(R.id.relNoDataFound).getVisibility());
        assertEquals("[Alpha: 3:05 | Ann, Charlie: 1:30 | Cid]", rowTexts(favourites).toString());
    }

    /**
     * Bravo is row 1 because the rows are Alpha then Bravo, and tapping it makes those two the
     * queue.
     */
    @Test
    public void tappingAFavouritePlaysTheFavouritesWithTheRowHighlighted() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);
        heart(a, 1);
        heart(b, 1);
        FragmentFevorite favourites = openFavourites();

        row(favourites, 1).findViewById(R.id.inflate_allsong_row).performClick();
        idle();

        MediaController player = MediaController.getInstance();
        assertEquals(b, player.getPlayingSongDetail().getId());
        assertFalse(player.isAudioPaused());
        assertEquals("[Alpha, Bravo]", songTitles(MusicPreferance.playlist));
        // The test pins the playlist number that playing from the favourites sets.
        assertEquals(1, MediaController.currentPlaylistNum);
        int white = ContextCompat.getColor(start, R.color.md_white_1000);
        // The playing row is marked by a non-white background and a visible equalizer; every other
        // row keeps the white background.
        assertNotEquals(white, background(row(favourites, 1)));
        assertEquals(View.VISIBLE, row(favourites, 1).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(white, background(row(favourites, 0)));

        // A second tap on the row that is already playing pauses it rather than starting it over.
        row(favourites, 1).findViewById(R.id.inflate_allsong_row).performClick();
        assertTrue(player.isAudioPaused());
    }

    /**
     * Tapping the heart twice on row 0 empties the list, because after the first tap Bravo moves
     * up into row 0.
     */
    @Test
    public void heartRemovesTheSongFromTheFavouritesAndTheList() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        heart(a, 1);
        heart(b, 1);
        FragmentFevorite favourites = openFavourites();

        // Row 0 is Alpha; unhearting it removes the row from the fragment already on screen,
        // without reopening the tab.
        row(favourites, 0).findViewById(R.id.img_favourite_single_song).performClick();
        idle();
        assertEquals("[Bravo: 1:00 | Bob]", rowTexts(favourites).toString());
        // Row 0 is now Bravo, the last favourite, so the empty-state layout comes back.
        row(favourites, 0).findViewById(R.id.img_favourite_single_song).performClick();
        idle();

        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.relNoDataFound).getVisibility());
        // A freshly opened tab agrees that no favourites are left.
        assertEquals("[]", rowTexts(openFavourites()).toString());
    }

    /**
     * Every menu entry works on the row it was opened from: row 0 is Alpha and row 1 is Bravo.
     */
    @Test
    public void rowMenuDeletesSetsRingtoneSharesAndShowsDetails() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        heart(a, 1);
        heart(b, 1);
        FragmentFevorite favourites = openFavourites();

        menu(favourites, 0, R.id.songdetails);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alpha", ((TextView) details.findViewById(R.id.txtfilename)).getText().toString());
        assertEquals("3:05", ((TextView) details.findViewById(R.id.txtfileduration)).getText().toString());
        // Dismissed so that the details dialog does not stay open under the later menu actions.
        details.dismiss();

        menu(favourites, 0, R.id.sharesong);
        // Sharing starts a chooser; the real ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent chooser = started(start);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(FileProvider.getUriForFile(app, "com.teltatix.videoplayer2020.fileprovider", new File(storage, "Music/a.mp3")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(favourites, 0, R.id.setringtone);
        // The ringtone setting holds a content Uri; the row it points at is a copy under
        // Ringtones/ that is flagged IS_RINGTONE.
        String ringtone = Settings.System.getString(start.getContentResolver(), Settings.System.RINGTONE);
        try (Cursor row = start.getContentResolver().query(Uri.parse(ringtone), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(storage, "Ringtones/a.mp3").getPath(), row.getString(row.getColumnIndex(MediaStore.Audio.Media.DATA)));
            assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
        }
        // The song keeps its own row.
        assertEquals(a, PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "").get(1).getId());

        // Deleting asks for confirmation first; the positive button runs the delete for Bravo.
        menu(favourites, 1, R.id.deletesong);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The fragment already on screen drops Bravo's row at once.
        assertEquals("[Alpha: 3:05 | Ann]", rowTexts(favourites).toString());
        assertFalse(new File(storage, "Music/b.mp3").exists());
        // The file and the song's media-store row are gone too, so the full song list holds only
        // Alpha.
        assertEquals("[Alpha]", songTitles(PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "")));
        assertEquals("[Alpha: 3:05 | Ann]", rowTexts(openFavourites()).toString());
    }

    /**
     * The queue is built when playback starts, so a song hearted later is not in it; the playing
     * song cannot be unhearted.
     */
    @Test
    public void heartWhileTheFavouritesPlayKeepsTheQueueInStepAndSparesThePlayingSong() throws Exception {
        int a = addSong("Music", "a.mp3", "Alpha", "Ann", "One", "Pop", 185_000, 100);
        int b = addSong("Music", "b.mp3", "Bravo", "Bob", "One", "Pop", 60_000, 200);
        int c = addSong("Music", "c.mp3", "Charlie", "Cid", "Two", "Rock", 90_000, 300);
        heart(a, 1);
        heart(b, 1);
        // Alpha starts playing from the favourites, and the queue becomes [Alpha, Bravo].
        row(openFavourites(), 0).findViewById(R.id.inflate_allsong_row).performClick();
        // Charlie becomes a favourite only after the queue was built, so the reopened list has
        // three rows while the queue has two.
        heart(c, 1);
        FragmentFevorite favourites = openFavourites();

        // Row 2 is Charlie; unhearting it leaves the queue as it was, because Charlie was never in
        // it.
        row(favourites, 2).findViewById(R.id.img_favourite_single_song).performClick();
        assertEquals("[Alpha, Bravo]", songTitles(MusicPreferance.playlist));
        // Row 0 is Alpha, the song that is playing, so the unheart is refused with a toast and
        // nothing changes.
        row(favourites, 0).findViewById(R.id.img_favourite_single_song).performClick();

        assertEquals("Song is not delete because song is now playing.", toastText());
        assertEquals("[Alpha: 3:05 | Ann, Bravo: 1:00 | Bob]", rowTexts(favourites).toString());
        assertEquals("[Alpha, Bravo]", songTitles(MusicPreferance.playlist));
    }

    /** Marks (1) or unmarks (0) the song with this MediaStore id, as its heart elsewhere does. */
    private void heart(int id, int favourite) {
        // Loads every song and stores the favourite flag for the one with this id; if no song has
        // the id, nothing is stored.
        for (SongDetail s : PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "")) {
            if (s.getId() == id) {
                MediaController.getInstance().storeFavoritePlay(app, s, favourite);
            }
        }
    }

    /** StartActivity, then the favourites tab of its bottom bar (a fresh one each time). */
    private FragmentFevorite openFavourites() {
        // Built only once per test; setup runs the activity through create, start and resume, and
        // the idle lets the work it posts run.
        if (start == null) {
            start = Robolectric.buildActivity(StartActivity.class).setup().get();
            idle();
        }
        // The bottom bar's favourites button replaces the fragment in frameLayout; the idle lets
        // that transaction finish before the lookup.
        start.findViewById(R.id.fav_lay).performClick();
        idle();
        // The cast assumes the favourites fragment is the one in frameLayout once the click has
        // been handled.
        return (FragmentFevorite) start.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static RecyclerView list(FragmentFevorite favourites) {
        return favourites.getView().findViewById(R.id.recycler_allSongs);
    }

    /** The row the list shows at this position. */
    private static View row(FragmentFevorite favourites, int position) {
        // Idling first lets the adapter lay its rows out; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and .itemView would then throw.
        idle();
        return list(favourites).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins each row's title view with its "duration | artist" view, giving for example "Alpha:
     * 3:05 | Ann".
     */
    private static List<String> rowTexts(FragmentFevorite favourites) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list(favourites))) {
            texts.add(((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText());
        }
        return texts;
    }

    private static int background(View row) {
        // The cast needs the row's background to be a plain ColorDrawable, as the rows here set
        // it.
        return ((ColorDrawable) row.findViewById(R.id.inflate_allsong_row).getBackground()).getColor();
    }

    /** Opens the row's menu and picks an entry. */
    private static void menu(FragmentFevorite favourites, int position, int item) {
        // The img_play_song button opens the row's popup menu; its click listener is called
        // directly with the chosen item, and the idle runs whatever that item posts.
        row(favourites, position).findViewById(R.id.img_play_song).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** The text of the last custom toast. */
    private static String toastText() {
        // Reads R.id.text inside the latest toast's own view, since the app shows its messages in
        // a custom toast layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
