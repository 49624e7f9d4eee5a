/*
 * Static helpers that read and write string, int and boolean values in the private MY_PREFS
 * SharedPreferences file; each getter returns the given default when the key is absent.
 */
package com.teltatix.videoplayer2020;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

	/**
	 * Holds a reference only during a single synchronized helper call.
	 */
	private static SharedPreferences sp;

    /**
     * Every helper reopens the file here and clears sp afterwards, so nothing is held between
     * calls. The helpers are synchronized, so one call never clears sp under another.
     */
    private static void start(Context c) {
        sp = c.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
    }

    public static synchronized String getStringValue(Context c, String key, String defaultValue) {
        start(c);
        String result = sp.getString(key, defaultValue);
        sp = null;
        return result;
    }

    public static synchronized void setStringValue(Context c, String key, String value) {
        start(c);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new value.
        e.apply();
        sp = null;
    }

    public static synchronized void setIntValue(Context c, String key, int value) {
        start(c);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        e.apply();
        sp = null;
    }

    public static synchronized int getIntValue(Context c, String key, int defaultValue) {
        start(c);
        int result = sp.getInt(key, defaultValue);
        sp = null;
        return result;
    }

    public static synchronized boolean getBooleanValue(Context c, String key, boolean defaultValue) {
        start(c);
        boolean result = sp.getBoolean(key, defaultValue);
        sp = null;
        return result;
    }

    public static synchronized void setBooleanValue(Context c, String key, boolean value) {
        start(c);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        e.apply();
        sp = null;
    }

}
