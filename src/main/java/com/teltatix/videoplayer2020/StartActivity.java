/*
 * Main screen with four bottom tabs (audio, me, video, favorite) that swap fragments into
 * frameLayout. Each tab's click handler marks its own icon and label as selected, resets the other
 * three, records its index in value and replaces the fragment. The video tab's fragment is loaded
 * first. onBackPressed consults static state in MusicPreferance, VideoFragment, VideoAdapter,
 * AllVideoFragment and AudioFragment before letting the activity close. Load_Ads shows an
 * AdManager interstitial once, at creation.
 */
package com.teltatix.videoplayer2020;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatix.videoplayer2020.Video.AdManager;
import com.teltatix.videoplayer2020.Video.AllVideoFragment;
import com.teltatix.videoplayer2020.Video.VideoAdapter;
import com.teltatix.videoplayer2020.Video.VideoFragment;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends AppCompatActivity {
    private LinearLayout audio, me, video, fav_lay;
    private TextView audio_txt, video_txt, me_txt, fav_txt;
    private ImageView audio_img, video_img, me_img, fav_img;
    private FrameLayout statusBar;
    /**
     * Index of the last tab tapped: 0 audio, 1 me, 2 video, 3 favorite.
     */
    int value;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Shows the interstitial only if it has already loaded; nothing waits or retries here.
        Load_Ads();

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audio = findViewById(R.id.audio);
        fav_lay = findViewById(R.id.fav_lay);
        audio_txt = findViewById(R.id.audio_txt);
        video_txt = findViewById(R.id.video_txt);
        me_txt = findViewById(R.id.me_txt);
        fav_txt = findViewById(R.id.fav_txt);
        audio_img = findViewById(R.id.audio_img);
        fav_img = findViewById(R.id.fav_img);
        video_img = findViewById(R.id.video_img);
        me_img = findViewById(R.id.me_img);
        // The initial content is the video fragment, and no tab styling is changed here.
        VideoFragment fragmentHome = new VideoFragment();
        loadFragment(fragmentHome);


        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The selected tab uses the icon without the _1 suffix and the primary colour; the
                // other three get the _1 icon and black text.
                audio_img.setImageResource(R.drawable.music_icon);
                video_img.setImageResource(R.drawable.video_icon_1);
                me_img.setImageResource(R.drawable.me_icon_1);
                fav_img.setImageResource(R.drawable.favorite_icon_1);

                audio_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorPrimary));
                video_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                me_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                fav_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                value=0;
                // A new fragment is created on each tap, and replace discards the previous one, so
                // tab contents are rebuilt every time.
                AudioFragment audioFragmen=new AudioFragment();
                loadFragment(audioFragmen);
            }
        });


        me = findViewById(R.id.me);
        me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audio_img.setImageResource(R.drawable.music_icon_1);
                video_img.setImageResource(R.drawable.video_icon_1);
                me_img.setImageResource(R.drawable.me_icon);
                fav_img.setImageResource(R.drawable.favorite_icon_1);


                audio_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                video_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                me_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorPrimary));
                fav_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                value=1;
                FragmentSettings homeFragment=new FragmentSettings();
                loadFragment(homeFragment);
            }
        });


        video = findViewById(R.id.video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audio_img.setImageResource(R.drawable.music_icon_1);
                video_img.setImageResource(R.drawable.video_icon);
                me_img.setImageResource(R.drawable.me_icon_1);
                fav_img.setImageResource(R.drawable.favorite_icon_1);




                audio_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                video_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorPrimary));
                me_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                fav_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                value=2;


                VideoFragment fragmentHome = new VideoFragment();
                loadFragment(fragmentHome);
            }
        });
        fav_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audio_img.setImageResource(R.drawable.music_icon_1);
                video_img.setImageResource(R.drawable.video_icon_1);
                me_img.setImageResource(R.drawable.me_icon_1);
                fav_img.setImageResource(R.drawable.favorite_icon);


                audio_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                video_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                me_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorBlack));
                fav_txt.setTextColor(ContextCompat.getColor(StartActivity.this,R.color.colorPrimary));
                value=3;
                FragmentFevorite homeFragment=new FragmentFevorite();
                loadFragment(homeFragment);


            }
        });
    }
    /**
     * replace without addToBackStack, so Back never steps through earlier tabs. The commit is
     * asynchronous, and committing after the state is saved throws, which is why this is only
     * called from onCreate and click handlers.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }
    /**
     * Back first acts on in-app state; when nothing on the screen answers it, super.onBackPressed
     * leaves this activity.
     */
    @Override
    public void onBackPressed() {

        // While MusicPreferance.adapterDrawer is set, Back refreshes that adapter and goes on.
        if (MusicPreferance.adapterDrawer != null) {
            MusicPreferance.adapterDrawer.notifyDataSetChanged();
            super.onBackPressed();
        } else {
            // select_lay is read without a null check, so this branch needs it assigned. When the
            // multi-select bar shows, Back only leaves selection mode and the activity stays open.
            if (VideoFragment.select_lay.getVisibility() == View.VISIBLE) {
                VideoFragment.updateViewToolbar();
                VideoAdapter.action = false;
                ((CheckBox) VideoFragment.select_lay.findViewById(R.id.select_all)).setChecked(false);
                // Selections are cleared before the adapter refresh so the redrawn list shows none
                // checked.
                VideoAdapter.mSparseBoolMultiSelect.clear();
                AllVideoFragment.adapter.notifyDataSetChanged();

            } else {


                    // Otherwise each VideoFragment may consume Back; a true result stops the
                    // search. Its rate or exit dialog answers Back, and so does the music tab's
                    // expanded panel, whose queue button presses Back; on other tabs it leaves.
                    boolean answered = false;
                    // The loop covers every attached fragment. A VideoFragment that returns false
                    // still counts as an answer, so the activity stays. Example: only an
                    // AudioFragment with isExpand false leaves answered false, and super closes
                    // the activity.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof VideoFragment) {
                            if (((VideoFragment) fragment).onBackPressed()) {
                                return;
                            }
                            answered = true;
                        }
                        // Using |= keeps a true from an earlier fragment from being reset by a
                        // later one.
                        answered |= fragment instanceof AudioFragment && AudioFragment.isExpand;
                    }
                    if (!answered) {
                        super.onBackPressed();
                    }


            }


        }

    }
    /**
     * Shows the AdManager interstitial only when it exists and has loaded; any exception is logged
     * and the screen carries on.
     */
    public void Load_Ads()
    {
        try {
            InterstitialAd ad = AdManager.getInstance().getAd();
            if (ad != null && ad.isLoaded()) {
                ad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
