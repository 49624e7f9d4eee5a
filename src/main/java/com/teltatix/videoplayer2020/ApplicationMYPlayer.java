package com.teltatix.videoplayer2020;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: opens the app database, starts the image loader and reads the format settings.
 */
public class ApplicationMYPlayer extends Application {

    /**
     * Set in onCreate, for code that has no Context of its own.
     */
    public static Context applicationContext;

    /**
     * The helper's getDB() handle is the one every table helper uses.
     */
    public MYPLayerDBHelper DB_HELPER;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        DB_HELPER = new MYPLayerDBHelper(this);
        // Only getWritableDatabase creates the tables. openDataBase then opens the handle getDB()
        // returns, so it must come second.
        DB_HELPER.getWritableDatabase();
        DB_HELPER.openDataBase();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        MusicPreferance.loadFormats(this);
    }
}
