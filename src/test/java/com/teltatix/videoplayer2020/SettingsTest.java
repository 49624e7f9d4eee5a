/*
 * Robolectric tests drive StartActivity's settings tab through real clicks. They check what each
 * option leaves behind in the music lists, the library tab bar, preferences, the playlist table,
 * the cache directory and the intents started. Each test builds its screen through start(), which
 * records the controller so closeScreens can take it down; the formats test also calls
 * closeScreens itself to stage a restart. Helpers reopen the tab on every call and drain the main
 * looper with idle() after each click, because fragments and dialogs apply their changes through
 * posted work.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The settings ("me") tab: file formats, library tab order, rescan, reset and share. */
public class SettingsTest extends AppTestCase {

    /**
     * Every controller built by start() is kept here so the screens can be paused, stopped and
     * destroyed after each test, including the extra screen the formats test opens after its
     * staged restart.
     */
    private final List<ActivityController<StartActivity>> screens = new ArrayList<>();
    private StartActivity activity;

    @After
    public void closeScreens() {
        for (ActivityController<StartActivity> screen : screens) {
            // Walks the lifecycle in the order Android would, so each activity's pause and stop
            // callbacks run before it is destroyed.
            screen.pause().stop().destroy();
        }
        // Emptied so the @After pass that follows an explicit call does not destroy the same
        // controllers a second time.
        screens.clear();
    }

