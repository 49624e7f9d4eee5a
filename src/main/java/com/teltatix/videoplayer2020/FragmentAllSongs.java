/*
 * Lists the songs that PhoneMediaControl loads for its All mode in a fast-scroll list. From that
 * list the user can play, sort, share, delete, queue and add songs to playlists, view song
 * details, and set a song as the phone's ringtone. onCreateView builds the list and its adapter
 * over the shared songList, then loadAllSongs asks PhoneMediaControl for songs, and its callback
 * refills songList in place and sorts it by the saved order. The inner adapter binds each row from
 * songList and sends row taps to playSongs and overflow-menu picks to menuOnClick, both keyed by
 * the row's position. Much of the playback state lives in static fields of MusicPreferance and
 * MediaController, which this class reads and rewrites.
 */
package com.teltatix.videoplayer2020;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.l4digital.fastscroll.FastScroller;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentAllSongs extends Fragment {

    /**
     * The one list the adapter holds by reference. Reloads clear and refill it rather than
     * replacing it, so the adapter always sees the current contents.
     */
    public ArrayList<SongDetail> songList = new ArrayList<>();
    public AllSongsListAdapter mAllSongsListAdapter;
    /**
     * Starts as the theme's primary color, resolved in onCreateView. setSelectedPosition rewrites
     * it with a low alpha. Because the rewrite masks off the old alpha first, repeating it yields
     * the same value.
     */
    int colorDrawerItemSelected;
    Boolean isExpand;
    /**
     * isSongPlay is set true by playSongs and the change-song callback, and set to the reported
     * state by the play/pause callback.
     */
    Boolean isFirstSongPlay = false, isSongPlay = false;
    boolean floatingsharebutton = false;
    /**
     * Text field of the most recently opened create-playlist dialog. Both that dialog's button
     * listener and CustomListener read it, so it must belong to the dialog currently showing.
     */
    EditText input;
    ToastMessage toastMessage;
    private FastScrollRecyclerView recycler_songslist;
    private SharedPreferences sharedPreferences;
    private SlidingUpPanelLayout mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_allsongs_byfolder_new_allsongs, container, false);
        // The adapter must exist before loadAllSongs runs, because the load callback notifies
        // mAllSongsListAdapter.
        setupInitialViews(v);
        // Without this, onCreateOptionsMenu is not called and the sort menu never appears.
        setHasOptionsMenu(true);
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        this.colorDrawerItemSelected = typedValue.data;
        Bundle bundle = getArguments();
        // A "Folder" argument of 0, or a bundle without that key, sets isFirstSongPlay. With no
        // arguments at all, the flag stays false.
        if (bundle != null) {
            int position = bundle.getInt("Folder", 0);
            if (position == 0) {
                isFirstSongPlay = true;
            }
        }
        sharedPreferences = getActivity().getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        loadAllSongs();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        MediaController mediaController = MediaController.getInstance();
        if (mAllSongsListAdapter != null && mediaController != null) {
            MediaController.setChanegSonginterface(new MediaController.changeSongsInterface() {
                @Override
                public void triggerChaneSongs(SongDetail songDetail) {
                    isSongPlay = true;
                    mAllSongsListAdapter.notifyDataSetChanged();
                }
            });

            MediaController.setPlayPushInterface(new MediaController.PlayPushInterface() {
                @Override
                public void triggerPlayPushSongs(Boolean isPlay) {
                    isSongPlay = isPlay;
                    mAllSongsListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Saves sort order 0 (A–Z) each time the view is built. The first load after creation is
     * therefore always sorted by title ascending, whatever order was saved before.
     */
    private void setupInitialViews(View v) {
        MusicPreferance.saveShortingOrder(getActivity(), 0);
        recycler_songslist = v.findViewById(R.id.recycler_allSongs);
        recycler_songslist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_songslist.setItemAnimator(new DefaultItemAnimator());
        // The "FolderMusic" screen name makes getItemViewType return 0, so every row uses the
        // MP3ViewHeader layout.
        mAllSongsListAdapter = new AllSongsListAdapter(getActivity(), songList, "FolderMusic");
        recycler_songslist.setAdapter(mAllSongsListAdapter);
        toastMessage = new ToastMessage(getActivity());
    }

    /**
     * Registers the completion callback first and then starts the load, so the callback is in
     * place when results arrive. The callback copies results into songList, redraws, and applies
     * the saved sort order. With order 3 ("newest"), shortingorder matches no branch, so the list
     * keeps the loader's order.
     */
    public void loadAllSongs() {

        PhoneMediaControl mediaControl = PhoneMediaControl.getInstance();
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songsList) {
                if (songsList != null || songsList.size() >= 0) {
                    songList.clear();
                    for (int i = 0; i < songsList.size(); i++) {
                        songList.add(songsList.get(i));
                    }
                    mAllSongsListAdapter.notifyDataSetChanged();
                    shortingorder(MusicPreferance.getShortingOrder(getActivity()));
                }
            }
        });
        mediaControl.loadMusicList(getActivity(), -1, PhoneMediaControl.SonLoadFor.All, "");
    }

    /**
     * Copies srcDir into dstDir as a child named after the source. For example, /a/song.mp3 into
     * /x/Ringtones becomes /x/Ringtones/song.mp3. For a directory /a/d holding f, each child
     * recurses into the new folder, giving /x/d/f. Any Throwable is caught and printed, so callers
     * get no signal that the copy failed.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String childPath = (new File(src, files[i]).getPath());
                    String dstPath = dst.getPath();
                    copyFileOrDirectory(childPath, dstPath);

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories and the destination file, then copies the whole source
     * through FileChannel.transferFrom, from position 0 for source.size() bytes. Opening a
     * FileOutputStream truncates an existing destination, so old contents are replaced rather than
     * appended to.
     */
    public static void copyFile(File sourceFile, File destFile) throws Throwable {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Shows the popup and attaches the action handler. position is the adapter position captured
     * when the row was bound. The queue, playlist and delete actions index songList with it, while
     * share, ringtone and details use songDetail directly. Every item returns true, marking the
     * click as handled.
     */
    public void menuOnClick(PopupMenu menu, SongDetail songDetail, View v, int position) {

        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.sharesong:
                        // A content URI of the app's FileProvider, which receiving apps can open.
                        Uri myUri = FileProvider.getUriForFile(getActivity(), "com.teltatix.videoplayer2020.fileprovider", new File(songDetail.getPath()));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, myUri);
                        startActivity(Intent.createChooser(share, "Share Sound File"));
                        break;
                    case R.id.setringtone:
                        // From API 23, changing the default ringtone needs the write-settings
                        // permission, which Settings.System.canWrite reports. Without it, only
                        // AskPermission.dialogWarning runs, and nothing is copied or registered.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (Settings.System.canWrite(getActivity())) {
                                // Ringtone copies go in a "Ringtones" folder at the root of
                                // external storage. The folder is created on first use.
                                File folder = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }

                                // The copy made below is registered, as a ringtone and not
                                // music, so the song keeps its own row.
                                File ringtoneFile = new File(folder, new File(songDetail.getPath()).getName());

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, songDetail.getTitle());
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                values.put(MediaStore.Audio.Media.ARTIST, songDetail.getArtist());
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                                // getContentUriForPath chooses the external or internal audio
                                // table, depending on whether the path is under external storage.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                // Any existing media row for the same path is deleted before the
                                // insert, so the store keeps a single row for the file, carrying
                                // the ringtone flags. The copy is made after it, since deleting a
                                // media row also deletes its file.
                                getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                String rtpath = folder.getPath();
                                // copyFileOrDirectory does not report failure, so the flow
                                // continues to the insert and the success toast either way.
                                FragmentAllSongs.copyFileOrDirectory(songDetail.getPath(), rtpath);
                                Uri newUri = getActivity().getContentResolver().insert(uri, values);

                                // The row Uri returned by the insert becomes the system default
                                // ringtone.
                                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                                toastMessage.message("Ringtone Set Succesfully");
                            } else {
                                AskPermission.dialogWarning(getActivity());
                            }
                        } else {
                            // Below API 23 the same steps run with no permission check. Any change
                            // to one branch has to be mirrored in the other.
                            File folder = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            File ringtoneFile = new File(folder, new File(songDetail.getPath()).getName());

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
                            String rtpath = folder.getPath();
                            FragmentAllSongs.copyFileOrDirectory(songDetail.getPath(), rtpath);
                            Uri newUri = getActivity().getContentResolver().insert(uri, values);

                            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                            toastMessage.message("Ringtone Set Succesfully");
                        }
                        break;
                    case R.id.deletesong:

                        // The file is removed only when Delete is pressed, which calls deleteSong
                        // with this row's position. The negative button has a null listener, so it
                        // just closes the dialog.
                        new AlertDialog.Builder(getActivity()).
                                setTitle("Confirm delete").
                                setMessage(
                                        "Are you sure you want to delete this file? \n \n " +
                                                songDetail.getTitle()
                                ).
                                setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteSong(position);
                                    }
                                }).setNegativeButton("Cancle", null).
                                show();
                        break;
                    case R.id.plnext:
                        // Moves the song, or inserts it, right after the playing song in the
                        // shared queue. Removing an existing copy first avoids a duplicate. The
                        // playing index is looked up after the removal because removal shifts
                        // later items. Example: queue [A,B,C,D], B playing, D chosen: D is
                        // removed, B is at 1, and D goes in at 2, giving [A,B,D,C]. If the playing
                        // song is not in the queue, indexOf gives -1 and the song goes to the
                        // front.
                        int index = MusicPreferance.playlist.indexOf(songList.get(position));
                        if (index != -1) {
                            MusicPreferance.playlist.remove(index);
                            index = MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail());
                            MusicPreferance.playlist.add(index + 1, songList.get(position));
                        } else {
                            index = MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail());
                            MusicPreferance.playlist.add(index + 1, songList.get(position));
                        }
                        break;

                    case R.id.addtoqueue:
                        // Moves the song to the end of the queue, or appends it if absent, so it
                        // appears only once. Example: [A,B,C] with A chosen becomes [B,C,A].
                        int index1 = MusicPreferance.playlist.indexOf(songList.get(position));
                        if (index1 != -1) {

                            MusicPreferance.playlist.remove(index1);
                            MusicPreferance.playlist.add(MusicPreferance.playlist.size(), songList.get(position));

                        } else {

                            MusicPreferance.playlist.add(MusicPreferance.playlist.size(), songList.get(position));
                        }


                        break;

                    case R.id.addtoplaylist:


                        final ArrayList<PlayListDetail> playlists = new ArrayList<PlayListDetail>();
                        // Entry 0 is a synthetic "Create new playlist" row. Real playlists start
                        // at 1, so a dialog index maps straight into playlists.
                        playlists.add(new PlayListDetail("Create new playlist", 0, 0));
                        playlists.addAll(PlaylistFolderPlayTableHelper.getInstance(getActivity()).getPlayList());
                        // items holds the dialog's labels in the same order as playlists, so the
                        // index a click reports selects the matching entry.
                        final CharSequence[] items = new CharSequence[playlists.size()];

                        for (int i = 0; i < playlists.size(); i++) {
                            items[i] = playlists.get(i).getTitle();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Make your selection");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int item) {
                                // A real playlist gets the song added under that playlist's id.
                                // Row 0 opens a name dialog that creates a new playlist containing
                                // the song.
                                if (item != 0) {
                                    MediaController.getInstance().addPlayListSong(getActivity(), songList.get(position), playlists.get(item).getId(), 0);
                                    ToastMessage toastMessage = new ToastMessage(getActivity());
                                    toastMessage.message("song add");
                                } else {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle("");
                                    LayoutInflater inflater = LayoutInflater.from(getContext());
                                    ViewGroup viewGroup = (ViewGroup) getView();
                                    // The fragment's root view is passed only to supply layout
                                    // parameters. attachToRoot is false, so the dialog owns the
                                    // view.
                                    View dialogView = inflater.inflate(R.layout.dialog_text_input, viewGroup, false);
                                    input = dialogView.findViewById(R.id.input);
                                    builder.setView(dialogView);
                                    builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String input1 = input.getText().toString();
                                            if (input1.length() == 0) {
                                                input.setError("Playlist name not valid!");
                                                toastMessage.message("Playlist name not valid!");
                                            } else {
                                                dialog.dismiss();
                                                MediaController.getInstance().insertPlayList(getActivity(), new PlayListDetail(input1, 0, 0), songList.get(position));
                                                ToastMessage toastMessage = new ToastMessage(getActivity());
                                                toastMessage.message("Playlist crated and song add.");
                                            }
                                        }
                                    });
                                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    // getButton returns buttons only after show(), so button
                                    // colors and the click override are applied after this call.
                                    final Dialog dialog = builder.create();
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();

                                    TypedValue typedValue = new TypedValue();
                                    getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                                    int color = typedValue.data;
                                    AlertDialog dialog1 = (AlertDialog) dialog;
                                    Button cancelButton = dialog1.getButton(dialog1.BUTTON_NEGATIVE);
                                    if (cancelButton != null) {
                                        cancelButton.setTextColor(color);
                                    }
                                    Button positiveButton = dialog1.getButton(dialog1.BUTTON_POSITIVE);
                                    // Putting a View listener on the shown dialog's button stops
                                    // it closing by itself. An empty name then leaves the dialog
                                    // open with an error, and CustomListener dismisses it only
                                    // once a name is given.
                                    positiveButton.setOnClickListener(new CustomListener(dialog, position));
                                    if (positiveButton != null) {
                                        positiveButton.setTextColor(color);
                                    }
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;

                    case R.id.songdetails:

                        // Shows title, path, artist and duration in a custom view. getDuration is
                        // parsed as milliseconds, and a non-numeric value throws out of the
                        // handler.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.sonf_detail_alert, null);
                        TextView txtFileName = dialogView.findViewById(R.id.txtfilename);
                        txtFileName.setText(songDetail.getTitle());
                        TextView txtLocation = dialogView.findViewById(R.id.txtfilelocation);
                        txtLocation.setText(songDetail.getPath());
                        TextView txtArtist = dialogView.findViewById(R.id.txtfileartist);
                        txtArtist.setText(songDetail.getArtist());


                        TextView txtduration = dialogView.findViewById(R.id.txtfileduration);
                        // The duration row is filled only if the layout contains that view.
                        if (txtduration != null) {
                            long duration = Long.valueOf(songDetail.getDuration()) / 1000;
                            // Worked example: 125000 ms is 125 s and shows as "2:05". A duration
                            // of 0 shows "-:--".
                            txtduration.setText(duration != 0 ? String.format("%d:%02d", duration / 60, duration % 60) : "-:--");
                        }

                        builder2.setView(dialogView);

                        final AlertDialog dialog2 = builder2.create();
                        // Touches outside do not close the details dialog; the Ok button dismisses
                        // it.
                        dialog2.setCanceledOnTouchOutside(false);

                        dialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


                        dialog2.show();
                        break;

                }
                return true;
            }
        });

    }

    /**
     * Marks "AllSongs" as the active list, folder and screen, which setSelectedPosition and
     * deleteSong test before acting on this list. The shared shuffled list is cleared before
     * MediaController.shuffleList receives songList.
     */
    public void playSongs(int pos) throws IOException {

        MusicPreferance.activeSongsListName = "AllSongs";
        MusicPreferance.activeFolderName = "AllSongs";
        MusicPreferance.activeLastScreen = "AllSongs";

        MusicPreferance.shuffledPlaylist.clear();
        MediaController.shuffleList(songList);

        SongDetail songDetails = songList.get(pos);
        AudioFragment.loadSongsDetails(songDetails);


        if (songDetails != null) {
            // Tapping the song that is playing and not paused pauses it. Any other tap, including
            // on a paused current song, hands songList and the song to setPlaylist.
            if (MediaController.getInstance().isPlayingAudio(songDetails) && !MediaController.getInstance().isAudioPaused()) {
                MediaController.getInstance().pauseAudio(songDetails);
            } else {
                MediaController.getInstance().setPlaylist(songList, songDetails, PhoneMediaControl.SonLoadFor.All.ordinal(), -1, "");
            }
        }


        isSongPlay = true;
        // Redraws every row so the highlight follows the newly chosen song.
        mAllSongsListAdapter.notifyDataSetChanged();
    }

    /**
     * Styles a row in one of three ways. If the song is playing and "AllSongs" is the active list,
     * the row is tinted, and the equalizer animates over a blank thumbnail while playing or hides
     * over album art while paused. If the song plays from another list, or is not playing, the row
     * gets a white background, album art and no equalizer.
     */
    public void setSelectedPosition(SongDetail songDetail, LinearLayout rl, EqualizerView eqView, ImageView imageView, String imagepath) {
        if (MediaController.getInstance().checkisPlayingSong(songDetail)) {
            if (MusicPreferance.activeSongsListName.equals("AllSongs")) {
                // keep the theme color but make it mostly transparent
                colorDrawerItemSelected = (colorDrawerItemSelected & 0xffffff) | 0x30000000;
                rl.setBackgroundColor(colorDrawerItemSelected);
                if (MediaController.getInstance().isAudioPaused()) {
                    eqView.setVisibility(View.GONE);
                    eqView.stopBars();
                    // Picasso shows the default art while loading and when the album-art Uri
                    // yields nothing.
                    Picasso.with(getActivity()).load(imagepath).placeholder(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).into(imageView);
                } else {
                    eqView.setVisibility(View.VISIBLE);
                    eqView.animateBars();
                    imageView.setImageResource(R.mipmap.bg_default_album_art_empity);
                }

            } else {
                Picasso.with(getActivity()).load(imagepath).placeholder(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).into(imageView);
                rl.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                eqView.setVisibility(View.GONE);
                eqView.stopBars();
            }
        } else {
            Picasso.with(getActivity()).load(imagepath).placeholder(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art).into(imageView);
            rl.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
            eqView.setVisibility(View.GONE);
            eqView.stopBars();
        }
    }

    /**
     * Click handler for the create-playlist button. It reads the shared input field rather than
     * its own, so it depends on input pointing at this dialog. An empty name sets an error and
     * keeps the dialog open. Otherwise it dismisses the dialog and creates the playlist with the
     * song at position.
     */
    class CustomListener implements View.OnClickListener {
        private final Dialog dialog;
        private int position;

        public CustomListener(Dialog dialog, int postion) {
            this.dialog = dialog;
            this.position = postion;
        }

        @Override
        public void onClick(View v) {

            String input1 = input.getText().toString();
            if (input1.length() == 0) {
                input.setError("Playlist Name not valid!");
            } else {
                dialog.dismiss();
                MediaController.getInstance().insertPlayList(getActivity(), new PlayListDetail(input1, 0, 0), songList.get(position));
                ToastMessage toastMessage = new ToastMessage(getActivity());
                toastMessage.message("Playlist crated and song add");
            }
        }
    }

    /**
     * Order 0 sorts titles A–Z and order 1 sorts Z–A, both comparing upper-cased titles, so case
     * does not affect order. For example, "beta", "Alpha" and "alpha2" sort to Alpha, alpha2,
     * beta. Collections.sort is stable, so equal titles keep their load order. Other values leave
     * the order alone and only redraw. A null title throws NullPointerException.
     */
    public void shortingorder(int shortingorder) {

        if (shortingorder == 0) {
            Collections.sort(songList, new Comparator<SongDetail>() {
                @Override
                public int compare(SongDetail o1, SongDetail o2) {
                    return o1.getTitle().toUpperCase().compareTo(o2.getTitle().toUpperCase());
                }
            });
        } else if (shortingorder == 1) {
            Collections.sort(songList, new Comparator<SongDetail>() {
                @Override
                public int compare(SongDetail o1, SongDetail o2) {
                    return o2.getTitle().toUpperCase().compareTo(o1.getTitle().toUpperCase());
                }
            });
        }

        mAllSongsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, and the sort items are added only while this fragment is
        // visible, so a hidden instance does not add them.
        menu.clear();
        if (isVisible()) {
            inflater.inflate(R.menu.menu_sort, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionatoz) {
            shortingorder(0);
            MusicPreferance.saveShortingOrder(getActivity(), 0);
            return true;
        } else if (id == R.id.ztoa) {
            shortingorder(1);
            MusicPreferance.saveShortingOrder(getActivity(), 1);
            return true;
        } else if (id == R.id.newest) {
            MusicPreferance.saveShortingOrder(getActivity(), 3);
            loadAllSongs();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refuses to delete the playing song. Otherwise the song is deleted through MediaController
     * and removed from songList and the adapter. When "AllSongs" is the active list, it is also
     * removed from the shared queue, the shuffle list is rebuilt, and currentPlaylistNum is reset
     * to the playing song's index in whichever list shuffle mode uses. Example: queue [A,B,C] with
     * C playing at 2; deleting A gives [B,C], so the index becomes 1. Any exception, such as a
     * stale position past the end, is swallowed.
     */
    public void deleteSong(int position) {
        try {
            SongDetail songDetail = songList.get(position);
            if (MediaController.getInstance().checkisPlayingSong(songDetail)) {
                toastMessage.message("Song is not delete because song is now playing.");
            } else {
                if (MusicPreferance.activeSongsListName.equals("AllSongs")) {
                    MediaController.getInstance().deleteSongs(getActivity(), songDetail);
                    songList.remove(position);
                    mAllSongsListAdapter.notifyItemRemoved(position);
                    // Rows from position onward are rebound so that the positions captured by
                    // their click listeners shift down after the removal.
                    mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
                    MusicPreferance.playlist.remove(songDetail);
                    MusicPreferance.shuffledPlaylist.clear();
                    MediaController.shuffleList(songList);
                    if (MediaController.shuffleMusic) {
                        MediaController.currentPlaylistNum = MusicPreferance.shuffledPlaylist.indexOf(MediaController.getInstance().getPlayingSongDetail());
                    } else {
                        MediaController.currentPlaylistNum = MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail());
                    }

                } else {
                    MediaController.getInstance().deleteSongs(getActivity(), songDetail);
                    songList.remove(position);
                    mAllSongsListAdapter.notifyItemRemoved(position);
                    mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Draws the rows and forwards clicks to the fragment's menuOnClick, playSongs and
     * setSelectedPosition. getItemCount counts songsList while binding reads the fragment's
     * songList. The two agree here because the fragment passes songList itself. Section text
     * supplies the fast-scroll bubble.
     */
    public class AllSongsListAdapter extends RecyclerView.Adapter<AllSongsListAdapter.MainViewHolder>
            implements FastScroller.SectionIndexer {
        public Context context;
        LayoutInflater layoutInflater;
        /**
         * Theme primary color, used to tint the overflow and favourite icons.
         */
        int colorStatusBar;
        private ArrayList<SongDetail> songsList;
        private String ActiveActiveScreen;

        public AllSongsListAdapter(Context context, ArrayList<SongDetail> songsList, String ActiveActiveScreen) {
            this.context = context;
            this.songsList = songsList;
            this.ActiveActiveScreen = ActiveActiveScreen;
            layoutInflater = LayoutInflater.from(context);

            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            this.colorStatusBar = typedValue.data;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MainViewHolder mainViewHolder = null;
            switch (viewType) {
                case 0:
                    View view = LayoutInflater.from(context).inflate(R.layout.inflate_allsongsitem_newww, parent, false);
                    mainViewHolder = new MP3ViewHeader(view);
                    break;
                case 1:
                    View ringtoneView = LayoutInflater.from(context).inflate(R.layout.inflate_allringtoneitem, parent, false);
                    mainViewHolder = new RingtoneViewHeader(ringtoneView);
                    break;
                case 2:
                    View searchView = LayoutInflater.from(context).inflate(R.layout.inflate_allsongsitem_search, parent, false);
                    mainViewHolder = new SearchViewHeader(searchView);
                    break;
            }
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            if (holder.getItemViewType() == 0) {
                final MP3ViewHeader mp3ViewHeader = (MP3ViewHeader) holder;
                final SongDetail songDetail = songList.get(position);
                String maxduration = "";
                try {
                    // A duration that does not parse leaves maxduration empty, so the line shows
                    // only the artist, without the " | " separator.
                    maxduration = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                mp3ViewHeader.textViewSongArtisNameAndDuration.setText((!maxduration.isEmpty() ? maxduration +
                        " | " : "") + songDetail.getArtist());
                mp3ViewHeader.textViewSongName.setText(songDetail.getTitle());
                // Album-art Uri built from the song's id in the external audio media table.
                String imageuri = "content://media/external/audio/media/" + songDetail.getId() + "/albumart";

                mp3ViewHeader.imagemore.setColorFilter(colorStatusBar);
                mp3ViewHeader.img_favourite_single_song.setColorFilter(colorStatusBar);

                // setImageAlpha exists from API 16. Older versions use the View-level setAlpha.
                if (Build.VERSION.SDK_INT > 15) {
                    mp3ViewHeader.imagemore.setImageAlpha(255);
                } else {
                    mp3ViewHeader.imagemore.setAlpha(255);
                }

                // checkIsFavorite sets the icon's initial state. On click, an unselected icon
                // stores 1 and becomes selected, and a selected one stores 0 and is cleared.
                MediaController.getInstance().checkIsFavorite(context, songDetail, mp3ViewHeader.img_favourite_single_song);
                mp3ViewHeader.img_favourite_single_song.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MediaController.getInstance().storeFavoritePlay(context, songDetail, !view.isSelected() == true ? 1 : 0);
                        view.setSelected(!view.isSelected());

                        if (view.isSelected()) {
                            toastMessage.message("Added to Favourite");
                        } else {
                            toastMessage.message("Removed to Favourite");
                        }

                    }
                });


                // Builds the per-song popup from list_item_option_allsongs and passes it to
                // menuOnClick with this row's position. Exceptions while building the popup are
                // swallowed.
                mp3ViewHeader.imagemore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PopupMenu menu = new PopupMenu(context, v);
                            MenuInflater inflater = menu.getMenuInflater();
                            inflater.inflate(R.menu.list_item_option_allsongs, menu.getMenu());
                            menuOnClick(menu, songDetail, v, position);
                        } catch (Exception e) {
                        }
                    }
                });


                mp3ViewHeader.song_row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            playSongs(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Redraws all rows after a play tap so the highlight moves to the tapped
                        // song.
                        notifyDataSetChanged();

                    }
                });

                // Runs last so the row's highlight, equalizer and thumbnail match the current
                // playback state.
                setSelectedPosition(songDetail, mp3ViewHeader.song_row, mp3ViewHeader.equalizer, mp3ViewHeader.imageSongThm, imageuri);
            }

        }

        @Override
        public int getItemCount() {
            return songsList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Log.d("ActiveActiveScreen", ActiveActiveScreen + "");
            return (ActiveActiveScreen == "FolderMusic" ? 0 : (ActiveActiveScreen == "MiniTracks" ? 1 : 2));
        }

        @Override
        public String getSectionText(int position) {
            try {
                if (songsList.size() > position)
                    return String.valueOf(songsList.get(position).getTitle().charAt(0));
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Common base type so onCreateViewHolder can return any of the three holders.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View view) {
                super(view);
            }
        }


        /**
         * Views of the type-2 layout. Unlike MP3ViewHeader, it has no favourite icon.
         */
        public class SearchViewHeader extends MainViewHolder {
            LinearLayout song_row;
            TextView textViewSongName, textViewSongArtisNameAndDuration;
            ImageView imagemore, imageSongThm;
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

        /**
         * Views of the type-0 layout, the only holder type onBindViewHolder fills in.
         */
        public class MP3ViewHeader extends MainViewHolder {
            LinearLayout song_row;
            TextView textViewSongName, textViewSongArtisNameAndDuration;
            ImageView imagemore, imageSongThm, imgringtone, img_favourite_single_song;
            EqualizerView equalizer;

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
         * Views of the type-1 layout, including the imgplay icon.
         */
        public class RingtoneViewHeader extends MainViewHolder {
            LinearLayout song_row;
            TextView textViewSongName, textViewSongArtisNameAndDuration;
            ImageView imagemore, imageSongThm, imgringtone;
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
    }
}
