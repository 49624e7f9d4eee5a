package com.teltatix.videoplayer2020.Video;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.teltatix.videoplayer2020.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the list handed over through setarray, starting at the "position" extra, with the list
 * shown below the player as a playlist.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * A copy of the list last passed to setarray, so later changes to the caller's list do not
     * shift the playlist.
     */
    private static List<VideoItem> list = new ArrayList<>();
    private SimpleExoPlayer player;

    public static void setarray(List<VideoItem> videos) {
        list = new ArrayList<>(videos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // An index outside the list, such as -1 from a failed lookup, starts at the first entry.
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= list.size()) {
            position = 0;
        }

        // One media item per list entry, in list order, so a playlist row's index is its window
        // index.
        List<MediaItem> items = new ArrayList<>();
        for (VideoItem video : list) {
            items.add(MediaItem.fromUri(Uri.fromFile(new File(video.getDATA()))));
        }

        player = new SimpleExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        player.setMediaItems(items, position, 0L);
        player.prepare();
        player.setPlayWhenReady(true);

        RecyclerView playlist = findViewById(R.id.playlist);
        playlist.setLayoutManager(new LinearLayoutManager(this));
        playlist.setAdapter(new VideoPlayListAdapter(this, list, player));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
