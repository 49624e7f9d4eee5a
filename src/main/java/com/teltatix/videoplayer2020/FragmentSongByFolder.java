/*
 * Lists the audio files of one folder, filtered by the current screen mode, and drives playback
 * and per-song actions for them. newInstance stores the folder and an optional song in static
 * fields. onCreateView then builds the RecyclerView and adapter, and loadAllSongs registers a load
 * callback with PhoneMediaControl and asks it for the folder's music. The callback filters the
 * result into songList, then plays the requested song, plays the first song, or only redraws the
 * list. Adapter rows call back into the fragment through playSongs, setSelectedPosition and
 * menuOnClick, whose actions edit playlists, the global queue, ringtones, sharing, details and
 * deletion. Playback state is shared through static fields of MusicPreferance and MediaController,
 * and the callbacks registered with MediaController in loadAllSongs are cleared in onDestroy.
 */
package com.teltatix.videoplayer2020;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * The fragment owns songList, and the adapter is given that same list object, so any change to
 * songList shows on screen only after one of the adapter's notify calls.
 */
public class FragmentSongByFolder extends Fragment {

    private RecyclerView recycler_songslist;
    /**
     * Created once in setupInitialViews over songList. Its row layout is fixed from the screen
     * name at that moment.
     */
    public AllSongsListAdapter mAllSongsListAdapter;
    /**
     * Filled only by the load callback in loadAllSongs. The positions that menuOnClick, playSongs
     * and deleteSong receive are indexes into this list, so they hold only until the list is
     * reloaded or an item is removed.
     */
    public ArrayList<SongDetail> songList = new ArrayList<>();
    /**
     * Static, so every instance shares it. Each newInstance call overwrites it, and the filter,
     * title, playlist calls and deleteSong all read whatever was stored last.
     */
    public static FolderDetail folderDetail;
    /**
     * The song to start when the load finds it in this folder. When it is null, the load callback
     * takes the first-song or redraw path instead.
     */
    public static SongDetail songDetail;
    /**
     * Set from getActivity in onCreateView before setupInitialViews runs, because ToastMessage and
     * the dialogs are built with it.
     */
    public Context context;
    /**
     * Opened on the private "VALUES" file. It is only read by the Back key listener, which runs
     * after onCreateView has assigned it.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Hidden as soon as it is found in setupInitialViews, so this screen never shows the floating
     * menu.
     */
    FloatingActionMenu menu_main;
    /**
     * isFirstSongPlay selects autoplay of row 0 when no starting song is given. isSongPlay is set
     * true when playback starts or the song changes, and set to the pushed value by the play/pause
     * callback.
     */
    Boolean isFirstSongPlay = false, isSongPlay = false;
    /**
     * The text field of the most recently opened create-playlist dialog. CustomListener reads it
     * through this field, so opening a new dialog replaces the field both handlers see.
     */
    EditText input;
    /**
     * Created in setupInitialViews, so it is only usable after onCreateView has run.
     */
    ToastMessage toastMessage;

    /**
     * Stores the song and folder in the static fields instead of an arguments bundle, so the
     * values are in place before onCreateView reads them.
     */
    public static FragmentSongByFolder newInstance(SongDetail song, FolderDetail folder, Context context) {
        FragmentSongByFolder fragmentSongByFolder = new FragmentSongByFolder();
        folderDetail = folder;
        songDetail = song;
        return fragmentSongByFolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View inflate = inflater.inflate(R.layout.fragment_allsongs_byfolder, container, false);
        // Must come before setupInitialViews, which builds ToastMessage from this context.
        context = getActivity();
        setupInitialViews(inflate);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The list is autoplayed from its first song when the "Folder" argument is 0 or
            // missing. When there are no arguments at all, isFirstSongPlay stays false. Read
            // before loadAllSongs, whose load completes before it returns.
            int position = bundle.getInt("Folder", 0);
            if (position == 0) {
                isFirstSongPlay = true;
            }
        }
        loadAllSongs();
        // Assigned after loadAllSongs. Nothing in the load path reads it; only the key listener
        // below does, and that runs later.
        sharedPreferences = getActivity().getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        // Without a folder the activity title is left as it was, and loadAllSongs also skips the
        // load, so the list stays empty.
        if (folderDetail != null) {
            getActivity().setTitle(folderDetail.getTitle());
        }
        // On the Search screen no key listener is installed, so Back is left to the host activity
        // there.
        if (MusicPreferance.activeLastScreen != "Search") {
            // A view only receives key events while it holds focus, so it is made focusable in
            // touch mode and asks for focus before the listener is set.
            inflate.setFocusableInTouchMode(true);
            inflate.requestFocus();
            inflate.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event acts. Returning false for other actions lets the up
                    // event pass on without a second replace.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return false;

                    // Back is consumed by returning true: FRAGMENT is stored as 0 and the folder
                    // list fragment replaces this one.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            // The replace is committed without a back-stack entry, so this
                            // fragment is destroyed and onDestroy clears its MediaController
                            // callbacks.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            sharedPreferences.edit().putInt("FRAGMENT", 0).apply();
                            transaction.replace(R.id.fragment, new FragmentAllFolders());
                            transaction.commit();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        return inflate;
    }

    @Override
    public void onDestroy() {
        // Both static callbacks were set in loadAllSongs and point into this fragment's adapter.
        // Clearing them before super.onDestroy means the static fields stop holding this fragment.
        MediaController.changeSongsInterface = null;
        MediaController.playPushInterface = null;
        super.onDestroy();
    }

