/*
 * Builds the video screen: a two-page tab pager (page 0 lists all videos, page 1 lists folders)
 * under a toolbar that can swap to a search bar or a multi-selection bar. onCreateView pauses any
 * playing audio, starts the pager once storage permission is held, and wires every button. Search
 * text is sent to whichever page was last recorded, and the sort dialog and view toggle persist
 * their choice and then refresh both pages. Selection, sharing and deleting read the static
 * selection map and filtered list kept in VideoAdapter, so they stay in step with the adapter of
 * AllVideoFragment. onBackPressed, called by the host, shows an ad if one is loaded and then
 * either a rating dialog or an exit dialog.
 */
package com.teltatix.videoplayer2020.Video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.teltatix.videoplayer2020.MediaController;
import com.teltatix.videoplayer2020.Pref;
import com.teltatix.videoplayer2020.R;
import com.teltatix.videoplayer2020.SplashActivity;
import com.teltatix.videoplayer2020.StartActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment {

  public static int context_value = 0;
  /**
   * Static host activity, set on each onCreateView; the listeners, dialogs and permission checks
   * here read it, so it always refers to the most recently created view.
   */
  static FragmentActivity context;
  /**
   * The toolbar and selection bars are static so that updateToolbar and updateViewToolbar can be
   * called without an instance; they point at the views of the latest onCreateView.
   */
  private static LinearLayout toolbar_lay;
  public static LinearLayout select_lay;
  public static TextView select_text;
  public static ImageView folder;
  TabLayout tabLayout;
  ViewPager viewPager;
  private ImageView search, sort;
  private EditText search_view;
  private CheckBox select_all;
  private ImageView select_share, search_clear, select_delete, select_back;
  private Toolbar toolbar;
  /**
   * Page that search text is routed to: 0 sends queries to AllVideoFragment, any other value to
   * VideoFolderFragment.
   */
  int search_page = 0;
  /**
   * Mirror of the persisted sort index 0 to 7, used to pre-check the matching radio button when
   * the sort dialog opens.
   */
  int select_item;
  LinearLayout search_container;

  /**
   * Persists the chosen sort index; each sort handler calls this after setting select_item, so the
   * field and the stored value agree.
   */
  private void sort_order(int i) {

    PreferenceUtil.saveSortOrder(i);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootview = inflater.inflate(R.layout.video_activity_main, container, false);
    context = getActivity();


    toolbarStatusBar(rootview);
    tabLayout = rootview.findViewById(R.id.tabLayout);
    viewPager = rootview.findViewById(R.id.viewPager);
    select_delete = rootview.findViewById(R.id.select_delete);
    select_all = rootview.findViewById(R.id.select_all);
    select_lay = rootview.findViewById(R.id.select_lay);
    toolbar_lay = rootview.findViewById(R.id.toolbar_lay);
    select_back = rootview.findViewById(R.id.select_back);
    select_text = rootview.findViewById(R.id.select_text);
    select_share = rootview.findViewById(R.id.select_share);
    search = rootview.findViewById(R.id.search);
    folder = rootview.findViewById(R.id.folder);
    sort = rootview.findViewById(R.id.sort);
    search_container = rootview.findViewById(R.id.search_container);
    search_clear = rootview.findViewById(R.id.search_clear);
    search_view = rootview.findViewById(R.id.search_view);

    // Opening the video screen pauses any audio that is playing and tells the push listener, if
    // one is registered, that playback has stopped.
    if (MediaController.getInstance().audioPlayer != null) {
      MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
      if (MediaController.playPushInterface != null) {
        MediaController.playPushInterface.triggerPlayPushSongs(false);
      }
    }

    // Runtime permissions only exist from API 23 on, so older devices start the pager at once;
    // newer ones start it here only if write access is already held, otherwise after the
    // permission result.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      Init();
    else {
      if (checkPermission(context))
        Init();
      else
        requestPermission(context);
    }

    // ViewPager raises any limit below 1 to 1, so one neighbouring page is still kept alive on
    // each side.
    viewPager.setOffscreenPageLimit(0);
    // Pages shrink toward half size as they move away from the center
    viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
      @Override
      public void transformPage(@NonNull View page, float position) {
        // Worked values: at position 0 the factor is 1 and the scale is 1.0; at position 0.5 the
        // factor is 0.5 and the scale 0.75; at position 1 or -1 the factor is 0 and the scale 0.5.
        float normalizedposition = Math.abs(Math.abs(position) - 1);
        page.setScaleX(normalizedposition / 2 + 0.5f);
        page.setScaleY(normalizedposition / 2 + 0.5f);
      }
    });

    search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Forces the keyboard up for the search field, swaps the toolbar for the search bar and
        // records the current page so that typed text goes to that page.
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(search_view, InputMethodManager.SHOW_FORCED);
        search_container.setVisibility(View.VISIBLE);
        toolbar_lay.setVisibility(View.GONE);
        search_page = viewPager.getCurrentItem();
      }
    });

    // Checking selects every non-null row and shows the count; unchecking removes the key of each
    // filtered position, and once the map is empty it restores the normal toolbar and leaves
    // selection mode.
    select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          for (int i = 0; i < VideoAdapter.filteredvideoList.size(); i++) {
            // Keys are positions of videos in VideoAdapter.filteredvideoList, the same indices that
            // share and delete read back. Ad slots (null) are skipped.
            if (VideoAdapter.filteredvideoList.get(i) != null)
              VideoAdapter.mSparseBoolMultiSelect.put(i, true);
            AllVideoFragment.adapter.notifyDataSetChanged();
          }
          // The shown count is the number of keys in the selection map after every filtered
          // video position has been put.
          select_text.setText(String.format("%d selected", VideoAdapter.mSparseBoolMultiSelect.size()));
        } else {
          // Removing a key that is absent does nothing, so positions that were never selected,
          // such as ad slots, are harmless here.
          for (int i = 0; i < VideoAdapter.filteredvideoList.size(); i++) {
            VideoAdapter.mSparseBoolMultiSelect.delete(i);
            if (VideoAdapter.mSparseBoolMultiSelect.size() == 0) {
              updateViewToolbar();
              AllVideoFragment.adapter.notifyDataSetChanged();
              VideoAdapter.action = false;

            }
          }
        }
      }
    });

    select_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Deleting is offered only on the all-videos page, because the selection keys index
        // AllVideoFragment's filtered list.
        if (viewPager.getCurrentItem() == 0) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle("Delete videos from device?");
          // The count in the message is the number of keys in the selection map, for example 3
          // selected rows give "3 videos will be deleted".
          builder.setMessage(VideoAdapter.mSparseBoolMultiSelect.size() + " videos will be deleted " + "permanently from device.");
          builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
              // The adapter performs the deletion of every selected item; the cancel button only
              // closes the dialog.
              AllVideoFragment.adapter.deleteall();
            }
          });
          builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
          });
          builder.show();
        }
      }
    });
    select_share.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Sharing works only from page 0 and sends every selected file in one multi-item send
        // intent.
        if (viewPager.getCurrentItem() == 0) {
          File fileWithinMyDir;
          Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
          intent.setType("video/*");
          ArrayList<Uri> fileList = new ArrayList<>();
          // Each selection key is a position in the filtered list; the item's data path becomes a
          // file, and FileProvider turns it into a content URI under the app's provider authority
          // so that other apps can read it.
          for (int i = 0; i < VideoAdapter.mSparseBoolMultiSelect.size(); i++) {
            fileWithinMyDir = new File(
                    VideoAdapter.filteredvideoList.get(VideoAdapter.mSparseBoolMultiSelect.keyAt(i)).getDATA());
            Log.e("pathvideo", fileWithinMyDir.getPath());
            fileList.add(FileProvider.getUriForFile(context, "com.teltatix.videoplayer2020.fileprovider",
                    fileWithinMyDir));
          }
          intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
          context.startActivity(Intent.createChooser(intent, "Share Video"));
        }
      }
    });

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
        // Clearing the text fires onTextChanged before search_page is updated, so the page being
        // left receives an empty query and drops its filter; later typing then goes to the new
        // page.
        search_view.setText("");
        search_page = position;
        // Sorting is hidden on page 1 and shown on every other page.
        if (position == 1) {
          sort.setVisibility(View.GONE);
        } else {
          sort.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    search_view.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable editable) {
      }

      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every keystroke re-runs the filter on the recorded page with the full current text, not
        // just the change.
        if (search_page == 0) {
          AllVideoFragment.Searchdata(charSequence.toString());
          Log.e("valueeee", "0");
        } else {
          VideoFolderFragment.Searchdata(charSequence.toString());
          Log.e("valueeee", "1");
        }
      }
    });

    search_clear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hides the keyboard, then clears the text, which sends an empty query to the recorded
        // page, and swaps the search bar back for the toolbar.
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
        search_view.setText("");
        search_container.setVisibility(View.GONE);
        toolbar_lay.setVisibility(View.VISIBLE);
      }
    });

    select_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Leaves selection mode: restores the toolbar, unchecks select-all, empties the selection
        // map and redraws the list so the check marks disappear.
        updateViewToolbar();
        VideoAdapter.action = false;
        select_all.setChecked(false);
        VideoAdapter.mSparseBoolMultiSelect.clear();
        AllVideoFragment.adapter.notifyDataSetChanged();
      }
    });

    // The folder icon follows the stored layout flag: the list icon when it is false, the folder
    // icon when it is true.
    if (!SplashActivity.viewLayout)
      folder.setImageResource(R.drawable.list_icon);
    else
      folder.setImageResource(R.drawable.folder_icon);

    SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences wmbPreference = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    // The flag defaults to true when the key has never been written, so only the very first launch
    // stores sort order 0 (date newest first); the flag is then set to false on every creation.
    boolean isFirstRun = wmbPreference.getBoolean("isFirstRun", true);
    if (isFirstRun) {
      SharedPreferences.Editor editor = prf.edit();
      editor.commit();
      PreferenceUtil.saveSortOrder(0);
    }

    SharedPreferences.Editor ed = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();
    ed.putBoolean("isFirstRun", false).commit();
    // Loaded after the first-run default is written, so on a fresh install this reads 0.
    select_item = PreferenceUtil.getSortOrder();

    // Opens the sort dialog, checks the radio button that matches select_item and gives each
    // button a handler that saves the new index, refreshes both pages and closes the dialog.
    sort.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final RadioButton date_new, date_old, dur_long, dur_short, name_asc, name_desc, size_large, size_small;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.sort_by_dialog);
        dialog.setCancelable(true);
        dialog.show();
        date_new = dialog.findViewById(R.id.date_new);
        date_old = dialog.findViewById(R.id.date_old);
        dur_long = dialog.findViewById(R.id.dur_long);
        dur_short = dialog.findViewById(R.id.dur_short);
        name_asc = dialog.findViewById(R.id.name_asc);
        name_desc = dialog.findViewById(R.id.name_desc);
        size_large = dialog.findViewById(R.id.size_large);
        size_small = dialog.findViewById(R.id.size_small);

        // Index to button: 0 date new, 1 date old, 2 long, 3 short, 4 name ascending, 5 name
        // descending, 6 size large, 7 size small; any other value leaves all buttons unchecked.
        if (select_item == 0) {
          date_new.setChecked(true);
          date_old.setChecked(false);
          dur_long.setChecked(false);
          dur_short.setChecked(false);
          name_asc.setChecked(false);
          name_desc.setChecked(false);
          size_large.setChecked(false);
          size_small.setChecked(false);
        } else if (select_item == 1) {
          date_new.setChecked(false);
          date_old.setChecked(true);
          dur_long.setChecked(false);
          dur_short.setChecked(false);
          name_asc.setChecked(false);
          name_desc.setChecked(false);
          size_large.setChecked(false);
          size_small.setChecked(false);
        } else if (select_item == 2) {
          date_new.setChecked(false);
          date_old.setChecked(false);
          dur_long.setChecked(true);
          dur_short.setChecked(false);
          name_asc.setChecked(false);
          name_desc.setChecked(false);
          size_large.setChecked(false);
          size_small.setChecked(false);
        } else if (select_item == 3) {
          date_new.setChecked(false);
          date_old.setChecked(false);
          dur_long.setChecked(false);
          dur_short.setChecked(true);
          name_asc.setChecked(false);
          name_desc.setChecked(false);
          size_large.setChecked(false);
          size_small.setChecked(false);
        } else if (select_item == 4) {
          date_new.setChecked(false);
          date_old.setChecked(false);
          dur_long.setChecked(false);
          dur_short.setChecked(false);
          name_asc.setChecked(true);
          name_desc.setChecked(false);
          size_large.setChecked(false);
          size_small.setChecked(false);
        } else if (select_item == 5) {
          date_new.setChecked(false);
          date_old.setChecked(false);
          dur_long.setChecked(false);
          dur_short.setChecked(false);
          name_asc.setChecked(false);
          name_desc.setChecked(true);
          size_large.setChecked(false);
          size_small.setChecked(false);
        } else if (select_item == 6) {
          date_new.setChecked(false);
          date_old.setChecked(false);
          dur_long.setChecked(false);
          dur_short.setChecked(false);
          name_asc.setChecked(false);
          name_desc.setChecked(false);
          size_large.setChecked(true);
          size_small.setChecked(false);
        } else if (select_item == 7) {
          date_new.setChecked(false);
          date_old.setChecked(false);
          dur_long.setChecked(false);
          dur_short.setChecked(false);
          name_asc.setChecked(false);
          name_desc.setChecked(false);
          size_large.setChecked(false);
          size_small.setChecked(true);
        }

        // Every handler below follows the same order: update the field, check its own button,
        // persist the index, then refresh the all-videos and folder pages before dismissing.
        date_new.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            select_item = 0;
            date_new.setChecked(true);
            sort_order(0);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        date_old.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 1;
            date_old.setChecked(true);
            sort_order(1);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        dur_long.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 2;
            dur_long.setChecked(true);
            sort_order(2);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        dur_short.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 3;
            dur_short.setChecked(true);
            sort_order(3);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        name_asc.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 4;
            name_asc.setChecked(true);
            sort_order(4);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        name_desc.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 5;
            name_desc.setChecked(true);
            sort_order(5);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        size_large.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 6;
            size_large.setChecked(true);
            sort_order(6);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });

        size_small.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            select_item = 7;
            size_small.setChecked(true);
            sort_order(7);
            AllVideoFragment.refresh();
            VideoFolderFragment.refreshData();
            dialog.dismiss();
          }
        });
      }
    });

    folder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Toggles the layout: the current value of AllVideoFragment.viewtype is inverted, saved,
        // copied into SplashActivity.viewLayout and shown by the icon, and then both pages are
        // refreshed to apply it.
        if (!AllVideoFragment.viewtype) {
          AllVideoFragment.util.saveViewType(true);
          SplashActivity.viewLayout = true;
          folder.setImageResource(R.drawable.folder_icon);
          VideoFolderFragment.refreshData();
          AllVideoFragment.refresh();
        } else {
          AllVideoFragment.util.saveViewType(false);
          SplashActivity.viewLayout = false;
          folder.setImageResource(R.drawable.list_icon);
          VideoFolderFragment.refreshData();
          AllVideoFragment.refresh();
        }
      }
    });
    return rootview;
  }

  private void Init() {
    // The pager uses this fragment's child manager, so its pages go with it. This runs either from
    // onCreateView or after permission is granted.
    viewPager.setAdapter(new VideoViewPagerAdapter(getChildFragmentManager(), context));
    // The tabs take their labels and count from the pager adapter just set.
    tabLayout.setupWithViewPager(viewPager);
  }

  /**
   * Enters selection mode by hiding the normal toolbar and showing the selection bar;
   * updateViewToolbar does the reverse.
   */
  public static void updateToolbar() {
    toolbar_lay.setVisibility(View.GONE);
    select_lay.setVisibility(View.VISIBLE);
  }

  public static void updateViewToolbar() {
    select_lay.setVisibility(View.GONE);
    toolbar_lay.setVisibility(View.VISIBLE);
  }

  public void toolbarStatusBar(View view) {
    toolbar = view.findViewById(R.id.toolbar2);
    toolbar.setTitle("Video Player");
    // The host must be a StartActivity, or this cast throws; the toolbar then becomes that
    // activity's action bar.
    StartActivity startActivity = ((StartActivity) context);
    startActivity.setSupportActionBar(toolbar);
  }

  /**
   * Only write access is checked; it is the permission the whole flow depends on.
   */
  private boolean checkPermission(Activity activity) {
    return ContextCompat.checkSelfPermission(activity,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermission(Activity activity) {
    // If the system says a rationale should be shown, the settings dialog is shown instead of
    // requesting; otherwise both storage permissions are requested with request code 1.
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
      checkSetPer();
    else
      ActivityCompat.requestPermissions(activity,
              new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                      android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clears every item from the options menu while this fragment is active.
    menu.clear();
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only request code 1 is handled; the pager starts only if the first result, write access, was
    // granted, and any other result leads to the settings dialog.
    if (requestCode != 1) {
      return;
    } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      Init();
    else
      checkSetPer();
  }

  /**
   * Explains why the permission is needed and can open this app's system details screen, found by
   * its package name, where the user can grant it.
   */
  private void checkSetPer() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Need Permissions");
    builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
    builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivity(intent);
      }
    });
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();
  }

  /**
   * Always returns false; it decides only which dialog appears after the ad attempt.
   */
  public boolean onBackPressed() {
    // 111 marks that the user has already been sent to the store to rate
    if (Pref.getIntValue(getActivity().getApplicationContext(), "video_rate", 0) != 111) {
      // The ad is tried first in both branches, and the chosen dialog is built right after it.
      Load_Ads();
      Rate_dialog();
    } else {
      Load_Ads();
      Exit_dialog();
    }
    return false;
  }

  /**
   * Shows the shared interstitial only when it exists and has finished loading; any exception is
   * printed and ignored so the back flow goes on.
   */
  public void Load_Ads() {
    try {
      InterstitialAd interstitialAd = AdManager.getInstance().getAd();
      if (interstitialAd != null && interstitialAd.isLoaded()) {
        interstitialAd.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void Rate_dialog() {
    final Dialog dialog = new Dialog(getActivity(), R.style.GdxTheme);
    final TextView rate_des, exit_text;
    final ImageView star_1, star_2, star_3, star_4, star_5;
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Black at alpha 150 out of 255 makes the dialog backdrop about 59 percent opaque.
    ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
    colorDrawable.setAlpha(150);
    dialog.getWindow().setBackgroundDrawable(colorDrawable);
    dialog.setContentView(R.layout.rate_dialog);
    star_1 = dialog.findViewById(R.id.star_1);
    star_2 = dialog.findViewById(R.id.star_2);
    star_3 = dialog.findViewById(R.id.star_3);
    star_4 = dialog.findViewById(R.id.star_4);
    star_5 = dialog.findViewById(R.id.star_5);
    rate_des = dialog.findViewById(R.id.rate_des);
    exit_text = dialog.findViewById(R.id.txt_exit);

    // One to three stars only fill that many stars and show a thank-you text; the dialog stays
    // open.
    star_1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        star_1.setImageResource(R.drawable.star_fill_icon);
        star_2.setImageResource(R.drawable.star_empty_icon);
        star_3.setImageResource(R.drawable.star_empty_icon);
        star_4.setImageResource(R.drawable.star_empty_icon);
        star_5.setImageResource(R.drawable.star_empty_icon);
        rate_des.setText("Thanks for your rating");
      }
    });
    star_2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        star_1.setImageResource(R.drawable.star_fill_icon);
        star_2.setImageResource(R.drawable.star_fill_icon);
        star_3.setImageResource(R.drawable.star_empty_icon);
        star_4.setImageResource(R.drawable.star_empty_icon);
        star_5.setImageResource(R.drawable.star_empty_icon);
        rate_des.setText("Thanks for your rating");
      }
    });
    star_3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        star_1.setImageResource(R.drawable.star_fill_icon);
        star_2.setImageResource(R.drawable.star_fill_icon);
        star_3.setImageResource(R.drawable.star_fill_icon);
        star_4.setImageResource(R.drawable.star_empty_icon);
        star_5.setImageResource(R.drawable.star_empty_icon);
        rate_des.setText("Thanks for your rating");
      }
    });
    star_4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        star_1.setImageResource(R.drawable.star_fill_icon);
        star_2.setImageResource(R.drawable.star_fill_icon);
        star_3.setImageResource(R.drawable.star_fill_icon);
        star_4.setImageResource(R.drawable.star_fill_icon);
        star_5.setImageResource(R.drawable.star_empty_icon);
        // Four or five stars open this package's store listing, save the rated marker so later
        // back presses go to the exit dialog, and close the dialog.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://play.google.com/store/apps/details?id=" +
                getActivity().getPackageName()));
        startActivity(goToMarket);
        Pref.setIntValue(getActivity().getApplicationContext(), "video_rate", 111);
        dialog.dismiss();
      }
    });
    star_5.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        star_1.setImageResource(R.drawable.star_fill_icon);
        star_2.setImageResource(R.drawable.star_fill_icon);
        star_3.setImageResource(R.drawable.star_fill_icon);
        star_4.setImageResource(R.drawable.star_fill_icon);
        star_5.setImageResource(R.drawable.star_fill_icon);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
        startActivity(goToMarket);
        Pref.setIntValue(getActivity().getApplicationContext(), "video_rate", 111);
        dialog.dismiss();
      }
    });
    // Exit finishes the host activity without saving any rating.
    exit_text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().finish();
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void Exit_dialog() {
    final Dialog dialog = new Dialog(getActivity(), R.style.GdxTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
    colorDrawable.setAlpha(150);
    dialog.getWindow().setBackgroundDrawable(colorDrawable);
    dialog.setContentView(R.layout.appexit_dialog);
    // Not cancelable, so back or a touch outside does not close it; only the cancel or exit button
    // does, and exit also finishes the activity.
    dialog.setCancelable(false);
    RelativeLayout cancle = dialog.findViewById(R.id.cancle);
    RelativeLayout exit = dialog.findViewById(R.id.exit);
    cancle.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    exit.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        getActivity().finish();
        dialog.dismiss();
      }
    });
    dialog.show();
  }
}
