/*
 * Lists the device's favourite songs in a RecyclerView and lets the user play, pause, delete,
 * share, inspect, set as ringtone or unfavourite each one. Loading goes through the
 * PhoneMediaControl singleton with the Favorite load type. Its callback filters the result into
 * songList, which the inner adapter reads on every bind. Playback state comes from the
 * MediaController singleton, whose song-change and play/pause callbacks this fragment registers
 * and onDestroy clears. The shared static fields of MusicPreferance decide whether this list is
 * the active playlist, and so whether a row is highlighted and whether removals must also update
 * the queue.
 */
package com.teltatix.videoplayer2020;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Fragment whose list, adapter and removal methods all work on the one songList, so an index in
 * the adapter is an index into songList.
 */
public class FragmentFevorite extends Fragment {

    /**
     * Set from the "Favourite" argument: 0 or no argument keeps "mp3", and any other value gives
     * "ringtone".
     */
    String ActiveActiveScreen = "mp3";
    /**
     * Used as a colour with its alpha byte replaced when highlighting the playing row, and as a
     * colour filter on the row icons.
     */
    int colorDrawerItemSelected;

    /**
     * The filtered favourites. The adapter's item count and every row position refer to this list,
     * so it must change only together with a notify call on the adapter.
     */
    public ArrayList<SongDetail> songList = new ArrayList<>();
    public AllSongsListAdapter mAllSongsListAdapter;
    private RecyclerView recycler_songslist;
    ToastMessage toastMessage;
    RelativeLayout relNoDataFound;
    public SharedPreferences sharedPreferences;
    /**
     * Updated from the MediaController callbacks and from row clicks to track whether audio is
     * playing rather than paused.
     */
    Boolean isSongPlay = false;

    /**
     * Clears the static callbacks on the MediaController, so the player holds no listener that
     * still refers to this fragment's adapter after it is gone.
     */
    @Override
    public void onDestroy() {
        MediaController.changeSongsInterface = null;
        MediaController.playPushInterface = null;
        super.onDestroy();
    }