    /**
     * Wires the list to songList while it is still empty. The load callback later fills it and
     * calls notifyDataSetChanged.
     */
    private void setupInitialViews(View view) {
        recycler_songslist = view.findViewById(R.id.recycler_allSongs);
        // A vertical linear layout manager, which RecyclerView needs before it can lay out any
        // row.
        recycler_songslist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_songslist.setItemAnimator(new DefaultItemAnimator());
        // activeLastScreen is passed once here. getItemViewType uses this copy, so every row has
        // the same layout even if the global screen name changes later.
        mAllSongsListAdapter = new AllSongsListAdapter(getActivity(), songList, MusicPreferance.activeLastScreen);
        recycler_songslist.setAdapter(mAllSongsListAdapter);
        toastMessage = new ToastMessage(context);
        menu_main = view.findViewById(R.id.menu_main);
        menu_main.setVisibility(View.GONE);
    }

    /**
     * Registers the load callback before starting the load so the result always has a receiver,
     * then installs the song-change and play/pause callbacks on MediaController.
     */
    private void loadAllSongs() {
        PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> allMusic) throws IOException {
                if (allMusic == null && allMusic.size() < 0) {
                    return;
                }
                // songList is emptied first, so a load that runs again with a recreated view
                // does not list the songs twice.
                songList.clear();
                // A song is kept only if it lies directly in this folder and its extension is
                // listed in fileextensionlist. The screen name then adds a duration rule.
                for (int a = 0; a < allMusic.size(); a++) {
                    SongDetail songDetail = allMusic.get(a);
                    // getParent of "/sdcard/Music/a.mp3" is "/sdcard/Music". The equals test is
                    // exact, so songs in subfolders, or in a folder path written with a trailing
                    // slash, do not match.
                    String folder_path = new File(songDetail.getPath()).getParent();

                    Boolean isAdded = false;
                    // FolderMusic keeps songs longer than MusicPreferance.duration and MiniTracks
                    // keeps shorter ones. With duration 30000, a song of exactly 30000 is kept by
                    // neither. Integer.parseInt throws NumberFormatException on a non-numeric
                    // duration, and that exception leaves the callback.
                    if (MusicPreferance.activeLastScreen == "FolderMusic") {
                        isAdded = folder_path.equals(folderDetail.getPath()) && MusicPreferance.fileextensionlist.contains(songDetail.getExtension()) && MusicPreferance.duration < Integer.parseInt(songDetail.getDuration());
                    }
                    if (MusicPreferance.activeLastScreen == "MiniTracks") {
                        isAdded = folder_path.equals(folderDetail.getPath()) && MusicPreferance.fileextensionlist.contains(songDetail.getExtension()) && MusicPreferance.duration > Integer.parseInt(songDetail.getDuration());
                    }
                    // Search uses only the folder and extension tests, with no duration limit.
                    if (MusicPreferance.activeLastScreen == "Search") {
                        isAdded = folder_path.equals(folderDetail.getPath()) && MusicPreferance.fileextensionlist.contains(songDetail.getExtension());
                    }
                    if (isAdded) {
                        songList.add(songDetail);
                    }
                }
                // With both a starting song and a folder, the song is looked up in the filtered
                // list by title and path together, so two files with the same title in different
                // places are told apart.
                if (songDetail != null && folderDetail != null) {
                    int pos = -1;
                    // The first match wins, and pos stays -1 when the starting song was filtered
                    // out or is missing.
                    for (int b = 0; b < songList.size(); b++) {
                        SongDetail s = songList.get(b);
                        if (s.getTitle().equals(songDetail.getTitle()) && s.getPath().equals(songDetail.getPath())) {
                            pos = b;
                            break;
                        }
                    }
                    // When the requested song is not in this list, both global queues are emptied
                    // and nothing is played. Only the redraw below runs.
                    if (pos == -1) {
                        MusicPreferance.playlist.clear();
                        MusicPreferance.shuffledPlaylist.clear();
                    } else {
                        MusicPreferance.activeSongsListName = MusicPreferance.activeLastScreen;
                        // The bare title, as in playSongs, which setSelectedPosition and
                        // deleteSong compare with folderDetail.getTitle().
                        MusicPreferance.activeFolderName = folderDetail.getTitle();
                        MusicPreferance.activeSongsListName = "Search";
                        // Remembered globally so other screens can tell which folder the queue
                        // came from.
                        MusicPreferance.playingFolderDetail = folderDetail;
                        MusicPreferance.shuffledPlaylist.clear();

                        // Shuffle state 2 shuffles over the list from getAllSuffleList; any other
                        // state shuffles over this folder's songs. shuffledPlaylist was emptied
                        // just before either call.
                        if (MusicPreferance.getShuffelState(context) == 2) {
                            MediaController.getInstance();
                            MediaController.shuffleList(MediaController.getInstance().getAllSuffleList());
                        } else {
                            MediaController.getInstance();
                            MediaController.shuffleList(songList);
                        }

                        // This local shadows the static songDetail and names the matched item
                        // inside songList. setPlaylist is handed that object, not the static one.
                        SongDetail songDetail = songList.get(pos);
                        AudioFragment.loadSongsDetails(songDetail);
                        if (songDetail != null) {
                            // If this exact song is already playing and not paused, the choice
                            // pauses it. Otherwise the whole filtered list becomes the playlist,
                            // starting at this song, tagged with the SongSByFolder ordinal and the
                            // folder path.
                            if (MediaController.getInstance().isPlayingAudio(songDetail) && !MediaController.getInstance().isAudioPaused()) {
                                MediaController.getInstance().pauseAudio(songDetail);
                            } else {
                                MediaController.getInstance().setPlaylist(songList, songDetail, PhoneMediaControl.SonLoadFor.SongSByFolder.ordinal(), -1, "" + folderDetail.getPath());
                            }
                        }
                        isSongPlay = true;
                    }
                    mAllSongsListAdapter.notifyDataSetChanged();
                } else {
                    // A folder where no song matched the filters has no first song to play.
                    if (isFirstSongPlay && !songList.isEmpty()) {
                        // Takes the same path as a row tap on row 0, including the shuffle rebuild
                        // and setPlaylist.
                        playSongs(0);
                    } else {
                        // Without autoplay, isSongPlay is raised only while audio is not paused,
                        // and the list is redrawn so the playing row is highlighted.
                        if (!MediaController.getInstance().isAudioPaused()) {
                            isSongPlay = true;
                        }
                        mAllSongsListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // No load is started without a folder, so the callback above never runs from here and
        // songList stays empty.
        if (folderDetail != null) {
            phoneMediaControl.loadMusicList(getActivity(), -1L, PhoneMediaControl.SonLoadFor.SongSByFolder, folderDetail.getPath());
        }

        MediaController.getInstance();
        // When the player moves to another song, the whole list is redrawn so setSelectedPosition
        // moves the highlight and the equalizer to the new row.
        MediaController.setChanegSonginterface(new MediaController.changeSongsInterface() {
            @Override
            public void triggerChaneSongs(SongDetail songDetail) {
                isSongPlay = true;
                mAllSongsListAdapter.notifyDataSetChanged();
            }
        });

        // Play and pause pushes redraw every row because setSelectedPosition switches between the
        // equalizer and the album art on the paused state.
        MediaController.setPlayPushInterface(new MediaController.PlayPushInterface() {
            @Override
            public void triggerPlayPushSongs(Boolean playpas) {
                isSongPlay = playpas;
                mAllSongsListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies srcDir into dstDir under its own name, so "/a/song.mp3" into "/b" gives
     * "/b/song.mp3". A directory is walked recursively, each child going into "dst/<name>". Every
     * Exception is caught and printed, so a caller's catch only sees Errors.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir)
            throws Throwable {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                // If list returns null, the NullPointerException from files.length is caught below
                // and only logged. An empty directory creates nothing at the destination, since
                // directories are only made as parents of copied files.
                String[] files = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String childPath = (new File(src, files[i]).getPath());
                    copyFileOrDirectory(childPath, dst.getPath());
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent directories and the target first, then streams the whole source into it
     * through NIO channels starting at offset 0. An IOException from opening or transferring
     * reaches the caller after both channels are closed.
     */
    public static void copyFile(File sourceLocation, File targetLocation)
            throws Throwable {

        if (!targetLocation.getParentFile().exists()) {
            targetLocation.getParentFile().mkdirs();
        }
        if (!targetLocation.exists()) {
            targetLocation.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceLocation).getChannel();
            // FileOutputStream truncates an existing target, so copying over an earlier ringtone
            // copy replaces its content instead of appending.
            destination = new FileOutputStream(targetLocation).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            // Each channel is closed on its own null check, so a failure opening the destination
            // still closes the source. Closing a stream's channel also closes the stream.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Shows the popup first and attaches the listener right after; the listener is in place before
     * the user can pick. position indexes songList and song is that row's item; each case uses one
     * or the other. Every item returns true, marking the click handled.
     */
    public void menuOnClick(PopupMenu popup, SongDetail song, View v, int position) {
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.addtoplaylist:
                        // "Create new playlist" is put at index 0 ahead of the stored playlists,
                        // so a dialog index greater than 0 maps straight to playlists.get(item)
                        // and index 0 opens the name dialog.
                        ArrayList<PlayListDetail> playlists = new ArrayList<>();
                        playlists.add(new PlayListDetail("Create new playlist", 0, 0));
                        playlists.addAll(PlaylistFolderPlayTableHelper.getInstance(context).getPlayList());
                        // The dialog needs plain titles, so the titles are copied out in the same
                        // order as playlists.
                        CharSequence[] playListItem = new CharSequence[playlists.size()];
                        for (int j = 0; j < playlists.size(); j++) {
                            playListItem[j] = playlists.get(j).getTitle();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Make your selection");
                        builder.setItems(playListItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item != 0) {
                                    // The row's song is appended to the chosen playlist by its id.
                                    // The last argument is passed as 0.
                                    MediaController.getInstance().addPlayListSong(context, songList.get(position), playlists.get(item).getId(), 0);
                                    new ToastMessage(context).message("song add");
                                } else {
                                    // A second dialog asks for the new playlist's name, using the
                                    // dialog_text_input layout.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle("");
                                    // I'm using fragment here so I'm using getView() to provide ViewGroup
                                    // but you can provide here any other instance of ViewGroup from your Fragment / Activity
                                    View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_input, (ViewGroup) getView(), false);
                                    // Set up the input
                                    input = viewInflated.findViewById(R.id.input);
                                    builder.setView(viewInflated);
                                    // Set up the buttons
                                    builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String myAction = input.getText().toString();
                                            if (myAction.length() != 0) {
                                                dialog.dismiss();
                                                MediaController.getInstance().insertPlayList(context, new PlayListDetail(myAction, 0, 0), songList.get(which));
                                                new ToastMessage(context).message("Playlist crated and song add");
                                            } else {
                                                input.setError("Playlist name not valid!");
                                                toastMessage.message("Playlist name not valid!");
                                            }
                                        }
                                    });
                                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    // The buttons only exist once the dialog is shown, so show
                                    // comes before getButton. Before that, getButton returns null.
                                    final Dialog alertDialog = builder.create();
                                    alertDialog.setCanceledOnTouchOutside(true);
                                    alertDialog.show();
                                    // colorPrimary is resolved from the activity theme at run
                                    // time, so the button text follows the current theme.
                                    TypedValue typedValue = new TypedValue();
                                    getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                                    int colorPrimary = typedValue.data;
                                    Button negative = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                    if (negative != null)
                                        negative.setTextColor(colorPrimary);

                                    // The positive button is re-wired so the dialog stays open on invalid input
                                    Button positive = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                    // CustomListener receives the row position captured by this
                                    // menu, so the new playlist gets that row's song. Setting a
                                    // plain click listener on the button takes over its click, and
                                    // the dialog closes only when CustomListener dismisses it.
                                    positive.setOnClickListener(new CustomListener(alertDialog, position));
                                    if (positive != null)
                                        positive.setTextColor(colorPrimary);
                                }
                            }
                        });
                        // The playlist chooser shows after the create-dialog branch has been
                        // wired, and the code in that branch runs only when index 0 is picked.
                        builder.create().show();
                        break;
                    // Moves or inserts the song right after the playing song. The removal happens
                    // before the lookup, so the index is taken in the shortened list. [A,B,C]
                    // playing C, song A: remove gives [B,C], C is at 1, insert at 2 gives [B,C,A].
                    // If the playing song is not in the queue, indexOf is -1 and the song goes to
                    // the front.
                    case R.id.plnext:
                        int plNext = MusicPreferance.playlist.indexOf(songList.get(position));
                        if (plNext != -1) {
                            MusicPreferance.playlist.remove(plNext);
                            MusicPreferance.playlist.add(MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail()) + 1, songList.get(position));
                        } else {
                            MusicPreferance.playlist.add(MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail()) + 1, songList.get(position));
                        }
                        break;
                    // Moves the song to the end, or appends it if absent. [A,B,C] with song A
                    // becomes [B,C,A]; with a new song D it becomes [A,B,C,D].
                    case R.id.addtoqueue:
                        int pos = MusicPreferance.playlist.indexOf(songList.get(position));
                        if (pos != -1) {

                            MusicPreferance.playlist.remove(pos);
                            MusicPreferance.playlist.add(MusicPreferance.playlist.size(), songList.get(position));
                        } else {
                            MusicPreferance.playlist.add(MusicPreferance.playlist.size(), songList.get(position));
                        }
                        break;
                    // From API 23, setting the default ringtone needs the WRITE_SETTINGS grant,
                    // which canWrite reports. Without it a warning dialog from AskPermission is
                    // shown instead.
                    case R.id.setringtone:
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            if (Settings.System.canWrite(getActivity())) {
                                // The copy goes to a "Ringtones" directory at the root of external
                                // storage, created on first use.
                                final File ringDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                                if (!ringDir.exists()) {
                                    ringDir.mkdirs();
                                }
                                // A copy is placed in the Ringtones directory below, and the
                                // MediaStore row points at that copy ringtoneFile, as a ringtone and not
                                // music, so the song keeps its own row.
                                File ringtoneFile = new File(ringDir, new File(song.getPath()).getName());
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                values.put(MediaStore.Audio.Media.ARTIST, song.getArtist());
                                // Exactly one role flag is set, and IS_MUSIC is false, so the copy
                                // is listed as a ringtone only.
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                // getContentUriForPath picks the internal or external audio table
                                // from the path, so the delete and the insert below both work on
                                // the table that holds the copy.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                // Any existing MediaStore row with the same DATA path is deleted
                                // first, so the insert does not leave two rows for one file. The
                                // new row's URI becomes the default ringtone. The copy is made
                                // after it, since deleting a media row also deletes its file.
                                getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                try {
                                    // If the copy fails, it is only logged.
                                    copyFileOrDirectory(song.getPath(), ringDir.getPath());
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                // The inserted row's URI becomes the default phone ringtone. The
                                // toast text is shown after these calls whatever they returned.
                                Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                                toastMessage.message("Ringtone Set Succesfully");
                            } else {
                                AskPermission.dialogWarning(getActivity());
                            }
                        } else {
                            // Before API 23 WRITE_SETTINGS is granted at install time, so this
                            // branch runs the same copy, delete, insert and set steps with no
                            // run-time check.
                            final File ringDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                            if (!ringDir.exists()) {
                                ringDir.mkdirs();
                            }
                            File ringtoneFile = new File(ringDir, new File(song.getPath()).getName());
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                            values.put(MediaStore.Audio.Media.ARTIST, song.getArtist());
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                            getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                            try {
                                copyFileOrDirectory(song.getPath(), ringDir.getPath());
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            Uri newUri = getActivity().getContentResolver().insert(uri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                            toastMessage.message("Ringtone Set Succesfully");
                        }
                        break;
                    case R.id.sharesong:
                        // A content URI of the app's FileProvider, which receiving apps can open.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.teltatix.videoplayer2020.fileprovider", new File(song.getPath()));
                        // ACTION_SEND with the content URI in EXTRA_STREAM. The chooser lets the
                        // user pick the receiving app each time.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");//set mime type as per requirement
                        share.putExtra(Intent.EXTRA_STREAM, uri);//pass uri here
                        startActivity(Intent.createChooser(share, "Share Sound File"));
                        break;
                    // Deletion happens only from the dialog's Delete button. The null listener on
                    // the other button just closes the dialog.
                    case R.id.deletesong:
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Confirm delete")
                                .setMessage("Are you sure you want to delete this file? " + "\n \n " + song.getTitle())
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteSong(position);
                                    }
                                })
                                .setNegativeButton("Cancle", null)
                                .show();
                        break;
                    // Shows title, path, artist and duration in the sonf_detail_alert layout. Only
                    // the duration view is checked for null, so the other views must exist in that
                    // layout.
                    case R.id.songdetails:
                        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        // Inflated with a null parent, because the dialog supplies the parent when
                        // setView attaches it.
                        final View view = inflater.inflate(R.layout.sonf_detail_alert, null);
                        TextView txtFileName = view.findViewById(R.id.txtfilename);
                        txtFileName.setText(song.getTitle());
                        TextView txtLocation = view.findViewById(R.id.txtfilelocation);
                        txtLocation.setText(song.getPath());
                        TextView txtArtist = view.findViewById(R.id.txtfileartist);
                        txtArtist.setText(song.getArtist());
                        TextView txtDuration = view.findViewById(R.id.txtfileduration);
                        if (txtDuration != null) {
                            // Long.valueOf throws on a non-numeric duration. The ms are shown as
                            // minutes and seconds, so 185000 shows as "3:05" and 0
                            // shows as "-:--".
                            long duration = Long.valueOf(song.getDuration()) / 1000;
                            if (duration == 0) {
                                txtDuration.setText("-:--");
                            } else {
                                txtDuration.setText(String.format("%d:%02d", duration / 60, duration % 60));
                            }
                        }
                        alert.setView(view);
                        final AlertDialog props = alert.create();
                        // Outside touches do not close this dialog, so it is closed only through
                        // its Ok button.
                        props.setCanceledOnTouchOutside(false);
                        props.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        props.dismiss();
                                    }
                                });
                        props.show();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Makes this list the active one in MusicPreferance, rebuilds the shuffle list, then plays or
     * pauses songList.get(position). position must be a valid index and folderDetail must be set,
     * otherwise an exception is thrown before anything is played.
     */
    public void playSongs(int position) throws IOException {
        // setSelectedPosition compares activeSongsListName with activeLastScreen, so setting them
        // equal here lets this screen's rows be highlighted.
        MusicPreferance.activeSongsListName = MusicPreferance.activeLastScreen;
        MusicPreferance.activeFolderName = folderDetail.getTitle();
        MusicPreferance.playingFolderDetail = folderDetail;
        MusicPreferance.shuffledPlaylist.clear();
        if (MusicPreferance.getShuffelState(context) == 2) {
            MediaController.getInstance();
            MediaController.shuffleList(MediaController.getInstance().getAllSuffleList());
        } else {
            MediaController.getInstance();
            MediaController.shuffleList(songList);
        }
        // A local that shadows the static songDetail, so later reads of the static field still see
        // the song passed to newInstance.
        SongDetail songDetail = songList.get(position);

        AudioFragment.loadSongsDetails(songDetail);
        if (songDetail != null) {
            if (MediaController.getInstance().isPlayingAudio(songDetail) && !MediaController.getInstance().isAudioPaused()) {
                MediaController.getInstance().pauseAudio(songDetail);
            } else {
                MediaController.getInstance().setPlaylist(songList, songDetail, PhoneMediaControl.SonLoadFor.SongSByFolder.ordinal(), -1, "" + folderDetail.getPath());
            }
        }
        // Redrawing every row moves the highlight and equalizer to the new song at once instead of
        // waiting for a player callback.
        isSongPlay = true;
        mAllSongsListAdapter.notifyDataSetChanged();
    }

    /**
     * Draws one row as plain or highlighted. A row is highlighted only when the active list name
     * matches the current screen and the row holds the song MediaController reports as playing.
     * Rows are recycled, so each call resets the row fully before applying the highlight.
     */
    public void setSelectedPosition(SongDetail songDetail, LinearLayout song_row, EqualizerView equalizer, ImageView imageSongThm, String albumArtUri, int colorDrawerItemSelected) {
        // && binds tighter than ||, so this reads as three pairs of equal list name and screen
        // name. Unless they agree and the row holds the playing song, the row is drawn plain.
        if (!((MusicPreferance.activeSongsListName.equals("FolderMusic") && MusicPreferance.activeLastScreen.equals("FolderMusic")) || (MusicPreferance.activeSongsListName.equals("MiniTracks") && MusicPreferance.activeLastScreen.equals("MiniTracks")) || MusicPreferance.activeSongsListName.equals("Search") && MusicPreferance.activeLastScreen.equals("Search")) || !MediaController.getInstance().checkisPlayingSong(songDetail)) {
            boolean isSelect = MediaController.getInstance().checkisPlayingSong(songDetail);
            // Picasso loads the MediaStore album-art URI into the thumbnail, and the default art
            // shows while loading and when no art exists.
            Picasso.with(context).load(albumArtUri).placeholder(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).into(imageSongThm);
            // The background and equalizer are reset on every bind, so a recycled view that once
            // held the playing song does not keep its highlight.
            song_row.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
            equalizer.setVisibility(View.GONE);
            equalizer.stopBars();
        } else {
            boolean isSelect = MediaController.getInstance().checkisPlayingSong(songDetail);
            if (!isSelect) {
                isSelect = MusicPreferance.activeFolderName.equals(folderDetail.getTitle());
            }
            Picasso.with(context).load(albumArtUri).placeholder(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).into(imageSongThm);
            song_row.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
            equalizer.setVisibility(View.GONE);
            equalizer.stopBars();
            // Keeps the RGB of colorPrimary and sets its alpha to 0x30 (48 of 255, about 19%), so
            // 0xFF3F51B5 becomes 0x303F51B5, a light tint over the white set just before.
            song_row.setBackgroundColor(0x30000000 | (colorDrawerItemSelected & 0x00ffffff));
            // While playing, the equalizer animates and the thumbnail becomes an empty placeholder
            // under it. When paused, the bars stop and the album art is loaded again.
            if (!MediaController.getInstance().isAudioPaused()) {
                equalizer.setVisibility(View.VISIBLE);
                equalizer.animateBars();
                imageSongThm.setImageResource(R.mipmap.bg_default_album_art_empity);
            } else {
                equalizer.setVisibility(View.GONE);
                equalizer.stopBars();
                Picasso.with(context).load(albumArtUri).placeholder(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).into(imageSongThm);
            }
        }
    }

    /**
     * The playing song is never deleted; the user only gets a toast. Otherwise the file is removed
     * through MediaController and the row is removed from songList. The range change after
     * notifyItemRemoved makes later rows rebind with their new positions, because each row's click
     * listeners hold the position they were bound with.
     */
    public void deleteSong(int position) {
        SongDetail song = songList.get(position);
        // Checked before any change, so a refused delete leaves the list, the queue and the file
        // as they were.
        boolean isPlayingSong = MediaController.getInstance().checkisPlayingSong(song);
        if (isPlayingSong) {
            toastMessage.message("Song is not delete because song is now playing.");
        } else {
            // Only when this folder is the active one are the global queue and current index also
            // repaired.
            if (MusicPreferance.activeFolderName.equals(folderDetail.getTitle())) {
                MediaController.getInstance().deleteSongs(getActivity(), song);
                songList.remove(position);
                mAllSongsListAdapter.notifyItemRemoved(position);
                mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
                // The song is removed from the global playlist by itself, not by this list's
                // index: play next, add to queue or a cleared queue put songs elsewhere there.
                // It only runs when this folder is the one currently set as active.
                MusicPreferance.playlist.remove(song);
                // The shuffle list is rebuilt from the shortened songList, so it cannot still hold
                // the deleted file.
                MusicPreferance.shuffledPlaylist.clear();
                MediaController.shuffleList(songList);
                // currentPlaylistNum is set to the playing song's index in whichever queue shuffle
                // mode uses. It becomes -1 when the playing song is in neither queue.
                ArrayList<SongDetail> currentPlayList = MediaController.shuffleMusic ? MusicPreferance.shuffledPlaylist : MusicPreferance.playlist;
                int index = currentPlayList.indexOf(MediaController.getInstance().getPlayingSongDetail());
                MediaController.currentPlaylistNum = index;
            } else {
                MediaController.getInstance().deleteSongs(getActivity(), song);
                songList.remove(position);
                mAllSongsListAdapter.notifyItemRemoved(position);
                mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
            }
        }
    }

    /**
     * RecyclerView adapter with one row layout per screen, chosen once from the screen name given
     * at construction. Binding reads the fragment's songList and getItemCount reads songsList;
     * both name the list passed from setupInitialViews, so the count and the rows agree.
     */
    public class AllSongsListAdapter extends RecyclerView.Adapter<AllSongsListAdapter.MainViewHolder> {
        public Context context;
        ArrayList<SongDetail> songsList;
        int colorDrawerItemSelected;
        LayoutInflater layoutInflater;
        DisplayImageOptions options;
        String ActiveActiveScreen;

        public AllSongsListAdapter(Context context, ArrayList<SongDetail> songList, String activeScreen) {
            this.context = context;
            this.songsList = songList;
            this.ActiveActiveScreen = activeScreen;
            layoutInflater = LayoutInflater.from(context);
            // Universal Image Loader options: default art while loading, for an empty URI and on
            // failure, with memory and disk caching, EXIF rotation and RGB_565 bitmaps at 2 bytes
            // per pixel.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.bg_default_album_art) // resource or drawable
                    .showImageForEmptyUri(R.mipmap.bg_default_album_art) // resource or drawable
                    .showImageOnFail(R.mipmap.bg_default_album_art) // resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // colorPrimary is resolved once per adapter and reused for every row's tint and
            // highlight.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            colorDrawerItemSelected = typedValue.data;
        }

        /**
         * View types 0, 1 and 2 map to the folder, ringtone and search row layouts.
         * getItemViewType returns only these three, so the null branch is never reached.
         */
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.inflate_allsongsitem, parent, false);
                return new MP3ViewHeader(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.inflate_allringtoneitem, parent, false);
                return new RingtoneViewHeader(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.inflate_allsongsitem_search, parent, false);
                return new SearchViewHeader(view);
            } else {
                return null;
            }
        }

        /**
         * Each view type fills text, builds the album-art URI, wires its buttons, then applies the
         * highlight. Every listener holds the position of this bind, which deleteSong keeps
         * current by notifying a range change.
         */
        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            if (holder.getItemViewType() == 0) {
                final MP3ViewHeader mp3ViewHeader = (MP3ViewHeader) holder;
                final SongDetail songDetail = songList.get(position);
                // A non-numeric duration is caught and leaves the text empty, so the line shows
                // only the artist; otherwise it reads "<duration> | <artist>".
                String durationFormated = "";
                try {
                    durationFormated = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mp3ViewHeader.textViewSongArtisNameAndDuration.setText((durationFormated.isEmpty() ? "" : durationFormated + " | ") + songDetail.getArtist());
                mp3ViewHeader.textViewSongName.setText(songDetail.getTitle());
                // Album art is read from the external MediaStore audio table through the song's
                // media id.
                String albumArtUri = "content://media/external/audio/media/" + songDetail.getId() + "/albumart";
                // The icon is tinted with colorPrimary and made fully opaque. setImageAlpha exists
                // from API 16, so older devices use setAlpha.
                mp3ViewHeader.imagemore.setColorFilter(colorDrawerItemSelected);
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    mp3ViewHeader.imagemore.setImageAlpha(255);
                } else {
                    mp3ViewHeader.imagemore.setAlpha(255);
                }
                mp3ViewHeader.img_favourite_single_song.setColorFilter(colorDrawerItemSelected);
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    mp3ViewHeader.img_favourite_single_song.setImageAlpha(255);
                } else {
                    mp3ViewHeader.img_favourite_single_song.setAlpha(255);
                }
                // The click below treats the icon's selected state as the current favourite flag:
                // selected stores 0, unselected stores 1, then the state flips and the toast
                // follows the new state.
                MediaController.getInstance().checkIsFavorite(context, songDetail, mp3ViewHeader.img_favourite_single_song);
                mp3ViewHeader.img_favourite_single_song.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaController.getInstance().storeFavoritePlay(context, songDetail, v.isSelected() ? 0 : 1);
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) {
                            toastMessage.message("Added to Favourite");
                        } else {
                            toastMessage.message("Removed to Favourite");
                        }
                    }
                });
                // Any exception while building the popup is caught and ignored, so a failed menu
                // leaves the row as it was.
                mp3ViewHeader.imagemore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PopupMenu popup = new PopupMenu(context, v);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.list_item_option_allsongs, popup.getMenu());
                            menuOnClick(popup, songDetail, v, position);
                        } catch (Exception e) {
                        }
                    }
                });
                // A row tap plays or pauses through playSongs, then redraws every row so the
                // highlight follows.
                mp3ViewHeader.song_row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            playSongs(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();

                    }
                });
                // Called last, after the texts and listeners, so the highlight reflects the player
                // state at bind time.
                setSelectedPosition(songDetail, mp3ViewHeader.song_row, mp3ViewHeader.equalizer, mp3ViewHeader.imageSongThm, albumArtUri, colorDrawerItemSelected);
            }
            // Ringtone rows repeat the text, art and menu binding and also tint the ringtone icon.
            if (holder.getItemViewType() == 1) {
                final RingtoneViewHeader ringtoneViewHeader = (RingtoneViewHeader) holder;
                final SongDetail songDetail = songList.get(position);
                String durationFormated = "";
                try {
                    durationFormated = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ringtoneViewHeader.textViewSongArtisNameAndDuration.setText((durationFormated.isEmpty() ? "" : durationFormated + " | ") + songDetail.getArtist());
                ringtoneViewHeader.textViewSongName.setText(songDetail.getTitle());
                String albumArtUri = "content://media/external/audio/media/" + songDetail.getId() + "/albumart";
                ringtoneViewHeader.imagemore.setColorFilter(colorDrawerItemSelected);
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    ringtoneViewHeader.imagemore.setImageAlpha(255);
                } else {
                    ringtoneViewHeader.imagemore.setAlpha(255);
                }
                ringtoneViewHeader.imgringtone.setColorFilter(colorDrawerItemSelected);
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    ringtoneViewHeader.imgringtone.setImageAlpha(255);
                } else {
                    ringtoneViewHeader.imgringtone.setAlpha(255);
                }
                ringtoneViewHeader.imagemore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PopupMenu popup = new PopupMenu(context, v);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.list_item_option_allsongs, popup.getMenu());
                            menuOnClick(popup, songDetail, v, position);
                        } catch (Exception e) {
                        }
                    }
                });
                ringtoneViewHeader.song_row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            playSongs(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();

                    }
                });
                setSelectedPosition(songDetail, ringtoneViewHeader.song_row, ringtoneViewHeader.equalizer, ringtoneViewHeader.imageSongThm, albumArtUri, colorDrawerItemSelected);
            }
            // Search rows bind only the texts, the row tap and the highlight.
            if (holder.getItemViewType() == 2) {
                final SearchViewHeader mp3ViewHeader = (SearchViewHeader) holder;
                final SongDetail songDetail = songList.get(position);
                String durationFormated = "";
                try {
                    durationFormated = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mp3ViewHeader.textViewSongArtisNameAndDuration.setText((durationFormated.isEmpty() ? "" : durationFormated + " | ") + songDetail.getArtist());
                mp3ViewHeader.textViewSongName.setText(songDetail.getTitle());
                String albumArtUri = "content://media/external/audio/media/" + songDetail.getId() + "/albumart";
                mp3ViewHeader.song_row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            playSongs(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();

                    }
                });
                setSelectedPosition(songDetail, mp3ViewHeader.song_row, mp3ViewHeader.equalizer, mp3ViewHeader.imageSongThm, albumArtUri, colorDrawerItemSelected);
            }
            // For ringtone rows this block also makes the ringtone icon open a chooser for phone,
            // notification or alarm sound.
            if (holder.getItemViewType() == 1) {
                final RingtoneViewHeader ringtoneViewHeader = (RingtoneViewHeader) holder;
                final SongDetail songDetail = songList.get(position);
                ringtoneViewHeader.imagemore.setColorFilter(colorDrawerItemSelected);
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    ringtoneViewHeader.imagemore.setImageAlpha(255);
                } else {
                    ringtoneViewHeader.imagemore.setAlpha(255);
                }
                ringtoneViewHeader.imgringtone.setColorFilter(colorDrawerItemSelected);
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    ringtoneViewHeader.imgringtone.setImageAlpha(255);
                } else {
                    ringtoneViewHeader.imgringtone.setAlpha(255);
                }
                ringtoneViewHeader.imgringtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final File ringDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                        if (!ringDir.exists()) {
                            ringDir.mkdirs();
                        }
                        // List index 0, 1 and 2 match Phone, Notification and Alarm in the item
                        // handler. Each option sets only its own IS_* flag and calls
                        // setActualDefaultRingtoneUri with the matching type.
                        final String[] values = new String[]{"Phone", "Notification", "Alarm"};
                        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        final View layout = getActivity().getLayoutInflater().inflate(R.layout.custom_ringtone, null);
                        alertBuilder.setView(layout);
                        alertBuilder.setTitle("Set Ringtone for");
                        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        // The positive button is labelled Cancel and only closes the chooser.
                        alertBuilder.setPositiveButton("Cancel", listener);
                        // show returns the dialog, kept here so the item handler can dismiss it
                        // before it starts the copy.
                        final AlertDialog chooserDialog = alertBuilder.show();
                        ListView listView = layout.findViewById(R.id.listView1);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int index,
                                                    long id) {
                                // Phone ringtone: the same delete, copy, insert and set steps as
                                // the menu action, followed by a media scan of the copy.
                                if (index == 0) {
                                    chooserDialog.dismiss();
                                    File ringtoneFile = new File(ringDir, new File(songDetail.getPath()).getName());
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, songDetail.getTitle());
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                    values.put(MediaStore.Audio.Media.ARTIST, songDetail.getArtist());
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                    getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                    try {
                                        copyFileOrDirectory(songDetail.getPath(), ringDir.getPath());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                                    toastMessage.message("Phone Ringtone Set Succesfully");
                                    // The copy is rescanned after the row is inserted, so the
                                    // media scanner picks up the new flags.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{ringtoneFile.toString()}, null, null);
                                }
                                // Notification sound: IS_NOTIFICATION is the only role flag and
                                // TYPE_NOTIFICATION is the default that changes.
                                if (index == 1) {
                                    chooserDialog.dismiss();
                                    File ringtoneFile = new File(ringDir, new File(songDetail.getPath()).getName());
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, songDetail.getTitle());
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                    values.put(MediaStore.Audio.Media.ARTIST, songDetail.getArtist());
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                    getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                    try {
                                        copyFileOrDirectory(songDetail.getPath(), ringDir.getPath());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{ringtoneFile.toString()}, null, null);
                                    toastMessage.message("Notification Ringtone Set Succesfully");
                                }
                                // Alarm sound: IS_ALARM is the only role flag and TYPE_ALARM is
                                // the default that changes.
                                if (index == 2) {
                                    chooserDialog.dismiss();
                                    File ringtoneFile = new File(ringDir, new File(songDetail.getPath()).getName());
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, songDetail.getTitle());
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                    values.put(MediaStore.Audio.Media.ARTIST, songDetail.getArtist());
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                    getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                    try {
                                        copyFileOrDirectory(songDetail.getPath(), ringDir.getPath());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{ringtoneFile.toString()}, null, null);
                                    toastMessage.message("Alarm Ringtone Set Succesfully");
                                }
                            }
                        });
                        // The adapter is set after show, so the list is filled inside the already
                        // visible dialog with the three labels.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, values);
                        listView.setAdapter(adapter);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return songsList.size();
        }

        /**
         * The type depends only on the screen name given at construction. Every row in one adapter
         * gets the same type, and an unknown name falls to the search layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (ActiveActiveScreen == "FolderMusic") {
                return 0;
            } else if (ActiveActiveScreen == "MiniTracks") {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Common holder type, so onCreateViewHolder can return any of the three row holders.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Folder row: the img_play_song view is bound as imagemore and opens the popup menu. The
         * row also has a favourite icon.
         */
        public class MP3ViewHeader extends MainViewHolder {
            LinearLayout song_row;
            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imageSongThm, imagemore;
            EqualizerView equalizer;
            ImageView img_favourite_single_song;

            public MP3ViewHeader(View itemView) {
                super(itemView);
                song_row = itemView.findViewById(R.id.inflate_allsong_row);
                textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = itemView.findViewById(R.id.img_play_song);
                equalizer = itemView.findViewById(R.id.equalizer_view);
                img_favourite_single_song = itemView.findViewById(R.id.img_favourite_single_song);
            }
        }

        /**
         * Ringtone row: like the folder row, with imgplay bound as imgringtone for the ringtone
         * chooser.
         */
        public class RingtoneViewHeader extends MainViewHolder {
            LinearLayout song_row;
            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imageSongThm, imagemore, imgringtone;
            EqualizerView equalizer;

            public RingtoneViewHeader(View itemView) {
                super(itemView);
                song_row = itemView.findViewById(R.id.inflate_allsong_row);
                textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = itemView.findViewById(R.id.img_play_song);
                imgringtone = itemView.findViewById(R.id.imgplay);
                equalizer = itemView.findViewById(R.id.equalizer_view);
            }
        }

        /**
         * Search row: the same text, thumbnail and equalizer views as the other rows. Its binding
         * sets no button listeners.
         */
        public class SearchViewHeader extends MainViewHolder {
            LinearLayout song_row;
            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imageSongThm, imagemore;
            EqualizerView equalizer;

            public SearchViewHeader(View itemView) {
                super(itemView);
                song_row = itemView.findViewById(R.id.inflate_allsong_row);
                textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = itemView.findViewById(R.id.img_play_song);
                equalizer = itemView.findViewById(R.id.equalizer_view);
            }
        }
    }

    /**
     * Click handler for the create-playlist button: it dismisses the dialog only when a name was
     * typed, and stays open otherwise.
     */
    class CustomListener implements View.OnClickListener {
        private final Dialog dialog;
        private int position;

        public CustomListener(Dialog dialog, int position) {
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the fragment's input field, which is the field of the most recently opened
            // name dialog.
            String myAction = input.getText().toString();
            if (myAction.length() != 0) {
                dialog.dismiss();
                // The new playlist gets the typed name and the song at the row position captured
                // when the menu opened.
                MediaController.getInstance().insertPlayList(context, new PlayListDetail(myAction, 0, 0), songList.get(position));
                new ToastMessage(context).message("Playlist crated && song add");
            } else {
                // An empty name only marks the field with an error; the dialog stays open for
                // another try.
                input.setError("Playlist name not valid!");
            }
        }
    }
}
