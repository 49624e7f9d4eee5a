package com.teltatix.videoplayer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.teltatix.videoplayer2020.Video.AllVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: SplashActivity moves on to StartActivity once its permissions are granted, and
 * StartActivity opens on the Video tab listing the videos of the MediaStore. Also the README's
 * start command, which prints what came up.
 */
public class StartTest extends AppTestCase {

    @Test
    public void splashLeadsToStartActivityWithTheVideosListed() throws Exception {
        addVideo("Movies", "holiday.mp4", 2048, 1_600_000_000L, 65_000);
        addVideo("DCIM/Camera", "birthday.mp4", 4096, 1_700_000_000L, 3_000);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNextScreen(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        idle();
        TextView videoTab = start.findViewById(R.id.video_txt);
        assertEquals(ContextCompat.getColor(start, R.color.colorPrimary), videoTab.getCurrentTextColor());
        TextView audioTab = start.findViewById(R.id.audio_txt);
        assertEquals(ContextCompat.getColor(start, R.color.colorBlack), audioTab.getCurrentTextColor());

        List<String> names = new ArrayList<>();
        for (View row : rows(AllVideoFragment.recyclerView)) {
            TextView name = row.findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // Newest first by default.
        assertEquals("[birthday.mp4, holiday.mp4]", names.toString());
        System.out.println("StartActivity came up on the Video tab, listing: " + names);
    }

    @Test
    public void splashClosesWithoutThePermissions() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Dexter asks through its own screen, and the user refuses; the host offers no rationale,
        // so the permission can no longer be asked for.
        Activity ask = Robolectric.buildActivity(DexterActivity.class, started(splash)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        started(ask); // the system's dialog
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = waitForNextScreen(splash);

        // Not StartActivity, but the app's settings page, where the permission can still be granted.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertTrue(splash.isFinishing());
    }

    /** The splash holds for 2 s on a background thread before it posts the move on. */
    private static Intent waitForNextScreen(SplashActivity splash) throws InterruptedException {
        idle();
        Thread.sleep(2500);
        idle();
        Intent intent;
        Intent last = null;
        while ((intent = started(splash)) != null) {
            last = intent;
        }
        return last;
    }
}
