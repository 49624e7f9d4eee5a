/*
 * Full-screen splash that starts the ads SDK, asks AdManager to create an ad and copies the saved
 * view type into the static viewLayout. It then requests storage and phone-state permissions
 * through Dexter. Only when all are granted does a background thread wait two seconds and then, on
 * the UI thread, close the splash and open StartActivity. StartActivity.Load_Ads shows an
 * AdManager ad only if it has loaded by then, so this delay gives the request time.
 */
package com.teltatix.videoplayer2020;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.teltatix.videoplayer2020.Video.AdManager;
import com.teltatix.videoplayer2020.Video.PreferenceUtil;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static so other screens can read the view type without a reference to this activity; it is
     * set on every onCreate.
     */
    public static boolean viewLayout;
    private PreferenceUtil util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdManager.getInstance().createAd(SplashActivity.this);
        util = PreferenceUtil.getInstance(getApplicationContext());


        viewLayout = PreferenceUtil.getViewType();

        // With onSameThread, Dexter delivers the listener callbacks on the thread that called
        // check, here the main thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE

                ).withListener(new MultiplePermissionsListener() {



            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The app proceeds only when every permission is granted; otherwise the splash
                // closes, and the next start asks again. Permissions that can no longer be asked
                // for are granted on the app's settings page, which opens first.
                if (report.areAllPermissionsGranted()) {
                    // The wait runs off the UI thread so the splash stays drawn and responsive
                    // during the two seconds.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                // Because this is in finally, an interrupted sleep still moves on
                                // to StartActivity instead of leaving the splash stuck.
                                SplashActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Finishing the splash removes it from the back stack, so
                                        // Back in StartActivity does not return here.
                                        finish();
                                        startActivity(new Intent(SplashActivity.this, StartActivity.class));

                                    }
                                });
                            }
                        }
                    };
                    thread.start();

                } else {
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                    finish();
                }
            }
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No rationale is shown; the system permission dialog simply continues.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();

    }
}
