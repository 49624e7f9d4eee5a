/*
 * Shows video items in a RecyclerView as list or grid rows, with a native ad row wherever the
 * backing list holds null, and supports search, multi-select deletion, sharing, renaming and a
 * details dialog. Much of the state lives in static fields: the Activity, the shown list, the
 * selection map and the selection-mode flag. Every instance shares them, and the toolbars of
 * VideoFragment and VideoListActivity are updated from here as they change. The shown list,
 * filteredvideoList, is either the full list with ad slots (filter) or a search result taken from
 * dupitems, which holds videos only. Deletions update dupitems, rebuild filter with a null before
 * every 21st video, and show it again; clicks and menu actions find their item through the
 * position stored in each holder when it was bound.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatix.videoplayer2020.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * getItemViewType picks the row type for each position, and getFilter supplies the search that
 * swaps the shown list.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * True while selection mode is on; ListData then shows checkboxes instead of the menu button,
     * and a tap toggles selection instead of opening the player.
     */
    public static boolean action = false;
    /**
     * Set by each constructor call, so the most recently built adapter supplies the context for
     * inflating, Glide, dialogs, toasts and intents.
     */
    public static Activity ctx;
    /**
     * The list the RecyclerView shows, where null entries are ad slots; being static, a newly
     * built adapter replaces it for every instance.
     */
    public static List<VideoItem> filteredvideoList = new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int LIST_VIEW = 2;
    private static int GRID_VIEW = 1;
    private static int ADD_VIEW = 0;
    /**
     * Keys are adapter positions in filteredvideoList, ad slots included. A search's result moves
     * them with their videos; they no longer match the rows once that list is rebuilt.
     */
    public static SparseBooleanArray mSparseBoolMultiSelect = new SparseBooleanArray();
    /**
     * 0 selects list rows; any other value selects grid rows.
     */
    final int layout;
    /**
     * When true, holders look up the size and date views and ListData fills them.
     */
    public final Boolean view;
    /**
     * Full list with ad slots, restored by an empty search and rebuilt after each deletion.
     */
    List<VideoItem> filter = new ArrayList<>();
    /**
     * Full list without ad slots: the source for searches, the list handed to the player, and the
     * base from which filter is rebuilt after a deletion.
     */
    public List<VideoItem> dupitems;
    /**
     * When it equals "wtsupVideo", the popup menu hides its properties entry.
     */
    String wtsupVideo;

    /**
     * filter and filteredvideoList both end up as the very videoList object passed in, so clearing
     * filter during a delete also empties the caller's list before refilling it.
     */
    public VideoAdapter(Activity activity, List<VideoItem> videoList, List<VideoItem> list, int widths, boolean code, String wtsupVideo, int layout, boolean type) {
        ctx = activity;
        this.dupitems = list;
        filteredvideoList = videoList;
        filter = filteredvideoList;
        this.view = code;
        this.wtsupVideo = wtsupVideo;
        this.layout = layout;
    }

    public void deleteall() {
        // Snapshot the selected items first: the list is rebuilt after each deletion, which shifts positions
        List<VideoItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < mSparseBoolMultiSelect.size(); i++) {
            selectedItems.add(filteredvideoList.get(mSparseBoolMultiSelect.keyAt(i)));
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            VideoItem selectedItem = selectedItems.get(i);
            File file = new File(selectedItem.getDATA());
            String[] selectionArgs = new String[]{file.getAbsolutePath()};
            ContentResolver contentResolver = ctx.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // Removes the media-store row whose path column equals the file's absolute path; if
            // the file is still on disk afterwards, the same delete is sent once more.
            contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
            if (file.exists()) {
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
            }
            // Drops from dupitems the entries that are equal to the selected item.
            for (int j = 0; j < dupitems.size(); j++) {
                if (selectedItem.equals(dupitems.get(j))) {
                    dupitems.remove(j);
                }
            }
            // The full list kept in filter is refilled from dupitems with ad slots and shown, the
            // same way as in deleteVideoFile, after each single item is removed.
            filter.clear();
            for (int j = 0; j < dupitems.size(); j++) {
                // Worked example: with 30 videos, j=0 and j=21 each add a null first, giving 32
                // rows: ad at 0, videos 0–20 at 1–21, ad at 22, videos 21–29 at 23–31.
                if (j % 21 == 0) {
                    filter.add(null);
                }
                filter.add(dupitems.get(j));
            }
            filteredvideoList = filter;
            notifyItemRangeChanged(i, (filteredvideoList.size()));
        }
        // Selection mode ends and the map is emptied only after the loop, which reads the snapshot
        // rather than the map. VideoFragment's toolbar is always reset, VideoListActivity's only
        // when context_value is 1.
        action = false;
        mSparseBoolMultiSelect.clear();
        notifyDataSetChanged();
        VideoFragment.updateViewToolbar();
        if (VideoFragment.context_value == 1) {
            VideoListActivity.updateViewToolbar();
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both video row types share the holder class and differ only in layout; ad rows get an
        // empty container that binding fills.
        LayoutInflater inflater = LayoutInflater.from(ctx);
        if (viewType == LIST_VIEW) {
            return new holder(inflater.inflate(R.layout.video_item_video_list, viewGroup, false));
        } else if (viewType == GRID_VIEW) {
            return new holder(inflater.inflate(R.layout.video_item_grid_video_list, viewGroup, false));
        } else if (viewType == ADD_VIEW) {
            return new UnifiedNativeAdViewHolder(inflater.inflate(R.layout.banner_ad_container, viewGroup, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is an ad slot whatever the layout, so search results, which contain no
        // nulls, show video rows only.
        if (filteredvideoList.get(position) == null) {
            return ADD_VIEW;
        } else if (layout == 0) {
            return LIST_VIEW;
        } else {
            return GRID_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both video types bind through ListData. Every bind of an ad row, including after
        // recycling, starts a new ad request for its container.
        int viewType = holder.getItemViewType();
        if (viewType == LIST_VIEW) {
            ListData((holder) holder, position);
        } else if (viewType == GRID_VIEW) {
            ListData((holder) holder, position);
        } else if (viewType == ADD_VIEW) {
            UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;
            showAdmobAdvanceBig(adHolder.linearLayout);
        }
    }

    /**
     * Builds a loader for the ad unit id stored in the native_ads string. Once an ad arrives, it
     * inflates the small native layout, registers and fills the headline, call-to-action, icon and
     * advertiser views, and calls setNativeAd to tie the view to the ad. A failed load leaves the
     * container as it was.
     */
    private void showAdmobAdvanceBig(final FrameLayout llAd) {
        AdLoader.Builder builder = new AdLoader.Builder(ctx, ctx.getString(R.string.native_ads));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) ctx.getLayoutInflater().inflate(R.layout.ad_unit_nativwe_small, null);
                // The video lifecycle callback only forwards the end event to its super method.
                VideoController vc = unifiedNativeAd.getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                // A missing icon is set GONE so it takes no space, while a missing advertiser is
                // set INVISIBLE and keeps its space in the layout.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                adView.setNativeAd(unifiedNativeAd);
                // Clearing first means a rebound or recycled ad row holds only the latest ad view
                // instead of stacking them.
                llAd.removeAllViews();
                llAd.addView(adView);
            }
        });
        // Default video options are attached to the native ad request.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Each callback only calls through to its super method, and a failed load does nothing.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
            }
        };
        AdLoader adbuild = builder.withAdListener(adListener).build();
        // Each call sends its own request, so each bound ad row loads separately.
        adbuild.loadAd(new AdRequest.Builder().build());
    }

    private void ListData(final holder h, final int i) {
        // Stores the index in the holder so its click and menu listeners act on the row it was
        // last bound to. The item at i must be non-null, which holds because only video rows reach
        // here.
        h.position = i;
        h.name.setText(filteredvideoList.get(i).getDISPLAY_NAME());
        h.duration.setText(filteredvideoList.get(i).getDURATION());
        if (view) {
            h.size.setText(String.format("Size: %s", filteredvideoList.get(i).getSIZE()));
            h.date.setText(String.format("Modified: %s", filteredvideoList.get(i).getDATE()));
        }
        // Glide loads the thumbnail straight from the file path.
        Glide.with(ctx).load(filteredvideoList.get(i).getDATA()).into(h.thumb);
        // In selection mode the menu button is made INVISIBLE, keeping its space, and the checkbox
        // is shown; otherwise the reverse.
        if (action) {
            h.extra.setVisibility(View.INVISIBLE);
            h.selectBox.setVisibility(View.VISIBLE);
        } else {
            h.extra.setVisibility(View.VISIBLE);
            h.selectBox.setVisibility(View.INVISIBLE);
        }
        // The check state comes from the selection map keyed by position; a missing key reads as
        // false, so a recycled view never keeps a stale check.
        if (mSparseBoolMultiSelect.get(i)) {
            h.itemView.setSelected(true);
            h.selectBox.setChecked(true);
        } else {
            h.itemView.setSelected(false);
            h.selectBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad slots, since they are null entries in the same list.
        return filteredvideoList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. It also sets AllVideoFragment.lay_value to 0 for an empty
        // query and to 1 otherwise.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String searchString = constraint.toString();
                // Runs on the filter's own thread, so the shown list is left alone here and only
                // publishResults swaps it. An empty query restores the list kept in filter, ad
                // slots included.
                FilterResults filterResults = new FilterResults();
                if (searchString.isEmpty()) {
                    AllVideoFragment.lay_value = 0;
                    // The result is the filter list object itself, not a copy.
                    filterResults.values = filter;
                } else {
                    AllVideoFragment.lay_value = 1;
                    List<VideoItem> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the display name, in
                    // dupitems order; for example "cat" matches both "Cats.mp4" and "Bobcat.mp4".
                    for (VideoItem name : dupitems) {
                        if (name.getDISPLAY_NAME().toLowerCase().contains(searchString.toLowerCase())) {
                            filteredList.add(name);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Assigned here on the main thread, just before the views are refreshed. Selected
                // positions move with their videos, so the selection still marks the same ones.
                List<VideoItem> shown = filteredvideoList;
                filteredvideoList = (List<VideoItem>) results.values;
                SparseBooleanArray selected = mSparseBoolMultiSelect.clone();
                mSparseBoolMultiSelect.clear();
                for (int i = 0; i < selected.size(); i++) {
                    // Worked example: with an ad at 0, key 3 is the third video; if the search
                    // lists that video first, indexOf returns 0 and the key becomes 0. A video
                    // missing from the results gives -1 and drops out of the selection. indexOf
                    // compares with equals.
                    int moved = filteredvideoList.indexOf(shown.get(selected.keyAt(i)));
                    if (moved >= 0) {
                        mSparseBoolMultiSelect.put(moved, true);
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Used for both list and grid rows. position is set in ListData rather than read from the
     * adapter, so every listener uses the index from the last bind.
     */
    class holder extends RecyclerView.ViewHolder {
        final ImageView thumb, extra;
        final TextView name, duration;
        CheckBox selectBox;
        TextView size;
        TextView date;
        int position;

        holder(final View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            extra = itemView.findViewById(R.id.extra);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            selectBox = itemView.findViewById(R.id.delete_select);
            // Outside the detailed mode, size and date stay null, and ListData does not touch them
            // either.
            if (view) {
                size = itemView.findViewById(R.id.size);
                date = itemView.findViewById(R.id.date);
            }
            // A long press enters selection mode and toggles this row. notifyDataSetChanged only
            // schedules rebinding, which runs after action is set true below, so every row then
            // shows its checkbox. The box is first forced checked, then set again by the toggle.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    VideoFragment.updateToolbar();
                    if (VideoFragment.context_value == 1) {
                        VideoListActivity.updateToolbar();
                    }
                    notifyDataSetChanged();
                    selectBox.setVisibility(View.VISIBLE);
                    selectBox.setChecked(true);
                    action = true;
                    // Unselecting the last selected row ends selection mode, restores the toolbars
                    // and rebinds all rows without checkboxes.
                    if (mSparseBoolMultiSelect.get((position))) {
                        selectBox.setChecked(false);
                        itemView.setSelected(false);
                        mSparseBoolMultiSelect.delete((position));
                        if (mSparseBoolMultiSelect.size() == 0) {
                            VideoFragment.updateViewToolbar();
                            if (VideoFragment.context_value == 1) {
                                VideoListActivity.updateViewToolbar();
                            }
                            notifyDataSetChanged();
                            action = false;
                            return true;
                        }
                    } else {
                        selectBox.setChecked(true);
                        itemView.setSelected(true);
                        mSparseBoolMultiSelect.put((position), true);
                    }
                    // The counter shows how many keys are selected; VideoListActivity's copy is
                    // updated only when context_value is 1.
                    VideoFragment.select_text.setText(String.format("%d selected", mSparseBoolMultiSelect.size()));
                    if (VideoFragment.context_value == 1) {
                        VideoListActivity.select_text.setText(String.format("%d selected", mSparseBoolMultiSelect.size()));
                    }
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode, a tap hands dupitems to the player with this video's
                    // index in dupitems, not the adapter position. For example, with ads at 0 and
                    // 22, adapter row 23 holds the 22nd video, which is index 21.
                    if (!action) {
                        VideoPlayerActivity.setarray(dupitems);
                        Intent intent = new Intent(ctx, VideoPlayerActivity.class);
                        intent.putExtra("position", (dupitems.indexOf(filteredvideoList.get(position))));
                        ctx.startActivity(intent);
                    } else {

                        // Same toggle as a long press: unselecting the last row leaves selection
                        // mode, otherwise the row flips and the counter is refreshed.
                        if (mSparseBoolMultiSelect.get((position))) {
                            itemView.setSelected(false);
                            selectBox.setChecked(false);
                            mSparseBoolMultiSelect.delete((position));
                            if (mSparseBoolMultiSelect.size() == 0) {
                                VideoFragment.updateViewToolbar();
                                if (VideoFragment.context_value == 1) {
                                    VideoListActivity.updateViewToolbar();
                                }
                                notifyDataSetChanged();
                                action = false;
                                return;
                            }
                        } else {
                            itemView.setSelected(true);
                            selectBox.setChecked(true);
                            mSparseBoolMultiSelect.put((position), true);
                        }
                        VideoFragment.select_text.setText(String.format("%d selected", mSparseBoolMultiSelect.size()));
                        if (VideoFragment.context_value == 1) {
                            VideoListActivity.select_text.setText(String.format("%d selected", mSparseBoolMultiSelect.size()));
                        }
                    }
                }
            });
            extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored on the row's menu button and acts on that row's stored
                    // position.
                    PopupMenu popupMenu = new PopupMenu(ctx, extra);
                    popupMenu.getMenuInflater().inflate(R.menu.video_popup, popupMenu.getMenu());
                    if (wtsupVideo.equals("wtsupVideo")) {
                        popupMenu.getMenu().findItem(R.id.properties).setVisible(false);
                    } else {
                        popupMenu.getMenu().findItem(R.id.properties).setVisible(true);
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.share:
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("video/*");
                                    File file = new File(filteredvideoList.get(position).getDATA());
                                    // Shares through a content URI from the FileProvider with this
                                    // authority rather than a raw path, with the display name as
                                    // text and subject.
                                    Uri uri = FileProvider.getUriForFile(ctx, "com.teltatix.videoplayer2020.fileprovider", file);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.putExtra(Intent.EXTRA_TEXT, filteredvideoList.get(position).getDISPLAY_NAME());
                                    intent.putExtra(Intent.EXTRA_SUBJECT, filteredvideoList.get(position).getDISPLAY_NAME());
                                    ctx.startActivity(Intent.createChooser(intent, "Share Video"));
                                    break;

                                case R.id.rename:
                                    // Back press and outside touches cannot close the dialog; only
                                    // cancel, or renameFileName after an attempt, dismisses it.
                                    final Dialog dialog = new Dialog(ctx);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(false);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog.setContentView(R.layout.video_dialog_rename);
                                    final EditText editText = dialog.findViewById(R.id.newName);
                                    ImageView ok = dialog.findViewById(R.id.ok);
                                    TextView cancel = dialog.findViewById(R.id.cancel);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // If renameFileName throws, the exception is only
                                            // printed and the dialog stays open.
                                            try {
                                                renameFileName(editText, dialog, v);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;

                                case R.id.properties:
                                    // Shows the stored name, size, path and date strings of the
                                    // row's item.
                                    AlertDialog.Builder detail = new AlertDialog.Builder(ctx);
                                    LayoutInflater inflater = LayoutInflater.from(ctx);
                                    detail.setTitle("Details");
                                    View dialogLayout = inflater.inflate(R.layout.video_dialog_properties, null);
                                    TextView name = dialogLayout.findViewById(R.id.name);
                                    name.setText(filteredvideoList.get(position).getDISPLAY_NAME());
                                    TextView size = dialogLayout.findViewById(R.id.fsize);
                                    size.setText(filteredvideoList.get(position).getSIZE());
                                    TextView path = dialogLayout.findViewById(R.id.location);
                                    path.setText(filteredvideoList.get(position).getDATA());
                                    TextView date = dialogLayout.findViewById(R.id.date);
                                    date.setText(filteredvideoList.get(position).getDATE());
                                    detail.setView(dialogLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    detail.show();
                                    break;

                                case R.id.delete:
                                    AlertDialog.Builder warning = new AlertDialog.Builder(ctx);
                                    warning.setTitle("Delete video from device?");
                                    warning.setMessage("Video will be deleted permanently from device.");
                                    // The file is deleted only after this confirmation, through
                                    // deleteVideoFile on this row.
                                    warning.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteVideoFile();
                                        }
                                    });
                                    warning.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    warning.show();
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        /**
         * The new path keeps the directory and extension: for "/m/clip.mp4" and the entry "trip"
         * the target is "/m/trip.mp4". An empty entry only shows a toast and leaves the dialog
         * open; a failed rename closes it and shows a toast.
         */
        public void renameFileName(EditText editText, Dialog dialog, View v) throws IOException {
            if (editText != null && !editText.getText().toString().equals("")) {
                File rename_file = new File(filteredvideoList.get(position).getDATA());
                String orginalFile = new File(filteredvideoList.get(position).getDATA()).getParent();
                File rename_file_name = new File(orginalFile, editText.getText() + filteredvideoList.get(position).getDATA().substring(filteredvideoList.get(position).getDATA().lastIndexOf(".")));
                if (rename(rename_file, rename_file_name)) {
                    final File file = new File(filteredvideoList.get(position).getDATA());
                    // After the move, a media-store video row is inserted for the new path, with
                    // its date taken from the new file's lastModified. The old path is then
                    // scanned, and the scan callback deletes any file still at that path.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.VideoColumns.DATA, rename_file_name.getPath());
                    values.put(MediaStore.Audio.AudioColumns.DATE_TAKEN, rename_file_name.lastModified());
                    ctx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                    // The item is updated in place: the display name becomes the entered text
                    // without the extension, the path becomes the new path, and only this row is
                    // redrawn.
                    filteredvideoList.get(position).setDISPLAY_NAME(editText.getText().toString());
                    filteredvideoList.get(position).setDATA(rename_file_name.getPath());
                    notifyItemChanged(position);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    Toast.makeText(ctx, "Rename Fail, Please try again" + filteredvideoList.get(position).getDATA().substring(filteredvideoList.get(position).getDATA().lastIndexOf(".")), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ctx, "Please enter name", Toast.LENGTH_SHORT).show();
            }
        }

        public void deleteVideoFile() {
            // Removes the media-store row for this item's path the same way as deleteall, sending
            // the delete again if the file is still on disk.
            File file = new File(filteredvideoList.get(position).getDATA());
            String[] selectionArgs = new String[]{file.getAbsolutePath()};
            ContentResolver contentResolver = ctx.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
            if (file.exists()) {
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
            }
            for (int j = 0; j < dupitems.size(); j++) {
                // The item at position is read fresh on each pass and compared with equals against
                // every entry of dupitems.
                if (filteredvideoList.get(position).equals(dupitems.get(j))) {
                    dupitems.remove(j);
                }
            }
            // The full list kept in filter is rebuilt from dupitems with ad slots and shown, so
            // any active search is dropped after a single delete.
            filter.clear();
            for (int j = 0; j < dupitems.size(); j++) {
                if (j % 21 == 0) {
                    filter.add(null);
                }
                filter.add(dupitems.get(j));
            }
            filteredvideoList = filter;
            // After the range notice, the full data-change notice redraws every row, including the
            // ad rows now at new positions.
            notifyItemRangeChanged(position, (filteredvideoList.size()));
            notifyDataSetChanged();

        }
    }

    public boolean rename(File from, File to) {
        // Short-circuits, so renameTo is tried only when the source file and its parent directory
        // exist and no file has the new name yet. Any failure yields false rather than an
        // exception.
        return from.getParentFile().exists() && from.exists() && !to.exists() && from.renameTo(to);
    }

    /**
     * Holds the ads_view container from banner_ad_container; showAdmobAdvanceBig replaces its
     * children with the loaded ad view.
     */
    class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout linearLayout;

        UnifiedNativeAdViewHolder(final View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ads_view);
        }
    }
}
