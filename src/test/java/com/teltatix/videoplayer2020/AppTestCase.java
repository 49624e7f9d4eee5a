package com.teltatix.videoplayer2020;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediastore.MediaStoreProvider;

/**
 * The host set-up every test shares: the MediaStore stand-in under the authority "media", the
 * permissions SplashActivity asks for, media files on external storage that the host's media
 * player and metadata reader know, and a reset of the app's static state after each test, since
 * Robolectric keeps it from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[] STATIC_HOLDERS = {
            "ApplicationMYPlayer", "AudioFragment", "FragmentPlaylistFolder", "FragmentPlaylistSongs",
            "FragmentSongByFolder", "MYPLayerDBHelper", "MediaController", "MusicPreferance", "MyApplication",
            "NotificationManagerNew", "PhoneMediaControl", "PlaylistFolderPlayTableHelper",
            "PlaylistSongsPlayTableHelper", "Pref", "SplashActivity", "Video.AdManager", "Video.AllVideoFragment",
            "Video.PreferenceUtil", "Video.VideoAdapter", "Video.VideoFolderAdapter", "Video.VideoFolderFragment",
            "Video.VideoFragment", "Video.VideoListActivity", "com.karumi.dexter.Dexter"};

    private static Map<Field, Object> initialStatics;

    protected Application app;
    protected File storage;

    @Before
    public void setUpHost() throws Exception {
        initialStatics();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        storage = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDownHost() throws Exception {
        MediaController.getInstance().cleanupPlayer(app, false, false);
        resetStatics();
    }

    /**
     * Puts every static field of the app's classes (and Dexter's, whose unanswered request would
     * block the next test's) back to the value it had when the first test began; collections and
     * selections are emptied instead, since their objects are shared.
     */
    private static void resetStatics() throws Exception {
        for (Map.Entry<Field, Object> entry : initialStatics().entrySet()) {
            Object value = entry.getKey().get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof SparseBooleanArray) {
                ((SparseBooleanArray) value).clear();
            } else {
                entry.getKey().set(null, entry.getValue());
            }
        }
    }

    private static Map<Field, Object> initialStatics() throws Exception {
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            for (String name : STATIC_HOLDERS) {
                for (Field f : Class.forName(name.startsWith("com.") ? name : "com.teltatix.videoplayer2020." + name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        initialStatics.put(f, f.get(null));
                    }
                }
            }
        }
        return initialStatics;
    }

    /**
     * A video file of the given size in a folder of external storage, its MediaStore row (the
     * stand-in fills name, size and folder from the file) and its length for the metadata reader.
     */
    protected File addVideo(String folder, String name, int bytes, long modifiedSeconds, long durationMs) throws IOException {
        File file = writeFile(folder, name, bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /**
     * A song file in a folder of external storage, its MediaStore music row, and its length for
     * the host's media player and metadata reader. Returns the row's id.
     */
    protected int addSong(String folder, String fileName, String title, String artist, String album, String genre,
                          long durationMs, long addedSeconds) throws IOException {
        File file = writeFile(folder, fileName, 1024);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put("genre", genre);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.DATE_ADDED, addedSeconds);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri row = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return Integer.parseInt(row.getLastPathSegment());
    }

    private File writeFile(String folder, String name, int bytes) throws IOException {
        File dir = new File(storage, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Runs what is queued on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row views an adapter binds for each of its positions, as the list would show them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        return views;
    }

    /** Folder-style rows (folder, album, artist, genre) as "title count". */
    protected static List<String> folderRows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(R.id.txtFolderTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtFolderPath)).getText());
        }
        return texts;
    }

    /** The songs' titles, in order. */
    protected static String songTitles(List<SongDetail> songs) {
        List<String> titles = new ArrayList<>();
        for (SongDetail song : songs) {
            titles.add(song.getTitle());
        }
        return titles.toString();
    }

    /** The activity's fragments, then those that each added fragment holds in its own manager. */
    protected static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return all;
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
