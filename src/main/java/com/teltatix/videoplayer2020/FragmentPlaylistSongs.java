/*
 * Shows the songs of one playlist in a reorderable list, where each song can be played,
 * favourited, swiped away, queued, shared, deleted or set as the ringtone. The playlist's id and
 * name come from the fragment arguments, and loadSongs refills songList through a
 * PhoneMediaControl listener. That same list object backs SongListAdaper. Callbacks registered
 * with MediaController rebind every row on song changes and play/pause, so setSelectedPosition can
 * move the highlight and equalizer. The static fields in MusicPreferance tie the playing queue to
 * this playlist; when that queue came from here, removals and deletions also update it and
 * MediaController.currentPlaylistNum. copyFileOrDirectory and copyFile place a copy of a song in
 * the Ringtones folder before it is registered as the ringtone.
 */
package com.teltatix.videoplayer2020;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is also the OnStartDragListener given to its adapter. onStartDrag hands a row's
 * holder to the ItemTouchHelper built in onCreateView.
 */
public class FragmentPlaylistSongs extends Fragment implements OnStartDragListener {

    /**
     * Read from the "playlistID" argument in setupView, and 0 when there are no arguments or no
     * such key. loadSongs, playSongs and removeToPL use it to address this playlist.
     */
    public int playlistID = 0;
    /**
     * Compared with MusicPreferance.activeFolderName to tell whether the playing queue was started
     * from this playlist. It stays "" without arguments.
     */
    public String playlistName = "";
    public SongListAdaper songListAdaper;
    /**
     * The same list object is passed to SongListAdaper, and onBindViewHolder reads this field
     * directly. loadSongs therefore clears and refills it rather than assigning a new list, so the
     * adapter sees the change.
     */
    public ArrayList<SongDetail> songList = new ArrayList<>();
    /**
     * Visible when a load returns no songs and hidden otherwise, as decided in the loadSongs
     * listener.
     */
    public RelativeLayout relPLNoDataFound;
    public SharedPreferences sharedPreferences;
    public ToastMessage toastMessage;
    Button btnAddNewSongs;
    /**
     * Theme primary color resolved in onCreateView. setSelectedPosition overwrites only its alpha
     * byte, so applying it repeatedly gives the same value.
     */
    int colorDrawerItemSelected;
    Boolean isSongPlay = false;
    FloatingActionButton fabplaylistsongs;
    TextView txtNewPlayList;
    ImageView imgsmiley;
    private RecyclerView recycler_songslist;
    private Context context;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static, so it is shared by every instance of this fragment. onCreateView sets it before
     * testing it.
     */
    private static String ActiveActiveScreen = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Both callbacks set in setupView reference this fragment's adapter. Clearing them stops
        // MediaController from calling into it after the fragment is gone.
        MediaController.changeSongsInterface = null;
        MediaController.playPushInterface = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist_songs, container, false);

        // This is set before setupView, which builds ToastMessage from this field.
        context = getActivity();

        // setupView reads the arguments and creates songListAdaper. The drag callback below is
        // built on that adapter, so this call must come first.
        setupView(view, savedInstanceState);

        ActiveActiveScreen = "media";

        //region Setup Drag And Drop
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(songListAdaper);
        // Attaching the helper here is what lets onStartDrag call startDrag on it later; a row
        // that starts a drag before this point would find it null.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recycler_songslist);
        //endregion

        //region Set Color While click on the list
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a theme reference is followed to its final value, so data holds
        // the color itself.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        colorDrawerItemSelected = typedValue.data;
        //endregion

        sharedPreferences = getActivity().getSharedPreferences("VALUES", Context.MODE_PRIVATE);

        // Runs after setupView because its listener writes to songListAdaper and relPLNoDataFound,
        // which setupView creates.
        loadSongs();

        // ActiveActiveScreen was set to "media" a few lines above, so this test passes and the
        // back key listener is installed.
        if (ActiveActiveScreen != "search") {

            // A view's key listener only receives keys while the view has focus. Making the root
            // focusable in touch mode lets it take focus on a touch screen.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the press is handled; the matching release falls through to return
                    // false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:

                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    // Stores 0 under "FRAGMENT" in the "VALUES" preferences before
                                    // the container is switched to FragmentAllFolders.
                                    sharedPreferences.edit().putInt("FRAGMENT", 0).apply();
                                        fragmentTransaction.replace(R.id.fragment, new FragmentAllFolders());

                                    fragmentTransaction.commit();
                                }

                                // Returning true marks the back press as handled here.
                                return true;
                        }
                    }
                    // Other keys, and any key release, are left for normal handling.
                    return false;
                }
            });
        }

        return view;
    }

    /**
     * Registers a completion listener with PhoneMediaControl first, then asks loadMusicList for
     * the songs of this playlist by type SongByPlayList. The listener replaces the contents of
     * songList, refreshes every row and shows the empty view when the result has no songs. It is
     * also rerun after the song chooser saves.
     */
    public void loadSongs() {
        PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> arrayList) {
                songList.clear();
                songList.addAll(arrayList);
                songListAdaper.notifyDataSetChanged();
                if (arrayList.size() == 0) {
                    relPLNoDataFound.setVisibility(View.VISIBLE);
                } else {
                    relPLNoDataFound.setVisibility(View.GONE);
                }
            }
        });
        // The id is passed as text, so playlist 7 is sent as "7"; -1 is passed in the position
        // before the load type.
        phoneMediaControl.loadMusicList(getActivity(), -1, PhoneMediaControl.SonLoadFor.SongByPlayList, "" + playlistID);
    }

    /**
     * Reads the arguments, finds the views, wires the adapter and the MediaController callbacks,
     * and sets up the button that opens the song chooser. It runs once per onCreateView.
     */
    private void setupView(View view, Bundle savedInstanceState) {

        Bundle bundleData = getArguments();
        if (bundleData != null) {
             // Missing keys keep the defaults of id 0 and an empty name.
             playlistID = bundleData.getInt("playlistID", 0);
             playlistName = bundleData.getString("playlistName", "");
        }

        // region Layout piece declare

        recycler_songslist = view.findViewById(R.id.recyclerview_list);
        relPLNoDataFound = view.findViewById(R.id.relPLNoDataFound);
        btnAddNewSongs = view.findViewById(R.id.btnAddNewSongs);
        // endregion

        recycler_songslist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_songslist.setItemAnimator(new DefaultItemAnimator());
        // Passing this fragment as the drag listener routes a row's drag start to onStartDrag.
        songListAdaper = new SongListAdaper(getActivity(), songList,this);
        recycler_songslist.setAdapter(songListAdaper);

        // context was set in onCreateView just before this method is called.
        toastMessage = new ToastMessage(context);

        fabplaylistsongs = view.findViewById(R.id.fabplaylistsongs);
        txtNewPlayList = view.findViewById(R.id.txtNewPlayList);
        imgsmiley = view.findViewById(R.id.imgsmiley);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

        imgsmiley.setColorFilter(typedValue.data);
        // setImageAlpha exists from API 16; older versions use the View method setAlpha(int)
        // instead.
        if (Build.VERSION.SDK_INT > 15) {
            imgsmiley.setImageAlpha(255);
        } else {
            imgsmiley.setAlpha(255);
        }

        MediaController.getInstance();
        // On a song change and on play/pause, every row is rebound so setSelectedPosition can move
        // the highlight and switch the equalizer and thumbnail. onDestroy clears both callbacks.
        MediaController.setChanegSonginterface(new MediaController.changeSongsInterface() {
            @Override
            public void triggerChaneSongs(SongDetail songDetail) {
                isSongPlay = true;
                songListAdaper.notifyDataSetChanged();
            }
        });

        MediaController.setPlayPushInterface(new MediaController.PlayPushInterface() {
            @Override
            public void triggerPlayPushSongs(Boolean isPlay) {
                isSongPlay = isPlay;
                songListAdaper.notifyDataSetChanged();
            }
        });

        // The button opens PlaylistSongSelectionDialog with this playlist's name and id. When the
        // dialog reports a saved change, loadSongs reloads the list so the new songs appear.
        fabplaylistsongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                PlaylistSongSelectionDialog playlistSongSelectionDialog = new PlaylistSongSelectionDialog();
                Bundle bundle = new Bundle();

                bundle.putString("playlistName", playlistName);
                bundle.putInt("playlistID",playlistID);
                playlistSongSelectionDialog.setArguments(bundle);

                playlistSongSelectionDialog.setOnItemChoose(new PlaylistSongSelectionDialog.OnItemChoose() {
                    @Override
                    public void onClick(int position) {
                    }

                    @Override
                    public void onSaveChange() {
                        loadSongs();
                    }
                });

                // The dialog is shown through the activity's fragment manager under the tag
                // "fragment_songs_chooser".
                playlistSongSelectionDialog.show(fm,"fragment_songs_chooser");

            }
        });

    }

    /**
     * Called by a row to begin dragging it; mItemTouchHelper then drives the move through
     * SongListAdaper.onItemMove.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Copies src into the folder dstDir under its own name. A directory is copied by recursing
     * into each child with the new directory path as the target, so the tree is mirrored. Failures
     * are printed and not rethrown, so callers cannot tell whether the copy happened.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            // For example, "/sdcard/Music/a.mp3" copied into "/sdcard/Ringtones" targets
            // "/sdcard/Ringtones/a.mp3".
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                // list() returns null when src cannot be read as a directory. The
                // NullPointerException that follows lands in the catch below.
                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String childPath = (new File(src, files[i]).getPath());
                    String dstPath = dst.getPath();
                    // Each child goes under dst, so copying the folder "/m/d" into "/r" puts
                    // "/m/d/x.mp3" at "/r/d/x.mp3".
                    copyFileOrDirectory(childPath, dstPath);

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // copyFile declares Throwable, so this second catch is needed for the code to compile.
            e.printStackTrace();
        }
    }

    /**
     * Creates the destination's parent folders and the file if they are absent, then copies the
     * whole source through file channels. Opening the destination with FileOutputStream truncates
     * it, so an existing file is overwritten.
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
            // Transfers source.size() bytes into the destination starting at position 0.
            destination.transferFrom(source, 0, source.size());
        } finally {
            // Both channels are closed even when opening or transferring throws. A channel that is
            // still null was never opened.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Binds songList into rows of a single view type. It also implements ItemTouchHelperAdapter:
     * dragging a row reorders the playlist and swiping removes the song. Each row's tap, favourite
     * icon and overflow menu call back into the fragment's playSongs, removeToPL and deleteSong.
     */
    class SongListAdaper extends RecyclerView.Adapter<SongListAdaper.MainViewHolder> implements ItemTouchHelperAdapter {

        public Context context;
        /**
         * The same object as the fragment's songList, so getItemCount and onItemMove see every
         * change the fragment makes.
         */
        private ArrayList<SongDetail> arrayList;
        private final OnStartDragListener mDragStartListener;
        /**
         * getItemViewType returns this for every position, so it is the only type created and
         * bound.
         */
        private final int VIEW_ITEM = 1;
        final Vibrator vibrator;

        public SongListAdaper(Context context, ArrayList<SongDetail> arrayList, OnStartDragListener dragStartListener) {
            this.context = context;
            this.arrayList = arrayList;
            mDragStartListener = dragStartListener;
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // For any viewType other than VIEW_ITEM this returns null; getItemViewType only
            // produces VIEW_ITEM.
            MainViewHolder mainViewHolder = null;
            switch (viewType) {
                case VIEW_ITEM:
                    mainViewHolder = new SongViewHeader(LayoutInflater.from(context).inflate(R.layout.inflate_allsongsitem_playlist, parent, false));
                    break;
            }
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_ITEM:
                    final SongViewHeader songViewHeader = (SongViewHeader) holder;
                    // Reads the fragment's songList, which is the same list as arrayList.
                    final SongDetail songDetail = songList.get(position);

                    String artistName = "";
                    String time = "";

                    // The duration is held as a string of milliseconds. If it is not a number,
                    // time stays empty.
                    try {
                        time = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // With a duration the line reads time, then " | ", then the artist; without
                    // one it is the artist alone.
                    if (!time.isEmpty()) {
                        artistName = time + " | ";
                    }
                    artistName += songDetail.getArtist();

                    songViewHeader.textViewSongArtisNameAndDuration.setText(artistName);
                    songViewHeader.textViewSongName.setText(songDetail.getTitle());

                    //Picasso
                    String uri = "content://media/external/audio/media/"
                            + songDetail.getId() + "/albumart";

                    // The album-art uri built above is used only by setSelectedPosition, for the
                    // thumbnail.
                    songViewHeader.song_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The holder's position now, since a drag moves rows without
                                // binding them again.
                                playSongs(holder.getAdapterPosition());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The overflow icon is tinted with the theme's primary color on every bind.
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = getActivity().getTheme();
                    theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

                    songViewHeader.imagemore.setColorFilter(typedValue.data);
                    if (Build.VERSION.SDK_INT > 15) {
                        songViewHeader.imagemore.setImageAlpha(255);
                    } else {
                        songViewHeader.imagemore.setAlpha(255);
                    }

                    // MediaController sets the favourite icon for this song on each bind, because
                    // recycled rows keep the previous song's state.
                    MediaController.getInstance().checkIsFavorite(context, songDetail, songViewHeader.img_favourite_single_song);

                    // region Favourite play icon click event
                    songViewHeader.img_favourite_single_song.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A selected icon stores 0 and an unselected one stores 1. The flag is
                            // stored before the icon flips, so afterwards selected means
                            // favourite.
                            int isFav = 0;
                            if (v.isSelected()) {
                                isFav = 0;
                            } else {
                                isFav = 1;
                            }
                            MediaController.getInstance().storeFavoritePlay(context, songDetail, isFav);

                            v.setSelected(!v.isSelected());

                            // The toast follows the icon's new state.
                            if (v.isSelected()) {
                                toastMessage.message("Added to Favourite");
                            } else {
                                toastMessage.message("Removed to Favourite");
                            }
                        }
                    });

                    // The menu is inflated fresh on each tap. menuOnClick receives the holder's
                    // position at tap time, so a row moved by dragging still refers to its current
                    // song.
                    songViewHeader.imagemore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                PopupMenu popup = new PopupMenu(context, v);
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.list_item_option_allsongs_playlist, popup.getMenu());
                                menuOnClick(popup, songDetail, v, holder.getAdapterPosition());
                            } catch (Exception ex) {

                            }
                        }
                    });


                    // Decides the row background, the equalizer and the thumbnail from the player
                    // state.
                    setSelectedPosition(songDetail, songViewHeader.song_row, songViewHeader.equalizer, songViewHeader.imageSongThm, uri);

                    break;

            }

        }

        /**
         * Called on swipe. removeToPL may refuse the removal, for example when the song is
         * playing, and the full refresh then rebinds every row.
         */
        @Override
        public void onItemDismiss(int position) {
            removeToPL(position);
            songListAdaper.notifyDataSetChanged();
        }

        /**
         * The two song ids are read before the swap, so they name the songs at fromPosition and
         * toPosition as they stood. MediaController stores the new order, then the in-memory list
         * and the rows follow; dragging row 2 onto row 1 swaps those two songs.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            int fromSongId = arrayList.get(fromPosition).getId();
            int toSongId = arrayList.get(toPosition).getId();

            MediaController.getInstance().onItemMovePlaylistSongs(getActivity(), fromSongId, toSongId);

            Collections.swap(arrayList, fromPosition, toPosition);

            Log.d("ARLIST", "From: " + fromSongId + " to: " + toSongId);

            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_ITEM;

        }

        /**
         * Common holder type for the adapter's generic parameter; SongViewHeader is the only
         * subclass created.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {

            public MainViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Looks up every child view of a row once, at creation. It also receives drag highlight
         * callbacks as an ItemTouchHelperViewHolder.
         */
        public class SongViewHeader extends MainViewHolder implements ItemTouchHelperViewHolder {

            LinearLayout song_row;

            TextView textViewSongName;
            TextView textViewSongArtisNameAndDuration;
            ImageView imagemore;
            ImageView img_favourite_single_song;

            ImageView imageSongThm;
            EqualizerView equalizer;

            public SongViewHeader(View itemView) {
                super(itemView);
                song_row = itemView.findViewById(R.id.inflate_allsong_row);
                textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = itemView.findViewById(R.id.img_play_song);
                img_favourite_single_song = itemView.findViewById(R.id.img_favourite_single_song);
                equalizer = itemView.findViewById(R.id.equalizer_view);
            }

            @Override
            public void onItemSelected() {
                // The row turns gray while dragged and back to transparent on release.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Shows the popup and handles the chosen item for the song at pos.
         * MusicPreferance.playlist is the playing queue, and both queue options leave at most one
         * copy of the song in it.
         */
        public void menuOnClick(PopupMenu popupMenu, final SongDetail songDetail, View v, final int pos) {

            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.plnext:
                            {
                                // The song is removed first and the playing song's index is looked
                                // up afterwards, so the removal's shift is counted. With queue
                                // [A,B,C] playing A, choosing C gives [A,C,B]. If the playing song
                                // is not in the queue, indexOf gives -1 and the song goes to the
                                // front.
                                int presentIn = MusicPreferance.playlist.indexOf(songList.get(pos));
                                if (presentIn != -1) {
                                    MusicPreferance.playlist.remove(presentIn);
                                    MusicPreferance.playlist.add(MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail()) + 1, songList.get(pos));
                                } else {
                                    MusicPreferance.playlist.add(MusicPreferance.playlist.indexOf(MediaController.getInstance().getPlayingSongDetail()) + 1, songList.get(pos));
                                }
                            }
                            break;
                        case R.id.addtoqueue:
                        {
                            // Moves the song to the end of the queue: [A,B,C] with A chosen
                            // becomes [B,C,A]. add at size() appends.
                            int presentIn = MusicPreferance.playlist.indexOf(songList.get(pos));
                            if (presentIn != -1) {
                                MusicPreferance.playlist.remove(presentIn);
                                MusicPreferance.playlist.add(MusicPreferance.playlist.size(), songList.get(pos));
                            } else {
                                MusicPreferance.playlist.add(MusicPreferance.playlist.size(), songList.get(pos));
                            }
                        }
                            break;
                        // Same path as a swipe: removeToPL refuses when the song is playing.
                        case R.id.removetoplaylist:
                            removeToPL(pos);
                            break;
                        case R.id.sharesong:
                            // The file goes as a content URI of the app's FileProvider, which
                            // receiving apps can open.
                            Uri uri = FileProvider.getUriForFile(getActivity(), "com.teltatix.videoplayer2020.fileprovider", new File(songDetail.getPath()));
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, "Share Sound File"));
                            break;
                        case R.id.songdetails:
                        {
                            // Builds a details view showing title, path, artist and duration in a
                            // dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View view = inflater.inflate(R.layout.sonf_detail_alert, null);
                            ((TextView) view.findViewById(R.id.txtfilename)).setText(songDetail.getTitle());
                            ((TextView) view.findViewById(R.id.txtfilelocation)).setText(songDetail.getPath());
                            ((TextView) view.findViewById(R.id.txtfileartist)).setText(songDetail.getArtist());
                            TextView tvDuration = view.findViewById(R.id.txtfileduration);
                            if (tvDuration != null) {

                                Long current = Long.valueOf(songDetail.getDuration()) / 1000;

                                // The stored ms become seconds, split with /60 and %60 and the
                                // remainder padded, so 185000 shows "3:05". Zero shows "-:--".
                                String text = current != 0 ? String.format("%d:%02d", current / 60, current % 60) : "-:--";
                                tvDuration.setText(text);
                            }
                            builder.setView(view);
                            AlertDialog dialog1 = builder.create();
                            // Tapping outside does not close the dialog; the Ok button dismisses
                            // it.
                            dialog1.setCanceledOnTouchOutside(false);

                            dialog1.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            dialog1.show();
                        }
                            break;
                        case R.id.deletesong:
                            // Nothing is deleted until the user confirms; the negative button has
                            // no listener and just closes the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Confirm delete")
                                    .setMessage("Are you sure you want to delete this file? \n \n " + songDetail.getTitle())

                                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteSong(pos);
                                        }
                                    })
                                    .setNegativeButton("Cancle", null).show();
                            break;

                        case R.id.setringtone:
                        {
                            // From API 23, changing the default ringtone needs the user's
                            // write-settings grant, checked with Settings.System.canWrite. Without
                            // it, AskPermission.dialogWarning is shown and nothing else happens.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (Settings.System.canWrite(getActivity())) {
                                    // The Ringtones folder on external storage is created when it
                                    // does not exist.
                                    File folderRingtone = new File(Environment.getExternalStorageDirectory(),
                                            "Ringtones");
                                    if (!folderRingtone.exists()) {
                                        folderRingtone.mkdirs();
                                    }
                                    // The file is copied into Ringtones below, and the MediaStore
                                    // row is built from the copy's path in ringtoneFile, as a ringtone and
                                    // not music, so the song keeps its own row.

                                    File ringtoneFile = new File(folderRingtone, new File(songDetail.getPath()).getName());

                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                    values.put(MediaStore.MediaColumns.TITLE, songDetail.getTitle());
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                    values.put(MediaStore.Audio.Media.ARTIST, songDetail.getArtist());
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                    Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                    // Any MediaStore row for this path is deleted first, so the
                                    // insert below is the only row carrying it and its ringtone
                                    // flags. The copy is made after it, since deleting a media row
                                    // also deletes its file.
                                    getActivity().getContentResolver().delete(uri1, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                    copyFileOrDirectory(songDetail.getPath(), folderRingtone.getPath());

                                    // The new row's uri is what becomes the default phone
                                    // ringtone.
                                    Uri newUri = getActivity().getContentResolver().insert(uri1, values);
                                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                                            RingtoneManager.TYPE_RINGTONE,
                                            newUri);
                                    toastMessage.message("Ringtone Set Successfully");
                                } else {
                                    AskPermission.dialogWarning(getActivity());
                                }
                            } else {
                                // Below API 23 there is no grant to check, and the same steps run
                                // directly.
                                File folderRingtone = new File(Environment.getExternalStorageDirectory(),
                                        "Ringtones");
                                if (!folderRingtone.exists()) {
                                    folderRingtone.mkdirs();
                                }

                                File ringtoneFile = new File(folderRingtone, new File(songDetail.getPath()).getName());

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, songDetail.getTitle());
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                values.put(MediaStore.Audio.Media.ARTIST, songDetail.getArtist());
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                getActivity().getContentResolver().delete(uri1, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                copyFileOrDirectory(songDetail.getPath(), folderRingtone.getPath());

                                Uri newUri = getActivity().getContentResolver().insert(uri1, values);
                                RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                                        RingtoneManager.TYPE_RINGTONE,
                                        newUri);
                                toastMessage.message("Ringtone Set Successfully");
                            }
                        }
                            break;
                    }
                    // Returns true for every item, including ids no case matches.
                    return true;
                }
            });
        }

        /**
         * A row is highlighted only when its song is the one playing and all three MusicPreferance
         * fields name this playlist. Otherwise it gets a white background, album art and a stopped
         * equalizer.
         */
        public void setSelectedPosition(SongDetail songDetail, final LinearLayout layout, EqualizerView equalizer, ImageView imageSongThm, String uri) {
            // playSongs sets activeSongsListName and activeFolderName; activeLastScreen must also
            // equal "PlayList" for the highlight.
            if (MediaController.getInstance().checkisPlayingSong(songDetail) && MusicPreferance.activeSongsListName.equals("PlayList") && MusicPreferance.activeFolderName.equals(playlistName) && MusicPreferance.activeLastScreen.equals("PlayList")) {
                // Keep the theme color but force a translucent alpha
                colorDrawerItemSelected = colorDrawerItemSelected & 0xffffff | 0x30000000;

                // & binds tighter than |, so 0xFF3F51B5 becomes 0x303F51B5: the same hue with
                // alpha 0x30.
                layout.setBackgroundColor(colorDrawerItemSelected);

                // While playing, the animated equalizer is shown over the empty album-art image.
                // While paused, the bars stop and the real album art is loaded.
                if (!MediaController.getInstance().isAudioPaused()) {

                    equalizer.setVisibility(View.VISIBLE);
                    equalizer.animateBars();
                    imageSongThm.setImageResource(R.mipmap.bg_default_album_art_empity);
                } else {
                    equalizer.setVisibility(View.GONE);
                    equalizer.stopBars();

                    Picasso.with(context).load(uri)
                            .placeholder(R.mipmap.bg_default_album_art) // this is optional the image to display while the url image is downloading
                            .error(R.mipmap.bg_default_album_art)         // this is also optional if some error has occurred in downloading the image this image would be displayed
                            .into(imageSongThm);

                }

            } else {

                // Picasso loads the album art from the MediaStore uri and falls back to the
                // default image on error.
                Picasso.with(context).load(uri)
                        .placeholder(R.mipmap.bg_default_album_art) // this is optional the image to display while the url image is downloading
                        .error(R.mipmap.bg_default_album_art)         // this is also optional if some error has occurred in downloading the image this image would be displayed
                        .into(imageSongThm);

                //Normal
                layout.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                equalizer.setVisibility(View.GONE);
                equalizer.stopBars();
            }

        }
    }

    //Start Play Songs
    public void playSongs(int pos) throws IOException {
        // These two fields, together with activeLastScreen, are what setSelectedPosition,
        // deleteSong and removeToPL test to decide whether the queue came from this playlist.
        MusicPreferance.activeSongsListName = "PlayList";
        MusicPreferance.activeFolderName = playlistName;
        // The shuffled list is cleared before MediaController.shuffleList is given this playlist's
        // songs.
        MusicPreferance.shuffledPlaylist.clear();
        MediaController.shuffleList(songList);

        // pos is the row's adapter position, so it indexes songList as currently ordered.
        SongDetail sonInfo = songList.get(pos);
        AudioFragment.loadSongsDetails(sonInfo);
        if (sonInfo != null) {
            // Tapping the song that is playing and not paused pauses it. Any other tap, including
            // one on the paused current song, hands the whole songList to the player, starting at
            // this song, with the load type's ordinal and the playlist id as text.
            if (MediaController.getInstance().isPlayingAudio(sonInfo) && !MediaController.getInstance().isAudioPaused()) {
                MediaController.getInstance().pauseAudio(sonInfo);
            } else {
                MediaController.getInstance().setPlaylist(songList, sonInfo, PhoneMediaControl.SonLoadFor.SongByPlayList.ordinal(), -1, playlistID + "");
            }
        }
        isSongPlay = true;

        // Rebinds every row so the highlight and equalizer move to the tapped song.
        songListAdaper.notifyDataSetChanged();
    }

    // Delete Songs
    public void deleteSong(int pos) {

        // Deletes the song through MediaController.deleteSongs and drops its row. A playing song
        // is refused with a toast. When the queue came from this playlist, the queue, the shuffled
        // list and the player's index are also updated.
        try {
            SongDetail songDetail = songList.get(pos);

            if (MediaController.getInstance().checkisPlayingSong(songDetail)) {
                toastMessage.message("Song is not delete because song is now playing.");
            } else {
                if (MusicPreferance.activeSongsListName.equals("PlayList") && MusicPreferance.activeLastScreen.equals("PlayList") && MusicPreferance.activeFolderName.equals(playlistName)) {
                    MediaController.getInstance().deleteSongs(getActivity(), songDetail);
                    songList.remove(pos);
                    songListAdaper.notifyItemRemoved(pos);
                    // Rebinds the rows from pos to the end after the removal.
                    songListAdaper.notifyItemRangeChanged(pos, songListAdaper.getItemCount());

                    // The song is removed from MusicPreferance.playlist by itself, not by index:
                    // songs added or moved since playback started are not in the same place there.
                    MusicPreferance.playlist.remove(songDetail);

                    // Update Shuffle list
                    MusicPreferance.shuffledPlaylist.clear();
                    // The shuffled list is rebuilt from the shortened songList.
                    MediaController.shuffleList(songList);

                    // Update Player current position thru changed list
                    ArrayList<SongDetail> listReference = MediaController.shuffleMusic ? MusicPreferance.shuffledPlaylist : MusicPreferance.playlist;
                    // The player's index is the playing song's position in the list it walks: the
                    // shuffled list when shuffleMusic is on, otherwise the queue. With queue
                    // [A,B,C] playing C, deleting A leaves [B,C] and index 1. A song not found
                    // gives -1.
                    MediaController.currentPlaylistNum = listReference.indexOf(MediaController.getInstance().getPlayingSongDetail()); //Pass Position value into player media to get current playing position
                } else {
                    // The queue came from somewhere else, so only storage and this list change.
                    MediaController.getInstance().deleteSongs(getActivity(), songDetail);
                    songList.remove(pos);
                    songListAdaper.notifyItemRemoved(pos);
                    songListAdaper.notifyItemRangeChanged(pos, songListAdaper.getItemCount());
                }
            }
        } catch (Exception e) {
            // Any failure, such as a position out of range, is logged and not rethrown.
            Log.d("Error Report", "" + e.getMessage());
        }
    }

    /**
     * Removes the song at pos from this playlist through
     * MediaController.removePlayListSongModifiedID, using the playlist id and song id. The song
     * file is not deleted, which is the difference from deleteSong. Otherwise it follows the same
     * refusal and queue update rules.
     */
    public void removeToPL(int pos) {
        // A playing song is left in place with a toast; onItemDismiss then rebinds the swiped row.
        if(MediaController.getInstance().checkisPlayingSong(songList.get(pos))){
            toastMessage.message("Song is not delete because song is now playing.");
        }
        else {
            if(MusicPreferance.activeSongsListName.equals("PlayList") && MusicPreferance.activeFolderName.equals(playlistName) && MusicPreferance.activeLastScreen.equals("PlayList")){
                MediaController.getInstance().removePlayListSongModifiedID(getActivity(),playlistID,songList.get(pos).getId());
                // The removed object is kept so it can be removed from the queue by equality
                // rather than by index.
                SongDetail removed = songList.remove(pos);
                songListAdaper.notifyItemRemoved(pos);
                songListAdaper.notifyItemRangeChanged(pos, songListAdaper.getItemCount());

                // Update Playing List for changes in Playlist song remove
                    MusicPreferance.playlist.remove(removed);

                // Update Shuffle list
                MusicPreferance.shuffledPlaylist.clear();
                // The shuffled list is cleared and shuffleList is given the updated songList, as
                // in deleteSong.
                MediaController.shuffleList(songList);

                // Update Player current position thru changed list
                ArrayList<SongDetail> listReference = MediaController.shuffleMusic ? MusicPreferance.shuffledPlaylist : MusicPreferance.playlist;
                // The player's index is looked up again in whichever list it walks, since the
                // removal may have shifted the playing song.
                MediaController.currentPlaylistNum = listReference.indexOf(MediaController.getInstance().getPlayingSongDetail()); //Pass Position value into player media to get current playing position

            }
            else {
                // The queue did not come from this playlist, so only the stored playlist and the
                // rows change.
                MediaController.getInstance().removePlayListSongModifiedID(getActivity(),playlistID,songList.get(pos).getId());
                songList.remove(pos);
                songListAdaper.notifyItemRemoved(pos);
                songListAdaper.notifyItemRangeChanged(pos, songListAdaper.getItemCount());
            }
        }
    }
}
