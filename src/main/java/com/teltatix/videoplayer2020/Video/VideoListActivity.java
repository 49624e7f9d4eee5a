/*
 * Lists the videos that MediaQuery returns for the id passed in the launching Intent, with the
 * Intent's "name" extra as the title. The user can search, sort, switch between list and grid, and
 * select several videos to share or delete. refresh queries the list in the saved sort order, and
 * showData then builds a new VideoAdapter in list or grid form, so every sort or layout change
 * ends with a fresh adapter. Selection state is not held here. It lives in VideoAdapter's static
 * action flag, mSparseBoolMultiSelect and filteredvideoList, which the select bar's handlers read
 * and reset. The static toolbar fields and VideoFragment.context_value are shared with the
 * fragments: context_value is 1 while this screen is open and 0 once it is left, and several
 * handlers also refresh those fragments.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatix.videoplayer2020.R;
import com.teltatix.videoplayer2020.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Key of the Intent extra that holds the id passed to MediaQuery.getAllVideo on every refresh
     * and sortOrder call.
     */
    public static final String ATTR_ID = "id";
    private MediaQuery mediaQuery;
    /**
     * The current query result. refresh and sortOrder replace it with a new list rather than
     * editing it, and each adapter receives it together with a separate copy.
     */
    private List<VideoItem> list = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Full screen width in real pixels, including system bars. It is measured once in onCreate and
     * passed to every adapter built here.
     */
    private int widthPixels;
    private ImageView back;
    private TextView app_text;
    /**
     * Static so that the static updateToolbar and updateViewToolbar can switch bars without an
     * instance. They always act on the views of the most recently created instance, because
     * onCreate reassigns them.
     */
    private static LinearLayout toolbar_lay, select_lay;
    private ImageView search, sort,folder,select_back,select_delete,select_share;
    private SearchView toolbarSearchView;
    private MenuItem lay;
    private EditText search_view;
    private ImageView search_clear;
    LinearLayout search_container;
    public VideoAdapter adapter;
    private String id;
    private PreferenceUtil util;
    /**
     * Layout last shown by showData: false for list, true for grid. The folder button decides
     * which way to switch from this value.
     */
    private boolean viewtype=false;
    public static TextView select_text;
    private CheckBox select_all;
    /**
     * Index, 0 to 7, of the sort option last picked here, using the same codes passed to
     * sortOrder. It starts at the saved order for each new activity.
     */
    int select_item;

    /**
     * Every click handler is wired first, and only afterwards are the preferences, id and first
     * adapter loaded. Handlers that use util or adapter run on later clicks, by which time refresh
     * has already built the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_videolist);
        final Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics includes the navigation bar area, so widthPixels is the whole display
        // width and not just the app window.
        display.getRealMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        // Marks this list as open. Both back paths set it back to 0.
        VideoFragment.context_value=1;
        back=findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit steps as the non-selection branch of onBackPressed: the all-videos
                // fragment is refreshed and context_value reset as this screen closes.
                AllVideoFragment.refresh();
                finish();
                VideoFragment.context_value=0;
            }
        });

        String name = getIntent().getStringExtra("name");
        app_text =findViewById(R.id.app_text);
        app_text.setText(name);

        toolbar_lay=findViewById(R.id.toolbar_lay);
        select_lay=findViewById(R.id.select_lay);

        search=findViewById(R.id.search);
        search_view=findViewById(R.id.search_view);
        search_clear=findViewById(R.id.search_clear);
        search_container=findViewById(R.id.search_container);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the keyboard for search_view, then the search container takes the place of
                // the toolbar.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search_view, InputMethodManager.SHOW_FORCED);
                search_container.setVisibility(View.VISIBLE);
                toolbar_lay.setVisibility(View.GONE);
            }
        });

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the adapter with the whole current text. Emptying the
                // recycled view pool first means rows shown after filtering come from new holders
                // rather than pooled ones.
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
                // Setting the text to "" fires onTextChanged, so the adapter is re-filtered with
                // empty text before the search container is hidden and the toolbar returns.
                search_view.setText("");
                search_container.setVisibility(View.GONE);
                toolbar_lay.setVisibility(View.VISIBLE);
            }
        });

        folder=findViewById(R.id.folder);
        // The starting icon comes from SplashActivity.viewLayout: list_icon when it is false,
        // folder_icon when it is true.
        if (!SplashActivity.viewLayout) {
            folder.setImageResource(R.drawable.list_icon);
        }
        else {
            folder.setImageResource(R.drawable.folder_icon);
        }

        folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the opposite view type and mirrors it into SplashActivity.viewLayout
                    // and VideoFragment's icon. It then refreshes the folder and all-videos
                    // fragments and finally calls refresh. showData reads the type back through
                    // PreferenceUtil, so the save must come before refresh.
                    if (!viewtype) {
                        util.saveViewType(true);
                        SplashActivity.viewLayout=true;
                        folder.setImageResource(R.drawable.folder_icon);
                        VideoFragment.folder.setImageResource(R.drawable.folder_icon);
                        VideoFolderFragment.refreshData();
                        AllVideoFragment.refresh();
                        refresh();
                    }
                    else{
                        util.saveViewType(false);
                        SplashActivity.viewLayout=false;
                        folder.setImageResource(R.drawable.list_icon);
                        VideoFragment.folder.setImageResource(R.drawable.list_icon);
                        VideoFolderFragment.refreshData();
                        AllVideoFragment.refresh();
                        refresh();
                    }
                }
        });

        sort=findViewById(R.id.sort);

        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog=new Dialog(VideoListActivity.this);
                dialog.setContentView(R.layout.sort_by_dialog);
                dialog.setCancelable(true);
                dialog.show();

                RadioButton date_new=dialog.findViewById(R.id.date_new);
                RadioButton date_old=dialog.findViewById(R.id.date_old);
                RadioButton dur_long=dialog.findViewById(R.id.dur_long);
                RadioButton dur_short=dialog.findViewById(R.id.dur_short);
                RadioButton name_asc=dialog.findViewById(R.id.name_asc);
                RadioButton name_desc=dialog.findViewById(R.id.name_desc);
                RadioButton size_large=dialog.findViewById(R.id.size_large);
                RadioButton size_small=dialog.findViewById(R.id.size_small);

                // Pre-checks the radio button that matches select_item. Codes 0 to 7 map to newest
                // date, oldest date, longest duration, shortest duration, name ascending, name
                // descending, largest size and smallest size. A value outside 0 to 7 leaves every
                // button unchecked.
                if (select_item==0){
                    date_new.setChecked(true);
                    date_old.setChecked(false);
                    dur_long.setChecked(false);
                    dur_short.setChecked(false);
                    name_asc.setChecked(false);
                    name_desc.setChecked(false);
                    size_large.setChecked(false);
                    size_small.setChecked(false);
                }
                else if (select_item==1){
                    date_new.setChecked(false);
                    date_old.setChecked(true);
                    dur_long.setChecked(false);
                    dur_short.setChecked(false);
                    name_asc.setChecked(false);
                    name_desc.setChecked(false);
                    size_large.setChecked(false);
                    size_small.setChecked(false);
                }
                else if (select_item==2){
                    date_new.setChecked(false);
                    date_old.setChecked(false);
                    dur_long.setChecked(true);
                    dur_short.setChecked(false);
                    name_asc.setChecked(false);
                    name_desc.setChecked(false);
                    size_large.setChecked(false);
                    size_small.setChecked(false);
                }
                else if (select_item==3){
                    date_new.setChecked(false);
                    date_old.setChecked(false);
                    dur_long.setChecked(false);
                    dur_short.setChecked(true);
                    name_asc.setChecked(false);
                    name_desc.setChecked(false);
                    size_large.setChecked(false);
                    size_small.setChecked(false);
                }
                else if (select_item==4){
                    date_new.setChecked(false);
                    date_old.setChecked(false);
                    dur_long.setChecked(false);
                    dur_short.setChecked(false);
                    name_asc.setChecked(true);
                    name_desc.setChecked(false);
                    size_large.setChecked(false);
                    size_small.setChecked(false);
                }
                else if (select_item==5){
                    date_new.setChecked(false);
                    date_old.setChecked(false);
                    dur_long.setChecked(false);
                    dur_short.setChecked(false);
                    name_asc.setChecked(false);
                    name_desc.setChecked(true);
                    size_large.setChecked(false);
                    size_small.setChecked(false);
                }
                else if (select_item==6){
                    date_new.setChecked(false);
                    date_old.setChecked(false);
                    dur_long.setChecked(false);
                    dur_short.setChecked(false);
                    name_asc.setChecked(false);
                    name_desc.setChecked(false);
                    size_large.setChecked(true);
                    size_small.setChecked(false);
                }
                else if (select_item==7){
                    date_new.setChecked(false);
                    date_old.setChecked(false);
                    dur_long.setChecked(false);
                    dur_short.setChecked(false);
                    name_asc.setChecked(false);
                    name_desc.setChecked(false);
                    size_large.setChecked(false);
                    size_small.setChecked(true);
                }

                date_new.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All eight option handlers follow the same order: store the index, save
                        // it through sortOrder, then call refresh, which queries using the saved
                        // order, and close the dialog. For example, tapping size_small stores 7,
                        // so refresh calls getAllVideo(id, 7).
                        select_item=0;
                        date_new.setChecked(true);
                        sortOrder(0);
                        refresh();
                        dialog.dismiss();
                    }
                });

                date_old.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=1;
                        date_old.setChecked(true);
                        sortOrder(1);
                        refresh();
                        dialog.dismiss();
                    }
                });

                dur_long.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=2;
                        dur_long.setChecked(true);
                        sortOrder(2);
                        refresh();
                        dialog.dismiss();
                    }
                });

                dur_short.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=3;
                        dur_short.setChecked(true);
                        sortOrder(3);
                        refresh();
                        dialog.dismiss();
                    }
                });

                name_asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=4;
                        name_asc.setChecked(true);
                        sortOrder(4);
                        refresh();
                        dialog.dismiss();
                    }
                });

                name_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=5;
                        name_desc.setChecked(true);
                        sortOrder(5);
                        refresh();
                        dialog.dismiss();
                    }
                });

                size_large.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=6;
                        size_large.setChecked(true);
                        sortOrder(6);
                        refresh();
                        dialog.dismiss();
                    }
                });

                size_small.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_item=7;
                        size_small.setChecked(true);
                        sortOrder(7);
                        refresh();
                        dialog.dismiss();
                    }
                });
            }
        });

        select_back=findViewById(R.id.select_back);
        select_text=findViewById(R.id.select_text);
        select_all=findViewById(R.id.select_all);

        select_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving selection mode restores both this activity's bar and VideoFragment's bar
                // and turns the action flag off. Unchecking select_all runs its listener's
                // unchecked branch; the map is then cleared before the rows are redrawn.
                updateViewToolbar();
                VideoAdapter.action = false;
                select_all.setChecked(false);
                VideoAdapter.mSparseBoolMultiSelect.clear();
                VideoFragment.updateViewToolbar();
                adapter.notifyDataSetChanged();
            }
        });

        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Marks every non-null position of filteredvideoList and shows the count. For
                // example, 5 entries with one null give "4 selected".
                if (isChecked) {
                    for(int i=0;i<VideoAdapter.filteredvideoList.size();i++){
                        // Ad slots (null), which a delete's rebuild adds, are skipped.
                        if (VideoAdapter.filteredvideoList.get(i) != null)
                            VideoAdapter.mSparseBoolMultiSelect.put(i, true);
                        adapter.notifyDataSetChanged();
                    }
                    select_text.setText(String.format("%d selected", VideoAdapter.mSparseBoolMultiSelect.size()));
                }else {
                    // Deletes each position from the map. Once the map is empty, both bars revert
                    // and the action flag is turned off; if the map was already empty, this
                    // happens on every pass of the loop.
                    for (int i=0;i<VideoAdapter.filteredvideoList.size();i++){
                        VideoAdapter.mSparseBoolMultiSelect.delete(i);
                        if (VideoAdapter.mSparseBoolMultiSelect.size() == 0) {
                            updateViewToolbar();
                            VideoFragment.updateViewToolbar();
                            adapter.notifyDataSetChanged();
                            VideoAdapter.action = false;
                        }
                    }
                }
            }
        });

        select_delete=findViewById(R.id.select_delete);

        select_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this);
                builder.setTitle("Delete videos from device?");
                // The count is the size of the map at the moment the dialog is built.
                builder.setMessage(VideoAdapter.mSparseBoolMultiSelect.size() + " videos will be deleted permanently from device.");

                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only DELETE calls adapter.deleteall, which does the removal. CANCEL just
                        // lets the dialog dismiss.
                        adapter.deleteall();
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        select_share=findViewById(R.id.select_share);

        select_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares every selected video in one intent. Each path is turned into a content
                // URI through FileProvider under this app's authority, and the read-permission
                // flag lets the app chosen in the chooser open those URIs.
                Intent shareintent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareintent.setType("video/*");
                shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> multiplepath = new ArrayList<Uri>();
                for (int i = 0; i < VideoAdapter.mSparseBoolMultiSelect.size(); i++) {

                        // keyAt(i) returns the i-th selected key in ascending order. That key is a
                        // position in filteredvideoList, not the i-th list item.
                        File file = new File(VideoAdapter.filteredvideoList.get(VideoAdapter.mSparseBoolMultiSelect.keyAt(i)).getDATA());
                        Uri myuri = FileProvider.getUriForFile(VideoListActivity.this, "com.teltatix.videoplayer2020.fileprovider", file);
                        multiplepath.add(myuri);
                }
                shareintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, multiplepath);
                startActivity(Intent.createChooser(shareintent, "Share Video"));
            }
        });

        util = PreferenceUtil.getInstance(getApplicationContext());
        // Starts from the saved sort order so the sort dialog opens with the current choice
        // checked.
        select_item = PreferenceUtil.getSortOrder();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        recyclerView = findViewById(R.id.rec);
        // The id must be read before refresh, which passes it to getAllVideo.
        id = getIntent().getStringExtra(ATTR_ID);

        mediaQuery = new MediaQuery(getApplicationContext());
        refresh();
    }

    /**
     * Reads the saved view type into viewtype and builds the matching adapter and layout manager.
     */
    private void showData(){
        viewtype = PreferenceUtil.getViewType();
        if(!viewtype){
            viewListData();
        }else{
            viewGridData();
        }
    }

    /**
     * Replaces the normal toolbar with the selection bar. updateViewToolbar below does the
     * reverse.
     */
    public static void updateToolbar(){
        toolbar_lay.setVisibility(View.GONE);
        select_lay.setVisibility(View.VISIBLE);
    }

    public static void updateViewToolbar(){
        select_lay.setVisibility(View.GONE);
        toolbar_lay.setVisibility(View.VISIBLE);
    }

    /**
     * Uses three columns. Like viewListData, it builds the adapter on list plus a separate copy of
     * it; it differs only in the GridLayoutManager and in passing 1 instead of 0.
     */
    private void viewGridData(){
        List<VideoItem> videoitem = new ArrayList<>(list);
        adapter = new VideoAdapter(VideoListActivity.this, list,videoitem, widthPixels, true,
                "video",1,false);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void viewListData(){
        List<VideoItem> videoitem = new ArrayList<>(list);
        adapter = new VideoAdapter(VideoListActivity.this, list,videoitem, widthPixels, true,
                "video",0,false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * While the selection bar is showing, back only leaves selection mode and keeps the screen
     * open. Otherwise the activity closes, the all-videos fragment is refreshed and context_value
     * returns to 0.
     */
    @Override
    public void onBackPressed() {
        if (select_lay.getVisibility()==View.VISIBLE){
            updateViewToolbar();
            VideoAdapter.action = false;
            select_all.setChecked(false);
            VideoAdapter.mSparseBoolMultiSelect.clear();
            adapter.notifyDataSetChanged();
        }
        else {
         super.onBackPressed();
                AllVideoFragment.refresh();
                VideoFragment.context_value=0;
        }
    }

    /**
     * Clears the list the current adapter was built on, replaces it with a fresh query in the
     * saved sort order, and has showData build a new adapter around the result.
     */
    private void refresh() {
        list.clear();
        list = mediaQuery.getAllVideo(id, PreferenceUtil.getSortOrder());
        showData();
    }

    /**
     * Saves i, re-queries into list and re-attaches the existing adapter, which was built on the
     * earlier list. Each caller follows this with refresh, which builds the adapter from the saved
     * order.
     */
    private void sortOrder(int i){
        PreferenceUtil.saveSortOrder(i);
        list = mediaQuery.getAllVideo(id,i);
        recyclerView.setAdapter(adapter);
    }
}
