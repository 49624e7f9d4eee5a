/*
 * Shows the device's video folders as a list or a three-column grid and inserts null ad slots into
 * the rows it hands to VideoFolderAdapter. The RecyclerView, adapter, folder list and activity are
 * static, so refreshData can be called from elsewhere, such as the layout toggle. It relies on
 * onCreateView having set the views and screen width first. refreshData reloads folders through
 * MediaQuery and picks the layout from the saved view type, while the toolbar search drives the
 * adapter's filter.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatix.videoplayer2020.R;
import com.teltatix.videoplayer2020.SplashActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VideoFolderFragment extends Fragment {

    /**
     * Static so refreshData, showData and Searchdata can reach them without an instance. They hold
     * the most recently created view and adapter.
     */
    private static RecyclerView recyclerView;
    private static VideoFolderAdapter adapter;
    private static List<FolderModel> list = new ArrayList<>();
    private static boolean viewtype;
    /**
     * Set by the one-argument constructor or by onAttach, and read by the data loading and menu
     * code for context and drawables.
     */
    static Activity activity;
    static LinearLayout noVideoLayout;
    private static int screenWidth;
    ProgressBar progressBar;
    private SearchView searchView;
    private MenuItem layoutMenuItem;
    /**
     * 0 while the full list is shown and 1 while a search query is active. The adapter's filter
     * writes it and the grid span lookup reads it.
     */
    public static int lay_folder_value = 0;
    static PreferenceUtil prefUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Stores the activity in the static field before attach; onAttach later overwrites it with the
     * attached context.
     */
    public VideoFolderFragment(Activity activity) {
        VideoFolderFragment.activity = activity;
    }

    /**
     * Used when the system recreates the fragment; onAttach then sets activity.
     */
    public VideoFolderFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_folder_fragment, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        noVideoLayout = view.findViewById(R.id.noVideoLayout);
        recyclerView = view.findViewById(R.id.rec);
        progressBar.setVisibility(View.GONE);
        // getRealMetrics gives the full display width including system bars, and this value is
        // passed to each adapter.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Runs after the views are found, since showData writes noVideoLayout and recyclerView.
        refreshData();
        return view;
    }

    public static void refreshData() {
        list.clear();
        MediaQuery query  = new MediaQuery(activity);
        // showData builds a new adapter over this list on every refresh, so each refresh shows
        // every folder again.
        list = query.getfolderList();
        showData();

    }

    private static void showData() {
       // false selects the list layout and true selects the grid.
       viewtype = PreferenceUtil.getViewType();
        if (!viewtype) {
            viewListData();
        } else {
            viewGridData();
        }
    }

    private static void viewListData() {
        // With no folders the "no video" layout is shown instead of the list, and no adapter is
        // left.
        if (list.size() > 0) {
            noVideoLayout.setVisibility(View.GONE);
            List<FolderModel> SlidItems = new ArrayList<>();

            // Inserts a null before every ninth folder, starting with the first. For example, 20
            // folders give ad slots at indices 0, 10 and 20 of a 23-item list.
            for (int i = 0; i < list.size(); i++) {

                if (i % 9 == 0) {
                    SlidItems.add(null);
                }
                SlidItems.add(list.get(i));
            }
            // dummy is a folder-only copy for searching, so filtered results carry no ad slots.
            List<FolderModel> dummy = new ArrayList<>(list);
            VideoFolderAdapter adapter = new VideoFolderAdapter(activity, (ArrayList<FolderModel>) SlidItems, dummy, screenWidth, 0);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(true);
            VideoFolderFragment.adapter = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            noVideoLayout.setVisibility(View.VISIBLE);
            VideoFolderFragment.adapter = null;
            recyclerView.setAdapter(null);
        }
    }

    public static void Searchdata(String s){
        // Clears pooled holders before the filter swaps the adapter's list.
        recyclerView.getRecycledViewPool().clear();
        // With no folders no adapter is built, so there is nothing to filter.
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    private static void viewGridData() {
        if (list.size() > 0) {
            noVideoLayout.setVisibility(View.GONE);
            List<FolderModel> dummy = new ArrayList<>(list);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            List<FolderModel> SlidItems = new ArrayList<>();
            // Ad slots fill all three columns while lay_folder_value is 0, and during a search
            // every item takes one column. The lookup reads SlidItems by position, and SlidItems
            // is filled below before the adapter is set.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (SlidItems.get(position) == null && lay_folder_value == 0) ? 3 : 1;
                }
            });

            for (int i = 0; i < list.size(); i++) {
                // Ad slots come every 21 folders here, seven full rows of three. For example, 25
                // folders give slots at indices 0 and 22 in a 27-item list.
                if (i % 21 == 0) {
                    SlidItems.add(null);
                }
                SlidItems.add(list.get(i));
            }
            recyclerView.setLayoutManager(layoutManager);
            VideoFolderAdapter adapter = new VideoFolderAdapter(activity, (ArrayList<FolderModel>) SlidItems, dummy, screenWidth, 1);
            VideoFolderFragment.adapter = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            noVideoLayout.setVisibility(View.VISIBLE);
            VideoFolderFragment.adapter = null;
            recyclerView.setAdapter(null);
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears the menu first and fills it only while the fragment is visible, so a hidden
        // fragment adds no items of its own.
        menu.clear();
        if (this.isVisible()) {
            menuInflater.inflate(R.menu.folder_toolbar, menu);
            final MenuItem myActionMenuItem = menu.findItem(R.id.search);
            searchView = (SearchView) myActionMenuItem.getActionView();
            layoutMenuItem = menu.findItem(R.id.lay);
            // The icon follows SplashActivity.viewLayout: the list icon when false and the folder
            // icon when true.
            if(!SplashActivity.viewLayout) {
                layoutMenuItem.setIcon(activity.getDrawable(R.drawable.list_icon));
            }else{
                layoutMenuItem.setIcon(activity.getDrawable(R.drawable.folder_icon));
            }
            layoutMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Toggles using the viewtype last read by showData. The new value is saved,
                    // copied into SplashActivity.viewLayout, and both this fragment and
                    // AllVideoFragment rebuild. The handler returns true after switching to grid
                    // and false after switching to list.
                    if(!viewtype){
                        prefUtil.saveViewType(true);
                        SplashActivity.viewLayout = true;
                        layoutMenuItem.setIcon(activity.getDrawable(R.drawable.folder_icon));
                        VideoFolderFragment.refreshData();
                        AllVideoFragment.refresh();
                        return true;
                    }else {
                        prefUtil.saveViewType(false);
                        SplashActivity.viewLayout = false;
                        layoutMenuItem.setIcon(activity.getDrawable(R.drawable.list_icon));
                        VideoFolderFragment.refreshData();
                        AllVideoFragment.refresh();
                        return false;
                    }
                }
            });

            SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(Color.WHITE);
            //setting search hint
            searchEditText.setHint("Search here");
            searchEditText.setHintTextColor(getResources().getColor(R.color.colorLightGray));
            // Reflection sets TextView's private cursor drawable field. If the field can't be
            // found or set, the stack trace is printed and the default cursor stays.
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchEditText, R.drawable.video_item_cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //colors closing icon of the search view
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setColorFilter(Color.WHITE);

            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Lets the expanded search view take the full toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);

            // Both submit and every text change run the filter, so results update as the user
            // types. Returning false leaves SearchView's default handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    recyclerView.getRecycledViewPool().clear();
                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    recyclerView.getRecycledViewPool().clear();
                    if (adapter != null) {
                        adapter.getFilter().filter(newText);
                    }
                    return false;
                }

            });

        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

}
