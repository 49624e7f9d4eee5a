/*
 * Shows the shared play queue, MusicPreferance.playlist, in a full-screen dialog. In it, rows can
 * be played, dragged to reorder, swiped away or marked as favourite. onCreateView reads which list
 * the queue came from to fill the header labels, then wires an inner adapter to a RecyclerView and
 * an ItemTouchHelper. The adapter reads and edits the static playlist in place, and after each
 * move or removal it recomputes MediaController.currentPlaylistNum from the playing song. Drags
 * start from a row's handle through onStartDrag, which needs mItemTouchHelper, and that is set
 * only in onCreateView. The host hears about closing through OnItemChoose.
 */
package com.teltatix.videoplayer2020;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.Collections;

public class FragmentQueue extends DialogFragment implements View.OnClickListener, OnStartDragListener {
    static final String TAG = "FragmentPlaylistSongs";
    int currentTheme;
    private SharedPreferences sharedPreferences;
    private SongListAdaper songListAdaper;
    private RecyclerView recycler_songslist;
    /**
     * Starts as the theme's colorPrimary, and setSelectedPosition overwrites it with the same RGB
     * at alpha 0x30. Because the alpha is masked off first, repeating that step always gives the
     * same value.
     */
    int colorDrawerItemSelected;
    public ToastMessage toastMessage;
    private View view;
    private RelativeLayout relPLNoDataFound;
    Button btnAddNewSongs;
    ItemTouchHelper mItemTouchHelper;
    LinearLayout llnavigationbelet,llnavigationbeletone,llnavigationbeletsecond;
    private TextView txtMessageOne,txtMessageSecond;


    public FragmentQueue() {
    }


    /**
     * Supplies an untitled, white dialog that fills the screen; DialogFragment then sets the view
     * from onCreateView as its content in place of the empty root.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout root = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        root.setLayoutParams(rootParams);

        Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(root);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        builder.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_queue, container, false);
        sharedPreferences = getActivity().getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        currentTheme = sharedPreferences.getInt("THEME", 0);

        llnavigationbelet = view.findViewById(R.id.llnavigationbelet);
        llnavigationbeletone = view.findViewById(R.id.llnavigationbeletone);
        llnavigationbeletsecond = view.findViewById(R.id.llnavigationbeletsecond);
        txtMessageOne= view.findViewById(R.id.txtMessageOne);
        txtMessageSecond= view.findViewById(R.id.txtMessageSecond);


        // The belt holding the source labels is hidden while the queue is empty.
        if(MusicPreferance.playlist.size()==0){
            llnavigationbelet.setVisibility(View.GONE);
        }else{
            llnavigationbelet.setVisibility(View.VISIBLE);
        }

        // All Songs and Favourite have no second label, so that row is hidden for them.
        if (MusicPreferance.activeSongsListName.equals("AllSongs") || MusicPreferance.activeSongsListName.equals("Favourite")) {
            llnavigationbeletsecond.setVisibility(View.GONE);
        } else {
            llnavigationbeletsecond.setVisibility(View.VISIBLE);
        }

        if (MusicPreferance.activeSongsListName.equals("AllSongs")) {
            txtMessageOne.setText("All Songs Tab");
        } else if (MusicPreferance.activeSongsListName.equals("Favourite")) {
            txtMessageOne.setText("Favourite Tab");
        }else if (MusicPreferance.activeSongsListName.replace(" ","").equals("FolderMusic")) {
            txtMessageOne.setText("Folder Music Tab");
            txtMessageSecond.setText(MusicPreferance.activeFolderName);
        } else if (MusicPreferance.activeSongsListName.equals("MiniTracks")) {
            txtMessageOne.setText("Mini Tracks Tab");
            txtMessageSecond.setText(MusicPreferance.activeFolderName);
        }else if (MusicPreferance.activeSongsListName.equals("PlayList")) {
            txtMessageOne.setText("Playlist Tab");
            txtMessageSecond.setText(MusicPreferance.activeFolderName+" Playlist");
        } else if (MusicPreferance.activeSongsListName.equals("Albums")) {
            txtMessageOne.setText("Album Tab");
            // Albums, Artist and Genres take the second label from activeTemp, while the other
            // sources use activeFolderName; Playlist also adds a " Playlist" suffix.
            txtMessageSecond.setText(MusicPreferance.activeTemp);
        } else if (MusicPreferance.activeSongsListName.equals("Artist")) {
            txtMessageOne.setText("Artist Tab");
            txtMessageSecond.setText(MusicPreferance.activeTemp);
        } else if (MusicPreferance.activeSongsListName.equals("Genres")) {
            txtMessageOne.setText("Genres Tab");
            txtMessageSecond.setText(MusicPreferance.activeTemp);
        } else if (MusicPreferance.activeSongsListName.equals("Search")) {
            txtMessageOne.setText("Search Tab");
            txtMessageSecond.setText(MusicPreferance.activeFolderName);
        } else {
            // Any other source name hides both labels.
            txtMessageOne.setVisibility(View.GONE);
            txtMessageSecond.setVisibility(View.GONE);
        }


        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Queue Playlist");
        toolbar.setNavigationIcon(R.mipmap.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then onSaveChange and then onClick(4) are sent,
                // each only when a listener is set.
                getDialog().dismiss();
                if (onItemChoose != null) {
                    onItemChoose.onSaveChange();
                }
                if (onItemChoose != null) {
                    onItemChoose.onClick(4);
                }
            }
        });

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // With resolveRefs true, references are followed, so typedValue.data holds the final
        // colour used for the playing-row highlight.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        colorDrawerItemSelected = typedValue.data;



        recycler_songslist = view.findViewById(R.id.recyclerview_list);
        relPLNoDataFound = view.findViewById(R.id.relPLNoDataFound);


        btnAddNewSongs = view.findViewById(R.id.btnAddNewSongs);
        recycler_songslist.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_songslist.setItemAnimator(new DefaultItemAnimator());


        // The fragment itself is the drag listener, so a touch on a row's handle reaches
        // onStartDrag and from there mItemTouchHelper.
        songListAdaper = new SongListAdaper(getActivity(),this);
        recycler_songslist.setAdapter(songListAdaper);

        toastMessage = new ToastMessage(getActivity());

        // The callback is given the adapter, whose onItemMove and onItemDismiss edit the shared
        // playlist.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(songListAdaper);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recycler_songslist);
        loadSongs();
        return view;
    }

    /**
     * Set by the host before showing and may be null, so each use checks it first.
     */
    public OnItemChoose onItemChoose;

