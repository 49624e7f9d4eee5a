/*
 * Runs the audio tab of the player. It inflates a layout in which a sliding-up now-playing panel
 * sits over a content area, and it swaps folder screens into that content area. The panel's
 * buttons and seek bar drive the MediaController singleton. Events from NotificationManagerNew
 * refresh the title, play state and progress, and a 500 ms timer polls the player position into
 * the seek bar. The panel views are kept in static fields so the static updateTitle and
 * loadSongsDetails can fill them from outside. onCreateView binds the views and registers a
 * next-folder callback, and onResume registers the observers only after the permission check
 * grants everything.
 */
package com.teltatix.videoplayer2020;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the NotificationManagerNew delegate, so that manager calls didReceivedNotification
 * and newSongLoaded once addObserver has registered this instance.
 */
public class AudioFragment extends Fragment implements NotificationManagerNew.NotificationCenterDelegate {
    /**
     * The static view fields point at whatever the most recent onCreateView inflated, so the
     * static methods below can reach them without an instance.
     */
    static SeekBar audio_progress;
    static Activity context;
    /**
     * Kept in step with the sliding panel by its listener; the equalizer button acts only while
     * this is true.
     */
    public static boolean isExpand = false;
    static ImageView songAlbumbg;
    static CircleImageView img_bottom_slidetwo;
    static TextView txt_playesongname;
    static TextView txt_songartistname;
    static TextView txt_playesongname_slidetoptwo;
    static TextView txt_songartistname_slidetoptwo;
    static TextView txt_timetotal;
    static SlidingUpPanelLayout mLayout;
    static PlayPauseView btn_playpausePanel;
    static PlayPauseView btn_playpause;
    public Toolbar toolbar;
    public SensorManager mSensorManager;
    static TextView txt_timeprogress;
    /**
     * Both colour fields get the theme's colorAccent in initiSlidingUpPanel.
     */
    int colourPanel;
    int coloraccent;
    ImageView image_songAlbumbg_mid_blure;
    private static LinearLayout inflate_allsong_row;
    private static TextView startPoint;
    private static TextView endPoint;
    ImageView btn_previous_song_main;
    ImageView btn_next_song_main;
    ImageView imgbtn_backward;
    ImageView imgbtn_forward;
    ImageView img_Favorite;
    ImageView bottombar_eqilizer;
    ImageView imgbtn_suffel;
    ImageView imgbtn_toggle;
    ToastMessage toastMessage;
    RelativeLayout slidepanelchildtwo_topviewone;
    RelativeLayout slidepanelchildtwo_topviewtwo;
    /**
     * Refreshed from MediaController.generateObserverTag each time addObserver runs.
     */
    int TAG_Observer;
    private SeekBar main_seek;
    /**
     * Snapshot of player position and duration, written by refresh before it is copied into
     * main_seek.
     */
    private int mediaMax;
    private int mediaPosition;
    private static String path;
    /**
     * True from a fully granted permission check in onResume until onPause or onDestroy. It
     * decides whether a folder switch replaces the screen at once or is left for onResume.
     */
    public boolean active = false;
    /**
     * Set when the next-folder callback runs while the fragment is not active; onResume clears it
     * and shows playingFolder.
     */
    public boolean isScreenRefresh = false;
    /**
     * Last non-null folder handed to triggerNextSongs; onResume shows it when isScreenRefresh is
     * set.
     */
    public FolderDetail playingFolder;
    /**
     * A no-argument Handler runs its posts on the looper of the thread that creates it, so
     * timerRunnable touches views on that thread.
     */
    Handler updateHandler = new Handler();
    /**
     * Copies the player position into startPoint and main_seek, then reposts itself every 500 ms.
     * Once audioPlayer is null it stops rescheduling, and only a later postDelayed from
     * initiSlidingUpPanel or updateProgress starts it again.
     */
    Runnable timerRunnable = new Runnable() {
        public void run() {
            if (MediaController.getInstance().audioPlayer != null) {
                // The position is in milliseconds and getDuration formats it, e.g. 75000 gives
                // "01:15".
                startPoint.setText(getDuration(MediaController.getInstance().audioPlayer.getCurrentPosition()));
                main_seek.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
                updateHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Builds the tab. context is set first because initiSlidingUpPanel reads the theme through it.
     * The panel is bound before getIntentData, which fills the header and expands mLayout. The
     * next-folder callback is then registered, and the first child screen is chosen from the
     * launch intent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        setHasOptionsMenu(true);
        context = getActivity();

        inflate_allsong_row = view.findViewById(R.id.inflate_allsong_row);
        // The now-playing row stays hidden until a song exists; updateTitle makes it visible
        // later.
        if (MediaController.getInstance().getPlayingSongDetail() == null) {
            inflate_allsong_row.setVisibility(View.GONE);
        } else {
            inflate_allsong_row.setVisibility(View.VISIBLE);
        }

        initiSlidingUpPanel(view);
        toolbarStatusBar(view);
        getIntentData();

        endPoint = view.findViewById(R.id.endPoint);
        startPoint = view.findViewById(R.id.startPoint);

        MusicPreferance.setIntPreferences(context, 1);

        try {
            // MediaController calls this interface with the folder that should play next. The
            // callback loads that folder's songs asynchronously through PhoneMediaControl and
            // installs them as the playlist.
            MediaController.getInstance().setPhonemediacontrolinterface(new MediaController.NextFolderTriggerInterface() {

                @Override
                public void triggerNextSongs(FolderDetail folderDetail) {

                    // A null folder is ignored and leaves playingFolder unchanged.
                    if (folderDetail != null) {
                        playingFolder = folderDetail;

                        PhoneMediaControl phoneMediaControl = PhoneMediaControl.getInstance();

                        // The completion listener is set before loadMusicList below starts the
                        // load, so it is in place when the songs arrive.
                        phoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
                            @Override
                            public void loadSongsComplete(ArrayList<SongDetail> songDetails) {

                                SongDetail folderSong = null;
                                ArrayList<SongDetail> FoderSong = new ArrayList<SongDetail>();
                                boolean isCan = false;
                                if (songDetails != null) {
                                    // A song is kept only if its parent directory equals the
                                    // folder path and its extension is in fileextensionlist. The
                                    // duration test depends on the active list, and under any
                                    // other list name isCan stays false.
                                    for (int i = 0; i < songDetails.size(); i++) {
                                        isCan = false;
                                        folderSong = songDetails.get(i);
                                        File tempFile = new File(folderSong.getPath());
                                        String parentpath = tempFile.getParent();
                                        // FolderMusic keeps songs longer than
                                        // MusicPreferance.duration and MiniTracks keeps shorter
                                        // ones. For example, with duration 30000 a song whose
                                        // duration string is "45000" passes only FolderMusic, and
                                        // a song of exactly 30000 passes neither. A duration
                                        // string that is not a decimal integer makes parseInt
                                        // throw out of this callback.
                                        if (MusicPreferance.activeSongsListName == "FolderMusic") {
                                            isCan = parentpath.equals(folderDetail.getPath()) &&
                                                    MusicPreferance.fileextensionlist.contains(folderSong.getExtension()) &&
                                                    MusicPreferance.duration < Integer.parseInt(folderSong.getDuration());
                                        }
                                        if (MusicPreferance.activeSongsListName == "MiniTracks") {
                                            isCan = parentpath.equals(folderDetail.getPath()) &&
                                                    MusicPreferance.fileextensionlist.contains(folderSong.getExtension()) &&
                                                    MusicPreferance.duration > Integer.parseInt(folderSong.getDuration());
                                        }
                                        if (isCan) {
                                            FoderSong.add(folderSong);
                                        }
                                    }

                                    // The folder is recorded as the playing folder before the
                                    // empty check, so it is stored even when no song qualifies.
                                    MusicPreferance.playingFolderDetail = folderDetail;
                                    MusicPreferance.activeFolderName = folderDetail.getTitle();
                                    // A folder whose songs are gone since the list was made has
                                    // nothing to play; the queue stays, and the next step goes
                                    // on past this folder.
                                    if (FoderSong.isEmpty()) {
                                        return;
                                    }

                                    // The shuffled order is emptied and rebuilt by shuffleList
                                    // from the pool chosen below.
                                    MusicPreferance.shuffledPlaylist.clear();

                                    // With shuffle state 2 the pool is MediaController's whole
                                    // shuffle list; otherwise it is only this folder's songs.
                                    if (MusicPreferance.getShuffelState(context) == 2) {
                                        MediaController.getInstance().shuffleList(MediaController.getInstance().getAllSuffleList());
                                    } else {
                                        MediaController.getInstance().shuffleList(FoderSong);
                                    }

                                    // The first kept song becomes the current one. Its header and
                                    // progress are shown before playback is set up.
                                    SongDetail sd = FoderSong.get(0);
                                    loadSongsDetails(sd);
                                    endPoint.setText(getDuration(MusicPreferance.getLastPosition(context)));
                                    updateProgress(sd);

                                    // If this song is already playing and not paused, it is
                                    // paused. Otherwise the folder list becomes the playlist with
                                    // sd current, tagged with the folder-load ordinal and the
                                    // folder path.
                                    if (sd != null) {
                                        if (MediaController.getInstance().isPlayingAudio(sd) && !MediaController.getInstance().isAudioPaused()) {
                                            MediaController.getInstance().pauseAudio(sd);
                                        } else {
                                            MediaController.getInstance().setPlaylist(FoderSong, sd, PhoneMediaControl.SonLoadFor.SongSByFolder.ordinal(), -1, "" + folderDetail.getPath());
                                        }
                                    }
                                    // A visible tab switches to the folder's song screen now. A
                                    // paused one only sets the flag, and onResume performs the
                                    // same replace.
                                    if (active) {
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        transaction.replace(R.id.fragment, FragmentSongByFolder.newInstance(null, folderDetail, context));
                                        transaction.commit();
                                    } else {
                                        isScreenRefresh = true;
                                    }

                                }
                            }
                        });

                        // Starts the asynchronous load of this folder's songs; its result arrives
                        // in loadSongsComplete above.
                        phoneMediaControl.loadMusicList(context, -1, PhoneMediaControl.SonLoadFor.SongSByFolder, folderDetail.getPath());
                    }
                }
            });
        } catch (Exception e) {
        }

        // A launch from search opens that folder's song screen, with the searched song when the
        // intent carries one, and records "Search" as the last screen. Any other launch shows the
        // folder list.
        if (context.getIntent().getExtras() != null && context.getIntent().getExtras().containsKey("isSearchData")) {
            FolderDetail folderDetail = (FolderDetail) context.getIntent().getSerializableExtra("folderDetail");
            SongDetail songDetail = null;
            if (context.getIntent().getExtras() != null && context.getIntent().getExtras().containsKey("songDetail")) {
                songDetail = (SongDetail) context.getIntent().getSerializableExtra("songDetail");
            }
            MusicPreferance.activeLastScreen = "Search";
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, FragmentSongByFolder.newInstance(songDetail, folderDetail, context));
            transaction.commit();
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, new FragmentAllFolders());
            transaction.commit();
        }
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        return view;

    }

    /**
     * setHasOptionsMenu(true) in onCreateView makes this run; clearing the menu leaves the tab
     * with no option items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    /**
     * Registers for five event ids. removeObserver drops exactly the same five, and the two are
     * called from onResume, onPause and onDestroy so registrations stay paired.
     */
    public void addObserver() {
        TAG_Observer = MediaController.getInstance().generateObserverTag();
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioDidReset);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioPlayStateChanged);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioDidStarted);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioProgressDidChanged);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.newaudioloaded);
    }

    /**
     * Restores the header and seek bar from saved preferences, so the tab shows the last session
     * even before anything plays. The title is refreshed only when a last song was saved.
     */
    public void loadAlreadyPlayng() {
        SongDetail lastSong = MusicPreferance.getLastSong(context);
        MusicPreferance.getPlaylist(context);
        if (lastSong != null) {
            updateTitle(false);
        }
        endPoint.setText(getDuration(MusicPreferance.getLastDurValue(context)));
        startPoint.setText(getDuration(MusicPreferance.getLastSeekValue(context)));

        // The max is set before the progress because a SeekBar clamps progress to its current max.
        // For example, a saved seek of 200000 under an old max of 100 would otherwise show as
        // full.
        main_seek.setMax(MusicPreferance.getLastDurValue(context));
        main_seek.setProgress(MusicPreferance.getLastSeekValue(context));
    }

    /**
     * Stops the event feed and the timer. A paused player is released, while one still playing is
     * left running.
     */
    @Override
    public void onDestroy() {
        removeObserver();
        updateHandler.removeCallbacks(timerRunnable);
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().cleanupPlayer(context, true, true);
        }
        active = false;
        super.onDestroy();
    }

    public void removeObserver() {
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioDidReset);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioPlayStateChanged);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioDidStarted);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioProgressDidChanged);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.newaudioloaded);
    }

    /**
     * Unregistering and clearing active here makes a folder switch that happens while the tab is
     * away set isScreenRefresh instead of committing a transaction.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeObserver();
        active = false;
    }

    /**
     * Each resume checks storage and phone-state permissions. Only when all are granted does it
     * set the title, register observers, restore the last session, mark the tab active and apply a
     * deferred folder screen. With any permission denied, none of that happens and active stays
     * false.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dexter.withActivity(context)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            toolbar.setTitle(getResources().getString(R.string.app_name));

                            addObserver();
                            loadAlreadyPlayng();

                            active = true;
                            if (isScreenRefresh) {
                                isScreenRefresh = false;
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment, FragmentSongByFolder.newInstance(null, playingFolder, context));
                                transaction.commit();
                            }
                        }
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Permission Denied");
                        builder.setMessage("Permission is required to access this app. please allow it");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                token.continuePermissionRequest();
                            }
                        });
                        builder.show();
                    }
                }).onSameThread()
                .check();
    }

    /**
     * Binds the panel views, reads the accent colour, wires every control to MediaController,
     * restores the repeat and shuffle settings and starts the progress timer.
     */
    private void initiSlidingUpPanel(View view) {
        mLayout = view.findViewById(R.id.sliding_layout);

        songAlbumbg = view.findViewById(R.id.image_songAlbumbg_mid);
        image_songAlbumbg_mid_blure = view.findViewById(R.id.image_songAlbumbg_mid_blure);
        img_bottom_slidetwo = view.findViewById(R.id.img_bottom_slidetwo);
        bottombar_eqilizer = view.findViewById(R.id.bottombar_eqilizer);
        txt_timeprogress = view.findViewById(R.id.slidepanel_time_progress);
        txt_timetotal = view.findViewById(R.id.slidepanel_time_total);
        imgbtn_backward = view.findViewById(R.id.btn_backward);
        imgbtn_forward = view.findViewById(R.id.btn_forward);
        imgbtn_toggle = view.findViewById(R.id.btn_toggle);
        imgbtn_suffel = view.findViewById(R.id.btn_suffel);
        btn_playpause = view.findViewById(R.id.btn_play);
        audio_progress = view.findViewById(R.id.audio_progress_control);
        btn_next_song_main = view.findViewById(R.id.btn_next_song_main);
        btn_previous_song_main = view.findViewById(R.id.btn_previous_song_main);
        main_seek = view.findViewById(R.id.main_seek);
        bottombar_eqilizer.setColorFilter(Color.WHITE);
        // setImageAlpha exists from API 16, so older devices fall back to setAlpha; 255 is fully
        // opaque in both.
        if (Build.VERSION.SDK_INT > 15)
            bottombar_eqilizer.setImageAlpha(255);
        else
            bottombar_eqilizer.setAlpha(255);
        btn_playpausePanel = view.findViewById(R.id.bottombar_play);

        img_Favorite = view.findViewById(R.id.bottombar_img_Favorite);


        // With resolveRefs true, a colour attribute resolves to its colour value in
        // typedValue.data.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        colourPanel = typedValue.data;
        coloraccent = typedValue.data;
        img_Favorite.setColorFilter(Color.WHITE);

        if (Build.VERSION.SDK_INT > 15)
            img_Favorite.setImageAlpha(255);
        else
            img_Favorite.setAlpha(255);


        // Sized only when a player exists; otherwise the bar keeps its layout defaults.
        if (MediaController.getInstance().audioPlayer != null) {
            audio_progress.setMax(MediaController.getInstance().audioPlayer.getDuration());
            audio_progress.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
        }


        // Every handler here is empty, so dragging audio_progress does not seek.
        audio_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starts the polling chain that keeps main_seek and startPoint current.
        updateHandler.postDelayed(timerRunnable, 500);
        // Only user drags seek the player. The timer's setProgress calls arrive with fromUser
        // false, which keeps them from looping back into seekTo.
        main_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (MediaController.getInstance().audioPlayer != null && fromUser) {
                    MediaController.getInstance().audioPlayer.seekTo(progress);
                    txt_timeprogress.setText(getDuration(MediaController.getInstance().audioPlayer.getCurrentPosition()));
                    // Setting progress from inside the listener reports fromUser false, so it does
                    // not recurse into another seek.
                    main_seek.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The back, forward, next and previous buttons do nothing until a song is loaded.
        imgbtn_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null)
                    MediaController.getInstance().playPreviousSong();
            }
        });

        imgbtn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null)
                    MediaController.getInstance().playNextSong();
            }
        });

        // The view's selected state is the source of truth: selected maps to repeat mode 1 and
        // unselected to 0. The mode is saved and the icon recoloured.
        imgbtn_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                MediaController.getInstance().repeatMode = view.isSelected() ? 1 : 0;
                MusicPreferance.setRepeat(context, MediaController.getInstance().repeatMode);
                MYPlayerUtility.changeColorSet(context, ((ImageView) view), view.isSelected());
            }
        });
        // Toggling shuffle saves the setting and reshuffles the current saved playlist at once.
        imgbtn_suffel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                MediaController.getInstance().shuffleMusic = view.isSelected();
                MusicPreferance.setShuffel(context, view.isSelected());
                MediaController.getInstance().shuffleList(MusicPreferance.playlist);
                MYPlayerUtility.changeColorSet(context, ((ImageView) view), view.isSelected());
            }
        });

        // The stored value is computed from the state before the toggle. An unselected heart
        // stores 1 and then turns selected, while a selected one stores 0 and turns unselected.
        img_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    MediaController.getInstance().storeFavoritePlay(context, MediaController.getInstance().getPlayingSongDetail(), v.isSelected() ? 0 : 1);


                    v.setSelected(!v.isSelected());
                    MYPlayerUtility.animateHeartButton(v);
                    // the like animation views belong to the fragment layout
                    view.findViewById(R.id.ivLike).setSelected(v.isSelected());
                    MYPlayerUtility.animatePhotoLike(view.findViewById(R.id.vBgLike), view.findViewById(R.id.ivLike));

                }
            }
        });
        btn_next_song_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null)
                    MediaController.getInstance().playNextSong();
            }
        });
        btn_previous_song_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null)
                    MediaController.getInstance().playPreviousSong();
            }
        });
        // With MediaController.state 1 both play buttons are set by calling Pause on them.
        if (MediaController.state == 1) {
            btn_playpausePanel.Pause();
            btn_playpause.Pause();
        }

        txt_playesongname = view.findViewById(R.id.txt_playesongname);
        txt_songartistname = view.findViewById(R.id.txt_songartistname);
        txt_playesongname_slidetoptwo = view.findViewById(R.id.txt_playesongname_slidetoptwo);
        txt_songartistname_slidetoptwo = view.findViewById(R.id.txt_songartistname_slidetoptwo);

        slidepanelchildtwo_topviewone = view.findViewById(R.id.slidepanelchildtwo_topviewone);
        slidepanelchildtwo_topviewtwo = view.findViewById(R.id.slidepanelchildtwo_topviewtwo);

        // Play_rel is captured by the expanded header's click listener below.
        RelativeLayout Play_rel = view.findViewById(R.id.Play_rel);
        // Starts in the collapsed look; the slide listener swaps the two headers at the end
        // positions.
        slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
        slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);

        toastMessage = new ToastMessage(context);

        slidepanelchildtwo_topviewone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full player shows the playing song, so the tap is ignored until one is loaded.
                if (MediaController.getInstance().getPlayingSongDetail() == null)
                    return;
                // Opens the full player with request code 1. onActivityResult syncs the bottom
                // button when it returns result code 1.
                Intent i = new Intent(getActivity(), AudioPlayActivity.class);
                btn_playpausePanel.Pause();
                startActivityForResult(i, 1);
            }
        });
        slidepanelchildtwo_topviewtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                Play_rel.setVisibility(View.GONE);
            }
        });
        // This local looks up the same id as the static field of that name, so the listener lands
        // on the view the statics refer to.
        PlayPauseView btn_playpausePanel = view.findViewById(R.id.bottombar_play);
        btn_playpausePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MediaController.getInstance().getPlayingSongDetail() != null)
                    PlayPauseEvent(view);
            }
        });
        final PlayPauseView btn_playpause = view.findViewById(R.id.btn_play);
        btn_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MediaController.getInstance().getPlayingSongDetail() != null)
                    PlayPauseEvent(view);
            }
        });

        // Repeat and shuffle are restored from preferences so the buttons and MediaController
        // agree from the start.
        imgbtn_toggle.setSelected(MusicPreferance.getRepeat(context) == 1);
        MediaController.getInstance().repeatMode = imgbtn_toggle.isSelected() ? 1 : 0;

        MYPlayerUtility.changeColorSet(context, imgbtn_toggle, imgbtn_toggle.isSelected());

        imgbtn_suffel.setSelected(MusicPreferance.getShuffel(context));
        MediaController.getInstance().shuffleMusic = imgbtn_suffel.isSelected();
        MYPlayerUtility.changeColorSet(context, imgbtn_suffel, imgbtn_suffel.isSelected());

        // The initial shuffle pool follows the same rule as in the next-folder callback: state 2
        // uses the whole shuffle list, any other state the saved playlist.
        if (MusicPreferance.getShuffelState(context) == 2) {
            MediaController.getInstance().shuffleList(MediaController.getInstance().getAllSuffleList());
        } else {
            MediaController.getInstance().shuffleList(MusicPreferance.playlist);
        }


        // An offset of 0 means collapsed and shows the first header, and 1 means expanded and
        // shows the second. The expanded and collapsed callbacks also keep isExpand in step.
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset == 0) {
                    isExpand = false;
                    slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1) {
                    // still sliding: keep the current header
                } else {
                    isExpand = true;
                    slidepanelchildtwo_topviewone.setVisibility(View.INVISIBLE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                isExpand = true;
            }

            @Override
            public void onPanelCollapsed(View panel) {
                isExpand = false;
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });


        // Acts only on the expanded panel. It shows the FragmentQueue dialog, whose callbacks are
        // empty here, and then triggers the activity's back press.
        bottombar_eqilizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpand) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    final FragmentQueue fragmentQueue = new FragmentQueue();
                    fragmentQueue.setOnItemChoose(new FragmentQueue.OnItemChoose() {
                        @Override
                        public void onClick(int color) {

                        }

                        @Override
                        public void onSaveChange() {
                        }
                    });
                    fragmentQueue.show(fragmentManager, "fragment_color_chooser");
                    context.onBackPressed();
                }
            }
        });

    }

    /**
     * Toggles playback by the pause state: a paused song resumes and the tapped view shows Play,
     * otherwise it pauses and shows Pause. playPushInterface, when set, receives the new playing
     * flag, and a pause also re-reads position and duration into the seek bar.
     */
    private void PlayPauseEvent(View view) {

        MediaController.getInstance().testing();

        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
            ((PlayPauseView) view).Play();
            if (MediaController.getInstance().playPushInterface != null) {
                MediaController.getInstance().playPushInterface.triggerPlayPushSongs(true);
            }
        } else {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
            ((PlayPauseView) view).Pause();
            if (MediaController.getInstance().playPushInterface != null) {
                MediaController.getInstance().playPushInterface.triggerPlayPushSongs(false);
            }
            refresh();
        }
    }

    /**
     * Handles a file URI the activity was opened with. A URI without a scheme or path throws
     * inside the try, where it is only logged.
     */
    private void getIntentData() {
        try {
            Uri data = context.getIntent().getData();
            if (data != null && (data.getScheme().equalsIgnoreCase("file"))) {
                String path = data.getPath().toString();
                // Handled once: the tab, when created again, does not open the file anew.
                context.getIntent().setData(null);
                if (!TextUtils.isEmpty(path)) {
                    // The current player is released before the opened file's playlist is built
                    // and played.
                    MediaController.getInstance().cleanupPlayer(context, true, true);
                    MusicPreferance.getPlaylist(context, path);
                    updateTitle(false);
                    MediaController.getInstance().playAudio(MusicPreferance.playingSongDetail);

                    // A file opened from outside shows the expanded player at once. Posted, since
                    // the panel ignores a state set before it is first measured.
                    mLayout.post(() -> mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any request code is accepted; only result code 1 updates the bottom button to match the
     * pause state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (MediaController.getInstance().isAudioPaused()) {
                btn_playpausePanel.Pause();
            } else {
                btn_playpausePanel.Play();
            }
        }
    }

    /**
     * The host activity must be a StartActivity; any other host makes the cast throw.
     */
    public void toolbarStatusBar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        ((StartActivity) context).setSupportActionBar(toolbar);
    }

    /**
     * Reads position and duration straight from audioPlayer, so a player must exist. The max is
     * set before the progress so the position is not clamped to an older max.
     */
    public void refresh() {
        mediaPosition = MediaController.getInstance().audioPlayer.getCurrentPosition();
        mediaMax = MediaController.getInstance().audioPlayer.getDuration();
        main_seek.setMax(mediaMax);
        main_seek.setProgress(mediaPosition);
        endPoint.setText(getDuration(MediaController.getInstance().audioPlayer.getDuration()));
    }

    /**
     * Static so other screens can refresh the panel. With shutdown false it always runs; with
     * shutdown true it runs only while a song is playing. The now-playing row is made visible in
     * every case.
     */
    private static void updateTitle(boolean shutdown) {
        if (MediaController.getInstance().getPlayingSongDetail() != null || !shutdown) {
            if (MediaController.getInstance().isAudioPaused()) {
                if (MediaController.state == 1) {
                    btn_playpausePanel.Pause();
                    btn_playpause.Pause();
                }
            } else {
                btn_playpausePanel.Play();
                btn_playpause.Play();
            }
            loadSongsDetails(MediaController.getInstance().getPlayingSongDetail());
        }
        inflate_allsong_row.setVisibility(View.VISIBLE);
    }

    /**
     * Started, play-state and reset events refresh the title, and only reset passes shutdown as
     * true. Progress events refresh the seek bar, and other ids are ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationManagerNew.audioDidStarted || id == NotificationManagerNew.audioPlayStateChanged || id == NotificationManagerNew.audioDidReset) {
            updateTitle(id == NotificationManagerNew.audioDidReset);
        } else if (id == NotificationManagerNew.audioProgressDidChanged) {
            updateProgress(MediaController.getInstance().getPlayingSongDetail());
        }
    }

    /**
     * args[0] must be the loaded SongDetail; the favourite icon is updated from it.
     */
    @Override
    public void newSongLoaded(Object... args) {
        MediaController.getInstance().checkIsFavorite(context, (SongDetail) args[0], img_Favorite);
    }

    /**
     * Reposts the timer, writes the current position, then refresh sets max and progress from the
     * player.
     */
    private void updateProgress(SongDetail songDetail) {
        updateHandler.postDelayed(timerRunnable, 500);
        startPoint.setText(getDuration(MediaController.getInstance().audioPlayer.getCurrentPosition()));
        main_seek.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
        refresh();

    }

    /**
     * Static so it can be called without the fragment; it fills both headers from the given song.
     */
    public static void loadSongsDetails(SongDetail songDetail) {
        // Until the audio tab is first shown there is no header to fill, e.g. for a tap in the
        // favourites tab.
        if (img_bottom_slidetwo == null) {
            return;
        }

        // The cover is requested from the MediaStore album-art path built from the song id.
        Uri songCover = Uri.parse("content://media/external/audio/media/"
                + songDetail.getId() + "/albumart");
        // The default images are set before the load starts, so a previous song's art does not
        // remain while the cover loads. A failed load leaves these defaults in place.
        img_bottom_slidetwo.setImageResource(R.drawable.cd_icon);
        songAlbumbg.setImageResource(R.mipmap.bg_default_album_art);

        Picasso.with(context).load(songCover.toString()).placeholder(R.mipmap.bg_default_album_art)
                .error(R.mipmap.bg_default_album_art).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                img_bottom_slidetwo.setImageBitmap(bitmap);
                songAlbumbg.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });


        // Both headers, collapsed and expanded, show the same title and artist.
        txt_playesongname.setText(songDetail.getTitle());
        txt_songartistname.setText(songDetail.getArtist());
        txt_playesongname_slidetoptwo.setText(songDetail.getTitle());
        txt_songartistname_slidetoptwo.setText(songDetail.getArtist());
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, with every part padded to two
     * digits. A negative input returns "0". For example, 3725000 ms gives 62 minutes and 5
     * seconds, which becomes 1 hour and 2 minutes, so the result is "01:02:05".
     */
    public static String getDuration(long duration) {
        if (duration < 0) {
            return "0";
        }
        long mMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long mSeconds = TimeUnit.MILLISECONDS.toSeconds(duration - TimeUnit.MINUTES.toMillis(mMinutes));
        StringBuilder mFormatBuilder = new StringBuilder(6);
        // Hours are not capped, so 100 hours prints as "100:" followed by minutes and seconds.
        if (mMinutes >= 60) {
            long mHours = mMinutes / 60;
            mMinutes = mMinutes % 60;
            mFormatBuilder.append(mHours < 10 ? "0" + mHours : mHours);
            mFormatBuilder.append(":");
        }
        mFormatBuilder.append(mMinutes < 10 ? "0" + mMinutes : mMinutes);
        mFormatBuilder.append(":");
        mFormatBuilder.append(mSeconds < 10 ? "0" + mSeconds : mSeconds);
        return mFormatBuilder.toString();


    }

}
