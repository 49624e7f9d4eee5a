/*
 * Builds the settings screen, with a share link, the version label and actions for file formats,
 * app reset, rescanning and tab order. The format dialog edits MusicPreferance.itemsFormatsState
 * in place. Done saves each flag to the "VALUES" preferences and rebuilds the extension list,
 * while Cancel reloads the saved flags. Reset clears app data and relaunches StartActivity after a
 * delay. formatFileSize is a static helper that turns a byte count into a two-decimal size string.
 */
package com.teltatix.videoplayer2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSettings extends Fragment {

    /**
     * Picks the largest unit whose value is above 1 and formats it with two decimals; e.g.
     * 1,500,000 gives 1464.84 KB and 1.5 MB, so the result is "1.50 MB". A value of exactly 1
     * falls to the next smaller unit, so 1024 gives "1024.00 Bytes".
     */
    public static String formatFileSize(long size) {
        double fileSize = (double) size;
        double kbsize = (fileSize / 1024);
        double mbsize = (fileSize / 1000) / 1000;
        double gbsize = (kbsize / 1024) / 1024;
        double tbsize = ((kbsize / 1024) / 1024) / 1024;
        DecimalFormat dec = new DecimalFormat("0.00");
        if (tbsize > 1) {
            return dec.format(tbsize).concat(" TB");
        } else if (gbsize > 1) {
            return dec.format(gbsize).concat(" GB");
        } else if (mbsize > 1) {
            return dec.format(mbsize).concat(" MB");
        } else if (kbsize > 1) {
            return dec.format(kbsize).concat(" KB");
        } else {
            return dec.format((double) size).concat(" Bytes");
        }
    }
    LinearLayout share;
    TextView txtinapppurchase;
    LinearLayout LLringtoneduration;
    TextView textViewRingtoneSubtitle;
    TextView tvversionname;
    LinearLayout LLsongsize;
    LinearLayout LLReset;
    LinearLayout LLRescene;
    RelativeLayout RRfileformat;
    LinearLayout LLtaborder;
    TextView txtsongsizevalue;
    private static final int PERIOD = 2000;

    public FragmentSettings() {
    }
    public SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public long lastPressedTime;
    ToastMessage toastMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        setupView(view);
        setHasOptionsMenu(true);
        ((StartActivity) getActivity()).getSupportActionBar().hide();
        // Set after setupView; this works because its listeners read sharedPreferences only when
        // clicked.
        sharedPreferences=getActivity().getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        return view;

    }

    private void setupView(View view) {

        RRfileformat = view.findViewById(R.id.RRfileformat);
        LLReset= view.findViewById(R.id.LLReset);
        LLRescene= view.findViewById(R.id.LLRescene);
        LLsongsize= view.findViewById(R.id.LLsongsize);
        LLtaborder= view.findViewById(R.id.LLtaborder);
        txtsongsizevalue= view.findViewById(R.id.txtsongsizevalue);
        tvversionname= view.findViewById(R.id.tvversionname);


        PackageInfo pInfo = null;
        try {
            // The package info supplies versionName for the label below.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        share=view.findViewById(R.id.share) ;
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares plain text holding a store link built from this app's package name,
                // through a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(i, "Share via"));
            }
        });
        String version = pInfo.versionName;
        tvversionname.setText("V "+pInfo.versionName);



        toastMessage = new ToastMessage(getActivity());
        RRfileformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<Integer> mUserItems = new ArrayList<Integer>();

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setTitle("Select Format to display in list ");

                // The dialog starts from the shared itemsFormatsState array, and each tick writes
                // into it at once, so the choice is live before Done.
                mBuilder.setMultiChoiceItems(MusicPreferance.itemsFormatsArray,MusicPreferance.itemsFormatsState,new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            mUserItems.add(which);
                            MusicPreferance.itemsFormatsState[which]=true;
                        } else if (mUserItems.contains(which)) {
                            mUserItems.remove(Integer.valueOf(which));
                            MusicPreferance.itemsFormatsState[which]=false;
                        }
                    }
                }).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Done rebuilds fileextensionlist from scratch. Each flag is saved as
                        // "FileFormats" plus its index, and each ticked name is lowercased with
                        // spaces removed, e.g. "Ab C" becomes "abc".
                        MusicPreferance.fileextensionlist.clear();
                        for(int i=0;i<MusicPreferance.itemsFormatsArray.length;i++){
                             SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putBoolean("FileFormats"+i,MusicPreferance.itemsFormatsState[i]);
                            // commit writes synchronously, once per format.
                            editor.commit();
                            if(MusicPreferance.itemsFormatsState[i]){
                              MusicPreferance.fileextensionlist.add(MusicPreferance.itemsFormatsArray[i].toLowerCase().replace(" ",""));
                            }
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the ticks go back to the stored ones
                        MusicPreferance.loadFormats(getActivity());
                    }
                });

                AlertDialog dialog = mBuilder.create();
                dialog.show();
            }
        });

        LLReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An exception while building or showing the dialog falls to the catch, which
                    // shows a short toast.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Restart app to apply changes ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // App data is cleared first. Three seconds later the activity
                                    // is finished and relaunched on the Timer's own thread, which
                                    // then ends. The activity is taken now, since the fragment
                                    // may be gone from it by then.
                                    final Activity activity = getActivity();
                                    MyApplication.getInstance().clearApplicationData(activity);
                                    Timer timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {

                                        @Override
                                        public void run() {
                                            activity.finish();
                                            activity.startActivity(new Intent(activity, StartActivity.class));
                                            timer.cancel();
                                        }
                                    };
                                    timer.schedule(timerTask, 3000);
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    //  Action for 'NO' Button
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } catch (Exception e) {
                    Toast.makeText(getContext(), "Error!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LLRescene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the cached song and ringtone lists are emptied, and the toast follows right
                // away.
                MusicPreferance.allMusic.clear();
                MusicPreferance.allRingtone.clear();
                toastMessage.message("Scanning All Songs and All Folder Succesfully");
            }
        });
        LLtaborder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                LibaryOrderDialog orderDialog = new LibaryOrderDialog();
                // Both callbacks are empty, so this screen does nothing after the order dialog
                // closes.
                orderDialog.setOnItemChoose(new LibaryOrderDialog.OnItemChoose() {
                    @Override
                    public void onClick(int pos) {

                    }

                    @Override
                    public void onSaveChange() {

                    }
                });
                orderDialog.show(fm, "fragment_color_chooser");

            }
        });
    }

}
