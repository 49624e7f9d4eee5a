package com.teltatix.videoplayer2020;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's stored data, as the settings screen's reset asks.
 */
public class MyApplication {

    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * Deletes the preferences, databases, cache and files of the app. The preferences are emptied
     * first, as this process keeps them in memory and would write them back. The database is closed
     * for the deletion and opened again empty, and the format settings go back to their defaults.
     */
    public void clearApplicationData(Context context) {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        String[] prefsFiles = new File(dataDir, "shared_prefs").list();
        if (prefsFiles != null) {
            for (String file : prefsFiles) {
                if (file.endsWith(".xml")) {
                    context.getSharedPreferences(file.substring(0, file.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        MYPLayerDBHelper dbHelper = null;
        if (context.getApplicationContext() instanceof ApplicationMYPlayer) {
            dbHelper = ((ApplicationMYPlayer) context.getApplicationContext()).DB_HELPER;
            dbHelper.close();
        }
        for (String name : new String[]{"shared_prefs", "databases", "cache", "files"}) {
            deleteContents(new File(dataDir, name));
        }
        if (dbHelper != null) {
            dbHelper.getWritableDatabase();
            dbHelper.openDataBase();
        }
        MusicPreferance.loadFormats(context);
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
