package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The ALBUMS, ARTISTS and GENRES tabs: a row per group with its song count, a tap plays the group,
 * and the queue dialog's header names it.
 */
public class GroupTabsTest extends AppTestCase {

    private StartActivity activity;

    @Test
    public void albumsTabListsAlbumsAndPlaysOne() throws Exception {
        ChildFragmentGroup tab = openTab(0, ChildFragmentAlbum.class);
        assertEquals("[Blue 2 Songs, Red 1 Songs, Unknown 2 Songs]", folderRows(tab.recyclerView).toString());
        play(tab, 0);
        assertEquals("[B, A]", songTitles(MusicPreferance.playlist));
        assertEquals("Album Tab Blue", queueHeader());
    }

    @Test
    public void artistsTabListsArtistsAndPlaysOne() throws Exception {
        ChildFragmentGroup tab = openTab(1, ChildFragmentArtists.class);
        assertEquals("[Ann 2 Songs, Bob 3 Songs]", folderRows(tab.recyclerView).toString());
        play(tab, 1);
        assertEquals("[E, D, B]", songTitles(MusicPreferance.playlist));
        assertEquals("Artist Tab Bob", queueHeader());
    }

    @Test
    public void genresTabListsGenresAndPlaysOne() throws Exception {
        ChildFragmentGroup tab = openTab(5, ChildFragmentGenres.class);
        // A missing and an empty genre are one group.
        assertEquals("[Jazz 2 Songs, Rock 1 Songs, Unknown 2 Songs]", folderRows(tab.recyclerView).toString());
        play(tab, 2);
        assertEquals("[E, D]", songTitles(MusicPreferance.playlist));
        assertEquals("Genres Tab Unknown", queueHeader());
    }

    /** Taps a group row: its first song plays and the row shows the playing mark. */
    private void play(ChildFragmentGroup tab, int row) {
        rows(tab.recyclerView).get(row).findViewById(R.id.LLmain).performClick();
        assertEquals(MusicPreferance.playlist.get(0), MediaController.getInstance().getPlayingSongDetail());
        assertTrue(MediaController.getInstance().audioPlayer.isPlaying());
        assertEquals(View.VISIBLE, rows(tab.recyclerView).get(row).findViewById(R.id.imgplay).getVisibility());
    }

    /** Five songs on the device, then the audio tab opened on the given library page. */
    private ChildFragmentGroup openTab(int page, Class<? extends ChildFragmentGroup> type) throws Exception {
        addSong("Music", "a.mp3", "A", "Ann", "Blue", "Jazz", 60_000, 1);
        addSong("Music", "b.mp3", "B", "Bob", "Blue", "Rock", 60_000, 2);
        addSong("Music", "c.mp3", "C", "Ann", "Red", "Jazz", 60_000, 3);
        addSong("Music", "d.mp3", "D", "Bob", null, null, 60_000, 4);
        addSong("Music", "e.mp3", "E", "Bob", "", "", 60_000, 5);
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.audio).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        idle();
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) {
                return (ChildFragmentGroup) f;
            }
        }
        return null;
    }

    /** Expands the player panel and taps its queue button, as a person opens the queue. */
    private String queueHeader() {
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The panel slides while it is drawn, which the host does not do by itself.
        for (int i = 0; i < 50 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
        activity.findViewById(R.id.bottombar_eqilizer).performClick();
        idle();
        FragmentQueue queue = (FragmentQueue) activity.getSupportFragmentManager().findFragmentByTag("fragment_color_chooser");
        View view = queue.getView();
        return ((TextView) view.findViewById(R.id.txtMessageOne)).getText() + " "
                + ((TextView) view.findViewById(R.id.txtMessageSecond)).getText();
    }

}