    /**
     * Builds the list view, then starts the favourites load. isSongPlay starts true only when the
     * player is not paused.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentchild_mostplay, container, false);
        // Must run before loadAllSongs, because the load callback uses mAllSongsListAdapter and
        // relNoDataFound, which are created here.
        setupInitialViews(view);
        if (!MediaController.getInstance().isAudioPaused()) {
            isSongPlay = true;
        }
        loadAllSongs();
        // Preferences are read from the private "VALUES" file of the activity.
        sharedPreferences = getActivity().getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        return view;
    }

    /**
     * Reads the screen type from the arguments and wires the RecyclerView to a new adapter. The
     * empty-list panel starts hidden until a load shows no songs.
     */
    private void setupInitialViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default of 0 means a bundle without the key is treated as the "mp3" screen.
            int index = bundle.getInt("Favourite", 0);
            if (index == 0) {
                ActiveActiveScreen = "mp3";
            } else {
                ActiveActiveScreen = "ringtone";
            }
        }
        recycler_songslist = view.findViewById(R.id.recycler_allSongs);
        mAllSongsListAdapter = new AllSongsListAdapter(getActivity());
        recycler_songslist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_songslist.setItemAnimator(new DefaultItemAnimator());
        recycler_songslist.setAdapter(mAllSongsListAdapter);
        toastMessage = new ToastMessage(getActivity());
        relNoDataFound = view.findViewById(R.id.relNoDataFound);
        relNoDataFound.setVisibility(View.GONE);
    }

    /**
     * Registers the load callback and the two playback callbacks on the singletons, then asks for
     * the favourites. The singletons hold one listener each, so registering here replaces any
     * listener set by another screen.
     */
    private void loadAllSongs() {
        PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();

        // Set before loadMusicList, so the result of that call reaches this callback.
        phoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songDetailsArrayList) {
                // songList is emptied first, so a load that runs again with a recreated view
                // does not list the songs twice. Only songs whose extension is in
                // MusicPreferance.fileextensionlist are kept.
                songList.clear();
                for (int i = 0; i < songDetailsArrayList.size(); i++) {
                    SongDetail songDetail = songDetailsArrayList.get(i);
                    File file = new File(songDetail.getPath());
                    String pathFolder = file.getParent();
                    Boolean isFile = false;
                    if (MusicPreferance.fileextensionlist.contains(songDetail.getExtension())) {
                        isFile = true;
                    }
                    if (isFile) {
                        songList.add(songDetail);
                    }
                }

                // The list is refreshed whether or not songs were found, and the empty panel is
                // shown only when the filter kept nothing.
                mAllSongsListAdapter.notifyDataSetChanged();
                if (songList.size() == 0) {
                    relNoDataFound.setVisibility(View.VISIBLE);
                    mAllSongsListAdapter.notifyDataSetChanged();
                } else {
                    relNoDataFound.setVisibility(View.GONE);
                }
                mAllSongsListAdapter.notifyDataSetChanged();
            }
        });
        // The -1 and "all" arguments are passed as they stand, together with the Favorite load
        // type.
        phoneMediaControl.loadMusicList(getActivity(), -1, PhoneMediaControl.SonLoadFor.Favorite, "all");

        MediaController mediaController = MediaController.getInstance();
        // Any song change rebinds all rows, so the highlight moves to the new current song.
        mediaController.setChanegSonginterface(new MediaController.changeSongsInterface() {
            @Override
            public void triggerChaneSongs(SongDetail songDetailNew) {
                isSongPlay = true;
                mAllSongsListAdapter.notifyDataSetChanged();
            }
        });


        // Play or pause events rebind the rows, so each row's equalizer and art follow the player
        // state.
        mediaController.setPlayPushInterface(new MediaController.PlayPushInterface() {
            @Override
            public void triggerPlayPushSongs(Boolean isPlay) {
                isSongPlay = isPlay;
                mAllSongsListAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Styles one row for playback state. The row counts as current only when the player reports
     * this song and all three MusicPreferance active names are "Favourite". A current row that is
     * playing shows animated equalizer bars over blank art. A current row that is paused hides the
     * bars and loads the album art. Any other row gets a white background, no bars and its album
     * art.
     */
    public void setSelectedPosition(final SongDetail songDetail, final LinearLayout song_row, EqualizerView equalizerView, final ImageView imageSongThm, String path) {
        MediaController mediaController = MediaController.getInstance();
        // The same song that is playing from another list is not highlighted here, because the
        // active names would not all be "Favourite".
        if (mediaController.checkisPlayingSong(songDetail) && MusicPreferance.activeSongsListName.equals("Favourite")
                && MusicPreferance.activeFolderName.equals("Favourite")
                && MusicPreferance.activeLastScreen.equals("Favourite")) {
            // Keeps the colour's RGB bytes and sets alpha to 0x30. For example, 0x00FF0000 becomes
            // 0x30FF0000, a red at about 19% opacity, so the row is tinted rather than filled.
            colorDrawerItemSelected = colorDrawerItemSelected & 0x00ffffff | 0x30000000;
            song_row.setBackgroundColor(colorDrawerItemSelected);
            // Paused audio falls into the else branch, so the bars stop and the real art returns
            // without the highlight being lost.
            if (!MediaController.getInstance().isAudioPaused()) {
                equalizerView.setVisibility(View.VISIBLE);
                equalizerView.animateBars();
                imageSongThm.setImageResource(R.mipmap.bg_default_album_art_empity);
            } else {
                equalizerView.setVisibility(View.GONE);
                equalizerView.stopBars();
                com.squareup.picasso.Picasso.with(getActivity())
                        .load(path)
                        .placeholder(R.mipmap.bg_default_album_art)
                        .error(R.mipmap.bg_default_album_art)
                        .into(imageSongThm);
            }
        } else {
            // Picasso shows the default album art while the content URI loads, and keeps it if
            // that song has no art.
            com.squareup.picasso.Picasso.with(getActivity())
                    .load(path)
                    .placeholder(R.mipmap.bg_default_album_art)
                    .error(R.mipmap.bg_default_album_art)
                    .into(imageSongThm);
            song_row.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
            equalizerView.setVisibility(View.GONE);
            equalizerView.stopBars();
        }
    }

    /**
     * Binds songList rows and handles row taps, the overflow menu and the favourite toggle. Each
     * handler uses the position captured at bind time, so after removals the rows below must be
     * rebound.
     */
    public class AllSongsListAdapter extends RecyclerView.Adapter<AllSongsListAdapter.MyViewHolder> {


        public Context context = null;
        private LayoutInflater layoutInflater;
        int colorStatusBar;

        /**
         * Resolves the theme's colorPrimary once. With reference resolution on, typedValue.data
         * holds the final colour, which every bind later uses as the icon tint.
         */
        public AllSongsListAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = (getActivity()).getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            colorStatusBar = typedValue.data;
        }

        /**
         * Each row is inflated from the favourite item layout, with the parent passed only for
         * layout parameters and not attached.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem_favourite, parent, false));

        }

        /**
         * Fills one row from songList at the given position and attaches click handlers that close
         * over that position and song.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final SongDetail songDetail = songList.get(position);
            String totalDuration = "";
            // A duration that is not a number leaves totalDuration empty, and the row then shows
            // only the artist.
            try {
                totalDuration = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // With a parsed duration the line reads duration, " | ", then artist. Without one the
            // separator is left out too.
            holder.textViewSongArtisNameAndDuration.setText((!totalDuration.isEmpty() ? totalDuration + " | " : "") + songDetail.getArtist());
            holder.textViewSongName.setText(songDetail.getTitle());

            final int songId = songDetail.getId();
            // Album art is addressed through MediaStore by song id, and the URI's string form goes
            // to setSelectedPosition for Picasso.
            Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
            setSelectedPosition(songDetail, holder.song_row, holder.equalizer, holder.imageSongThm, uri + "");

            // Marks Favourite as the active list in all three fields before any playback call, so
            // setSelectedPosition, deleteSong and removeToPL treat this list as the queue from
            // here on.
            holder.song_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicPreferance.activeSongsListName = "Favourite";
                    MusicPreferance.activeFolderName = "Favourite";
                    MusicPreferance.activeLastScreen = "Favourite";
                    final SongDetail songDetail = songList.get(position);
                    AudioFragment.loadSongsDetails(songDetail);
                    MusicPreferance.shuffledPlaylist.clear();
                    // The shuffle list is rebuilt after shuffledPlaylist is emptied. With shuffle
                    // state 2 it uses the player's full shuffle list, and otherwise this
                    // favourites list.
                    if (MusicPreferance.getShuffelState(context) == 2) {
                        MediaController.getInstance();
                        MediaController.shuffleList(MediaController.getInstance().getAllSuffleList());
                    } else {
                        MediaController.getInstance();
                        MediaController.shuffleList(songList);
                    }
                    if (songDetail != null) {
                        // Tapping the song that is already playing pauses it. Any other case,
                        // including a paused current song, hands the whole list and this song to
                        // setPlaylist.
                        if (MediaController.getInstance().isPlayingAudio(songDetail) && !MediaController.getInstance().isAudioPaused()) {
                            MediaController.getInstance().pauseAudio(songDetail);
                        } else {
                            MediaController.getInstance().setPlaylist(songList, songDetail, PhoneMediaControl.SonLoadFor.Favorite.ordinal(), -1, "");
                        }
                    }
                    // Rebinding every row moves or refreshes the highlight right after the tap.
                    isSongPlay = true;
                    AllSongsListAdapter.this.notifyDataSetChanged();
                }
            });
            // setImageAlpha exists only from API 16. Older devices use the View's setAlpha, where
            // 255 also leaves the icon fully visible.
            if (android.os.Build.VERSION.SDK_INT > 15) {
                holder.imagemore.setImageAlpha(255);
            } else {
                holder.imagemore.setAlpha(255);
            }
            if (android.os.Build.VERSION.SDK_INT > 15) {
                holder.img_favourite_single_song.setImageAlpha(255);
            } else {
                holder.img_favourite_single_song.setAlpha(255);
            }

            holder.imagemore.setColorFilter(colorDrawerItemSelected);
            holder.img_favourite_single_song.setColorFilter(colorDrawerItemSelected);

            holder.imagemore.setColorFilter(colorStatusBar);
            holder.img_favourite_single_song.setColorFilter(colorStatusBar);

            if (android.os.Build.VERSION.SDK_INT > 15) {
                holder.imagemore.setImageAlpha(255);
            } else {
                holder.imagemore.setAlpha(255);
            }
            // The overflow icon opens the list_item_option menu. The menu handlers act on the song
            // bound to this row.
            holder.imagemore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // A failure while building or showing the popup is only logged, so the tap
                        // does nothing.
                        final PopupMenu popup = new PopupMenu(context, v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.list_item_option, popup.getMenu());
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // Deletion runs only after the user confirms, and it goes
                                    // through deleteSong with the bind-time position.
                                    case R.id.deletesong:
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Confirm delete")
                                                .setMessage("Are you sure you want to delete this file? \n \n " + songDetail.getTitle())
                                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        deleteSong(position);
                                                    }
                                                })
                                                .setNegativeButton("Cancle", null)
                                                .show();
                                        return true;

                                    case R.id.setringtone:

                                        // From API 23, writing the default ringtone needs the
                                        // write-settings permission, checked with canWrite.
                                        // Without it a warning dialog is shown instead.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            if (Settings.System.canWrite(getActivity())) {
                                                // Ringtones are copied into a Ringtones folder at
                                                // the root of external storage, which is created on
                                                // first use.
                                                File destFile = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                                                if (!destFile.exists()) {
                                                    destFile.mkdirs();
                                                }
                                                // The MediaStore row and the ringtone use the copy
                                                // made below, as a ringtone and not music, so the
                                                // song keeps its own row. A failed copy is only
                                                // logged.
                                                File ringtoneFile = new File(destFile, new File(songDetail.getPath()).getName());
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
                                                // Any MediaStore row with the same DATA path is
                                                // deleted before the insert, so setting the same
                                                // file again gives one fresh row rather than a
                                                // clash. The copy is made after it, since deleting
                                                // a media row also deletes its file.
                                                getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                                try {
                                                    copyFileOrDirectory(songDetail.getPath(), destFile.getPath());
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                                                toastMessage.message("Ringtone set Successfully");
                                            } else {
                                                AskPermission.dialogWarning(getActivity());
                                            }
                                        } else {
                                            // Below API 23 no runtime settings permission exists,
                                            // so the same copy, MediaStore insert and
                                            // default-ringtone steps run directly.
                                            File destFile = new File(Environment.getExternalStorageDirectory(), "Ringtones");
                                            if (!destFile.exists()) {
                                                destFile.mkdirs();
                                            }
                                            File ringtoneFile = new File(destFile, new File(songDetail.getPath()).getName());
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
                                                copyFileOrDirectory(songDetail.getPath(), destFile.getPath());
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                            Uri newUri = getActivity().getContentResolver().insert(uri, values);
                                            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                                            toastMessage.message("Ringtone set Successfully");
                                        }
                                        return true;
                                    // Shares the song file as an audio stream through the system
                                    // chooser.
                                    case R.id.sharesong:

                                        String shareFilePath = songDetail.getPath();
                                        // A content URI of the app's FileProvider, which
                                        // receiving apps can open.
                                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.teltatix.videoplayer2020.fileprovider", new File(shareFilePath));
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("audio/*");
                                        share.putExtra(Intent.EXTRA_STREAM, uri);
                                        startActivity(Intent.createChooser(share, "Share Sound File"));

                                        return true;



                                    // Shows title, path, artist and duration in a dialog that
                                    // closes only through its Ok button.
                                    case R.id.songdetails:
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View dailogview = inflater.inflate(R.layout.sonf_detail_alert, null);
                                        TextView textfilename = dailogview.findViewById(R.id.txtfilename);
                                        textfilename.setText(songDetail.getTitle());
                                        TextView txtfilelocation = dailogview.findViewById(R.id.txtfilelocation);
                                        txtfilelocation.setText(songDetail.getPath());
                                        TextView txtfileartist = dailogview.findViewById(R.id.txtfileartist);
                                        txtfileartist.setText(songDetail.getArtist());

                                        TextView txtfileduration = dailogview.findViewById(R.id.txtfileduration);
                                        // The duration is filled only when the dialog layout has
                                        // that view.
                                        if (txtfileduration != null) {
                                            long duration = Long.valueOf(songDetail.getDuration()) / 1000;
                                            // The seconds are split into minutes and seconds, so
                                            // 205000 ms is shown as "3:25". Zero is shown as "-:--" instead
                                            // of "0:00".
                                            String songTime = String.format("%d:%02d", duration / 60, duration % 60);
                                            txtfileduration.setText(duration != 0L ? songTime : "-:--");
                                        }
                                        builder.setView(dailogview);
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                        return true;

                                    default:
                                        return true;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The heart icon removes the song from favourites through removeToPL with the
            // bind-time position.
            holder.img_favourite_single_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeToPL(position, view);
                }
            });


        }

        /**
         * The count is read straight from songList, so it reflects removals before their notify
         * calls run.
         */
        @Override
        public int getItemCount() {
            return songList.size();
        }

        /**
         * Holds the views of one favourite row, looked up once when the row is inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout song_row;
            TextView textViewSongName, textViewSongArtisNameAndDuration;
            ImageView imageSongThm, imagemore;
            ImageView img_favourite_single_song;
            EqualizerView equalizer;

            public MyViewHolder(View itemView) {
                super(itemView);
                song_row = itemView.findViewById(R.id.inflate_allsong_row);
                textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = itemView.findViewById(R.id.img_play_song);
                img_favourite_single_song = itemView.findViewById(R.id.img_favourite_single_song);
                equalizer = itemView.findViewById(R.id.equalizer_view);
            }
        }
    }

    /**
     * Deletes the song's file through MediaController and removes it from the list. The song that
     * is playing is refused with a message. When Favourite is the active list, the play queue,
     * shuffle order and current index are rebuilt as well.
     */
    public void deleteSong(int position) {
        // A position past the end, for example from a dialog confirmed after the list shrank, only
        // refreshes the list and deletes nothing.
        if (songList.size() <= position) {
            mAllSongsListAdapter.notifyDataSetChanged();
            return;
        }
        SongDetail sound = songList.get(position);
        // checkisPlayingSong is the same test setSelectedPosition uses, so the refused song is the
        // one shown as current.
        if (MediaController.getInstance().checkisPlayingSong(sound)) {
            toastMessage.message("Song is not delete because song is now playing.");
        } else {
            // Only when this list is the active queue do the shared playlist and shuffle state
            // need updating.
            if (MusicPreferance.activeSongsListName.equals("Favourite")
                    && MusicPreferance.activeFolderName.equals("Favourite")
                    && MusicPreferance.activeLastScreen.equals("Favourite")) {
                MediaController.getInstance().deleteSongs(getActivity(), sound);
                songList.remove(position);
                mAllSongsListAdapter.notifyItemRemoved(position);
                // Rebinding the rows after the removed one matters because each row's click
                // handlers captured their bind-time position; without this, rows below would act
                // on the song one place further down.
                mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
                // The song is removed from MusicPreferance.playlist by itself, not by this list's
                // index: a song hearted elsewhere since playback started is listed here but not
                // queued.
                MusicPreferance.playlist.remove(sound);
                MusicPreferance.shuffledPlaylist.clear();
                MediaController.shuffleList(songList);
                // The current index is looked up again in whichever list matches the shuffle mode.
                // indexOf gives -1 if the playing song is not in that list.
                MediaController.currentPlaylistNum = ((MediaController.shuffleMusic) ? MusicPreferance.shuffledPlaylist : MusicPreferance.playlist).indexOf(MediaController.getInstance().getPlayingSongDetail());
            } else {
                MediaController.getInstance().deleteSongs(getActivity(), sound);
                songList.remove(position);
                mAllSongsListAdapter.notifyItemRemoved(position);
                mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
            }
        }
    }

    /**
     * Unfavourites a song by passing the heart view's selected state to storeFavoritePlay as 1 or
     * 0, then removes the song from the list. As in deleteSong, the playing song is refused, and
     * the queue is synced only when Favourite is active.
     */
    public void removeToPL(int position, View view) {
        // Unlike deleteSong, there is no bounds check, so the position must still be valid in
        // songList.
        SongDetail sound = songList.get(position);
        if (MediaController.getInstance().checkisPlayingSong(sound)) {
            toastMessage.message("Song is not delete because song is now playing.");
        } else {
            if (MusicPreferance.activeSongsListName.equals("Favourite")
                    && MusicPreferance.activeFolderName.equals("Favourite")
                    && MusicPreferance.activeLastScreen.equals("Favourite")) {
                // The stored flag is 1 when the heart view is selected and 0 otherwise.
                MediaController.getInstance().storeFavoritePlay(getActivity(), sound, view.isSelected() ? 1 : 0);
                view.setSelected(view.isSelected());
                songList.remove(position);
                mAllSongsListAdapter.notifyItemRemoved(position);
                MusicPreferance.playlist.remove(sound);
                MusicPreferance.shuffledPlaylist.clear();
                MediaController.shuffleList(songList);
                MediaController.currentPlaylistNum = ((MediaController.shuffleMusic) ? MusicPreferance.shuffledPlaylist : MusicPreferance.playlist).indexOf(MediaController.getInstance().getPlayingSongDetail());
            } else {
                MediaController.getInstance().storeFavoritePlay(getActivity(), sound, view.isSelected() ? 1 : 0);
                view.setSelected(view.isSelected());
                songList.remove(position);
                mAllSongsListAdapter.notifyItemRemoved(position);
            }
            // The rows below are rebound so their handlers take their new positions.
            mAllSongsListAdapter.notifyItemRangeChanged(position, mAllSongsListAdapter.getItemCount());
        }
        // Recomputed after every attempt, so unfavouriting the last song shows the empty panel.
        if (songList.size() == 0) {
            relNoDataFound.setVisibility(View.VISIBLE);
        } else {
            relNoDataFound.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a file, or a directory tree recursively, into dstDir under the source's own name. For
     * example, copying /a/song.mp3 to /b gives /b/song.mp3. A directory /a/x is mirrored as /b/x
     * with each child copied inside it. Exceptions are logged here and not thrown to the caller.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) throws Throwable {

        try {
            File src = new File(srcDir);
            // dst is the target path under the source's name. For a directory it becomes the
            // destination folder passed down to each child.
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                for (String file : files) {
                    String srcPath = (new File(src, file).getPath());
                    String dstPath = dst.getPath();
                    copyFileOrDirectory(srcPath, dstPath);

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one file's bytes into destFile, creating missing parent folders first. An existing
     * destFile is overwritten, because FileOutputStream truncates it when opened.
     */
    public static void copyFile(File sourceFile, File destFile) throws Throwable {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        // The file is created before opening the output stream. Opening the stream would also
        // create it, so this step only matters for the empty file it leaves if the copy fails.
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Transfers from position 0 up to the source's size at the time of the call.
            destination.transferFrom(source, 0, source.size());
        } finally {
            // Both channels are closed in finally, so an I/O error during transfer does not leave
            // the files open. Closing a channel from a stream also closes that stream.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
}
