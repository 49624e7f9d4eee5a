/*
 * Shows every video on the device in a RecyclerView, as a one-column list or a three-column grid
 * depending on a stored preference. onCreateView records the screen width and the RecyclerView,
 * then refresh reloads the videos through MediaQuery, and showData builds a fresh adapter for the
 * chosen layout. All state is static, so refresh and Searchdata can be called from elsewhere. They
 * need onCreateView to have set recyclerView and widthPixels, and an adapter to exist.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatix.videoplayer2020.R;

import java.util.ArrayList;
import java.util.List;

public class AllVideoFragment extends Fragment {
    private MenuItem layoutMenuItem;

    /**
     * Unpadded videos from the last refresh; refresh replaces the whole list each time.
     */
    static List<VideoItem> list = new ArrayList<>();

    public static VideoAdapter adapter;
    static boolean viewtype = false;

    public static int lay_value = 0;
    public static SearchView searchView;
    static int widthPixels;
    static PreferenceUtil util;

    static MediaQuery mediaQuery;
    public static RecyclerView recyclerView;

    static Activity activity;

    /**
     * Stores the activity in a static field shared by every instance; onAttach later overwrites it
     * with the attached context.
     */
    public AllVideoFragment(Activity activity) {
        AllVideoFragment.activity = activity;
    }

    /**
     * Used when the system recreates the fragment; onAttach then sets activity.
     */
    public AllVideoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity, otherwise it throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_folder_fragment, container, false);

        // Width of the full display in pixels, handed to every adapter built below.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;

        util = PreferenceUtil.getInstance(activity);

        recyclerView = view.findViewById(R.id.rec);

        refresh();

        return view;
    }

    private static void showData() {
        // false selects the linear list and true the three-column grid.
        viewtype = PreferenceUtil.getViewType();
        if (!viewtype)
            viewListData();
        else
            viewGridData();
    }

    private static void viewGridData() {
        GridLayoutManager manager = new GridLayoutManager(activity, 3);

        // Copy without null slots, given to the adapter alongside the padded list.
        final ArrayList<VideoItem> videos = new ArrayList<>(list);
        final ArrayList<VideoItem> fillerList = new ArrayList<>();
        // a null entry is inserted before every 21 items
        for (int i = 0; i < list.size(); i++) {
            // For 45 videos, nulls land at padded positions 0, 22 and 44, giving 48 entries.
            if (i % 21 == 0) {
                fillerList.add(null);
            }
            fillerList.add(list.get(i));

        }
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // null entries take the full row
                if (fillerList.size() > 0 && lay_value == 0) {

                    if (fillerList.get(position) == null) {
                        return 3;
                    }
                }
                return 1;
            }
        });
        adapter = new VideoAdapter(activity, fillerList, videos, widthPixels, true, "video", 1, true);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private static void viewListData() {
        final ArrayList<VideoItem> videos = new ArrayList<>(list);
        final ArrayList<VideoItem> fillerList = new ArrayList<>();
        // a null entry is inserted before every 9 items
        for (int i = 0; i < list.size(); i++) {
            // For 20 videos, nulls land at padded positions 0, 10 and 20, giving 23 rows.
            if (i % 9 == 0) {
                fillerList.add(null);
            }
            fillerList.add(list.get(i));
        }

        adapter = new VideoAdapter(activity, fillerList, videos, widthPixels, true, "video", 0, false);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public static void Searchdata(String s) {
        // Drops cached row views before filtering so views bound for the old contents are not
        // reused; adapter must already exist from a showData call.
        recyclerView.getRecycledViewPool().clear();
        adapter.getFilter().filter(s);
    }

    public static void refresh() {
        list.clear();
        mediaQuery = new MediaQuery(activity);
        // The stored sort code picks the ORDER BY clause inside getVideos.
        list = mediaQuery.getVideos(PreferenceUtil.getSortOrder());
        // Rebuilds both the adapter and the layout manager from the new list.
        showData();
    }
}
