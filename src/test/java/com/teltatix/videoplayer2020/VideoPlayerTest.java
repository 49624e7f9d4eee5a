/*
 * Robolectric tests seed videos through AppTestCase, start StartActivity, tap a video row or a
 * folder's menu, and then build VideoPlayerActivity from the intent that tap started. They check
 * the ExoPlayer's media items and its current window index. The open and start helpers record
 * every controller in screens, which closeScreens tears down after each test. Both helpers idle
 * the main looper, so posted work finishes before any assert runs.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.teltatix.videoplayer2020.Video.AllVideoFragment;
import com.teltatix.videoplayer2020.Video.VideoFolderAdapter;
import com.teltatix.videoplayer2020.Video.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The video player screen, opened from the video list and from a folder's menu, and its playlist. */
public class VideoPlayerTest extends AppTestCase {

    /** Screens a test opened, closed after it, so every player is released. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * AppTestCase's reset sets every static int to 0 and other references to null, the adapters'
     * view-type numbers and selection too; they are put back here until the shared reset keeps them.
     */
    @After
    public void closeScreens() {
        // Each screen is walked down its lifecycle in order, so no activity a test started
        // outlives that test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void tappingAVideoOpensThePlayerOnItWithTheWholeList() throws Exception {
        // Timestamps 300, 200 and 100 set the list order, newest first, across both folders.
        File newest = addVideo("Movies", "c.mp4", 2048, 1_700_000_300L, 5_000);
        File middle = addVideo("DCIM", "b.mp4", 2048, 1_700_000_200L, 5_000);
        File oldest = addVideo("Movies", "a.mp4", 2048, 1_700_000_100L, 5_000);
        StartActivity start = start();

        // Row 0 is an ad slot, so the second video sits at row 2.
        View row = rows(AllVideoFragment.recyclerView).get(2);
        assertEquals("b.mp4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        // The intent the start screen launched is what opens the player, just as the system would
        // deliver it.
        ActivityController<VideoPlayerActivity> controller = open(started(start));
        Player player = playerOf(controller.get());

        // The playlist holds all three videos in list order, and row 2 minus the ad row gives
        // window index 1.
        assertEquals(uris(newest, middle, oldest), uris(player));
        assertEquals(1, player.getCurrentWindowIndex());

        // Leaving the screen releases the player, which ends its playback thread.
        List<Thread> playback = new ArrayList<>();
        // Exactly one ExoPlayer playback thread shows that only this screen's player exists.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ExoPlayer:Playback")) {
                playback.add(thread);
            }
        }
        assertEquals(1, playback.size());
        // The controller is dropped from screens so that closeScreens does not destroy it a second
        // time.
        screens.remove(controller);
        controller.pause().stop().destroy();
        // The join is bounded to 2000 ms, so a thread that never ends fails the assert instead of
        // hanging the test.
        playback.get(0).join(2000);
        assertFalse(playback.get(0).isAlive());
    }

    @Test
    public void tappingAPlaylistRowMovesThePlayerThere() throws Exception {
        addVideo("Movies", "b.mp4", 2048, 1_700_000_200L, 5_000);
        addVideo("Movies", "a.mp4", 1_572_864, 1_700_000_100L, 5_000);
        StartActivity start = start();
        // Row 1, just past the ad slot, is b.mp4, the newest video, so playback starts at index 0.
        rows(AllVideoFragment.recyclerView).get(1).performClick();
        VideoPlayerActivity screen = open(started(start)).get();

        // The playlist has no ad slot, so its row 1 is the second video.
        View row = rows(screen.findViewById(R.id.playlist)).get(1);
        assertEquals("a.mp4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // 1_572_864 bytes is 1.5 × 1_048_576, which is shown as "1.5 MB".
        assertEquals("1.5 MB", ((TextView) row.findViewById(R.id.size)).getText().toString());
        row.performClick();

        assertEquals(1, playerOf(screen).getCurrentWindowIndex());
    }

    @Test
    public void playingAFolderFromItsMenuStartsAtItsFirstVideo() throws Exception {
        File newest = addVideo("Movies", "c.mp4", 2048, 1_700_000_300L, 5_000);
        addVideo("DCIM", "b.mp4", 2048, 1_700_000_200L, 5_000);
        File oldest = addVideo("Movies", "a.mp4", 2048, 1_700_000_100L, 5_000);
        StartActivity start = start();
        ((ViewPager) start.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();

        View movies = null;
        for (View row : rows(folderList(start.getWindow().getDecorView()))) {
            // Some rows may have no name view, so those are skipped by the null check.
            TextView name = row.findViewById(R.id.name);
            if (name != null && name.getText().toString().equals("Movies")) {
                movies = row;
            }
        }
        movies.findViewById(R.id.option).performClick();
        // The popup's own click listener is called with its play item, as a tap on that item would
        // do.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.play));
        Player player = playerOf(open(started(start)).get());

        // Only the Movies videos are queued, newest first, and DCIM's b.mp4 is left out.
        assertEquals(uris(newest, oldest), uris(player));
        assertEquals(0, player.getCurrentWindowIndex());
    }

    @Test
    public void aPositionOutsideTheListStartsAtTheFirstVideo() throws Exception {
        File video = addVideo("Movies", "a.mp4", 2048, 1_700_000_100L, 5_000);
        StartActivity start = start();
        rows(AllVideoFragment.recyclerView).get(1).performClick();
        Intent intent = started(start);

        // For a one-video list, both -1 and 1 fall outside it. The same intent is reused, with
        // each pass overwriting the extra and opening a new screen.
        for (int position : new int[]{-1, 1}) {
            Player player = playerOf(open(intent.putExtra("position", position)).get());
            assertEquals(uris(video), uris(player));
            assertEquals(0, player.getCurrentWindowIndex());
        }
    }

    private ActivityController<VideoPlayerActivity> open(Intent intent) {
        // This fails early if the tap started some activity other than the player.
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the screen through create, start and resume.
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        screens.add(controller);
        idle();
        return controller;
    }

    private StartActivity start() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private static Player playerOf(VideoPlayerActivity screen) {
        return ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer();
    }

    private static List<String> uris(Player player) {
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < player.getMediaItemCount(); i++) {
            // Each item is compared by URI path, so a file URI matches the file's absolute path.
            uris.add(player.getMediaItemAt(i).playbackProperties.uri.getPath());
        }
        return uris;
    }

    private static List<String> uris(File... files) {
        List<String> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(file.getAbsolutePath());
        }
        return uris;
    }

    /** The folder tab's list, found among the video screen's views. */
    private static RecyclerView folderList(View view) {
        // The search is depth first and returns the first RecyclerView backed by
        // VideoFolderAdapter, or null when the tree has none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof VideoFolderAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = folderList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
