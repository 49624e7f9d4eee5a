/*
 * Builds the list of folders that contain MP3-filtered songs and lets the user open, favourite,
 * add to a playlist or delete each folder. Songs come either from the static
 * MusicPreferance.allMusic cache or from an asynchronous PhoneMediaControl load whose callback
 * feeds displayData. displayData keeps songs whose extension and duration pass the MusicPreferance
 * filters, groups them by parent directory with a count, sorts the folders by title and publishes
 * them to MusicPreferance.Mp3folderlist. The inner adapter renders the shared folder list and
 * swaps in other fragments on taps, saving the scroll state in
 * MediaController.lastMp3PlayParcelable so onViewStateRestored can restore it on return.
 */
package com.teltatix.videoplayer2020;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment showing one row per song folder; it is also its own pull-to-refresh listener, so
 * swiping down runs onRefresh.
 */
public class ChildFragmentMp3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Placeholder shown when the song list handed to displayData is empty.
     */
    RelativeLayout relNoDataFound;
    /**
     * Parent paths of folders already seen during one displayData pass, kept index-aligned with
     * arrayListFolderDetail until the sort reorders the folder list.
     */
    ArrayList<String> arrayListPath = new ArrayList<String>();
    /**
     * The same list instance is handed to the adapter, so displayData edits it in place and then
     * calls notifyDataSetChanged instead of creating a new adapter.
     */
    public ArrayList<FolderDetail> arrayListFolderDetail;
    public RecyclerView recyclerView;
    private ChildFragmentMp3Adapter childFragmentMp3Adapter;
    /**
     * True when displayData is fed from the allMusic cache, so it must not append those songs to
     * the cache again.
     */
    boolean loadDataFromPrefrence = false;
    /**
     * Theme colorPrimary, used for the refresh spinner, the play icon tint and the highlighted
     * folder text.
     */
    int colorDrawerItemSelected;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Scroll state saved when a folder row or icon was tapped; restoring it puts the list back
        // where the user left it.
        if (MediaController.lastMp3PlayParcelable != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(MediaController.lastMp3PlayParcelable);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply swipe_refresh_layout, relNoDataFound, imgsmiley and
        // recyclerview_list, which setupView looks up by id.
        View view = inflater.inflate(R.layout.fragmentchild_mp3, container, false);
        setupView(view, savedInstanceState);
        setHasOptionsMenu(true);
        return view;
    }

    private void setupView(View view, Bundle savedInstanceState) {


        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        relNoDataFound = view.findViewById(R.id.relNoDataFound);


        ImageView imgsmiley = view.findViewById(R.id.imgsmiley);

        swipeRefreshLayout.setOnRefreshListener(this);
        arrayListFolderDetail = new ArrayList<>();
        // Adapter and fragment share arrayListFolderDetail, so the adapter must exist before
        // displayData runs below.
        childFragmentMp3Adapter = new ChildFragmentMp3Adapter(getActivity(), arrayListFolderDetail);
        recyclerView = view.findViewById(R.id.recyclerview_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(childFragmentMp3Adapter);


        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimary; with resolveRefs true, typedValue.data holds the
        // final colour value.
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        colorDrawerItemSelected = typedValue.data;
        swipeRefreshLayout.setColorSchemeColors(
                colorDrawerItemSelected
        );
        // Posting defers the call until the view is attached and laid out, so the spinner is
        // hidden after the first layout.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // A deletion sets isMusicRefresh, so emptying the cache here forces a fresh load instead
        // of showing deleted songs.
        if (MusicPreferance.isMusicRefresh) {
            MusicPreferance.allMusic.clear();
            MusicPreferance.isMusicRefresh = false;
        }
        // A non-empty cache is shown directly; otherwise a full asynchronous load starts and
        // displayData runs from its callback.
        if (MusicPreferance.allMusic.size() > 0) {
            loadDataFromPrefrence = true;
            displayData(MusicPreferance.allMusic);
        }else{
            loadDataFromPrefrence = false;
            loadAllSongs();
        }


    }


    /**
     * Starts an asynchronous scan of all music and routes the result to displayData.
     */
    private void loadAllSongs() {
        PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
        // The callback is registered before the load starts, so the completed list reaches this
        // fragment.
        PhoneMediaControl.setPhonemediacontrolinterfaceMP3(new PhoneMediaControl.PhoneMediaControlINterfaceMP3() {
            @Override
            public void loadSongsCompleteMP3(ArrayList<SongDetail> arrayListSongs) {
                displayData(arrayListSongs);
            }
        });
        // The duration setting is multiplied by 1000 and passed as a string; with duration 30 the
        // argument is "30000".
        phoneMediaControl.loadMusicListMP3(getActivity(), -1L, PhoneMediaControl.SonLoadFor.AllMusic, "" + MusicPreferance.duration * 1000);
    }

    /**
     * Rebuilds the folder rows from a song list: filter, group by parent directory, count, sort,
     * move "Internal Storage", then publish and refresh the adapter.
     */
    public void displayData(ArrayList<SongDetail> arrayListSongDetails) {

        if (arrayListSongDetails.size() <= 0) {
            relNoDataFound.setVisibility(View.VISIBLE);
        } else {
            relNoDataFound.setVisibility(View.GONE);
        }

        // Both lists are cleared together so the path list and folder list start aligned on every
        // call.
        arrayListPath.clear();
        arrayListFolderDetail.clear();

        if (arrayListSongDetails != null && arrayListSongDetails.size() > 0) {


            int miDefaultPosition = -1;
            for (int i = 0; i < arrayListSongDetails.size(); i++) {
                File file = new File(arrayListSongDetails.get(i).getPath());
                // Folder title is the last segment of the parent path:
                // "/storage/emulated/0/Music/a.mp3" has parent "/storage/emulated/0/Music" and
                // title "Music".
                String title = file.getParent().substring(file.getParent().lastIndexOf(File.separator) + 1);
                // A song counts only if its extension is in fileextensionlist and its parsed
                // duration is strictly greater than MusicPreferance.duration.
                if (MusicPreferance.fileextensionlist.contains(arrayListSongDetails.get(i).getExtension())) {
                    if (MusicPreferance.duration < Integer.parseInt(arrayListSongDetails.get(i).getDuration())) {

                        // On a fresh load each accepted song is cached in allMusic, so the next
                        // setupView can skip the scan; cached input is not re-added.
                        if (!loadDataFromPrefrence)
                            MusicPreferance.allMusic.add(arrayListSongDetails.get(i));

                        // First song of a directory creates a row with count 1; later songs of the
                        // same directory only bump that row's count.
                        if (!arrayListPath.contains(file.getParent())) {
                            FolderDetail folderDetail = new FolderDetail(title, file.getParent(), 1);
                            // The storage root would otherwise be titled "0", the last segment of
                            // its path, so it gets a readable label.
                            if (file.getParent().equals("/storage/emulated/0")) {
                                folderDetail.setTitle("Internal Storage");
                            }

                            // Capitalized before sorting, so titles such as "music" and "Music"
                            // both sort under an uppercase initial.
                            folderDetail.setTitle(capitalizeFirstLetter(folderDetail.getTitle()));
                            arrayListFolderDetail.add(folderDetail);
                            arrayListPath.add(file.getParent());
                        } else {
                            // indexOf in the path list gives the matching row because both lists
                            // grow together in this loop; the sort comes only after it.
                            int pos = arrayListPath.indexOf(file.getParent());
                            FolderDetail folderDetail = arrayListFolderDetail.get(pos);
                            folderDetail.setNumberOfSongs(folderDetail.getNumberOfSongs() + 1);
                            arrayListFolderDetail.set(pos, folderDetail);
                        }
                    }
                }
            }
            // String.compareTo compares UTF-16 code units, so the order is case-sensitive beyond
            // the first letter.
            Collections.sort(arrayListFolderDetail, new Comparator<FolderDetail>() {
                @Override
                public int compare(FolderDetail o1, FolderDetail o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });

            // Finds the first row labelled "Internal Storage" after sorting, or leaves -1 if there
            // is none.
            for (int i = 0; i < arrayListFolderDetail.size(); i++) {
                if (arrayListFolderDetail.get(i).getTitle().equals("Internal Storage")) {
                    miDefaultPosition = i;
                    break;
                }
            }

            // Swaps "Internal Storage" with the last row; at index 0 it stays put. For [Alarms,
            // Download, Internal Storage, Music] index 2 swaps with 3, giving [Alarms, Download,
            // Music, Internal Storage].
            if (miDefaultPosition > 0) {
                try {
                    FolderDetail folderDetail = arrayListFolderDetail.get(arrayListFolderDetail.size() - 1);
                    arrayListFolderDetail.set(arrayListFolderDetail.size() - 1, arrayListFolderDetail.get(miDefaultPosition));
                    arrayListFolderDetail.set(miDefaultPosition, folderDetail);
                } catch (Exception e) {
                }
            }
        }
        // Publishes the final ordered rows into the shared static list, replacing whatever it held
        // before.
        MusicPreferance.Mp3folderlist.clear();
        MusicPreferance.Mp3folderlist.addAll(arrayListFolderDetail);
        childFragmentMp3Adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // With allMusic emptied first, the size check below is false and the reload goes through
        // loadAllSongs with loadDataFromPrefrence false, so the cache is rebuilt.
        MusicPreferance.allMusic.clear();
        loadDataFromPrefrence = true;
        swipeRefreshLayout.setRefreshing(false);
        // Clears any header row so item positions map straight onto folderList again before new
        // data arrives.
        childFragmentMp3Adapter.resetHeaderFolder();
        if (MusicPreferance.allMusic.size() > 0) {
            loadDataFromPrefrence = true;
            displayData(MusicPreferance.allMusic);
        }else{
            loadDataFromPrefrence = false;
            loadAllSongs();
        }
    }

    /**
     * Adapter over the fragment's folder list; fixedHeadersize extra rows at the top are reserved
     * for a header, and the favourite header is drawn only when isFavouriteHeader is set.
     */
    public class ChildFragmentMp3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        private ArrayList<FolderDetail> folderList;
        /**
         * Number of header rows before the first folder; getItemCount adds it and onBindViewHolder
         * subtracts it from the position.
         */
        private int fixedHeadersize = 0;
        private FolderDetail headerDetail = null;
        private Boolean isFavouriteHeader = false;


        public ChildFragmentMp3Adapter(Context context, ArrayList<FolderDetail> folderList) {
            this.context = context;
            this.folderList = folderList;
        }

        public void resetHeaderFolder() {
            headerDetail = null;
            fixedHeadersize = 0;
            isFavouriteHeader = false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // View type 0 is a folder row and 1 the favourite header; both inflate the same row
            // layout.
            if (viewType == 0) {
                return new FolderViewHeader(LayoutInflater.from(context).inflate(R.layout.inflate_mp3_songs, viewGroup, false));
            } else if (viewType == 1) {
                return new FavouriteFolderViewHeader(LayoutInflater.from(context).inflate(R.layout.inflate_mp3_songs, viewGroup, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof FavouriteFolderViewHeader) {

                FavouriteFolderViewHeader header = (FavouriteFolderViewHeader) holder;

                if (headerDetail != null) {
                    header.txtFolderTitle.setText(headerDetail.getTitle());
                    // Header text comes from headerDetail when set; otherwise the recycled view
                    // keeps whatever text it already had.
                    header.txtFolderPath.setText(headerDetail.getNumberOfSongs() + " Songs");
                }
                header.imgplay.setColorFilter(colorDrawerItemSelected);

                // ImageView.setImageAlpha exists from API 16, so newer devices use it and older
                // ones fall back to setAlpha.
                if (Build.VERSION.SDK_INT > 15) {
                    header.imgplay.setImageAlpha(255);
                } else {
                    header.imgplay.setAlpha(255);
                }
                // Tapping the favourite header replaces the main container with the favourites
                // fragment and retitles the activity.
                header.LLmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicPreferance.activeLastScreen = "MiniTracks";
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        FragmentFevorite fragmentHeaderViewFolder = new FragmentFevorite();
                        fragmentTransaction.replace(R.id.fragment, fragmentHeaderViewFolder);
                        fragmentTransaction.commit();
                        getActivity().setTitle("My Favorite");
                        Bundle bundle = new Bundle();
                        bundle.putInt("Favourite", 0);
                        fragmentHeaderViewFolder.setArguments(bundle);
                    }
                });

            } else if (holder instanceof FolderViewHeader) {
                // Row position minus the header count gives the folder index; with one header row,
                // position 3 reads folderList index 2.
                final FolderDetail folderDetail = folderList.get(position - fixedHeadersize);


                FolderViewHeader header = (FolderViewHeader) holder;

                header.txtFolderPath.setText(folderDetail.getNumberOfSongs() + " Songs");
                header.txtFolderTitle.setText(folderDetail.getTitle());

                header.imgplay.setColorFilter(colorDrawerItemSelected);
                if (Build.VERSION.SDK_INT > 15) {
                    header.imgplay.setImageAlpha(255);
                } else {
                    header.imgplay.setAlpha(255);
                }

                // Highlights the row of the folder now playing, and only when the active song list
                // is "FolderMusic"; other rows are greyed and lose the play icon.
                if (folderDetail != null && MusicPreferance.playingFolderDetail != null) {
                    if (MusicPreferance.playingFolderDetail.getPath().equals(folderDetail.getPath()) && MusicPreferance.activeSongsListName.equals("FolderMusic")) {
                        header.txtFolderTitle.setTextColor(colorDrawerItemSelected);
                        header.txtFolderPath.setTextColor(colorDrawerItemSelected);
                        header.imgplay.setVisibility(View.VISIBLE);
                    } else {
                        header.txtFolderTitle.setTextColor(getResources().getColor(R.color.md_grey_600));
                        header.txtFolderPath.setTextColor(getResources().getColor(R.color.md_grey_600));
                        header.imgplay.setVisibility(View.GONE);
                    }
                }

                // Opens the folder's songs in place of this fragment and saves the list's scroll
                // state for onViewStateRestored.
                header.LLmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicPreferance.activeLastScreen = "FolderMusic";
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        FragmentSongByFolder fragmentSongByFolder = FragmentSongByFolder.newInstance(null, folderDetail, getActivity());
                        fragmentTransaction.replace(R.id.fragment, fragmentSongByFolder);
                        fragmentTransaction.commit();
                        MediaController.lastMp3PlayParcelable = recyclerView.getLayoutManager().onSaveInstanceState();
                    }
                });

                header.LLmain.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        TypedValue typedValue = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        final int color = typedValue.data;
                        // Dialog item indexes arrive as which: 0 adds the folder to a playlist, 1
                        // asks before deleting the folder's songs.
                        final CharSequence[] items = {"Add to playlist", "Delete Folder"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(ChildFragmentMp3Adapter.this.context);
                        builder.setTitle("Make your selection");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {

                                            // Loads the folder's songs asynchronously; the
                                            // callback inserts them into a playlist built from the
                                            // folder title.
                                            PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
                                            PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
                                                @Override
                                                public void loadSongsComplete(ArrayList<SongDetail> arrayListSongs) {
                                                    if (arrayListSongs != null || arrayListSongs.size() >= 0) {
                                                        MediaController.getInstance().insertPlayListFolder(getActivity(), convertfoldertoppfolder(folderDetail), arrayListSongs);
                                                    }
                                                }
                                            });
                                            phoneMediaControl.loadMusicList(getActivity(), -1L, PhoneMediaControl.SonLoadFor.SongSByFolder, folderDetail.getPath());

                                            // The toast is shown as soon as the load is requested,
                                            // not from the callback.
                                            new ToastMessage(ChildFragmentMp3Adapter.this.context).message("Playlist crated and song add");
                                        } else if (which == 1) {

                                            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                                            alertbox.setMessage("Do you really want to delete this Folder?");
                                            alertbox.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
                                                    PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
                                                        @Override
                                                        public void loadSongsComplete(ArrayList<SongDetail> arrayListSongs) {

                                                            if (arrayListSongs != null || arrayListSongs.size() >= 0) {
                                                                // Receives the folder's songs as loaded by
                                                                // SongSByFolder; the directory itself is not passed
                                                                // here.
                                                                MediaController.getInstance().deleteFile(getActivity(), arrayListSongs);
                                                                // Marks both caches stale, so the next setupView
                                                                // reloads music, and the ringtone list also reloads
                                                                // from its flag; this list reloads at once.
                                                                MusicPreferance.isMusicRefresh = true;
                                                                MusicPreferance.isRingtoneRefresh = true;
                                                                MusicPreferance.allMusic.clear();
                                                                MusicPreferance.allRingtone.clear();
                                                                onRefresh();
                                                            }
                                                        }
                                                    });
                                                    phoneMediaControl.loadMusicList(getActivity(), -1L, PhoneMediaControl.SonLoadFor.SongSByFolder, folderDetail.getPath());

                                                }

                                            });
                                            alertbox.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                            // AlertDialog.getButton returns the buttons only once
                                            // the dialog has been shown, so the colouring follows
                                            // show().
                                            AlertDialog alert = alertbox.create();

                                            alert.show();
                                            Button button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            if (button != null)
                                                button.setTextColor(color);

                                            button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                            if (button != null)
                                                button.setTextColor(color);
                                        }

                                    }


                                }
                        );
                        builder.create().show();

                        // Returning true consumes the long press, so the row's click does not
                        // also open the folder.
                        return true;
                    }
                });

                // Same navigation as a row tap, also setting a "Folder" argument of 0 and saving
                // the scroll state.
                header.imgfolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicPreferance.activeLastScreen = "FolderMusic";
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        FragmentSongByFolder fragmentSongByFolder = FragmentSongByFolder.newInstance(null, folderDetail, getActivity());
                        fragmentTransaction.replace(R.id.fragment, fragmentSongByFolder);
                        fragmentTransaction.commit();
                        Bundle bundle = new Bundle();
                        bundle.putInt("Folder", 0);
                        fragmentSongByFolder.setArguments(bundle);
                        MediaController.lastMp3PlayParcelable = recyclerView.getLayoutManager().onSaveInstanceState();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be the favourite header, and only while isFavouriteHeader is
            // true; every other row is type 0.
            if (isPositionHeader(position) && isFavouriteHeader) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Total rows are folders plus header rows, matching the offset subtracted in
            // onBindViewHolder.
            return folderList.size() + fixedHeadersize;
        }

        /**
         * Wraps a folder as a playlist named after the folder title, with both numeric fields set
         * to 0.
         */
        public PlayListDetail convertfoldertoppfolder(FolderDetail folderDetail) {
            PlayListDetail playListDetail = new PlayListDetail(folderDetail.getTitle(), 0, 0);
            return playListDetail;
        }


        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        /**
         * Holder for a folder row, caching the row's title, count, click area and icon views.
         */
        public class FolderViewHeader extends RecyclerView.ViewHolder {

            TextView txtFolderTitle, txtFolderPath;
            LinearLayout LLmain;
            ImageView imgfolder, imgplay;

            public FolderViewHeader(View itemView) {
                super(itemView);
                txtFolderTitle = itemView.findViewById(R.id.txtFolderTitle);
                txtFolderPath = itemView.findViewById(R.id.txtFolderPath);
                LLmain = itemView.findViewById(R.id.LLmain);
                imgfolder = itemView.findViewById(R.id.imgfolder);
                imgplay = itemView.findViewById(R.id.imgplay);
            }
        }

        /**
         * Holder for the favourite header; it looks up the same ids as a folder row because both
         * use one layout.
         */
        public class FavouriteFolderViewHeader extends RecyclerView.ViewHolder {

            TextView txtFolderTitle, txtFolderPath;
            LinearLayout LLmain;
            ImageView imgfolder, imgplay;

            public FavouriteFolderViewHeader(View itemView) {
                super(itemView);
                txtFolderTitle = itemView.findViewById(R.id.txtFolderTitle);
                txtFolderPath = itemView.findViewById(R.id.txtFolderPath);
                LLmain = itemView.findViewById(R.id.LLmain);
                imgfolder = itemView.findViewById(R.id.imgfolder);
                imgplay = itemView.findViewById(R.id.imgplay);
            }
        }


    }

    /**
     * Upper-cases only the first character using the default locale; "music" becomes "Music", and
     * null or "" is returned unchanged.
     */
    public String capitalizeFirstLetter(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * Deletes a directory tree depth-first: files are deleted, subdirectories recurse, and the
     * directory itself is deleted last once empty.
     */
    public static boolean removeDirectory(File directory) {
        if (directory == null)
            return false;
        // A missing directory counts as already removed, while null or a plain file returns false.
        if (!directory.exists())
            return true;
        if (!directory.isDirectory())
            return false;
        String[] list = directory.list();
        // list() returns null on an I/O error; the loop is then skipped and the final delete
        // decides the result.
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(directory, list[i]);
                if (entry.isDirectory()) {
                    // Stops at the first entry that cannot be deleted and returns false, leaving
                    // entries already deleted gone and the rest in place.
                    if (!removeDirectory(entry)) {
                        return false;
                    }
                } else {
                    if (!entry.delete()) {
                        return false;
                    }
                }
            }
        }
        return directory.delete();
    }


}
