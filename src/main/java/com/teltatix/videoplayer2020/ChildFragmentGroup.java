package com.teltatix.videoplayer2020;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Base of the album, artist and genre tabs: all songs grouped by one key, a row per group with
 * its song count. Tapping a row plays the group from its first song. Subclasses give the key,
 * the active-list name and the load type that restores the queue.
 */
public abstract class ChildFragmentGroup extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RelativeLayout relNoDataFound;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    int colorDrawerItemSelected;
    // Group names in display order, and the songs of each group in loader order.
    ArrayList<String> groupNames = new ArrayList<>();
    LinkedHashMap<String, ArrayList<SongDetail>> groupSongs = new LinkedHashMap<>();
    private GroupAdapter groupAdapter;

    /**
     * The song's group, e.g. its album. Null or empty goes to "Unknown".
     */
    abstract String getKey(SongDetail songDetail);

    /**
     * Value for MusicPreferance.activeSongsListName: "Albums", "Artist" or "Genres".
     */
    abstract String getListName();

    abstract PhoneMediaControl.SonLoadFor getLoadFor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentchild_mp3, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        relNoDataFound = view.findViewById(R.id.relNoDataFound);
        swipeRefreshLayout.setOnRefreshListener(this);

        groupAdapter = new GroupAdapter();
        recyclerView = view.findViewById(R.id.recyclerview_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(groupAdapter);

        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        colorDrawerItemSelected = typedValue.data;
        swipeRefreshLayout.setColorSchemeColors(colorDrawerItemSelected);

        loadAllSongs();
        return view;
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        loadAllSongs();
    }

    /**
     * The callback is registered just before the load, which hands the result to it.
     */
    private void loadAllSongs() {
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songsList) {
                displayData(songsList);
            }
        });
        PhoneMediaControl.getInstance().loadMusicList(getActivity(), -1L, PhoneMediaControl.SonLoadFor.All, "");
    }

    /**
     * Groups by exact key, so each group holds what loadMusicList gives for that key, in the same
     * order. Names are sorted ignoring case.
     */
    public void displayData(ArrayList<SongDetail> songsList) {
        groupNames.clear();
        groupSongs.clear();
        for (SongDetail songDetail : songsList) {
            String key = getKey(songDetail);
            if (key == null || key.length() == 0) {
                key = "Unknown";
            }
            if (!groupSongs.containsKey(key)) {
                groupSongs.put(key, new ArrayList<SongDetail>());
                groupNames.add(key);
            }
            groupSongs.get(key).add(songDetail);
        }
        Collections.sort(groupNames, String.CASE_INSENSITIVE_ORDER);

        relNoDataFound.setVisibility(groupNames.size() > 0 ? View.GONE : View.VISIBLE);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the whole group from its first song; the queue header shows the group name.
     */
    void playGroup(String name) {
        ArrayList<SongDetail> songs = groupSongs.get(name);
        MusicPreferance.activeSongsListName = getListName();
        MusicPreferance.activeTemp = name;
        MusicPreferance.shuffledPlaylist.clear();
        MediaController.shuffleList(songs);
        MediaController.getInstance().setPlaylist(songs, songs.get(0), getLoadFor().ordinal(), -1, name);
        groupAdapter.notifyDataSetChanged();
    }

    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.inflate_mp3_songs, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            final String name = groupNames.get(position);
            holder.txtFolderTitle.setText(name);
            holder.txtFolderPath.setText(groupSongs.get(name).size() + " Songs");

            // The group now playing is marked, as the folder tab marks its folder.
            holder.imgplay.setColorFilter(colorDrawerItemSelected);
            if (MusicPreferance.activeSongsListName.equals(getListName()) && MusicPreferance.activeTemp.equals(name)) {
                holder.txtFolderTitle.setTextColor(colorDrawerItemSelected);
                holder.txtFolderPath.setTextColor(colorDrawerItemSelected);
                holder.imgplay.setVisibility(View.VISIBLE);
            } else {
                holder.txtFolderTitle.setTextColor(getResources().getColor(R.color.md_grey_600));
                holder.txtFolderPath.setTextColor(getResources().getColor(R.color.md_grey_600));
                holder.imgplay.setVisibility(View.GONE);
            }

            holder.LLmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playGroup(name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupNames.size();
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {

            TextView txtFolderTitle, txtFolderPath;
            LinearLayout LLmain;
            ImageView imgplay;

            public GroupViewHolder(View itemView) {
                super(itemView);
                txtFolderTitle = itemView.findViewById(R.id.txtFolderTitle);
                txtFolderPath = itemView.findViewById(R.id.txtFolderPath);
                LLmain = itemView.findViewById(R.id.LLmain);
                imgplay = itemView.findViewById(R.id.imgplay);
            }
        }
    }
}
