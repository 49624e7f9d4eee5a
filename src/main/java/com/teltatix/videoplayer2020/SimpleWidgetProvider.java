/*
 * Fills every placed home-screen widget with the last song saved in MusicPreferance and wires its
 * buttons. onUpdate builds one RemoteViews per widget id from the big-notification layout and
 * fills in the title, artist, cover and play/pause state. It then hands the views to setListeners
 * and pushes them with updateAppWidget. The play/pause state comes from the shared MediaController
 * singleton and is read once per update. Buttons send broadcasts carrying the NOTIFY_* actions,
 * limited to this package.
 */
package com.teltatix.videoplayer2020;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

public class SimpleWidgetProvider extends AppWidgetProvider implements AudioManager.OnAudioFocusChangeListener
{

    /**
     * These strings become the Intent actions in setListeners, so a receiver must match them
     * exactly to react to widget taps.
     */
    public static final String NOTIFY_PREVIOUS = "musicplayer.previous";
    public static final String NOTIFY_CLOSE = "musicplayer.close";
    public static final String NOTIFY_PAUSE = "musicplayer.pause";
    public static final String NOTIFY_NEXT = "musicplayer.next";
    public static final String NOTIFY_PLAY = "musicplayer.play";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds)
    {
        RemoteViews views = null;
        final int N = appWidgetIds.length;

        // Read once before the loop, so every widget in one update shows the same song; null means
        // no song was saved and selects the "OOPS!" branch.
        SongDetail song = MusicPreferance.getLastSong(context);

        for (int i = 0; i < N; i++)
        {
            int appWidgetId = appWidgetIds[i];

            // A fresh RemoteViews for each id, so each widget gets a complete set of texts, images
            // and click actions.
            views = new RemoteViews(context.getPackageName(),
                    R.layout.player_big_notification);
            if (song != null)
            {
                views.setTextViewText(R.id.player_song_name, song.getTitle());
                views.setTextViewText(R.id.player_author_name, song.getArtist());

                Bitmap album_art = null;
                if (song != null)
                {
                    // Uses the application-wide context rather than the one passed in; a null
                    // cover falls back to the default album art below.
                    album_art = song.getSmallCover(ApplicationMYPlayer.applicationContext);
                }
                views.setViewVisibility(R.id.player_progress_bar, View.GONE);

                if (album_art != null)
                {
                    views.setImageViewBitmap(R.id.player_album_art, album_art);
                }
                else
                {
                    views.setImageViewResource(R.id.player_album_art, R.mipmap.bg_default_album_art);
                }

                // Exactly one of the two toggle buttons is visible: pause while audio plays, play
                // while it is paused.
                if (MediaController.getInstance().isAudioPaused())
                {
                    views.setViewVisibility(R.id.player_pause, View.GONE);
                    views.setViewVisibility(R.id.player_play, View.VISIBLE);
                }
                else
                {
                    views.setViewVisibility(R.id.player_pause, View.VISIBLE);
                    views.setViewVisibility(R.id.player_play, View.GONE);
                }
            }
            else
            {
                views.setTextViewText(R.id.player_song_name, "OOPS!");
                views.setViewVisibility(R.id.player_progress_bar, View.GONE);
                // This sits inside the loop, so it shows once for each widget id being updated.
                Toast.makeText(context, "Please select at any Songs.", Toast.LENGTH_SHORT).show();
                views.setImageViewResource(R.id.player_album_art, R.mipmap.bg_default_album_art);
            }
            // The close button is hidden, although setListeners still gives it a click action.
            views.setViewVisibility(R.id.player_close, View.INVISIBLE);
            Intent intentclic = new Intent(context, StartActivity.class);

            PendingIntent pendingclic = PendingIntent.getActivity(context, 0, intentclic, 0);
            // Tapping the widget body opens StartActivity.
            views.setOnClickPendingIntent(R.id.player_click, pendingclic);
            // Listeners are attached before updateAppWidget, so the pushed views already carry
            // them.
            setListeners(context, views, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Gives each button a broadcast PendingIntent. All use request code 0, but they differ by
     * action, so the system keeps them as five separate PendingIntents. FLAG_UPDATE_CURRENT reuses
     * a matching one and refreshes its extras.
     */
    public void setListeners(Context context, RemoteViews views, int appWidgetId)
    {

        try
        {
            Intent previous = new Intent(NOTIFY_PREVIOUS).setPackage(context.getPackageName());
            PendingIntent previousPending = PendingIntent.getBroadcast(context, 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.player_previous, previousPending);

            Intent closeIntent = new Intent(NOTIFY_CLOSE).setPackage(context.getPackageName());
            PendingIntent closePending = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.player_close, closePending);

            Intent pause = new Intent(NOTIFY_PAUSE).setPackage(context.getPackageName());
            PendingIntent pausePending = PendingIntent.getBroadcast(context, 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.player_pause, pausePending);

            Intent next = new Intent(NOTIFY_NEXT).setPackage(context.getPackageName());
            PendingIntent nextPending = PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.player_next, nextPending);

            Intent play = new Intent(NOTIFY_PLAY).setPackage(context.getPackageName());
            PendingIntent playPending = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.player_play, playPending);
        }
        catch (Exception e)
        {
            // On failure, buttons wired before the exception keep their actions and the rest get
            // none; the widget is still pushed.
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {

    }
}
