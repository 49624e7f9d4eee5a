/*
 * Feeds a RecyclerView of video folders from a list that mixes FolderModel rows with null entries
 * marking native-ad slots. getItemViewType maps a null to the ad type and any folder to a list or
 * grid row, based on the layout flag from the constructor. onCreateViewHolder and onBindViewHolder
 * then switch on that same type. Folder rows open the folder's video list on tap and offer a popup
 * to play every video or show properties. getFilter sets list to either the ad-bearing list kept
 * in filter or a path match over dummy, and every row callback reads list by position.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatix.videoplayer2020.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity ctx;
    /**
     * list is what the RecyclerView shows and may hold null ad slots. filter keeps the list given
     * to the constructor so an empty query can restore it. dummy is the folder-only list that
     * searches scan. publishResults reassigns list but never filter or dummy.
     */
    public List<FolderModel> list, dummy, filter;
    /**
     * View-type codes. onCreateViewHolder and onBindViewHolder compare against these same values,
     * so the three must stay distinct.
     */
    private static int LIST_VIEW = 1;
    private static int ADD_VIEW = 2;
    private static int GRID_VIEW = 3;
    /**
     * layout 0 selects list rows and any other value selects grid rows.
     */
    private final int layout, screenWidth;
    /**
     * Intent extra key under which a folder's bid is sent to VideoListActivity.
     */
    public static final String ATTR_ID = "id";

    public VideoFolderAdapter(Activity ctx, ArrayList<FolderModel> list, List<FolderModel> dummy, int screenWidth, int layout) {
        this.ctx = ctx;
        this.layout = layout;
        this.list = list;
        this.dummy = dummy;
        this.screenWidth = screenWidth;
        this.filter = list;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is an ad slot. It is checked first so it never reaches the folder branches,
        // which would read its fields.
        if (list.get(position) == null) {
            return ADD_VIEW;
        } else if (layout == 0) {
            return LIST_VIEW;
        } else {
            return GRID_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == LIST_VIEW) {
            // Both folder types use the holder class and differ only in the inflated layout, so
            // both layouts need the ids that holder looks up.
            View v = inflater.inflate(R.layout.video_item_folder, parent, false);
            viewHolder = new holder(v);
        } else if (viewType == GRID_VIEW) {
            View v = inflater.inflate(R.layout.video_item_grid_folder, parent, false);
            viewHolder = new holder(v);
        } else if (viewType == ADD_VIEW) {
            View v = inflater.inflate(R.layout.banner_ad_container, parent, false);
            viewHolder = new UnifiedNativeAdViewHolder(v);
        }
        return viewHolder;

    }

    /**
     * Holds the frame from the ad container layout into which a loaded native ad view is placed.
     */
    class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout linearLayout;

        UnifiedNativeAdViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ads_view);
        }
    }

    /**
     * Requests one native ad per call, using the unit id from the native_ads string resource. When
     * the ad arrives, the listener inflates the small native layout, registers its headline,
     * call-to-action, icon and advertiser views and fills them. It then replaces whatever the
     * frame held, so a rebound slot shows only the newest ad. A failed load leaves the frame as it
     * was.
     */
    private void showAdmobAdvanceBig(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(ctx, ctx.getString(R.string.native_ads));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView addView = (UnifiedNativeAdView) ctx.getLayoutInflater().inflate(R.layout.ad_unit_nativwe_small, null);
                nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                addView.setHeadlineView(addView.findViewById(R.id.ad_headline));
                addView.setCallToActionView(addView.findViewById(R.id.ad_call_to_action));
                addView.setIconView(addView.findViewById(R.id.ad_app_icon));
                addView.setAdvertiserView(addView.findViewById(R.id.ad_advertiser));
                ((TextView) addView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((Button) addView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // The icon is optional in a native ad. With none, the icon view is removed from
                // layout, while a missing advertiser only hides its view and keeps its space.
                if (nativeAd.getIcon() == null) {
                    addView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) addView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    addView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    addView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) addView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    addView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // Links the ad to the asset views registered and filled above, so it comes after
                // them.
                addView.setNativeAd(nativeAd);
                frameLayout.removeAllViews();
                frameLayout.addView(addView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // The overrides only call through to the base class, and a load failure does nothing.
        AdLoader refreshAdLoader = builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdImpression() {
                super.onAdImpression();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        }).build();
        // Each bind of an ad slot issues a new request, so an ad row that is bound again loads
        // another ad.
        refreshAdLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type decides the cast, matching the holder created for that type
        // in onCreateViewHolder.
        int viewType = holder.getItemViewType();
        if (viewType == LIST_VIEW) {
            // List and grid rows bind the same way; only their layouts differ.
            final holder itemHolder = (holder) holder;
            ListData(itemHolder, position);
        } else if (viewType == GRID_VIEW) {
            final holder itemHolder = (holder) holder;
            ListData(itemHolder, position);

        } else if (viewType == ADD_VIEW) {
            UnifiedNativeAdViewHolder viewHolder = (UnifiedNativeAdViewHolder) holder;
            FrameLayout frameLayout = viewHolder.linearLayout;
            showAdmobAdvanceBig(frameLayout);
        }
    }

    /**
     * Builds a fresh Filter on each call. Besides changing list, its filtering sets the fragment's
     * lay_folder_value, which the grid span lookup reads.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list with its ad slots and sets
                // lay_folder_value to 0. Any other query does a case-insensitive substring match
                // on each folder's data path, not its bucket name. Because it searches dummy, the
                // results contain no ad slots. lay_folder_value 1 tells the grid span lookup to
                // give every row one column. For example, "cam" matches a path containing
                // "/DCIM/Camera/". This runs on the filter's own thread, so the shown list is left
                // alone here and only publishResults swaps it.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    VideoFolderFragment.lay_folder_value = 0;
                    filterResults.values = filter;
                } else {
                    VideoFolderFragment.lay_folder_value = 1;
                    ArrayList<FolderModel> filteredList = new ArrayList<>();
                    for (FolderModel row : dummy) {

                        if (row.data.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering only stores List<FolderModel> values.
                // From here on, positions index the new list, so rows bound after the refresh read
                // the filtered entries.
                list = (List<FolderModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Binds one folder row. The holder is marked non-recyclable, so RecyclerView does not reuse it
     * for another position, and the position captured by the listeners below stays tied to this
     * row.
     */
    private void ListData(final holder itemHolder, final int position) {
        itemHolder.setIsRecyclable(false);
        // pos feeds the click listener set in the holder constructor, although the listener set
        // below replaces it.
        itemHolder.pos = position;

        itemHolder.nameTxt.setText(list.get(position).bucket);
        // size is a string, and only exactly "1" gets the singular label, e.g. "1 Video" but "12
        // Videos".
        if(list.get(position).size.equals("1")) {
            itemHolder.totTxt.setText(list.get(position).size +" Video");
        }else {
            itemHolder.totTxt.setText(list.get(position).size+" Videos");
        }
        // Replaces the listener attached in the holder constructor and opens the folder's video
        // list with its bid and bucket name.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx.getApplicationContext(), VideoListActivity.class);
                i.putExtra(ATTR_ID, list.get(position).bid);
                i.putExtra("name", list.get(position).bucket);
                ctx.startActivity(i);
            }
        });
        itemHolder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the row's option icon.
                PopupMenu popup = new PopupMenu(ctx, itemHolder.option);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.foldervideo_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.play:
                                playall( position);
                                break;
                            case R.id.properties:
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                LayoutInflater inflater = LayoutInflater.from(ctx);
                                builder.setTitle("Properties");
                                // The properties dialog shows the bucket name, the count text
                                // already on the row, and the parent directory of the data path,
                                // e.g. data /a/b/c.mp4 gives /a/b.
                                View dialogLayout = inflater.inflate(R.layout.videofolder_dialog_properties, null);
                                ((TextView) dialogLayout
                                        .findViewById(R.id.name))
                                        .setText(list.get(position).bucket);
                                TextView size = dialogLayout.findViewById(R.id.fsize);
                                size.setText(itemHolder.totTxt
                                        .getText());
                                String parent = new File(list.get(position).data).getParent();
                                TextView loc = dialogLayout.findViewById(R.id.location);
                                loc.setText(parent);
                                builder.setView(dialogLayout)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.show();
                                break;
                        }
                        // Returns true for every item, marking the click as handled even for ids
                        // outside the switch.
                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * position is an index into list, which also holds ad slots, so it has to point at a folder row.
     * Loads every video of that folder's bid in the saved sort order, hands them to the player
     * through the static setter, and starts playback at the first one.
     */
    public void playall(int position) {

        List<VideoItem> videos = new ArrayList<>();
        MediaQuery query  = new MediaQuery(ctx);
        PreferenceUtil prefUtil = PreferenceUtil.getInstance(ctx);
        // Asks MediaQuery for the videos of this folder's bid in the saved sort order; the result
        // replaces the empty list made above.
        videos = query.getAllVideo(list.get(position).bid,prefUtil.getSortOrder());
        // The list reaches the player through a static setter, not the intent. Position 0 starts
        // playback at the first video in that order.
        VideoPlayerActivity.setarray(videos);
        Intent i = new Intent(ctx, VideoPlayerActivity.class);
        i.putExtra("position", 0);
        ctx.startActivity(i);


    }

    @Override
    public int getItemCount() {
        // Counts ad slots as well as folder rows, since both live in list.
        return list.size();
    }

    /**
     * Row holder for both list and grid layouts.
     */
    class holder extends RecyclerView.ViewHolder {
        TextView nameTxt;
        final TextView totTxt;
        final LinearLayout rootView;
        int pos;
        ImageView option;

        holder(View itemView) {
            super(itemView);
            nameTxt = itemView.findViewById(R.id.name);
            totTxt = itemView.findViewById(R.id.duration);
            option = itemView.findViewById(R.id.option);
            rootView = itemView.findViewById(R.id.card);

            // Opens the folder at pos. ListData sets pos and then replaces this listener with one
            // that uses the bound position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ctx.getApplicationContext(), VideoListActivity.class);
                    i.putExtra(ATTR_ID, list.get(pos).bid);
                    i.putExtra("name", list.get(pos).bucket);
                    ctx.startActivity(i);
                }
            });

        }


    }
}
