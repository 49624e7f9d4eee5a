package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The home-screen widget and its buttons, the sleep-timer alarm, and opening an audio file. */
public class WidgetTest extends AppTestCase {

    @Test
    public void widgetShowsTheLastSongAndWhetherItPlays() throws Exception {
        playQueue(song("first.mp3", "First", "Ann"));

        View widget = updatedWidget();
        assertEquals("First", text(widget, R.id.player_song_name));
        assertEquals("Ann", text(widget, R.id.player_author_name));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.player_pause).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.player_play).getVisibility());

        MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
        widget = updatedWidget();
        assertEquals(View.GONE, widget.findViewById(R.id.player_pause).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.player_play).getVisibility());
    }

    @Test
    public void widgetWithoutASongAsksForOne() {
        View widget = updatedWidget();

        assertEquals("OOPS!", text(widget, R.id.player_song_name));
        assertEquals("Please select at any Songs.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetButtonsControlThePlayer() throws Exception {
        playQueue(song("first.mp3", "First", "Ann"), song("second.mp3", "Second", "Bob"));
        View widget = updatedWidget();
        MediaController player = MediaController.getInstance();

        click(widget, R.id.player_next);
        assertEquals("Second", player.getPlayingSongDetail().getTitle());
        click(widget, R.id.player_pause);
        assertTrue(player.isAudioPaused());
        // The receiver updates the widget at once, so play can be tapped.
        assertEquals(View.GONE, widget.findViewById(R.id.player_pause).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.player_play).getVisibility());
        click(widget, R.id.player_play);
        assertFalse(player.isAudioPaused());
        click(widget, R.id.player_previous);
        assertEquals("First", player.getPlayingSongDetail().getTitle());
        // Close is kept invisible, but its broadcast is wired like the others. The widget's update
        // then restores the last song, paused, as after a restart.
        click(widget, R.id.player_close);
        assertNull(player.audioPlayer);
        assertTrue(player.isAudioPaused());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.player_play).getVisibility());
        // Addressed to this package, as Android 8+ delivers to a manifest receiver.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(app.getPackageName(), sent.getPackage());
        }
    }

    /** After a restart the widget restores the last song, and its play button plays it. */
    @Test
    public void widgetPlaysTheRestoredSong() throws Exception {
        playQueue(song("first.mp3", "First", "Ann"));
        MediaController.getInstance().cleanupPlayer(app, false, false);

        click(updatedWidget(), R.id.player_play);

        assertEquals("First", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertFalse(MediaController.getInstance().isAudioPaused());
    }

    @Test
    public void sleepTimerPausesTheMusic() throws Exception {
        playQueue(song("first.mp3", "First", "Ann"));
        MusicPreferance.saveTimerPosition(app, 3);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60_000,
                PendingIntent.getBroadcast(app, 0, new Intent(app, processTimerReceiver.class), 0));
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);

        // The alarm's broadcast goes out; the alarm itself is left for the receiver to cancel.
        shadowAlarms.peekNextScheduledAlarm().operation.send();
        idle();

        assertTrue(MediaController.getInstance().isAudioPaused());
        assertNull(shadowAlarms.peekNextScheduledAlarm());
        assertEquals(0, app.getSharedPreferences("VALUES", Context.MODE_PRIVATE).getInt("TimerPosition", -1));
    }

    @Test
    public void openingAnAudioFilePlaysItInTheExpandedPanel() throws Exception {
        song("first.mp3", "First", "Ann");
        song("second.mp3", "Second", "Bob");
        Intent open = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(storage, "Music/second.mp3")), "audio/mpeg");
        ResolveInfo handler = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(StartActivity.class.getName(), handler.activityInfo.name);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, open).setup().get();
        start.findViewById(R.id.audio).performClick();
        idle();
        drawScreenForASecond(start);

        assertEquals("Second", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertFalse(MediaController.getInstance().isAudioPaused());
        assertEquals(2, MusicPreferance.playlist.size());
        SlidingUpPanelLayout panel = start.findViewById(R.id.sliding_layout);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());

        // Opened once: the music tab, shown again, keeps the song played since.
        MediaController.getInstance().playPreviousSong();
        start.findViewById(R.id.me).performClick();
        idle();
        start.findViewById(R.id.audio).performClick();
        idle();
        assertEquals("First", MediaController.getInstance().getPlayingSongDetail().getTitle());
    }

    /** A file MediaStore does not list yet is queued alone, named after the file. */
    @Test
    public void openingAnUnlistedFilePlaysItAlone() throws Exception {
        song("first.mp3", "First", "Ann");
        File file = new File(storage, "Download/voice.m4a");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));

        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/mp4")).setup().get();
        start.findViewById(R.id.audio).performClick();
        idle();

        assertEquals("voice", MediaController.getInstance().getPlayingSongDetail().getTitle());
        assertFalse(MediaController.getInstance().isAudioPaused());
        assertEquals(1, MusicPreferance.playlist.size());
    }

    private SongDetail song(String file, String title, String artist) throws Exception {
        int id = addSong("Music", file, title, artist, "Album", "Pop", 180_000, 1_600_000_000L);
        for (SongDetail song : PhoneMediaControl.loadSongs(app, PhoneMediaControl.SonLoadFor.All, "")) {
            if (song.getId() == id) {
                return song;
            }
        }
        throw new AssertionError("song not listed: " + file);
    }

    /** Makes the songs the queue and plays the first, as a tap in a song list does. */
    private static void playQueue(SongDetail... songs) {
        ArrayList<SongDetail> queue = new ArrayList<>();
        for (SongDetail song : songs) {
            queue.add(song);
        }
        MediaController.getInstance().setPlaylist(queue, songs[0], PhoneMediaControl.SonLoadFor.All.ordinal(), -1, "");
    }

    /** A widget placed on the home screen, updated by the provider as the system would. */
    private View updatedWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(SimpleWidgetProvider.class, R.layout.player_big_notification);
        new SimpleWidgetProvider().onUpdate(app, manager, new int[]{id});
        return shadowOf(manager).getViewFor(id);
    }

    /**
     * Draws the screen every 100 ms for a second, as the device does each frame; the host draws
     * nothing by itself, so a panel's slide would never move on.
     */
    private static void drawScreenForASecond(StartActivity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
        idle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps a widget button, which sends its broadcast, and lets the receiver run. */
    private static void click(View widget, int id) {
        widget.findViewById(id).performClick();
        idle();
    }
}
