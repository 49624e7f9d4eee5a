/*
 * Robolectric tests build StartActivity over videos added to the MediaStore, usually the three
 * from startWithVideos. They exercise the Video tab's two pages, the folder screen and their
 * dialogs by clicking real views, then check the rows shown, the files on disk and the MediaStore
 * rows left. Helpers at the end find pages among the activity's fragments, read row names while
 * skipping ad slots, open popup menus and confirm alert dialogs, draining the main looper after
 * clicks whose effects are posted. Searches filter on a background thread, so tests poll with
 * awaitCount. Two nested classes count video cursors and metadata readers.
 */
package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltatix.videoplayer2020.Video.AllVideoFragment;
import com.teltatix.videoplayer2020.Video.PreferenceUtil;
import com.teltatix.videoplayer2020.Video.VideoAdapter;
import com.teltatix.videoplayer2020.Video.VideoFolderAdapter;
import com.teltatix.videoplayer2020.Video.VideoFolderFragment;
import com.teltatix.videoplayer2020.Video.VideoFragment;
import com.teltatix.videoplayer2020.Video.VideoListActivity;
import com.teltatix.videoplayer2020.Video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mediastore.MediaStoreProvider;

/**
 * The video library of the Video tab: the all-videos and folders pages, view mode, sort, search,
 * the folder screen, the video and folder menus, multi-select, and the rate/exit dialogs on Back.
 */
public class VideoLibraryTest extends AppTestCase {

    /**
     * Index order matches the sort codes: checkedSort returns the index of the checked radio
     * button, and index 6 (size_large) is the value PreferenceUtil.getSortOrder reports after that
     * choice.
     */
    private static final int[] SORT_IDS = {R.id.date_new, R.id.date_old, R.id.dur_long, R.id.dur_short,
            R.id.name_asc, R.id.name_desc, R.id.size_large, R.id.size_small};

    /**
     * Kept so tests can check the files themselves exist or are gone after rename and delete.
     */
    private File holiday, birthday, party;

    /** Two videos in Movies, one in DCIM/Camera; birthday is the newest, holiday the oldest. */
    private StartActivity startWithVideos() throws Exception {
        // Arguments are folder, name, size in bytes, modified time in seconds and duration in ms,
        // so party at 3_725_000 ms is the longest and birthday at 1_700_000_000 s the newest.
        holiday = addVideo("Movies", "holiday.mp4", 2048, 1_600_000_000L, 65_000);
        party = addVideo("Movies", "party.mp4", 8192, 1_650_000_000L, 3_725_000);
        birthday = addVideo("DCIM/Camera", "birthday.mp4", 4096, 1_700_000_000L, 3_000);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return start;
    }

    @Test
    public void videoTabListsEveryVideoNewestFirst() throws Exception {
        startWithVideos();

        List<View> rows = rows(AllVideoFragment.recyclerView);
        // Default sort is newest first: birthday, then party, then holiday.
        assertEquals("[birthday.mp4, party.mp4, holiday.mp4]", names(AllVideoFragment.recyclerView).toString());
        // The ad slot before the first video stays empty.
        assertEquals(0, ((FrameLayout) rows.get(0)).getChildCount());
        View party = rows.get(2);
        // 3_725_000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", text(party, R.id.duration));
        assertEquals("Size: 8 KB", text(party, R.id.size));
        // The expected date is party's modified time in seconds times 1000, formatted in the
        // device's zone the same way the row does.
        String day = new SimpleDateFormat("dd-MM-yyyy").format(new Date(1_650_000_000_000L));
        assertEquals("Modified: " + day, text(party, R.id.date));
    }

