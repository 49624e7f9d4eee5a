/*
 * Full-screen dialog that lists the device's songs and lets the user add each one to, or remove it
 * from, the playlist whose id comes in the fragment arguments. Songs come from PhoneMediaControl:
 * a listener is registered first, then loadMusicList fills both the unfiltered copy and the list
 * the adapter shows. Typing in the search box either restores the unfiltered copy when the text is
 * empty or replaces the shown list with a SearchSongs result. Tapping a row checks the playlist
 * table and calls MediaController to add or remove that song, and the back icon or back key
 * dismisses the dialog and calls onSaveChange on the registered listener.
 */
package com.teltatix.videoplayer2020;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PlaylistSongSelectionDialog extends DialogFragment implements View.OnClickListener {
    View view;
    RecyclerView recycler_view;

    EditText editInput;
    ImageView imgBack;
    public DataAdapter dataAdapter;
    /**
     * Unfiltered copy of the last full load, used to restore the list when the search text is
     * cleared.
     */
    ArrayList<SongDetail> fullData;


    /**
     * The same list object the adapter holds, so clearing or filling it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    public ArrayList<SongDetail> arraySongList;
    private LinearLayoutManager linearLayoutManager;
    public RelativeLayout no_search_recode;
    /**
     * Stays 0 when no arguments are given; every membership check, add and remove uses it.
     */
    public int playlistID = 0;
    String playlistName = "";
    public OnItemChoose onItemChoose;


    /**
     * Builds a white, untitled dialog that fills the screen around an empty layout; the view
     * returned by onCreateView then becomes its content.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Registers the completion listener before starting the load so the results reach this dialog;
     * -1 with SonLoadFor.All and an empty query asks for the whole list. Both lists are cleared
     * first so a repeated load does not duplicate rows.
     */
    private void loadAllSongs() {

        final PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> fetched_musicList) {

                fullData.clear();
                arraySongList.clear();

                if (fetched_musicList != null && fetched_musicList.size() >= 0) {
                    fullData.addAll(fetched_musicList);
                    arraySongList.addAll(fetched_musicList);
                    dataAdapter.notifyDataSetChanged();
                }
            }
        });
        phoneMediaControl.loadMusicList(getActivity(), -1, PhoneMediaControl.SonLoadFor.All, "");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.custom_dialog_playlist_song_selection, container);

        dialogButtons();

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            playlistID = bundle.getInt("playlistID", 0);
            playlistName = bundle.getString("playlistName", "");
        }
        // The lists and the adapter must exist before loadAllSongs runs, since its callback clears
        // and fills them and notifies the adapter.
        fullData = new ArrayList<>();
        arraySongList = new ArrayList<>();
        dataAdapter = new DataAdapter(arraySongList);
        recycler_view = view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_search_recode = view.findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);
        loadAllSongs();

        editInput = view.findViewById(R.id.editInput);
        editInput.setHint("Search Songs");

        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        loadAllSongs();

        try {
            // Sets a private TextView field by reflection; if that fails, the exception is ignored
            // and the default cursor remains.
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            fCursorDrawableRes.set(editInput, R.drawable.cursor); // use the app's own cursor drawable
        } catch (Exception e) {
        }

        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String query = new String(s.toString());
                // An empty query copies fullData back without a new load, and shows the no-result
                // view only when there are no songs at all.
                if (query.length() <= 0) {
                    arraySongList.clear();
                    arraySongList.addAll(fullData);
                    dataAdapter.notifyDataSetChanged();

                    if (arraySongList.size() == 0) {
                        no_search_recode.setVisibility(View.VISIBLE);
                    } else {
                        no_search_recode.setVisibility(View.GONE);
                    }
                    dataAdapter.notifyDataSetChanged();
                    return;
                }

                // Cleared before the search so the callback's results are the only rows shown;
                // each text change starts a new SearchSongs load.
                arraySongList.clear();

                final PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();
                PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
                    @Override
                    public void loadSongsComplete(ArrayList<SongDetail> fetched_musicList) {

                        if (fetched_musicList.size() > 0) {
                            arraySongList.addAll(fetched_musicList);
                        }

                        if (arraySongList.size() == 0) {
                            no_search_recode.setVisibility(View.VISIBLE);
                        } else {
                            no_search_recode.setVisibility(View.GONE);
                        }

                        dataAdapter.notifyDataSetChanged();
                    }
                });
                phoneMediaControl.loadMusicList(getActivity(), -1, PhoneMediaControl.SonLoadFor.SearchSongs, query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recycler_view, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                try {
                    CheckBox chkSelected = view.findViewById(R.id.chkSelected);
                    SongDetail singleSong = arraySongList.get(position);


                    // A song not yet in the playlist is added with 0 as the last argument,
                    // otherwise it is removed by its id. The checkbox values set here are then
                    // replaced by notifyDataSetChanged, which rebinds each visible row from the
                    // table.
                    if (!PlaylistSongsPlayTableHelper.getInstance(getActivity()).checkExistIsPlaylist(playlistID, singleSong.getId())) {
                        MediaController.getInstance().addPlayListSong(getActivity(), singleSong, playlistID,0);

                        chkSelected.setChecked(false);
                    } else {

                        chkSelected.setChecked(true);
                        MediaController.getInstance().removePlayListSongModifiedID(getActivity(), playlistID, singleSong.getId());

                    }

                    dataAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // Dismisses first, then lets the caller react to the changed playlist through
                // onSaveChange.
                getDialog().dismiss();
                if (onItemChoose != null) {
                    onItemChoose.onSaveChange();

                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events. Only the release of
        // the back key is consumed and handled like the back icon; other keys return false so
        // normal handling continues.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getDialog().dismiss();
                    if (onItemChoose != null) {
                        onItemChoose.onSaveChange();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });


    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;

    }

    private void dialogButtons() {


    }

    /**
     * Set through setOnItemChoose; onSaveChange runs after the dialog has been dismissed.
     */
    public interface OnItemChoose {

        void onClick(int position);

        void onSaveChange();

    }







    /**
     * Adapter over the list passed in, here arraySongList, so it shows whatever the full load or
     * the last search put there.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        ImageLoader imageLoader = ImageLoader.getInstance();
        Boolean status;
        DisplayImageOptions options;
        ArrayList<SongDetail> arrayList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView inflate_allsong_textsongname, inflate_allsong_textsongArtisName_duration;

            ImageView imageSongThm;
            RelativeLayout inflate_allsong_row;
            public CheckBox chkSelected;

            public ViewHolder(View view) {
                super(view);
                inflate_allsong_textsongname = view.findViewById(R.id.inflate_allsong_textsongname);
                inflate_allsong_textsongArtisName_duration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                chkSelected = view.findViewById(R.id.chkSelected);
                imageSongThm = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                inflate_allsong_row = view.findViewById(R.id.inflate_allsong_row);
            }
        }


        public DataAdapter(ArrayList<SongDetail> arrayList) {
            this.arrayList = arrayList;
            // The default album art is shown while loading, for an empty uri and on failure;
            // RGB_565 uses half the bitmap memory of ARGB_8888, and images are cached in memory
            // and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.bg_default_album_art)
                    .showImageForEmptyUri(R.mipmap.bg_default_album_art)
                    .showImageOnFail(R.mipmap.bg_default_album_art)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new DataAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));

        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder holder, int position)
        {
            SongDetail singleSong = arrayList.get(position);

            holder.inflate_allsong_textsongname.setText(singleSong.getTitle());
            holder.inflate_allsong_textsongArtisName_duration.setText(singleSong.getArtist());

            int id = singleSong.getId();
            String path = "content://media/external/audio/media/" + id + "/albumart";
            imageLoader.displayImage(path, holder.imageSongThm, options);

            status = singleSong.isStatus();

            // The checked state is read from the playlist table on each bind, so it follows the
            // stored membership rather than any earlier click.
            holder.chkSelected.setChecked(PlaylistSongsPlayTableHelper.getInstance(getActivity()).checkExistIsPlaylist(playlistID, arrayList.get(position).getId()));


        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

    }
}
