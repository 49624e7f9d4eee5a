package com.teltatix.videoplayer2020;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the widget buttons' musicplayer.* broadcasts and hands them to MediaController, then
 * updates every widget so its buttons follow the player. With no current song there is nothing to
 * control, so the tap is ignored.
 */
public class WidgetActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaController mediaController = MediaController.getInstance();
        SongDetail songDetail = mediaController.getPlayingSongDetail();
        if (songDetail == null) {
            return;
        }
        String action = intent.getAction();
        if (SimpleWidgetProvider.NOTIFY_PLAY.equals(action)) {
            mediaController.playAudio(songDetail);
        } else if (SimpleWidgetProvider.NOTIFY_PAUSE.equals(action)) {
            mediaController.pauseAudio(songDetail);
        } else if (SimpleWidgetProvider.NOTIFY_NEXT.equals(action)) {
            mediaController.playNextSong();
        } else if (SimpleWidgetProvider.NOTIFY_PREVIOUS.equals(action)) {
            mediaController.playPreviousSong();
        } else if (SimpleWidgetProvider.NOTIFY_CLOSE.equals(action)) {
            mediaController.cleanupPlayer(context, true, true);
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        new SimpleWidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, SimpleWidgetProvider.class)));
    }
}