    @Test
    public void viewModeSwitchesListAndGridEverywhereAndIsKept() throws Exception {
        StartActivity start = startWithVideos();

        start.findViewById(R.id.folder).performClick();
        // The one toggle switches both pages to a grid; the folders grid has 3 columns.
        assertTrue(AllVideoFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, ((GridLayoutManager) folderList(start).getLayoutManager()).getSpanCount());

        VideoListActivity folder = openFolder(start, "Movies");
        folder.findViewById(R.id.folder).performClick();
        // Toggling in the folder screen flips the mode back to a list for the tab's page as well,
        // since the mode is shared.
        assertFalse(folder.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(AllVideoFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        folder.findViewById(R.id.folder).performClick();
        assertTrue(folder.recyclerView.getLayoutManager() instanceof GridLayoutManager);

        // A new start reads the saved mode.
        SplashActivity.viewLayout = false;
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Without one permission the splash stays put and starts no timer.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The field was forced false just before, so true can only come from the saved grid choice
        // the splash reads during setup.
        assertTrue(SplashActivity.viewLayout);
    }

    @Test
    public void sortDialogShowsTheSavedOrderAndReordersTheLists() throws Exception {
        StartActivity start = startWithVideos();

        start.findViewById(R.id.sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Index 0 is date_new, the default.
        assertEquals(0, checkedSort(dialog));
        dialog.findViewById(R.id.name_asc).performClick();
        // Name ascending reorders the open page at once.
        assertEquals("[birthday.mp4, holiday.mp4, party.mp4]", names(AllVideoFragment.recyclerView).toString());
        start.findViewById(R.id.sort).performClick();
        // Reopening shows name ascending (index 4) as the checked choice.
        assertEquals(4, checkedSort(ShadowDialog.getLatestDialog()));

        VideoListActivity folder = openFolder(start, "Movies");
        // The folder screen starts in the same saved order, so Movies lists holiday before party.
        assertEquals("[holiday.mp4, party.mp4]", names(folder.recyclerView).toString());
        folder.findViewById(R.id.sort).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(4, checkedSort(dialog));
        dialog.findViewById(R.id.size_large).performClick();
        assertEquals("[party.mp4, holiday.mp4]", names(folder.recyclerView).toString());
        // The folder screen's choice is stored as the shared sort order too.
        assertEquals(6, PreferenceUtil.getSortOrder());
    }

    /** Each of the eight choices gives its own order (initials of the names), on the Video tab. */
    @Test
    public void everySortChoiceHasItsOrder() throws Exception {
        // A fourth video lands between the others on every key: 1024 bytes is the smallest, 100 s
        // the second longest, 1_620_000_000 s the third newest.
        addVideo("Movies", "clip.mp4", 1024, 1_620_000_000L, 100_000);
        StartActivity start = startWithVideos();
        // Worked out from the four videos: size largest is party 8192, birthday 4096, holiday
        // 2048, clip 1024, giving "pbhc"; duration longest is party 3725 s, clip 100 s, holiday 65
        // s, birthday 3 s, giving "pchb".
        String[] orders = {"bpch", "hcpb", "pchb", "bhcp", "bchp", "phcb", "pbhc", "chbp"};

        for (int i = 0; i < SORT_IDS.length; i++) {
            start.findViewById(R.id.sort).performClick();
            ShadowDialog.getLatestDialog().findViewById(SORT_IDS[i]).performClick();
            StringBuilder initials = new StringBuilder();
            for (String name : names(AllVideoFragment.recyclerView)) {
                initials.append(name.charAt(0));
            }
            assertEquals("order " + i, orders[i], initials.toString());
        }
    }

    @Test
    public void searchFiltersTheCurrentPageAndClearingRestoresIt() throws Exception {
        StartActivity start = startWithVideos();
        EditText search = start.findViewById(R.id.search_view);

        start.findViewById(R.id.search).performClick();
        // Running only the filtering step must leave the adapter alone, still 3 videos plus the ad
        // slot, 4 rows.
        filterStep(((VideoAdapter) AllVideoFragment.recyclerView.getAdapter()).getFilter(), "HOL");
        assertEquals(4, AllVideoFragment.recyclerView.getAdapter().getItemCount());
        search.setText("HOL");
        // Typing starts the real filter, so the test waits for the single match.
        awaitCount(AllVideoFragment.recyclerView, 1);
        assertEquals("[holiday.mp4]", names(AllVideoFragment.recyclerView).toString());
        // A video deleted from the results is gone from the whole list too.
        videoMenu(rowOf(AllVideoFragment.recyclerView, "holiday.mp4"), R.id.delete);
        confirm();
        start.findViewById(R.id.search_clear).performClick();
        // 3 rows after clearing: the two remaining videos plus the ad slot.
        awaitCount(AllVideoFragment.recyclerView, 3);
        assertEquals("[birthday.mp4, party.mp4]", names(AllVideoFragment.recyclerView).toString());
        // Clearing the search also brings the toolbar back.
        assertEquals(View.VISIBLE, start.findViewById(R.id.toolbar_lay).getVisibility());

        ((ViewPager) start.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView folders = folderList(start);
        start.findViewById(R.id.search).performClick();
        // On the folders page the same search box filters folders: 2 folders plus the ad slot
        // before, 1 match after.
        filterStep(((VideoFolderAdapter) folders.getAdapter()).getFilter(), "camera");
        assertEquals(3, folders.getAdapter().getItemCount());
        search.setText("camera");
        awaitCount(folders, 1);
        assertEquals("[Camera]", names(folders).toString());
        search.setText("");
        // An empty query restores all 3 rows.
        awaitCount(folders, 3);
    }

    @Test
    public void folderOpensItsVideosTitledWithItsName() throws Exception {
        StartActivity start = startWithVideos();

        // Row 0 is the ad slot, so Movies and Camera sit at rows 1 and 2.
        List<View> rows = rows(folderList(start));
        assertEquals("[Movies, Camera]", names(folderList(start)).toString());
        assertEquals("2 Videos", text(rows.get(1), R.id.duration));
        assertEquals("1 Video", text(rows.get(2), R.id.duration));

        VideoListActivity folder = openFolder(start, "Movies");
        assertEquals("Movies", text(folder.getWindow().getDecorView(), R.id.app_text));
        // Only the Movies videos, newest first.
        assertEquals("[party.mp4, holiday.mp4]", names(folder.recyclerView).toString());
        folder.findViewById(R.id.back).performClick();
        assertTrue(folder.isFinishing());
        // Leaving the folder screen resets VideoFragment.context_value to 0.
        assertEquals(0, VideoFragment.context_value);
    }

    @Test
    public void videoMenuSharesRenamesShowsPropertiesAndDeletes() throws Exception {
        StartActivity start = startWithVideos();

        videoMenu(rowOf(AllVideoFragment.recyclerView, "holiday.mp4"), R.id.share);
        // Share starts a chooser wrapping the send intent, and the stream URI must come from the
        // app's FileProvider authority.
        Intent share = started(start).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.teltatix.videoplayer2020.fileprovider", stream.getAuthority());

        videoMenu(rowOf(AllVideoFragment.recyclerView, "holiday.mp4"), R.id.properties);
        View props = ShadowDialog.getLatestDialog().findViewById(R.id.location).getRootView();
        assertEquals("holiday.mp4", text(props, R.id.name));
        // 2048 bytes is shown as 2 KB; the location is the full file path.
        assertEquals("2 KB", text(props, R.id.fsize));
        assertEquals(holiday.getPath(), text(props, R.id.location));

        videoMenu(rowOf(AllVideoFragment.recyclerView, "holiday.mp4"), R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.ok).performClick();
        // An empty name gives a toast and keeps the dialog open.
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        // The name of another video in the folder is refused, and both files stay.
        ((EditText) rename.findViewById(R.id.newName)).setText("party");
        rename.findViewById(R.id.ok).performClick();
        // The name of another video in the same folder is refused with this toast, and neither
        // file is touched: party keeps its 8192 bytes.
        assertEquals("Rename Fail, Please try again.mp4", ShadowToast.getTextOfLatestToast());
        assertTrue(holiday.exists());
        assertEquals(8192, party.length());
        videoMenu(rowOf(AllVideoFragment.recyclerView, "holiday.mp4"), R.id.rename);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newName)).setText("trip");
        rename.findViewById(R.id.ok).performClick();
        File trip = new File(holiday.getParent(), "trip.mp4");
        assertTrue(trip.exists());
        assertFalse(holiday.exists());
        // A successful rename moves the file on disk, updates the MediaStore row's path and shows
        // the new name in the list.
        assertTrue(storedPaths().contains(trip.getPath()));
        assertTrue(names(AllVideoFragment.recyclerView).contains("trip"));

        videoMenu(rowOf(AllVideoFragment.recyclerView, "party.mp4"), R.id.delete);
        confirm();
        assertFalse(party.exists());
        assertFalse(storedPaths().contains(party.getPath()));
        // Delete needs the confirm dialog; it removes the file and its MediaStore row, leaving
        // birthday and trip.
        assertEquals("[birthday.mp4, trip]", names(AllVideoFragment.recyclerView).toString());
    }

    @Test
    public void selectionCountsSelectsAllSharesDeletesAndEndsOnBack() throws Exception {
        StartActivity start = startWithVideos();
        TextView count = start.findViewById(R.id.select_text);

        // A long click starts selection with that row chosen.
        rowOf(AllVideoFragment.recyclerView, "party.mp4").performLongClick();
        assertEquals(View.VISIBLE, start.findViewById(R.id.select_lay).getVisibility());
        assertEquals("1 selected", count.getText().toString());
        // Back ends selection mode without leaving the activity.
        start.onBackPressed();
        assertEquals(View.GONE, start.findViewById(R.id.select_lay).getVisibility());

        rowOf(AllVideoFragment.recyclerView, "party.mp4").performLongClick();
        ((CheckBox) start.findViewById(R.id.select_all)).setChecked(true);
        // Select-all counts the 3 videos, not the ad slot.
        assertEquals("3 selected", count.getText().toString());
        start.findViewById(R.id.select_share).performClick();
        Intent share = started(start).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Several videos are shared in one ACTION_SEND_MULTIPLE with one stream each.
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        start.findViewById(R.id.select_delete).performClick();
        confirm();
        // Deleting the selection removes every file and MediaStore row and closes the selection
        // bar.
        assertFalse(holiday.exists() || party.exists() || birthday.exists());
        assertTrue(storedPaths().isEmpty());
        assertTrue(names(AllVideoFragment.recyclerView).isEmpty());
        assertEquals(View.GONE, start.findViewById(R.id.select_lay).getVisibility());
    }

    /** A video selected among search results is the one deleted after the search is cleared. */
    @Test
    public void selectionMadeInSearchResultsKeepsItsVideo() throws Exception {
        StartActivity start = startWithVideos();

        start.findViewById(R.id.search).performClick();
        ((EditText) start.findViewById(R.id.search_view)).setText("HOL");
        awaitCount(AllVideoFragment.recyclerView, 1);
        rowOf(AllVideoFragment.recyclerView, "holiday.mp4").performLongClick();
        start.findViewById(R.id.search_clear).performClick();
        // 4 rows after clearing: 3 videos plus the ad slot; the selection made on the filtered
        // list must still point to holiday.
        awaitCount(AllVideoFragment.recyclerView, 4);
        start.findViewById(R.id.select_delete).performClick();
        confirm();
        assertFalse(holiday.exists());
        // Only the chosen video is deleted, not whatever now sits at its row position.
        assertTrue(party.exists() && birthday.exists());
    }

    /** In the folder screen the selection works on its own list; Back first leaves the mode. */
    @Test
    public void folderScreenSelectionDeletesAndBackLeavesTheModeFirst() throws Exception {
        StartActivity start = startWithVideos();
        VideoListActivity folder = openFolder(start, "Movies");

        rowOf(folder.recyclerView, "holiday.mp4").performLongClick();
        assertEquals("1 selected", text(folder.getWindow().getDecorView(), R.id.select_text));
        // The first Back only leaves selection mode; the screen stays open.
        folder.onBackPressed();
        assertFalse(folder.isFinishing());
        assertEquals(View.GONE, folder.findViewById(R.id.select_lay).getVisibility());

        rowOf(folder.recyclerView, "holiday.mp4").performLongClick();
        folder.findViewById(R.id.select_delete).performClick();
        confirm();
        assertFalse(holiday.exists());
        assertTrue(party.exists());
        // The folder screen's own list loses the deleted video.
        assertEquals("[party.mp4]", names(folder.recyclerView).toString());
        // Select-all counts the videos only, not the ad slot the delete's rebuild added.
        rowOf(folder.recyclerView, "party.mp4").performLongClick();
        ((CheckBox) folder.findViewById(R.id.select_all)).setChecked(true);
        // One selected after select-all, though the rebuild after the delete added an ad slot.
        assertEquals("1 selected", text(folder.getWindow().getDecorView(), R.id.select_text));
    }

    @Test
    public void folderMenuPlaysItsVideosAndShowsProperties() throws Exception {
        StartActivity start = startWithVideos();
        View movies = rowOf(folderList(start), "Movies");

        folderMenu(movies, R.id.play);
        // Play starts the player at position 0 with the folder's videos as its playlist, in the
        // folder's sort order.
        Intent play = started(start);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        assertEquals("[party.mp4, holiday.mp4]", names(player.get().findViewById(R.id.playlist)).toString());
        // Destroyed at once so the player does not linger into the properties check below.
        player.destroy();

        folderMenu(movies, R.id.properties);
        View props = ShadowDialog.getLatestDialog().findViewById(R.id.location).getRootView();
        assertEquals("Movies", text(props, R.id.name));
        // For a folder the size field shows the video count and the location its directory.
        assertEquals("2 Videos", text(props, R.id.fsize));
        assertEquals(holiday.getParent(), text(props, R.id.location));
    }

    /** The pages go with the Video tab when it is left, and the system can rebuild them, as on rotation. */
    @Test
    public void videoPagesGoWithTheTabAndAreRebuiltOnRecreation() throws Exception {
        holiday = addVideo("Movies", "holiday.mp4", 2048, 1_600_000_000L, 65_000);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        StartActivity start = controller.get();
        // Leaving for the settings tab and coming back must leave exactly 2 video pages, with no
        // stale copies piling up.
        start.findViewById(R.id.me).performClick();
        idle();
        start.findViewById(R.id.video).performClick();
        idle();
        int pages = 0;
        for (Fragment f : fragments(start)) {
            pages += f instanceof AllVideoFragment || f instanceof VideoFolderFragment ? 1 : 0;
        }
        assertEquals(2, pages);

        // recreate() tears the activity down and rebuilds it from saved state; the rebuilt pages
        // must load their lists again.
        controller.recreate();
        idle();
        assertEquals("[holiday.mp4]", names(AllVideoFragment.recyclerView).toString());
        assertEquals("[Movies]", names(folderList(controller.get())).toString());
    }

    /** With no videos there are no folders; a search on the folders page then finds nothing to filter. */
    @Test
    public void searchOnAnEmptyFoldersPage() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        ((ViewPager) start.findViewById(R.id.viewPager)).setCurrentItem(1);
        start.findViewById(R.id.search).performClick();
        ((EditText) start.findViewById(R.id.search_view)).setText("movies");
        idle();
        // With no folders the list never gets an adapter, and typing a query must not fail on
        // that.
        assertNull(folderList(start).getAdapter());
    }

    /** Each MediaStore cursor the video lists open is closed, and each metadata reader released. */
    @Test
    @Config(shadows = CountingRetriever.class)
    public void videoListsCloseTheirCursorsAndReleaseTheirReaders() throws Exception {
        // The list is static, so it is emptied first to count only this test's cursors.
        TrackingMediaStore.cursors.clear();
        // Registers the counting provider under the "media" authority, so the app's MediaStore
        // queries go through it.
        Robolectric.setupContentProvider(TrackingMediaStore.class, "media");
        StartActivity start = startWithVideos();
        openFolder(start, "Movies");

        // The videos, the folder ids, one per folder (2), and the folder screen.
        assertEquals(5, TrackingMediaStore.cursors.size());
        for (Cursor cursor : TrackingMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
        // Every setDataSource was matched by a release.
        assertEquals(0, CountingRetriever.open);
    }

    /** The MediaStore stand-in, keeping the cursors it hands out for the video table. */
    public static class TrackingMediaStore extends MediaStoreProvider {
        /**
         * Only video-table cursors are kept, so audio queries do not change the count of 5.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            if (uri.getPath().contains("/video/")) {
                cursors.add(cursor);
            }
            return cursor;
        }
    }

    /** Counts the metadata readers given a video and not yet released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        static int open;

        @Override
        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            // Counts each reader given a source; release below subtracts one, so the count is 0
            // only when every reader was released.
            open++;
            super.setDataSource(context, uri);
        }

        @Implementation
        protected void release() {
            open--;
        }
    }

    @Test
    public void backShowsRatingUntilFourStarsThenExitDialog() throws Exception {
        StartActivity start = startWithVideos();

        // The first Back shows the rating dialog.
        start.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star_3).performClick();
        // Three stars only thank the user; the dialog stays until dismissed, and the next Back
        // shows it again.
        assertEquals("Thanks for your rating", text(rate.getWindow().getDecorView(), R.id.rate_des));
        rate.dismiss();
        start.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.star_4));
        rate.findViewById(R.id.star_4).performClick();
        // Four stars open a store page with ACTION_VIEW, close the dialog and save video_rate as
        // 111.
        assertEquals(Intent.ACTION_VIEW, started(start).getAction());
        assertFalse(rate.isShowing());
        assertEquals(111, Pref.getIntValue(app, "video_rate", 0));

        start.onBackPressed();
        // Once rated, Back shows the exit dialog instead, and its exit button finishes the
        // activity.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.cancle));
        exit.findViewById(R.id.exit).performClick();
        assertTrue(start.isFinishing());
    }

    /** The folders page row named folderName opens VideoListActivity through the started intent. */
    private VideoListActivity openFolder(StartActivity start, String folderName) {
        // The click goes to the row's card view, which carries the listener.
        rowOf(folderList(start), folderName).findViewById(R.id.card).performClick();
        Intent intent = started(start);
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent, so the folder it receives is the one the
        // row sent.
        VideoListActivity folder = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle();
        return folder;
    }

    private static RecyclerView folderList(StartActivity start) {
        for (Fragment f : fragments(start)) {
            // isAdded skips a folders page no longer attached, such as one left from before a
            // recreation.
            if (f instanceof VideoFolderFragment && f.isAdded()) {
                return f.getView().findViewById(R.id.rec);
            }
        }
        throw new AssertionError("no folders page");
    }

    /** Texts of R.id.name in the list's rows, ad slots left out. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            TextView name = row.findViewById(R.id.name);
            // Ad slot rows have no R.id.name and are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View rowOf(RecyclerView list, String name) {
        for (View row : rows(list)) {
            if (row.findViewById(R.id.name) != null && name.equals(text(row, R.id.name))) {
                return row;
            }
        }
        // Fails the test when no row has that name.
        throw new AssertionError("no row " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void videoMenu(View row, int item) {
        // Video rows open their popup from R.id.extra, folder rows from R.id.option.
        row.findViewById(R.id.extra).performClick();
        clickPopup(item);
    }

    private static void folderMenu(View row, int item) {
        row.findViewById(R.id.option).performClick();
        clickPopup(item);
    }

    private static void clickPopup(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the menu item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Presses the positive button of the latest alert dialog; its handler runs on the looper. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AppCompat or a platform AlertDialog, and each type has its
        // own getButton, so the cast follows its actual type.
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // The click handler's work is posted, so the looper is drained before callers check files
        // and lists.
        idle();
    }

    private static int checkedSort(Dialog dialog) {
        for (int i = 0; i < SORT_IDS.length; i++) {
            if (((RadioButton) dialog.findViewById(SORT_IDS[i])).isChecked()) {
                return i;
            }
        }
        // -1 means no sort choice is checked.
        return -1;
    }

    /**
     * The part of a search that a device runs on the filter's own thread; it must leave the list
     * shown alone. (The host's Filter runs a whole search at once on the main thread.)
     */
    private static void filterStep(Filter filter, String query) throws Exception {
        // performFiltering is protected, so it is reached by reflection.
        Method step = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        step.setAccessible(true);
        step.invoke(filter, query);
    }

    /** Waits for the search filter's background pass until the list shows count rows. */
    private static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        // Up to 100 tries 20 ms apart, about 2 s, each draining the looper so published results
        // reach the list.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
        // On timeout the assertion reports the expected and actual row counts.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private List<String> storedPaths() {
        List<String> paths = new ArrayList<>();
        // Reads the DATA path of every video row still in the MediaStore; try-with-resources
        // closes the cursor.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }
}
