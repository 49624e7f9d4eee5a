package com.teltatix.videoplayer2020.Video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Video view type and sort order, kept in the default preferences. Everything is static, so calls
 * through a null instance still work. Until getInstance has run, the getters return the defaults
 * and the saves do nothing.
 */
public class PreferenceUtil {
    private static final String KEY_VIEW_TYPE = "video_view_type";
    private static final String KEY_SORT_ORDER = "video_sort_order";

    private static PreferenceUtil instance;
    private static Context appContext;
    private static SharedPreferences prefs;

    private PreferenceUtil() {
    }

    /**
     * Keeps the application context, so an Activity passed here is not held.
     */
    public static PreferenceUtil getInstance(Context ctx) {
        if (instance == null) {
            appContext = ctx.getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            instance = new PreferenceUtil();
        }
        return instance;
    }

    /**
     * True means the three-column grid, false (the default) the list.
     */
    public static boolean getViewType() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(KEY_VIEW_TYPE, false);
    }

    public static void saveViewType(boolean viewType) {
        if (prefs == null) {
            return;
        }
        // apply is enough: reads in this process see the new value at once.
        prefs.edit().putBoolean(KEY_VIEW_TYPE, viewType).apply();
    }

    /**
     * Sort code 0 to 7, as used by MediaQuery. The default 0 is newest date first.
     */
    public static int getSortOrder() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(KEY_SORT_ORDER, 0);
    }

    public static void saveSortOrder(int sortOrder) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt(KEY_SORT_ORDER, sortOrder).apply();
    }
}
