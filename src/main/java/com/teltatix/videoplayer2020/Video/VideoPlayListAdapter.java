/*
 * Binds playlist rows, each with a Glide thumbnail loaded from the video's file path, its name and
 * its size. Tapping a row seeks the shared SimpleExoPlayer to the start of that row's index.
 * Because the row index is used as the player's window index, the list must be in the same order
 * as the player's items.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatix.videoplayer2020.R;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

public class VideoPlayListAdapter extends RecyclerView.Adapter<VideoPlayListAdapter.holder> {
    private final List<VideoItem> list;
    public final SimpleExoPlayer player;
   private final Activity ctx;

    public VideoPlayListAdapter(Activity context, List<VideoItem> list, SimpleExoPlayer player) {
        super();
        this.ctx = context;
        this.list = list;
        this.player = player;
    }

    @Override
    public VideoPlayListAdapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.video_playlist_card, parent, false);
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(VideoPlayListAdapter.holder holder, int position) {
        // Holders are recycled, so the position is refreshed on every bind; the click listener
        // reads it at tap time.
        holder.position = position;
        Glide.with(ctx).load(list.get(position).getDATA()).into(holder.thumbnail);
        holder.nameText.setText(list.get(position).getDISPLAY_NAME());
        holder.sizeText.setText(list.get(position).getSIZE());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView nameText, sizeText;
        int position;

        holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumb);
            nameText = itemView.findViewById(R.id.name);
            sizeText = itemView.findViewById(R.id.size);

            // seekTo(windowIndex, positionMs). For example, tapping the third row plays window 2
            // from 0 ms.
            itemView.setOnClickListener(v -> player.seekTo(position, 0L));
        }
    }
}
