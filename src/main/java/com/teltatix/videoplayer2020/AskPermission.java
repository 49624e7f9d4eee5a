/*
 * On API 23 and above, shows a dialog asking the user to allow changing system settings, with an
 * inflated view whose switch flips every two seconds as a visual cue. A Timer drives the flipping
 * and posts each flip back through a Handler, and any dismissal of the dialog cancels that Timer.
 * The OK button opens the system write-settings screen for this package only when
 * Settings.System.canWrite reports the permission is not yet granted. Below API 23 nothing is
 * shown.
 */
package com.teltatix.videoplayer2020;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Timer;
import java.util.TimerTask;

public class AskPermission {


    public static void dialogWarning(final Activity activity) {
        // Settings.System.canWrite and ACTION_MANAGE_WRITE_SETTINGS exist only from API 23, so
        // older devices skip the whole dialog.
        if (Build.VERSION.SDK_INT >= 23) {

            AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
            alertdialog.setTitle("Allow modify system settings");

            View view = activity.getLayoutInflater().inflate(R.layout.test, null);
            alertdialog.setView(view);

            final SwitchCompat switchCompat = view.findViewById(R.id.siwtch1);

            // The no-argument Handler binds to the calling thread's looper, so this method must be
            // called on the UI thread for the switch updates to run there.
            final Handler handler = new Handler();

            // A one-element array lets the anonymous Runnable change the value. Starting at true,
            // the first run at time 0 flips it to false and unchecks the switch; two seconds later
            // it is checked again.
            final boolean[] toggled = {true};

            // Timer runs its task on its own background thread, which is why each flip is posted
            // to the Handler instead of touching the view directly.
            Timer timer = new Timer ();
            TimerTask toggleTask = new TimerTask () {
                @Override
                public void run () {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // flip the demo switch on the UI thread
                            toggled[0] = !toggled[0];
                            switchCompat.setChecked(toggled[0]);
                        }
                    });
                }
            };
            // schedule the task to run starting now and then every two seconds
            timer.schedule ( toggleTask ,0, 2 * 1000 );



            alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.System.canWrite(activity)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The "package:" data URI opens the settings page for this app's own
                            // entry.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                            Toast.makeText(activity, "Please allow this permission after set Ringtone", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


            // However the dialog closes, the switch stops flipping.
            alertdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Without this, the Timer thread keeps posting flips to a switch in a closed
                    // dialog.
                    timer.cancel();
                }
            });

            alertdialog.create().show();
        }

    }

}
