/*
 * Full-screen audio player that takes all playback state from the MediaController singleton.
 * onCreate binds the views, calls playAudio for the current song, fills title, artist, seek bar
 * and album art, and wires previous, next, play/pause, shuffle, repeat and favourite controls into
 * MediaController and MusicPreferance. A Handler loop, timerRunnable, reads the player position
 * every 500 ms into the seek bar and elapsed-time text. NotificationManagerNew events for start,
 * play-state change, reset and progress refresh the title, button state and progress. onDestroy
 * removes the observers added in onCreate and stops the polling loop, and getDuration turns
 * milliseconds into mm:ss or hh:mm:ss text.
 */
package com.teltatix.videoplayer2020;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.TimeUnit;

public class AudioPlayActivity extends AppCompatActivity implements NotificationManagerNew.NotificationCenterDelegate {

    ImageView imgbtn_suffel;

    ImageView imgbtn_toggle;
    ImageView imgbtn_backward;
    ImageView imgbtn_forward, songAlbumbg;
    private ImageView img_bottom_slidetwo;
    SeekBar audio_progress_control;
    private TextView audio_name, audio_artist;
    TextView time_total, txt_songartistname_slidetoptwo, txt_playesongname_slidetoptwo;
    private ImageView bottombar_eqilizer;
    /**
     * Created with the activity on the main thread, so timerRunnable posted here updates views
     * safely.
     */
    Handler updateHandler = new Handler();
    PlayPauseView btn_playpause;
    ImageView img_Favorite;
    /**
     * Both are milliseconds taken from audioPlayer in refresh. Because the seek bar max is the
     * duration in ms, each progress step equals one millisecond of playback.
     */
    int mediaMax;
    int mediaPosition;
    TextView txt_timeprogress;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops pending progress ticks so they stop touching this screen once it leaves.
        updateHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        img_bottom_slidetwo = findViewById(R.id.img_bottom_slidetwo);
        audio_progress_control = findViewById(R.id.audio_progress_control);
        img_Favorite = findViewById(R.id.bottombar_img_Favorite);
        txt_timeprogress = findViewById(R.id.slidepanel_time_progress);
        time_total = findViewById(R.id.slidepanel_time_total);

        songAlbumbg = findViewById(R.id.image_songAlbumbg_mid);
        txt_playesongname_slidetoptwo = findViewById(R.id.txt_playesongname_slidetoptwo);
        txt_songartistname_slidetoptwo = findViewById(R.id.txt_songartistname_slidetoptwo);

        audio_artist = findViewById(R.id.audio_artist);
        audio_name = findViewById(R.id.audio_name);

        btn_playpause = findViewById(R.id.btn_play);
        imgbtn_backward = findViewById(R.id.btn_backward);
        imgbtn_forward = findViewById(R.id.btn_forward);
        imgbtn_suffel = findViewById(R.id.btn_suffel);
        imgbtn_toggle = findViewById(R.id.btn_toggle);
        bottombar_eqilizer = findViewById(R.id.bottombar_eqilizer);

        // setImageAlpha is used from API 16, and the view-level setAlpha before that; 255 is fully
        // opaque in both cases.
        if (Build.VERSION.SDK_INT > 15) {
            img_Favorite.setColorFilter(Color.WHITE);
            img_Favorite.setImageAlpha(255);
        } else {
            img_Favorite.setColorFilter(Color.WHITE);
            img_Favorite.setAlpha(255);
        }
        /**
         *  When user click on back button
         * */
        img_bottom_slidetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // refresh and loadSongsDetails read getPlayingSongDetail() and audioPlayer without null
        // checks. This screen therefore needs a current song and an existing player when it opens.
        MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
        refresh();
        if (!MediaController.getInstance().isAudioPaused()) {
            btn_playpause.Play();
        }

        loadSongsDetails(MediaController.getInstance().getPlayingSongDetail());


