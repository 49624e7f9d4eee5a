/*
 * Sleep-timer receiver. If audio is playing, it sets the call-control flag and pauses the current
 * song. It then cancels its own alarm and resets the saved timer position to 0.
 */
package com.teltatix.videoplayer2020;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class processTimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MediaController.getInstance().isAudioPaused()) {
            MusicPreferance.setisCallControl(context, true);
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, processTimerReceiver.class);
        // cancel removes any alarm whose PendingIntent matches this one: same receiver component
        // and request code 0.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.cancel(pi);
        MusicPreferance.saveTimerPosition(context, 0);
    }
}