    @Test
    public void fileFormatsKeepTheTickedFormatsInTheMusicLists() throws Exception {
        // Two songs in one folder, one per format, so dropping a format shows up as the folder
        // count falling from 2 to 1.
        addSong("Music", "a.mp3", "A", "X", "Al", "G", 60_000, 1);
        addSong("Music", "b.m4a", "B", "X", "Al", "G", 60_000, 2);
        start();
        AlertDialog dialog = openFormats();
        // Item 0 must read MP3, and all three formats start ticked.
        assertEquals("MP3", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals("[true, true, true]", ticks(dialog.getListView(), 3));
        // Unticking position 1 and agreeing leaves a.mp3 under the ticked MP3 entry, so the folder
        // row drops to 1 song, which shows b.m4a is filtered out.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Music 1 Songs]", folderRows().toString());

        // A restart: the lists start empty and the application reads the saved ticks.
        closeScreens();
        // Static lists and tick flags outlive the activity inside one test JVM, so they are
        // cleared by hand before the application's onCreate rebuilds them from what was saved.
        MusicPreferance.allMusic.clear();
        MusicPreferance.fileextensionlist.clear();
        Arrays.fill(MusicPreferance.itemsFormatsState, false);
        ((ApplicationMYPlayer) app).onCreate();
        start();
        // The second format stays unticked after the staged restart, so the choice was persisted
        // and not only held in memory.
        assertEquals("[true, false, true]", ticks(openFormats().getListView(), 3));
        assertEquals("[Music 1 Songs]", folderRows().toString());
    }

    @Test
    public void libraryTabOrderIsSavedOnAgreeOnly() {
        start();
        settings().findViewById(R.id.LLtaborder).performClick();
        idle();
        // The default order, listing rows from the dialog's RecyclerView.
        assertEquals("[ALBUMS, ARTISTS, SONGS, FOLDER MUSIC, PLAYLIST, GENRES]", orderRows().toString());
        // Shown once, with its list in place.
        assertEquals(1, Collections.frequency(ShadowDialog.getShownDialogs(), orderDialog().getDialog()));
        // Cancelling after a drag must throw the move away, so the dialog reopens in the default
        // order.
        dragSongsToTheTop();
        orderDialog().getView().findViewById(R.id.buttonDisagree).performClick();
        idle();

        settings().findViewById(R.id.LLtaborder).performClick();
        idle();
        assertEquals("[ALBUMS, ARTISTS, SONGS, FOLDER MUSIC, PLAYLIST, GENRES]", orderRows().toString());
        dragSongsToTheTop();
        orderDialog().getView().findViewById(R.id.buttonAgree).performClick();
        idle();
        settings().findViewById(R.id.LLtaborder).performClick();
        idle();
        // Only Agree saves: SONGS now heads the list, with the other five in their old relative
        // order.
        assertEquals("[SONGS, ALBUMS, ARTISTS, FOLDER MUSIC, PLAYLIST, GENRES]", orderRows().toString());

        activity.findViewById(R.id.audio).performClick();
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // The audio tab's TabLayout follows the saved order, so position 0 is now the songs page.
        assertEquals("[SONGS, ALBUMS, ARTISTS, FOLDER MUSIC, PLAYLIST, GENRES]", titles.toString());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        idle();
        // Selecting page 0 must attach FragmentAllSongs, showing the pager's fragments follow the
        // new order too, not just the titles.
        assertTrue(find(FragmentAllSongs.class) != null);
    }

    @Test
    public void rescanDropsTheCachedSongsSoTheNextVisitReloads() throws Exception {
        addSong("Music", "a.mp3", "A", "X", "Al", "G", 60_000, 1);
        start();
        assertEquals("[Music 1 Songs]", folderRows().toString());
        // Added after the first load; the folder row still reads 1 song because the loaded list is
        // cached.
        addSong("Music", "b.mp3", "B", "X", "Al", "G", 60_000, 2);
        assertEquals("[Music 1 Songs]", folderRows().toString());

        // Rescan drops the cache, so the next visit to the folders page counts both songs.
        settings().findViewById(R.id.LLRescene).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Scanning All Songs and All Folder Succesfully", toast.getText().toString());
        assertEquals("[Music 2 Songs]", folderRows().toString());
    }

    @Test
    public void resetAsksThenClearsTheDataAndStartsAgain() throws Exception {
        // A saved tab order, a playlist row and a cache file give reset three separate stores to
        // clear.
        SharedPreferences values = app.getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        values.edit().putString("TabOrder", "2,0,1,3,4,5").commit();
        PlaylistFolderPlayTableHelper.getInstance(app).inserPlayList(new PlayListDetail("Road", 0, 0));
        File cached = new File(app.getCacheDir(), "art.jpg");
        assertTrue(cached.createNewFile());
        start();

        settings().findViewById(R.id.LLReset).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart app to apply changes ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Showing the question alone changes nothing yet; the playlist is still there.
        assertEquals(1, PlaylistFolderPlayTableHelper.getInstance(app).getPlayList().size());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // After the positive button all three are gone.
        assertFalse(values.contains("TabOrder"));
        assertEquals(0, PlaylistFolderPlayTableHelper.getInstance(app).getPlayList().size());
        assertFalse(cached.exists());
        // The restart comes even when the user has gone on to another tab.
        activity.findViewById(R.id.video).performClick();
        idle();
        // The restart is delayed, so the test waits 3.5 s of real time and drains the looper again
        // before checking that the activity finished and restarted itself.
        Thread.sleep(3500);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(StartActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkAndTheVersionIsShown() {
        start();
        View settings = settings();
        // The version label on the tab.
        assertEquals("V 4.0", ((TextView) settings.findViewById(R.id.tvversionname)).getText().toString());

        settings.findViewById(R.id.share).performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the store link as
        // EXTRA_TEXT.
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.teltatix.videoplayer2020",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Nothing on this tab answers Back, so Back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void start() {
        // setup() runs create, start and resume, and idle() then lets posted loads finish before
        // any assertion.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        screens.add(controller);
        activity = controller.get();
        idle();
    }

    /** Opens the "me" tab and returns its view. */
    private View settings() {
        // Clicks the tab each time, so callers get a freshly attached view even after leaving the
        // tab.
        activity.findViewById(R.id.me).performClick();
        idle();
        return find(FragmentSettings.class).getView();
    }

    private AlertDialog openFormats() {
        settings().findViewById(R.id.RRfileformat).performClick();
        idle();
        // The formats choice comes up as a platform AlertDialog, read back through its shadow.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the checked state of the first count rows; for three rows with the second unticked
     * this gives "[true, false, true]".
     */
    private static String ticks(ListView list, int count) {
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ticks.add(list.isItemChecked(i));
        }
        return ticks.toString();
    }

    /** The FOLDER MUSIC page of the audio tab, as its rows read. */
    private List<String> folderRows() {
        activity.findViewById(R.id.audio).performClick();
        idle();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        // The overload taking a RecyclerView comes from AppTestCase and turns the rows into
        // strings such as "Music 1 Songs".
        return folderRows(find(ChildFragmentMp3.class).recyclerView);
    }

    private DialogFragment orderDialog() {
        // The order dialog is found by its fragment tag, which works while it is shown and after
        // it is rebuilt.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_color_chooser");
    }

    private List<String> orderRows() {
        List<String> texts = new ArrayList<>();
        // Each row's R.id.text gives one tab title, in list order.
        for (View row : rows(orderDialog().getView().findViewById(R.id.recycler_view))) {
            texts.add(((TextView) row.findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    /** A drag moves the row one place at a time, as the touch helper reports it. */
    private void dragSongsToTheTop() {
        RecyclerView list = orderDialog().getView().findViewById(R.id.recycler_view);
        ItemTouchHelperAdapter adapter = (ItemTouchHelperAdapter) list.getAdapter();
        // Moving one step at a time takes SONGS from index 2 to the top: [ALBUMS, ARTISTS, SONGS]
        // becomes [ALBUMS, SONGS, ARTISTS] and then [SONGS, ALBUMS, ARTISTS].
        adapter.onItemMove(2, 1);
        adapter.onItemMove(1, 0);
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is present; callers
     * that expect one then fail on use.
     */
    private <T> T find(Class<T> type) {
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