        audio_progress_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user seek. The timer's own setProgress calls arrive with
                // fromUser false and are ignored, so polling never triggers a seek.
                if (MediaController.getInstance().audioPlayer != null) {
                    if (fromUser) {
                        MediaController.getInstance().audioPlayer.seekTo(progress);
                        txt_timeprogress
                                .setText(
                                        getDuration(
                                                MediaController.getInstance().audioPlayer.getCurrentPosition()));

                        // Snaps the bar to the position the player actually reports after seekTo,
                        // which can differ from the dragged value.
                        audio_progress_control.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
                        return;
                    }
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        imgbtn_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    // After switching tracks, refresh reloads the labels and duration, and the
                    // button is set from the controller's paused state instead of being assumed to
                    // play.
                    MediaController.getInstance().playPreviousSong();
                    refresh();
                    if (MediaController.getInstance().isAudioPaused()) {
                        btn_playpause.Pause();

                    } else {
                        btn_playpause.Play();
                    }
                }
            }
        });
        imgbtn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    MediaController.getInstance().playNextSong();
                    refresh();
                    if (MediaController.getInstance().isAudioPaused()) {
                        btn_playpause.Pause();

                    } else {
                        btn_playpause.Play();
                    }
                }
            }
        });

        imgbtn_suffel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the source of truth. It sets the static shuffle
                // flag, persists it, and reshuffles MusicPreferance.playlist on every press,
                // including when shuffle is turned off.
                v.setSelected(!v.isSelected());
                MediaController.shuffleMusic = v.isSelected();
                MusicPreferance.setShuffel(AudioPlayActivity.this, v.isSelected());
                MediaController.shuffleList(MusicPreferance.playlist);
                MYPlayerUtility.changeColorSet(AudioPlayActivity.this, ((ImageView) v), v.isSelected());
            }
        });

        MediaController.getInstance().checkIsFavorite(this, MediaController.getInstance().getPlayingSongDetail(), img_Favorite);
        img_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    // The value is read before the selection flips: a selected heart sends 0
                    // (remove) and an unselected one sends 1 (add). Example: selected true sends
                    // 0, then the heart becomes unselected.
                    MediaController.getInstance().storeFavoritePlay(AudioPlayActivity.this, MediaController.getInstance().getPlayingSongDetail(), v.isSelected() ? 0 : 1);
                    v.setSelected(!v.isSelected());
                    MYPlayerUtility.animateHeartButton(v);
                    // The large like overlay mirrors the new favourite state and is animated
                    // alongside the heart.
                    findViewById(R.id.ivLike).setSelected((v.isSelected()));
                    MYPlayerUtility.animatePhotoLike(findViewById(R.id.vBgLike), findViewById(R.id.ivLike));

                }

            }
        });


        // Repeat is persisted as 1 or 0, and the button's selection is restored from that
        // preference.
        imgbtn_toggle.setSelected(MusicPreferance.getRepeat(this) == 1 ? true : false);

        imgbtn_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                // Repeat is 1 when selected and 0 otherwise, written both to the static mode and
                // to the preference.
                MediaController.repeatMode = v.isSelected() ? 1 : 0;
                MusicPreferance.setRepeat(AudioPlayActivity.this, v.isSelected() ? 1 : 0);
                MYPlayerUtility.changeColorSet(AudioPlayActivity.this, ((ImageView) v), v.isSelected());
            }
        });
        // The equalizer button is set to GONE, so its listener below cannot be reached while it
        // stays hidden.
        bottombar_eqilizer.setVisibility(View.GONE);
        bottombar_eqilizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getSupportFragmentManager();
                FragmentQueue chooseSheetDialog = new FragmentQueue();
                // Both callbacks are empty, so choices made in the sheet have no effect on this
                // screen.
                chooseSheetDialog.setOnItemChoose(new FragmentQueue.OnItemChoose() {
                    @Override
                    public void onClick(int pos) {

                    }

                    @Override
                    public void onSaveChange() {


                    }

                });

                chooseSheetDialog.show(fm, "fragment_color_chooser");
            }
        });

        btn_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    PlayPauseEvent(v);
                }
            }
        });
        // Starts the polling loop; the first tick runs after 500 ms.
        updateHandler.postDelayed(timerRunnable, 500);

        // The same five events AudioFragment listens to. Result 1 makes AudioFragment resync its
        // bottom-bar button on return, by Back or by finish().
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioDidReset);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioPlayStateChanged);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioDidStarted);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.audioProgressDidChanged);
        NotificationManagerNew.getInstance().addObserver(this, NotificationManagerNew.newaudioloaded);
        setResult(1);
    }

    /**
     * Toggles playback based on the controller's paused flag. Resuming calls playAudio and reports
     * true to playPushInterface, while pausing calls pauseAudio, reports false and refreshes the
     * labels and seek bar.
     */
    private void PlayPauseEvent(View view) {
        MediaController.getInstance().testing();
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
            ((PlayPauseView) view).Play();
            if (MediaController.playPushInterface != null) {
                MediaController.playPushInterface.triggerPlayPushSongs(true);
            }
        } else {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
            ((PlayPauseView) view).Pause();
            if (MediaController.playPushInterface != null) {
                MediaController.playPushInterface.triggerPlayPushSongs(false);
            }
            refresh();
        }
    }

    /**
     * Each run reposts itself 500 ms later, so one post keeps a loop going until removeCallbacks
     * clears the pending posts.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            txt_timeprogress
                    .setText(
                            getDuration(
                                    MediaController.getInstance().audioPlayer.getCurrentPosition()));

            audio_progress_control.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
            updateHandler.postDelayed(this, 500);
        }
    };


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The three state events go to updateTitle, with shutdown true only for audioDidReset. The
        // progress event updates only the bar and time, and no other id is acted on here.
        if (id == NotificationManagerNew.audioDidStarted || id == NotificationManagerNew.audioPlayStateChanged || id == NotificationManagerNew.audioDidReset) {
            updateTitle(id == NotificationManagerNew.audioDidReset);
        } else if (id == NotificationManagerNew.audioProgressDidChanged) {
            updateProgress(MediaController.getInstance().getPlayingSongDetail());
        }

    }


    private void updateTitle(boolean shutdown) {
        SongDetail audio = MediaController.getInstance().getPlayingSongDetail();
        // On a reset with no current song, this returns before touching any view.
        if (audio == null && shutdown) {
            return;
        } else {
            updateProgress(audio);
        }
        if (MediaController.getInstance().isAudioPaused()) {
            btn_playpause.Pause();

        } else {
            btn_playpause.Play();
        }
        SongDetail audioInfo = MediaController.getInstance().getPlayingSongDetail();
        loadSongsDetails(audioInfo);
        if (time_total != null) {
            // The song's stored duration is treated as milliseconds, the unit getDuration expects.
            long duration = Long.valueOf(audioInfo.getDuration());
            time_total
                    .setText(
                            getDuration(duration));
        }
    }

    public void refresh() {
        // The seek bar max comes from the live player's duration, keeping position and max in the
        // same millisecond scale.
        mediaPosition = MediaController.getInstance().audioPlayer.getCurrentPosition();
        mediaMax = MediaController.getInstance().audioPlayer.getDuration();
        audio_progress_control.setMax(mediaMax);
        audio_progress_control.setProgress(mediaPosition);
        time_total
                .setText(
                        getDuration(
                                MediaController.getInstance().audioPlayer.getDuration()));
        txt_playesongname_slidetoptwo.setText(MediaController.getInstance().getPlayingSongDetail().title);
        audio_name
                .setText(
                        MediaController.getInstance().getPlayingSongDetail().title);
        audio_artist
                .setText(
                        MediaController.getInstance().getPlayingSongDetail().artist);

    }


    public void loadSongsDetails(SongDetail audio) {
        // Builds the MediaStore album-art content URI from the song id. Picasso gives its
        // placeholder and error drawables to the Target's callbacks, which ignore them, so on
        // failure songAlbumbg keeps its previous image.
        String album_art = "content://media/external/audio/media/" + audio.getId() + "/albumart";
        Picasso.with(this).load(album_art)
                .placeholder(R.mipmap.bg_default_album_art)
                .error(R.mipmap.bg_default_album_art).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                songAlbumbg.setImageBitmap(bitmap);

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }


    private void updateProgress(SongDetail audio) {
        if (audio_progress_control != null) {

            // Each call posts timerRunnable again without removing earlier posts.
            updateHandler.postDelayed(timerRunnable, 500);

            txt_timeprogress
                    .setText(
                            getDuration(
                                    MediaController.getInstance().audioPlayer.getCurrentPosition()));

            audio_progress_control.setProgress(MediaController.getInstance().audioPlayer.getCurrentPosition());
        }
    }


    @Override
    public void newSongLoaded(Object... args) {
        // args[0] is the newly loaded SongDetail, and the favourite heart is re-checked for that
        // song.
        MediaController.getInstance().checkIsFavorite(AudioPlayActivity.this, (SongDetail) args[0], img_Favorite);
    }

    @Override
    public void onDestroy() {
        // Closed by any way, the screen stops its polling chain.
        updateHandler.removeCallbacks(timerRunnable);
        // These calls remove exactly the five ids registered in onCreate, one for one.
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioDidReset);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioPlayStateChanged);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioDidStarted);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.audioProgressDidChanged);
        NotificationManagerNew.getInstance().removeObserver(this, NotificationManagerNew.newaudioloaded);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static String getDuration(long milliseconds) {
        // Negative input returns the bare string "0" instead of a time.
        if (milliseconds < 0) {
            return "0";
        }
        // Worked example: 3,725,000 ms gives 3725 seconds and 62 minutes, so 1 hour and 2 minutes,
        // and 3725 − 3720 = 5 seconds, producing "01:02:05". With 65,000 ms the hours are 0, the
        // hour part is omitted and the result is "01:05".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        long hours = minutes / 60;
        minutes = minutes % 60;
        seconds =
                seconds - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds));

        StringBuilder mFormatBuilder = new StringBuilder(6);

        return mFormatBuilder
                .append((hours >= 1)
                        ? ((hours < 10) ? ("0" + hours) : hours) : "")
                .append((hours >= 1) ? ":" : "")
                .append((minutes < 10) ? ("0" + minutes) : minutes)
                .append(":")
                .append((seconds < 10) ? ("0" + seconds) : seconds)
                .toString();
    }
}