    /**
     * Nothing is loaded here: the adapter reads MusicPreferance.playlist directly, so a refresh is
     * enough.
     */
    private void loadSongs() {
        songListAdaper.notifyDataSetChanged();
    }

    public OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

        // Reached from a row's handle on ACTION_DOWN, after onCreateView has created
        // mItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder);
    }

     /**
      * Row i shows MusicPreferance.playlist.get(i) and getItemCount is that list's size, so any
      * change to the list must be followed by a notify call on this adapter.
      */
     class SongListAdaper extends RecyclerView.Adapter<SongListAdaper.MainViewHolder> implements ItemTouchHelperAdapter {

        public android.content.Context context;
        private final int VIEW_ITEM = 1;
        public final OnStartDragListener mDragStartListener;
        final Vibrator vibrator;
        public SongListAdaper(Context context, OnStartDragListener dragStartListener) {
            this.context = context;
            this.mDragStartListener = dragStartListener;

             vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        @Override
        public int getItemViewType(int position) {
            // Only one row type exists, so onCreateViewHolder always takes the VIEW_ITEM case.
            return VIEW_ITEM;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_ITEM:
                    View v = LayoutInflater.from(context).inflate(R.layout.inflate_queue_song_dialgo, parent, false);
                    return new SongViewHeader(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder drawerHeaderHolder, final int position) {
            if (drawerHeaderHolder.getItemViewType() == VIEW_ITEM) {
                final SongViewHeader songViewHeader = (SongViewHeader) drawerHeaderHolder;
                final SongDetail songDetail = MusicPreferance.playlist.get(position);
                String duration="";
                // An unparseable duration leaves the text empty, and the line then shows only the
                // artist, with no " | " separator.
                try {
                    duration = MYPlayerUtility.getAudioDuration(Long.parseLong(songDetail.getDuration()));

                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                songViewHeader.textViewSongArtisNameAndDuration.setText((duration.isEmpty()?"":duration+" | ") + songDetail.getArtist());
                songViewHeader.textViewSongName.setText(songDetail.getTitle());

                // Album art is read per song id from the external audio content URI of the media
                // store.
                final String albumArtUri = "content://media/external/audio/media/" + songDetail.getId() + "/albumart";



                songViewHeader.song_row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's position now, since a drag or swipe moves rows without
                        // binding them again.
                        playSongs(drawerHeaderHolder.getAdapterPosition());

                    }
                });

                // Touching the handle starts a drag to reorder the queue
                songViewHeader.imagemore.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            mDragStartListener.onStartDrag(songViewHeader);
                        }
                        // Returning false leaves the touch unconsumed, so the view's own handling
                        // still runs.
                        return false;
                    }
                });


                // Sets the heart's selected state from the stored favourite, which the click
                // handler below reads.
                MediaController.getInstance().checkIsFavorite(context,songDetail,songViewHeader.img_favourite_single_song);
                songViewHeader.img_favourite_single_song.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A selected heart stores 0 and an unselected one stores 1; the state is
                        // flipped afterwards and the toast follows the new state.
                        MediaController.getInstance().storeFavoritePlay(context,songDetail,v.isSelected()?0:1);
                        v.setSelected(!v.isSelected());
                        if(v.isSelected()){
                            toastMessage.message("Added to Favourite");
                        }else{
                            toastMessage.message("Removed to Favourite");
                        }
                    }
                });



                // Runs on every bind because rows are recycled, and each branch sets the
                // background, equalizer and thumbnail again.
                setSelectedPosition(songDetail, songViewHeader.song_row,songViewHeader.equalizer,songViewHeader.imageSongThm, albumArtUri);



            }
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            // The swap acts on the shared playlist itself, so the play order changes at once.
            Collections.swap(MusicPreferance.playlist, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // The playing song may have moved, so its index is looked up again in whichever list
            // shuffle mode plays from; e.g. moving the playing song from 2 to 3 without shuffle
            // sets currentPlaylistNum to 3.
            MediaController.currentPlaylistNum = (MediaController.shuffleMusic?MusicPreferance.shuffledPlaylist:MusicPreferance.playlist).indexOf(MediaController.getInstance().getPlayingSongDetail());
            return false;
        }

        @Override
        public void onItemDismiss(int position) {


            // The playing song cannot be swiped away: the list stays as it is and
            // notifyDataSetChanged redraws the swiped row in place.
            boolean isPlaying=MediaController.getInstance().checkisPlayingSong(MusicPreferance.playlist.get(position));
            if(isPlaying){
                toastMessage.message("Song is not delete because song is now playing.");
                notifyDataSetChanged();
                return;
            }
            // The item is removed before notifyItemRemoved, so getItemCount already matches when
            // the adapter is told. It leaves the shuffled order too, so shuffle does not play it.
            MusicPreferance.shuffledPlaylist.remove(MusicPreferance.playlist.remove(position));
            notifyItemRemoved(position);
            // Same reindex as in onItemMove; removing a row above the playing song lowers its
            // index by one, e.g. from 5 to 4.
            MediaController.currentPlaylistNum = (MediaController.shuffleMusic?MusicPreferance.shuffledPlaylist:MusicPreferance.playlist).indexOf(MediaController.getInstance().getPlayingSongDetail());
        }

        @Override
        public int getItemCount() {
            return MusicPreferance.playlist.size() ;

        }


        /**
         * Marks the playing song with a tinted background, plus a moving equalizer and the plain
         * thumbnail while playing, or the album art while paused. Other rows get album art, a
         * white background and a stopped, hidden equalizer.
         */
        public void setSelectedPosition(SongDetail songDetail, LinearLayout song_row, EqualizerView equalizerView, ImageView albumArtList, String albumArtUri) {
            if (MediaController.getInstance().checkisPlayingSong(songDetail)) {
                // Keeps the RGB of colorPrimary and sets alpha to 0x30, e.g. 0xFF3F51B5 becomes
                // 0x303F51B5.
                colorDrawerItemSelected = (colorDrawerItemSelected & 0x00ffffff) | 0x30000000;
                song_row.setBackgroundColor(colorDrawerItemSelected);

                if (!MediaController.getInstance().isAudioPaused()) {
                    equalizerView.setVisibility(View.VISIBLE);
                    equalizerView.animateBars();
                    albumArtList.setImageResource(R.mipmap.bg_default_album_art_empity);
                } else {
                    equalizerView.setVisibility(View.GONE);
                    equalizerView.stopBars();

                    // Picasso shows the default art while loading, and keeps it if the URI yields
                    // no image.
                    Picasso.with(context)
                            .load(albumArtUri)
                            .placeholder(R.mipmap.bg_default_album_art)
                            .error(R.mipmap.bg_default_album_art)
                            .into(albumArtList);
                }

            } else {
                Picasso.with(context)
                        .load(albumArtUri)
                        .placeholder(R.mipmap.bg_default_album_art)
                        .error(R.mipmap.bg_default_album_art)
                        .into(albumArtList);
                song_row.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                equalizerView.setVisibility(View.GONE);
                equalizerView.stopBars();
            }
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            public MainViewHolder(View itemView) {
                super(itemView);
            }

        }

        public class SongViewHeader extends MainViewHolder implements ItemTouchHelperViewHolder {

            LinearLayout song_row;
            TextView textViewSongName, textViewSongArtisNameAndDuration;
            ImageView imagemore, img_favourite_single_song;
            ImageView imageSongThm;
            EqualizerView equalizer;

            public SongViewHeader(View view) {
                super(view);
                song_row = view.findViewById(R.id.inflate_allsong_row);
                textViewSongName = view.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                imagemore = view.findViewById(R.id.img_play_song);
                img_favourite_single_song = view.findViewById(R.id.img_favourite_single_song);
                equalizer = view.findViewById(R.id.equalizer_view);
            }

            /**
             * These colour itemView, not song_row, and the colour lasts until the row is bound
             * again.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }

    /**
     * Takes an adapter position and plays that queue entry if it is non-null, then rebinds every
     * row so the highlight and equalizer move to the new song.
     */
    public void playSongs(int postion) {
        SongDetail songDetail = MusicPreferance.playlist.get(postion);
        if(songDetail!=null){
            MediaController.getInstance().playAudio(songDetail);
        }
        songListAdaper.notifyDataSetChanged();
    }


    /**
     * Host callbacks, sent in order by the toolbar's back button.
     */
    public interface OnItemChoose {
        void onClick(int pos);

        void onSaveChange();
    }
}
